/*
 * Shows an automatically blurred version of the image whose path arrives in the "imagePath" intent
 * extra, lets the user change the blur strength, and saves the result. onCreate starts
 * AsyncTaskRunner, which builds a SegmentBitmapsLoader and renders the first image at strength 6
 * off the main thread. The slider and apply button are wired up only after that render succeeds.
 * Each slider release re-renders through the same loader, and every render is stored in the static
 * resultImage. The apply button's DownloadFilesTask writes resultImage to storage and then opens
 * ImageActivity, while an interstitial ad is loaded and shown around saving and going back unless
 * the "dialog_flag" preference is true.
 */
package com.telbevia.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telbevia.android.activity.ImageActivity;
import com.telbevia.android.autoerase.SegmentBitmap;
import com.telbevia.android.autoerase.SegmentBitmapsLoader;
import com.telbevia.android.utils.AppUtilsBlur;
import com.telbevia.android.utils.ScanFile;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bramerel.sharekit.CommonMethods;

import java.io.File;
import java.net.URL;
import java.util.UUID;

public class MainActivityautoblur extends AppCompatActivity {
    ImageView imageautoblur;
    SeekBar autoBlurIntensity;
    ImageView btn_apply;
    TextView tvPercent;
    private String imagePath = "";
    private int screenwidth, screenheight;
    private String send_imgpath = null;
    Bitmap bitmap = null;
    /**
     * Slider position last reported by onProgressChanged, shown to the user as a percent.
     */
    private int blurPer = 6;
    /**
     * Strength passed to generateOutput for slider renders; it stays at 6, matching the first
     * render, until the user moves the slider.
     */
    int blurValue = 6;
    double value;
    SegmentBitmapsLoader segmentBitmapsLoader;
    SegmentBitmap segmentBitmap;
    /**
     * Chooses which work AsyncTaskRunner does: false loads the image from scratch, true reuses the
     * existing loader.
     */
    Boolean asyncCallFromSeekbar;
    /**
     * Static so the save task can read the latest render; each render overwrites it, and
     * getBlurImage sets it to null before loading.
     */
    public static Bitmap resultImage;
    public Boolean savedok = false;
    /**
     * Guard for the apply button, reset one second after each accepted tap so quick repeat taps
     * are ignored.
     */
    private boolean IsClicked = false;
    private CommonMethods commonMethods;
    /**
     * Holds a loaded interstitial until it is shown or fails to show; null means there is nothing
     * to show.
     */
    private InterstitialAd mInterstitialAd2;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    DisplayMetrics displaymetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainautoblur_c);
        displaymetrics = new DisplayMetrics();
        MainActivityautoblur.this.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displaymetrics);
        screenheight = displaymetrics.heightPixels;
        screenwidth = displaymetrics.widthPixels;
        imageautoblur = findViewById(R.id.imageautoblur);
        autoBlurIntensity = findViewById(R.id.brushsize_seekbar);
        tvPercent = findViewById(R.id.tvPercent);
        btn_apply = findViewById(R.id.btn_apply);
        asyncCallFromSeekbar = false;
        imagePath = getIntent().getStringExtra("imagePath");
        commonMethods = new CommonMethods(this);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = msharedPreferences.edit();
        // Ads are loaded only while "dialog_flag" is false, and a missing key counts as false; the
        // same check guards each place the ad is shown.
        boolean check = msharedPreferences.getBoolean("dialog_flag", false);
        if (!check) {
            setAdmobAds();
        }

        // Starts the first render; the apply button and slider stay inactive until it finishes.
        applyEffect();
    }

    private void setAdmobAds() {

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads one interstitial; on success it is kept in mInterstitialAd2 with its callbacks
        // attached, and on failure the load is requested again straight away.
        InterstitialAd.load(getApplicationContext(), AppUtilsBlur.INTERSTITIAL_AD_ID1, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd2 = interstitialAd;

                        // Each paid impression is reported through CommonMethods twice, once for
                        // this ad unit and once into the daily revenue total.
                        mInterstitialAd2.setOnPaidEventListener (new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent (AdValue adValue){
                                commonMethods.Paid_Ad_Impression(adValue, AppUtilsBlur.INTERSTITIAL_AD_ID1);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd2 = null;
                                // make sure to set your reference to null so you don't
                                // show it a second time.

                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialAd2 = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.

                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialAd2 = null;
                        setAdmobAds();
                    }
                });

    }

    void applyEffect() {
        // A fresh AsyncTaskRunner runs each time; when called from onCreate, asyncCallFromSeekbar
        // is still false, so it takes the full-load path.
        new AsyncTaskRunner().execute();

    }

    /**
     * Called from AsyncTaskRunner.onPostExecute only after a render succeeds, so taps and slider
     * moves cannot reach the loader or resultImage before they exist.
     */
    private void checkclickListeners() {

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (IsClicked) {
                    return;
                }
                IsClicked = true;

                // The reset is posted on the button's view, so it runs on the UI thread one second
                // after the tap.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsClicked = false;
                    }
                }, 1000);


                // Saves whatever resultImage holds at the moment of the tap.
                new DownloadFilesTask().execute();
            }

        });


        autoBlurIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blurPer = seekBar.getProgress();
                tvPercent.setVisibility(View.VISIBLE);
                tvPercent.setText(blurPer + "%");

                // Maps the 0 to 150 slider onto strengths 4 to 19; for example, progress 40 gives
                // 4 + 4.0 = 8, and progress 15 gives 5.5, which the int cast truncates to 5.
                value = 4 + (blurPer * 0.1);
                blurValue = (int) value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(View.INVISIBLE);
                // Marks any later AsyncTaskRunner run as a slider render; the render below calls
                // changeBlurIntensity directly.
                asyncCallFromSeekbar = true;
                // Renders on AsyncTask's serial executor, so a later save waits for it.
                AsyncTask.execute(() -> {
                    Bitmap blurred = changeBlurIntensity();
                    runOnUiThread(() -> imageautoblur.setImageBitmap(blurred));
                });


            }
        });

    }

    /**
     * Reuses the loader built by getBlurImage, so it depends on a completed first render; on an
     * exception it logs it and returns the previous resultImage unchanged.
     */
    Bitmap changeBlurIntensity() {
        try {
            segmentBitmap = segmentBitmapsLoader.generateOutput(blurValue);
            resultImage = segmentBitmap.bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultImage;
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, Bitmap> {

        ProgressDialog progressDialog;

        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first run from applyEffect reaches here with the flag false, so that run
            // does the full load.
            if (asyncCallFromSeekbar!=true)
                return getBlurImage();
            else
                return changeBlurIntensity();
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // Runs on the UI thread; a null result means getBlurImage failed and has already
                // queued an error toast, so the screen closes.
                progressDialog.dismiss();
                if (result != null) {
                    imageautoblur.setImageBitmap(result);
                    btn_apply.setVisibility(View.VISIBLE);
                    // Progress is set before setMax and before checkclickListeners attaches the
                    // listener, so it neither changes blurValue nor shows the percent label.
                    autoBlurIntensity.setProgress(40);
                    autoBlurIntensity.setMax(150);
                    checkclickListeners();
                } else {
                    Toast.makeText(MainActivityautoblur.this, "unsupported image file", Toast.LENGTH_SHORT).show();
                    MainActivityautoblur.this.finish();
                }
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
                MainActivityautoblur.this.finish();
            } catch (NullPointerException e) {
                Toast.makeText(getApplicationContext(), "unsupported image file.", Toast.LENGTH_SHORT).show();
                MainActivityautoblur.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_SHORT).show();
                MainActivityautoblur.this.finish();
            }

        }


        @Override
        protected void onPreExecute() {
            // Modal wait dialog that onPostExecute dismisses; the apply button stays hidden until
            // a render succeeds.
            progressDialog = ProgressDialog.show(MainActivityautoblur.this,
                    "Please Wait",
                    "Loading.....");
            btn_apply.setVisibility(View.INVISIBLE);
        }


        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    private Bitmap getBlurImage() {
        // Cleared first so that any failure below returns null to onPostExecute.
        resultImage = null;
        try {
            segmentBitmapsLoader = new SegmentBitmapsLoader(getApplicationContext(), imagePath, displaymetrics);
            segmentBitmap = segmentBitmapsLoader.loadInBackground();
            // The result of loadInBackground is replaced by generateOutput(6), whose bitmap at
            // strength 6 becomes the first image shown.
            segmentBitmap = segmentBitmapsLoader.generateOutput(6);
            resultImage = segmentBitmap.bitmap;

        } catch (OutOfMemoryError e) {
            // doInBackground runs off the main thread, so toasts are posted to the UI thread.
            // finish() only marks the activity to close, and the method returns the null resultImage.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_LONG).show();
                }
            });
            finish();
        } catch (NullPointerException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "unsupported image file.", Toast.LENGTH_LONG).show();
                }
            });
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_LONG).show();
                }
            });
            finish();
        }
        return resultImage;
    }


    /**
     * The save task keeps this wait dialog in the dialog field; the user cannot dismiss it by
     * touching outside or pressing back.
     */
    private void showDialog() {
        dialog = new MaterialDialog.Builder(this)
                .backgroundColor(ContextCompat.getColor(this, R.color.white))
                .titleColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                .content(R.string.please_wait)
                .contentColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

    /**
     * Any exception from dismissing, including one from a null dialog, is only logged.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MaterialDialog dialog;

    /**
     * Writes resultImage to storage off the UI thread, then hands the resulting Uri to
     * ImageActivity.
     */
    private class DownloadFilesTask extends AsyncTask<URL, Integer, Uri> {
        Uri sendimageUri = null;

        @Override
        protected void onPreExecute() {
            showDialog();
            super.onPreExecute();
        }

        @Override
        protected Uri doInBackground(URL... urls) {
            // FOLDER_NAME is used only by the branch of shareimage_sharekit for versions below
            // Android 10.
            return shareimage_sharekit(AppUtilsBlur.FOLDER_NAME, resultImage);
        }

        @Override
        protected void onPostExecute(Uri bitmap) {
            super.onPostExecute(bitmap);
            dismissDialog();
            // A null Uri means the save failed; the screen stays open and a toast is shown.
            if (bitmap != null) {

                boolean check = msharedPreferences.getBoolean("dialog_flag", false);
                if (!check) {
                    if (mInterstitialAd2 != null) {
                        mInterstitialAd2.show(MainActivityautoblur.this);
                    }
                }

                Intent intent = new Intent(MainActivityautoblur.this, ImageActivity.class);
                intent.setData(bitmap);
                intent.putExtra("imagePath", imagePath);
                // Request code 2 starts ImageActivity for a result, passing the saved image as
                // data and the source path as an extra.
                startActivityForResult(intent, 2);
                System.gc();
            } else {
                Toast.makeText(getApplicationContext(), "problem while saving image 1", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On Android 10 and above the bitmap goes to the shared gallery under FOLDER_NAMEQ with a
     * random UUID name, so repeated saves get distinct names. Below that it is written to the
     * folder named by the imagePath parameter, which shadows the field, and a Uri is returned only
     * if the written file exists.
     */
    private Uri shareimage_sharekit(String imagePath, Bitmap bitimage) {
        ScanFile scanFile = new ScanFile();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String fname = UUID.randomUUID().toString();
            uri = scanFile.saveImagetoGallery(getApplicationContext(), AppUtilsBlur.FOLDER_NAMEQ, bitimage, fname);

        } else {
            String r = scanFile.saveImageSdcard(MainActivityautoblur.this, imagePath, 100, bitimage);
            File file = new File(r);

            if (file.exists()) {
                uri = Uri.fromFile(file);
            } else {
                uri = null;
            }
        }
        return uri;


    }

    @Override
    public void onBackPressed() {
        boolean check = msharedPreferences.getBoolean("dialog_flag", false);
        if (!check) {
            if (mInterstitialAd2 != null) {
                mInterstitialAd2.show(this);
            }
        }
        super.onBackPressed();
    }
}
