/*
 * Shows a vertical list of picture templates and, for the first two rows, records which mode was
 * tapped ("Auto Blur" or "Blur") in btnClick, clears the storage-access step that applies to the
 * running API level, and opens the system photo picker. The chosen picture is turned into a local
 * file path, checked by decoding only its bounds, and handed to ShowAd, which starts either the
 * crop screen or the auto-blur screen and shows the interstitial loaded for that mode. onCreate
 * loads two interstitials and a native ad, each gated by a "1" flag in the default shared
 * preferences. The load callbacks fill or clear mInterstitialAd and mInterstitialAdnew and keep
 * AppController.FULL_SCREEN_AD_SHOWING in step with what is on screen. A second picker path
 * through the multipicker library returns via onActivityResult code 3111 and onImagesChosen. Going
 * back deletes one temporary folder tree on external storage together with its MediaStore rows.
 */
package com.telbevia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbevia.android.R;
import com.telbevia.android.adapter.CustomAdapter;
import com.telbevia.android.utils.AppUtilsBlur;
import com.telbevia.android.utils.RealPathUtil;
import com.telbevia.android.utils.RecyclerItemClickListener;
import com.telbevia.android.utils.ScanFile;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.bramerel.sharekit.AdListener;
import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.AppController;
import com.telbevia.android.api.AppsList;
import com.bramerel.sharekit.CommonMethods;
import com.bramerel.sharekit.Photoshare;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * ImagePickerCallback supplies onImagesChosen and onError for the library picker. AdListener is
 * the interface behind onAdClicked, through which the native ad reports clicks.
 */
public class SecondScreenActivity extends AppCompatActivity implements ImagePickerCallback, AdListener {
    public static final int LOOPS = 1000;
    /**
     * Request code passed to ActivityCompat.requestPermissions below API 29 and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100;
    public static int FIRST_PAGE = 1;
    public static int count = 5;
    private static int SELECTSTICKER = 119;
    /**
     * Interstitial for the "Blur" mode. setAdmobAds1 fills it, and ShowAd shows it only when it is
     * non-null.
     */
    private InterstitialAd mInterstitialAd;
    RelativeLayout main_layt;
    private RecyclerView recycler_view_apps;
    private CommonMethods commonMethods;
    /**
     * Built in onCreate. onActivityResult rebuilds it for request 3111 if it is null, so submit
     * always has a callback target.
     */
    private ImagePicker imagePicker;    //Library
    /**
     * Written only by onRestoreInstanceState and saved under "picker_path" by onSaveInstanceState.
     */
    private String outputPath;
    /**
     * showDialog replaces it on each call. dismissDialog wraps dismiss in a catch, so calling it
     * while the field is still null throws a NullPointerException that is swallowed.
     */
    private ProgressDialog dialog;
    private int screenHeight;
    private int screenWidth;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private Context context;
    private String[] apps_template_desc;
    private int currentapiVersion;
    private int mCurrentApiVersion;
    private int fbhealthVersion;
    /**
     * Set by initView's row listener and read by ShowAd. While it holds its initial empty value,
     * ShowAd matches neither branch and does nothing.
     */
    private String btnClick = "";
    private AdmobAds admobAds1 = null;
    private AdmobAds admobAds2 = null;
    String selectedImagePath;
    String checkImagepath = null;
    LinearLayout nativeAdContainer;
    /**
     * Ad switches read in onCreate, where the value "1" enables the matching ad. A key that is
     * absent also defaults to "1", so ads stay on unless a different value is stored.
     */
    String native_category, inter_manual, inter_auto;
    /**
     * Rebuilt by every displayNativeAd call, so any earlier helper is dropped from this field.
     */
    private AdmobAds admobAds = null;
    /**
     * Interstitial for the "Auto Blur" mode, filled by setAdmobAds and shown by ShowAd only when
     * it is non-null.
     */
    private InterstitialAd mInterstitialAdnew;
    private List<AppsList> appsList;

    //for permission of storage
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Assigned in displayNativeAd and not read elsewhere in this class.
     */
    LayoutInflater inflater;

    /**
     * Registered in a field initializer so the launcher exists before the activity reaches
     * STARTED, which registerForActivityResult requires. The callback below receives the chosen
     * content Uri.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri result) {
            // Callback is invoked after the user selects a media item or closes the
            // photo picker.
            if (result == null) {
                // A null Uri means the picker closed without a choice, so nothing else runs.
                Toast.makeText(SecondScreenActivity.this, "No image Selected", Toast.LENGTH_SHORT).show();
            } else {
                // Whatever path comes back is checked by verifyImagePath, which turns a null path
                // into the "not supported 4" toast.
                selectedImagePath = RealPathUtil.getRealPath(context, result);
                Log.d("IMAGE_PATH2", String.valueOf(selectedImagePath));
                // Only on API 29 exactly, the resolved path is not used. The content is copied
                // into app storage on the main thread and that copy is checked instead. Every
                // other level checks the resolved path directly.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    String filePath = copyFileToInternalStorage(result, "ImagePicScope");
                    verifyImagePath(filePath);
                } else {
                    verifyImagePath(selectedImagePath);
                }
            }

        }
    });
// Registers a photo picker activity launcher in single-select mode.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ADS_CH", " second onCreate");
        // Must come before setContentView, because the framework rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_secondscreen);
        mCurrentApiVersion = android.os.Build.VERSION.SDK_INT;
        context = this;
        commonMethods = new CommonMethods(context);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = msharedPreferences.edit();
        // These reads run before the ad calls at the end of onCreate, which branch on the values.
        native_category = msharedPreferences.getString("native_category", "1");
        inter_manual = msharedPreferences.getString("inter_manual", "1");
        inter_auto = msharedPreferences.getString("inter_auto", "1");

        // Passed to ScanFile.refreshGallery when deleteFromGallery removes a file that has no
        // MediaStore row.
        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        SharedPreferences prefs1 = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        prefs1.getInt("server_version_healthw", 0);
        fbhealthVersion = prefs1.getInt("fbhealthwVersion", 0);
        main_layt = findViewById(R.id.main_layt);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        /*=================================Apps Template==========================================*/
        TypedArray themes = getResources().obtainTypedArray(R.array.apps_template_image);

        // initView assigns recycler_view_apps, so it has to run before the layout manager and
        // adapter are set on it.
        initView();
        recycler_view_apps.setLayoutManager(new LinearLayoutManager(SecondScreenActivity.this, RecyclerView.VERTICAL, false));

        // The adapter draws its rows from the template image array. initView's touch listener
        // gives row 0 the Auto Blur action and row 1 the Blur action.
        CustomAdapter customAdapter = new CustomAdapter(this, themes, apps_template_desc, "apps_templates");
        recycler_view_apps.setAdapter(customAdapter);

        imagePicker = new ImagePicker(this);
        // Metadata and thumbnails are turned off because onImagesChosen reads only the query Uri
        // and the original path of the first image.
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(SecondScreenActivity.this);


        // When an interstitial fails to load or is switched off, its field stays null and ShowAd
        // opens the next screen with no ad.
        if (inter_manual.equals("1"))
            setAdmobAds1();
        if (inter_auto.equals("1")){
            setAdmobAds();}
        if (native_category.equals("1"))
            displayNativeAd();
    }

    /**
     * The result of this launch comes back through the launcher callback registered above.
     */
    private void imagePickVisual() {
        // Launch the photo picker and let the user choose only images.
        launcher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());

    }

    @Override
    protected void onResume() {
        // Reloads the native ad once after a click, then clears the flag so later resumes do not
        // reload it again.
        if (adClicked) {
            Log.e("adrefresh", "refreshed");
            displayNativeAd();
            adClicked = false;
        }
        super.onResume();
    }

    /**
     * Set by onAdClicked and consumed by onResume.
     */
    private boolean adClicked = false;

    @Override
    public void onAdClicked() {
        Log.d("adclicked", "onAdClicked: ");
        adClicked = true;
    }

    /**
     * Called from onCreate, from onResume after a click, and after a RESULT_OK on request 103.
     * Each call creates a fresh AdmobAds bound to the same container and asks it to load.
     */
    void displayNativeAd() {
        nativeAdContainer = findViewById(R.id.first_screen_nativeAdContainer1);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        admobAds = new AdmobAds(context, nativeAdContainer, "ca-app-pub-0000000000000000/0000000000", this);
        admobAds.refreshAd();
    }

    /**
     * Loads the interstitial used by the "Blur" path. mInterstitialAd is null until it loads and
     * is cleared again after dismissal or a show failure, so each loaded ad is shown at most once.
     * FULL_SCREEN_AD_SHOWING is true only while the ad is on screen.
     */
    private void setAdmobAds1() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AppUtilsBlur.interstitial_gallery_manual, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.e("TAG", "sec manual inter ad loaded");
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;

                        // Each paid impression is reported together with its ad unit and added to
                        // the daily revenue total kept by CommonMethods.
                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                commonMethods.Paid_Ad_Impression(adValue, AppUtilsBlur.interstitial_gallery_manual);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                AppController.FULL_SCREEN_AD_SHOWING = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                mInterstitialAd = null;
                                AppController.FULL_SCREEN_AD_SHOWING = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AppController.FULL_SCREEN_AD_SHOWING = true;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Handle the error
                        Log.e("TAG", loadAdError.getMessage());
                        // A failed load leaves nothing on screen, so the flag is reset and the
                        // field cleared, and ShowAd skips the show.
                        AppController.FULL_SCREEN_AD_SHOWING = false;

                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Works like setAdmobAds1 for the "Auto Blur" mode, with mInterstitialAdnew and the automatic
     * gallery ad unit in its place. After dismissal or a failed show the field is null, and no
     * further load is started in this class.
     */
    private void setAdmobAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AppUtilsBlur.interstitial_gallery_auto, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.e("TAG", "sec auto inter ad loaded");
                        // The mInterstitialAdnew reference will be null until
                        // an ad is loaded.
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAdnew = interstitialAd;

                        // Reports the automatic unit's paid impressions in the same way as the
                        // manual unit.
                        mInterstitialAdnew.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {

                                commonMethods.Paid_Ad_Impression(adValue, AppUtilsBlur.interstitial_gallery_auto);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        mInterstitialAdnew.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAdnew = null;
                                AppController.FULL_SCREEN_AD_SHOWING = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                mInterstitialAdnew = null;
                                AppController.FULL_SCREEN_AD_SHOWING = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Set while this ad covers the screen, and cleared by the dismiss
                                // and show-failure callbacks above.
                                AppController.FULL_SCREEN_AD_SHOWING = true;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Handle the error
                        Log.e("TAG", loadAdError.getMessage());
                        AppController.FULL_SCREEN_AD_SHOWING = false;

                        mInterstitialAdnew = null;
                    }
                });
    }


    /*============================On Click Methods===========================================*/
    private void initView() {
        recycler_view_apps = findViewById(R.id.recycler_view_apps);
        // Only positions 0 and 1 do anything. A tap on any other row leaves btnClick unchanged and
        // opens no picker.
        recycler_view_apps.addOnItemTouchListener(new RecyclerItemClickListener(context, (view, position) -> {
            if (position == 0) {
                btnClick = "Auto Blur";
                Log.d("Onclick", "initView: 1");
                // Turned off before the picker opens. onActivityResult turns it back on 500 ms
                // after a result arrives there.
                AppController.SHOW_OPEN_AD = false;
                // API 30 and up opens the picker with no permission step. API 29 asks only for
                // read access through Dexter. Below 29 both permissions must already be granted,
                // otherwise both are requested; for example, on API 28 with read granted but write
                // missing, the system request is shown.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    galleryOnClick();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionGranted(SecondScreenActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])) {
                        galleryOnClick();
                    } else {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
                    }
                }
            } else if (position == 1) {
                // Same permission ladder as row 0. Only the mode string differs, and ShowAd uses
                // it to choose the crop screen.
                btnClick = "Blur";
                Log.d("Onclick", "initView: 2");
                AppController.SHOW_OPEN_AD = false;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    galleryOnClick();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])) {
                        galleryOnClick();
                    } else {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
                    }
                }
            }
        }));

    }

    private boolean hasPermission(String permission) {
        // Checks through the application's package manager rather than the activity, and a result
        // of PERMISSION_GRANTED is the only one that counts as granted.
        int res = getApplicationContext().getPackageManager().checkPermission(permission, getApplicationContext().getPackageName());
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Dexter routes the outcome to one of three callbacks. A grant opens the picker, a permanent
     * denial offers the settings dialog, and a case that calls for a rationale shows the
     * explanation dialog holding the token.
     */
    public boolean permissionGranted(final Activity activity, String permission) {
        final boolean[] isGranted = {false};
        Dexter.withActivity(activity).withPermission(permission).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        isGranted[0] = true;
                        galleryOnClick();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A denial that is not permanent does nothing, so the user can simply tap
                        // the row again.
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog(activity);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        showPermissionDialog(activity, token);
                    }
                }
        ).check();
        return isGranted[0];
    }

    /**
     * OK continues the pending Dexter request and Cancel cancels it. Closing the dialog any other
     * way, such as back or an outside touch, also runs the dismiss listener, which cancels the
     * request so it is not left waiting.
     */
    private void showPermissionDialog(Activity activity, final PermissionToken permissionToken) {
        new AlertDialog.Builder(activity).setMessage(R.string.MSG_ASK_PERMISSION)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionToken.cancelPermissionRequest();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionToken.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        permissionToken.cancelPermissionRequest();
                    }
                })
                .show();
    }

    public void galleryOnClick() {
        //---------------PHOTO PICKER------------------
        imagePickVisual();
    }

    /**
     * Explains how to enable storage access by hand. Go To Settings opens this app's details page,
     * and Cancel only closes the dialog.
     */
    private void showSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.show_settings_permission_dialog, null);
        TextView dialog_title = v.findViewById(R.id.dialog_title);
        dialog_title.setText("Allow Color splash to access photos  on your device.");

        builder.setCustomTitle(v);
        builder.setMessage("1. Open Settings\n2. Tap permissions\n3. Turn on Storage");
        builder.setPositiveButton("Go To Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings(activity);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    private void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Request code 101 has no branch in onActivityResult, so returning from settings only
        // re-enables SHOW_OPEN_AD after the delay.
        activity.startActivityForResult(intent, 101);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("picker_path", outputPath);
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * A null bundle or a missing key leaves outputPath as it was.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("picker_path")) {
                outputPath = savedInstanceState.getString("picker_path");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The library reports failures here. The progress dialog shown for request 3111 is closed
     * first so the error toast is visible.
     */
    @Override
    public void onError(String s) {
        dismissDialog();
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Not cancelable by touch or back, so it stays up until dismissDialog runs from onError,
     * onImagesChosen or DownloadFilesTask.
     */
    private void showDialog() {
        dialog = new ProgressDialog(context);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "Blur" opens ImageCropper with the path under "image", and "Auto Blur" opens
     * MainActivityautoblur with it under "imagePath". Both use request 103, whose RESULT_OK
     * reloads the native ad. The interstitial is shown right after the start call and only if its
     * load has finished.
     */
    public void ShowAd(String path) {
        if (btnClick.equals("Blur")) {
            // Only this branch closes the progress dialog before leaving.
            dismissDialog();
            Intent intent = new Intent(SecondScreenActivity.this, ImageCropper.class);
            intent.putExtra("image", path);
            startActivityForResult(intent, 103);
            if (mInterstitialAd != null) {
                mInterstitialAd.show(SecondScreenActivity.this);
            }
        } else if (btnClick.equals("Auto Blur")) {
            Intent intent = new Intent(SecondScreenActivity.this, MainActivityautoblur.class);
            intent.putExtra("imagePath", path);
            startActivityForResult(intent, 103);
            if (mInterstitialAdnew != null) {
                mInterstitialAdnew.show(SecondScreenActivity.this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Three candidate temporary folders. Because the checks below are chained with else-if,
        // only the first one found to exist is deleted on each back press; for example, if the
        // cropped-image folder exists, both temp folders are kept even when present.
        String AppNewstemppath = Environment.getExternalStorageDirectory().toString()
                + "/Color Splash PhotoTemp";
        File AppNewstempfile = new File(AppNewstemppath);
        String AppNewstemppath1 = "/storage/emulated/0/Color Splash Photo/temp";
        File AppNewstempfile1 = new File(AppNewstemppath1);

        String saveCroppedImagePath =
                Environment.getExternalStorageDirectory() + "/Color Splash Photo "
                        + "/" + "Color Splash Photo"
                        + " Pictures/";
        try {
            File saveCroppedImageFile = new File(saveCroppedImagePath);

            if (saveCroppedImageFile.exists()) {
                DeleteRecursive(saveCroppedImageFile);
            } else if (AppNewstempfile.exists()) {
                DeleteRecursive(AppNewstempfile);
            } else if (AppNewstempfile1.exists()) {
                DeleteRecursive(AppNewstempfile1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // RESULT_OK is reported to the caller whether or not a folder was deleted.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Depth-first: each child is handled before its parent, since File.delete does not remove a
     * directory that still has entries. Each child's path is then passed to deleteFromGallery,
     * after that child has already been removed from disk.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
                /**********************to delete file from gallery*************************************************/
                deleteFromGallery(child.getPath());
            }
        }
        fileOrDirectory.delete();
    }

    /****************
     * function to delete file from gallery
     **************************/

    private void deleteFromGallery(String sdir) {
        // Looks up the image row whose DATA column equals the given path. On a match, it deletes
        // that MediaStore entry by id. With no match, it deletes the file directly and asks
        // ScanFile to refresh the gallery for that path.
        String columnData = "_id";
        String[] fileList = {sdir};

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        Cursor cursor = mContentResolver.query(contentUri, new String[]{columnData},
                MediaStore.Images.Media.DATA +
                        " = ?", fileList, null);

        // Only the first matching row is removed. If several rows share the path, the rest remain.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow
                    (MediaStore.MediaColumns._ID));

            Uri ScreenUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            mContentResolver.delete(ScreenUri, null, null);
        } else {
            File file = new File(sdir);
            file.delete();
            new ScanFile().refreshGallery(SecondScreenActivity.this, sdir, currentapiVersion);

        }
        // The cursor is closed on both branches once the delete has been issued.
        cursor.close();
    }

    /*===================================On Activity Result=======================================*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // 3111 is the library picker's result. The progress dialog goes up first, and the
            // intent is then handed to ImagePicker, which answers through onImagesChosen or
            // onError.
            if (requestCode == 3111) {
                showDialog();
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(SecondScreenActivity.this);
                    imagePicker.setImagePickerCallback(SecondScreenActivity.this);
                }
                imagePicker.submit(intent);
            }
            // 103 is the return from the crop or auto-blur screen. The native ad reloads only when
            // its flag is "1".
            if (requestCode == 103) {
                Log.d("REFRESHING", "onActivityResult: BANNER CATEGORY");
                if (native_category.equals("1"))
                    displayNativeAd();
            }
        }
        // 187 carries a saved file path under "STORED_FILE_PATH". The share screen is opened even
        // when the file is missing, in which case its data Uri is null.
        if (requestCode == 187 && resultCode == RESULT_OK && intent != null) {
            File mediaFile = new File(intent.getStringExtra("STORED_FILE_PATH"));
            Uri uri = null;
            if (mediaFile.exists()) {
                uri = Uri.fromFile(mediaFile);
            }
            Intent shareIntent = new Intent(SecondScreenActivity.this, Photoshare.class);
            shareIntent.setData(uri);
            startActivity(shareIntent);
        }

        // Runs for every result and request code, including failures. SHOW_OPEN_AD goes back on
        // half a second later, after the return has settled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppController.SHOW_OPEN_AD = true;
            }
        }, 500);

    }

    /*=================================Image Gallery Library======================================*/

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        try {
            // Only the first chosen image is used. Any others in the list are ignored.
            Uri uri = Uri.parse(list.get(0).getQueryUri());
            // From API 29 up, the content is copied on a background task, which dismisses the
            // dialog and checks the copy. Below 29, the library's original path is checked
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // APIs Q and above
                new DownloadFilesTask(uri).execute();
            } else {
                // APIs below Q
                dismissDialog();
                verifyImagePath(list.get(0).getOriginalPath());
            }


        } catch (Exception e) {
            dismissDialog();
            Toast.makeText(SecondScreenActivity.this, "image format not supported 2", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the picked Uri into app storage off the main thread. execute() is called with no
     * URLs; the task uses only the Uri given to its constructor.
     */
    private class DownloadFilesTask extends AsyncTask<URL, Integer, String> {
        String filePath;
        Uri uripath;

        public DownloadFilesTask(Uri path) {
            this.uripath = path;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(URL... urls) {

            filePath = copyFileToInternalStorage(this.uripath, "ImagePicScope");
            return filePath;
        }

        /**
         * Runs on the main thread. A null result from the copy closes the dialog with no toast.
         */
        protected void onPostExecute(String inputFilePath) {
            super.onPostExecute(inputFilePath);
            dismissDialog();
            if (inputFilePath != null) {
                verifyImagePath(inputFilePath);
            }
        }
    }


    /**
     * The target file name is fixed, so each call overwrites the previous copy. For example,
     * newDirName "ImagePicScope" gives <filesDir>/ImagePicScope/temps.jpg, and an empty name gives
     * <filesDir>/temps.jpg. mkdir creates only one level, which is enough because filesDir already
     * exists. Copy errors are logged and give null.
     */
    private String copyFileToInternalStorage(Uri uri, String newDirName) {
        File output;
        if (!newDirName.equals("")) {
            File dir = new File(getFilesDir() + "/" + newDirName);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The name is fixed, so each copy overwrites the last one in the same folder.
            output = new File(getFilesDir() + "/" + newDirName + "/" + "temps" + ".jpg");
        } else {
            output = new File(getFilesDir() + "/" + "temps" + ".jpg");
        }

        // Both streams are opened in the try header, so they close when the copy ends or fails,
        // and any failure returns null.
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             FileOutputStream fos = new FileOutputStream(output)) {
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1. For example, a 2500-byte image takes
            // three writes of 1024, 1024 and 452 bytes.
            while ((read = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            return null;
        }
        return output.getPath();
    }

    private boolean verifyImageHeightAndWidth(String imagePath) {
        boolean verified = true;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no pixel memory is used. A file the decoder cannot read
        // leaves the sizes non-positive.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(imagePath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Non-positive sizes, whether from an IOException, such as a file that cannot be opened,
        // or from a failed decode, mark the image unsupported.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            verified = false;
        }

        return verified;
    }

    /**
     * Every outcome is posted through runOnUiThread, so it is safe to call from any thread. On the
     * main thread the action runs immediately.
     */
    private void verifyImagePath(String path) {

        if (path != null) {
            boolean isVerified = verifyImageHeightAndWidth(path);

            if (!isVerified) {
                runOnUiThread(() -> Toast.makeText(context, "Image format not supported 3...", Toast.LENGTH_SHORT).show());
            } else {
                // A readable image goes to ShowAd, which picks the next screen from btnClick.
                runOnUiThread(() -> ShowAd(path));
            }
        } else {
            runOnUiThread(() -> Toast.makeText(context, "Image format not supported 4....", Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    protected void onDestroy() {
        if (admobAds1 != null) {
            admobAds1 = null;
        }
        if (admobAds2 != null) {
            admobAds2 = null;
        }
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery) {
            // The decision rests on grantResults[1], the READ_EXTERNAL_STORAGE entry, because
            // PERMISSIONS_STORAGE lists write first and read second.
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                galleryOnClick();

            } else {

                // A refusal shows both the settings dialog and a short toast asking for access.
                showSettingsDialog(this);

                Toast.makeText(SecondScreenActivity.this, "To move forward please grant permissions. ", Toast.LENGTH_SHORT).show();
            }
        }

    }




    /**
     * Reads a whole URL response into memory.
     */
    public static class Downloader {
        static byte[] DownloadFile(String fileUrl, Context context) {
            URL url;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream outStream = null;
            try {
                url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                InputStream inputStream = connection.getInputStream();
                BufferedInputStream inStream = new BufferedInputStream(inputStream);

                outStream = new ByteArrayOutputStream();
                int read;
                // Reads 1 KB at a time and stops when read returns 0 or -1.
                while ((read = inStream.read(buffer)) > 0)
                    outStream.write(buffer, 0, read);
                inStream.close();

            } catch (Exception e) {
                // Any failure while opening or reading returns null, so callers receive either the
                // full body or null.
                return null;
            }
            return outStream.toByteArray();
        }

    }
}
