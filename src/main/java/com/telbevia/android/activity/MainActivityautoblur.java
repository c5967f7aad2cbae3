/*
 * Shows a blurred-background version of the image whose path arrives in the "imagePath" extra,
 * lets the user tune the blur strength, then saves the result and hands it to ImageActivity. A
 * first AsyncTask builds a SegmentBitmapsLoader and renders blur level 6. Only after that succeeds
 * are the Done button and seek bar wired, and each seek-bar release re-renders through the same
 * loader. The rendered bitmap lives in the static resultImage, which the save task writes to
 * storage before starting ImageActivity and finishing. Alongside this, a cross-promotion list is
 * refreshed from a Retrofit service and one interstitial ad is preloaded, to be shown on save or
 * back.
 */
package com.telbevia.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telbevia.android.R;
import com.telbevia.android.api.AppsList;
import com.telbevia.android.api.CrossPromotionList;
import com.telbevia.android.api.RetroClient;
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
import com.google.gson.Gson;
import com.bramerel.sharekit.CommonMethods;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityautoblur extends AppCompatActivity {

    Context context;
    DisplayMetrics displaymetrics;
    /**
     * Latest rendered bitmap. It is written by getBlurImage and changeBlurIntensity on background
     * threads and read by the save task. Being static, it outlives this activity instance.
     */
    public static Bitmap resultImage;
    /**
     * Uri of the last image saved in this visit; shareimage_sharekit sets it and onBackPressed
     * deletes the file it points to.
     */
    public Uri share_imageuri;
    private int mCurrentApiVersion;
    private MaterialDialog dialog;
    private String imagePath = "";
    private int screenheight, screenwidth;
    /**
     * The single preloaded interstitial. It is null until loading succeeds and is reset to null
     * once it is dismissed or fails to show, so each loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd2;
    ImageView imageautoblur;
    private SharedPreferences.Editor editor;
    private SharedPreferences msharedPreferences;
    String inter_effect;
    SeekBar autoBlurIntensity;
    TextView tvPercent;
    ImageView Donebtn;
    double value;
    SegmentBitmapsLoader segmentBitmapsLoader;
    private CommonMethods commonMethods;
    /**
     * Raw seek-bar progress; it starts at 6 but is overwritten with the bar position on the first
     * change.
     */
    private int blurPer = 6;
    /**
     * Level passed to generateOutput; it starts at 6, the same level getBlurImage renders first,
     * so a save before any drag matches the screen.
     */
    int blurValue = 6;
    /**
     * Chooses the branch in AsyncTaskRunner.doInBackground; false means the first full render.
     */
    Boolean asyncCallFromSeekbar;
    SegmentBitmap segmentBitmap;
    /**
     * Chained assignment that initialises both savedok and asyncCallFromSeekbar to false.
     */
    public Boolean savedok = asyncCallFromSeekbar = false;
    private String send_imgpath = null;
    /**
     * Debounce flag for the Done button, cleared 1000 ms after each accepted click.
     */
    private boolean IsClicked = false;
    int fbOutDoingVersion;
    int fbOutDoingphotoVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonMethods = new CommonMethods(this);

        setContentView(R.layout.activity_mainautoblur_c);
        mCurrentApiVersion = android.os.Build.VERSION.SDK_INT;

        SharedPreferences cross_prefs_photo_outg = this.getSharedPreferences("user", MODE_PRIVATE);

        int server_version_photo_outg = cross_prefs_photo_outg.getInt("server_version_photo_outdg", 0);
        fbOutDoingVersion = cross_prefs_photo_outg.getInt("fbOutDoingVersion", 0);

        // Cross-promotion data is fetched when no server version has been stored yet, or the
        // stored one is below fbOutDoingVersion; both values come from the private "user"
        // preferences.
        if ((server_version_photo_outg == 0) || (server_version_photo_outg < fbOutDoingVersion)) {
            LoadCross();
        }

        this.context = this;

        // Screen metrics are captured before applyEffect, because getBlurImage builds the loader
        // from displaymetrics.
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenheight = displaymetrics.heightPixels;
        screenwidth = displaymetrics.widthPixels;
        imageautoblur = (ImageView) findViewById(R.id.imageautoblur);
        autoBlurIntensity = (SeekBar) findViewById(R.id.brushsize_seekbar);
        tvPercent = (TextView) findViewById(R.id.tvPercent);
        Donebtn = (ImageView) findViewById(R.id.Donebtn);
        asyncCallFromSeekbar = false;
        imagePath = getIntent().getStringExtra("imagePath");

        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = msharedPreferences.edit();
        inter_effect = msharedPreferences.getString("inter_effect", "1");


        // The ad is preloaded only when "dialog_flag" is unset and "inter_effect" is "1" (its
        // default). Save and back repeat the dialog_flag check before showing it.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {

            if (inter_effect.equals("1")) {
                setAdmobAds();
            }
        }

        // Starts the first render. It must run after the views and imagePath are assigned, because
        // the task reads them.
        applyEffect();

    }

    private void LoadCross() {
        Call<CrossPromotionList> call = RetroClient.getApiService().getMyJSON();
        // The call is asynchronous, so onCreate carries on at once and the callbacks run later.
        call.enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                if (response.isSuccessful()) {
                    int server_version_photo_outg = response.body().getVersion_photo_outg();

                    Log.e("Success", "Success");
                    List<AppsList> appsList = response.body().getItemArray();

                    Gson gson = new Gson();
                    String json = gson.toJson(appsList);

                    SharedPreferences cross_prefs_photo_outg = context.getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = cross_prefs_photo_outg.edit();
                    // Every successful response overwrites "json_string" with the app list
                    // serialised by Gson.
                    editor.putString("json_string", json);
                    editor.commit();
                    fbOutDoingphotoVersion = cross_prefs_photo_outg.getInt("fbOutDoingVersion", 0);
                    // The stored server version becomes fbOutDoingVersion only if the server's
                    // version does not exceed it. For example, server 3 with fbOutDoingVersion 5
                    // stores 5, so onCreate's "stored < fbOutDoingVersion" test stops triggering
                    // fetches. Server 7 stores nothing, so the next launch fetches again.
                    if (server_version_photo_outg <= fbOutDoingphotoVersion) {
                        editor.putInt("server_version_photo_outdg", fbOutDoingphotoVersion);
                        editor.commit();

                    }
                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
                Log.e("failure", "failure");
            }
        });
    }

    private void setAdmobAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; until onAdLoaded fires, mInterstitialAd2 stays null, and save
        // and back simply skip the ad.
        InterstitialAd.load(getApplicationContext(), AppUtilsBlur.INTERSTITIAL_AD_ID1,
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd2 = interstitialAd;
                        mInterstitialAd2.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                // Each paid impression is reported to CommonMethods twice: once
                                // tagged with the ad unit id, and once for the daily revenue
                                // total.
                                commonMethods.Paid_Ad_Impression(adValue, AppUtilsBlur.INTERSTITIAL_AD_ID1);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                        mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd2 = null;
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
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialAd2 = null;
                    }
                });
    }


    void applyEffect() {
        new AsyncTaskRunner().execute();
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, Bitmap> {
        ProgressDialog progressDialog;

        protected Bitmap doInBackground(String... strings) {
            // applyEffect is called only from onCreate, while this flag is still false, so this
            // task does the first render; seek-bar re-renders go through AsyncTask.execute
            // instead.
            if (!asyncCallFromSeekbar) {
                return getBlurImage();
            }
            return changeBlurIntensity();
        }

        protected void onPostExecute(Bitmap blurImage) {
            try {
                // A null bitmap means getBlurImage failed. It has already toasted and called
                // finish, and this branch toasts and finishes as well.
                if (blurImage != null) {
                    imageautoblur.setImageBitmap(blurImage);
                    Donebtn.setVisibility(View.VISIBLE);
                    // Progress 40 is set while the max is still the default 100 and before any
                    // listener is attached. So onProgressChanged does not fire, and blurValue
                    // stays 6 although the bar shows 40.
                    autoBlurIntensity.setProgress(40);
                    autoBlurIntensity.setMax(150);
                    // Listeners are attached only after a successful first render.
                    // changeBlurIntensity needs segmentBitmapsLoader, which is null until
                    // getBlurImage has run.
                    checkclickListeners();
                } else {
                    Toast.makeText(MainActivityautoblur.this, "unsupported image file", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // The progress dialog is dismissed only when nothing above threw; the catch
                // branches finish the activity instead.
                progressDialog.dismiss();
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
                finish();
            } catch (NullPointerException e2) {
                Toast.makeText(getApplicationContext(), "unsupported image file.", Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception e3) {
                e3.printStackTrace();
                Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MainActivityautoblur.this, "Please Wait", "Loading.....");
            // Done stays hidden until a render succeeds, so a save cannot start on an empty
            // resultImage.
            Donebtn.setVisibility(View.INVISIBLE);
        }

        protected void onProgressUpdate(String... values) {
        }
    }

    private void checkclickListeners() {
        Donebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks within 1000 ms of an accepted one are ignored, so a double tap does not
                // start two saves.
                if (IsClicked) {
                    return;
                }
                IsClicked = true;
                v.postDelayed(new Runnable() {
                    public void run() {
                        IsClicked = false;
                    }
                }, 1000);
                new DownloadFilesTask().execute();
            }
        });

        autoBlurIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blurPer = seekBar.getProgress();
                tvPercent.setVisibility(View.VISIBLE);
                tvPercent.setText(blurPer + "%");
                // Maps progress 0–150 to levels 4–19. Progress 40 gives 40*0.1+4 = 8.0, so
                // blurValue is 8; 150 gives 19; 0 gives 4. The label shows the raw progress, so it
                // can read up to "150%".
                value = blurPer * 0.1 + 4;
                blurValue = (int) value;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(View.INVISIBLE);
                // The flag is set for consistency with doInBackground's branch; the re-render
                // below calls changeBlurIntensity directly.
                asyncCallFromSeekbar = true;
                // Re-renders once per drag rather than on every progress change, off the UI thread
                // on AsyncTask's serial executor, so a later save waits for it.
                AsyncTask.execute(() -> {
                    Bitmap blurred = changeBlurIntensity();
                    runOnUiThread(() -> imageautoblur.setImageBitmap(blurred));
                });
            }
        });
    }

    /**
     * Re-renders from the loader that getBlurImage built, at the current blurValue. If
     * generateOutput throws, resultImage keeps the previous bitmap, which is returned unchanged.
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

    private class DownloadFilesTask extends AsyncTask<URL, Integer, Uri> {
        Uri sendimageUri = null;

        protected void onPreExecute() {
            showDialog();
            super.onPreExecute();
        }

        protected Uri doInBackground(URL... urls) {

            // Saves whatever resultImage holds at this moment, so a seek-bar render still queued
            // on the serial executor finishes first.
            return shareimage_sharekit(AppUtilsBlur.FOLDER_NAME, resultImage);

        }

        protected void onPostExecute(Uri result) {
            super.onPostExecute(result);
            dismissDialog();
            // Non-null means the image was written. The ad is shown if it is loaded and
            // dialog_flag is unset, then ImageActivity receives the Uri plus the source path, and
            // this activity finishes right after launching it.
            if (result != null) {

                if (!msharedPreferences.getBoolean("dialog_flag", false)) {

                    if (mInterstitialAd2 != null) {
                        mInterstitialAd2.show(MainActivityautoblur.this);
                    }
                }
                Intent intent = new Intent(MainActivityautoblur.this, ImageActivity.class);
                intent.setData(result);
                intent.putExtra("imagePath", imagePath);
                startActivityForResult(intent, 2);
                System.gc();
                finish();
            } else {
                // On failure the activity stays open, so the user can retry Done.
                Toast.makeText(getApplicationContext(), "problem while saving image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showDialog() {
        // A non-cancelable dialog keeps the user from leaving mid-save; dismissDialog swallows any
        // exception from dismissing it.
        dialog = new MaterialDialog.Builder(this)
                .backgroundColor(ContextCompat.getColor(this, R.color.white))
                .titleColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                .content(R.string.please_wait)
                .contentColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the file behind the Uri saved on this visit, if any, before leaving without keeping
     * the result.
     */
    public void onBackPressed() {
        if (share_imageuri != null) {
            File file = new File(share_imageuri.getPath());
            if (file.exists()) {
                file.delete();
            }
        }

        if (!msharedPreferences.getBoolean("dialog_flag", false)) {

            if (mInterstitialAd2 != null) {
                mInterstitialAd2.show(MainActivityautoblur.this);
            }
        }
        // RESULT_OK is returned even when leaving without saving.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private Uri shareimage_sharekit(String foldername, Bitmap resultBit) {
        ScanFile sdfile = new ScanFile();
        // On API 29 (Q) and later the bitmap goes to the gallery under FOLDER_NAMEQ with a random
        // UUID name, so repeated saves do not collide. Earlier versions use saveImageSdcard with
        // foldername, and the returned path becomes a file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String photoid = UUID.randomUUID().toString();
            share_imageuri = sdfile.saveImagetoGallery(getApplicationContext(), AppUtilsBlur.FOLDER_NAMEQ, resultBit, photoid);
        } else {
            String conPhotoPath = sdfile.saveImageSdcard(this, foldername, 100, resultBit);
            File conFile = new File(conPhotoPath);
            // If that file does not exist, share_imageuri is left unchanged; on the first save of
            // a visit that means null, and the save task reports a problem.
            if (conFile.exists()) {
                share_imageuri = Uri.fromFile(conFile);
            }
        }

        return share_imageuri;
    }

    /**
     * Runs on the AsyncTask's background thread. Toasts are posted through runOnUiThread, and on
     * any failure the activity finishes and null is returned.
     */
    private Bitmap getBlurImage() {
        // Cleared first so that any failure below returns null and sends onPostExecute to its
        // error branch.
        resultImage = null;
        try {
            segmentBitmapsLoader = new SegmentBitmapsLoader(getApplicationContext(), imagePath, displaymetrics);
            // Runs the loader's load step; its result is immediately replaced by
            // generateOutput(6), the initial level that matches blurValue's start value.
            segmentBitmap = segmentBitmapsLoader.loadInBackground();
            segmentBitmap = segmentBitmapsLoader.generateOutput(6);
            resultImage = segmentBitmap.bitmap;
        } catch (OutOfMemoryError e) {

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_LONG).show();

                }
            });

            // finish is called directly from this background thread, while the toast is posted to
            // the UI thread.
            finish();

        } catch (NullPointerException e2) {

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "unsupported image file.", Toast.LENGTH_LONG).show();

                }
            });

            finish();
        } catch (Exception e3) {
            e3.printStackTrace();

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_LONG).show();

                }
            });

            finish();
        }
        return resultImage;
    }
}
