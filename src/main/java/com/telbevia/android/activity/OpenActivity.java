/*
 * Runs the launch screen. It gathers ad consent through the User Messaging Platform, starts the
 * Google Mobile Ads SDK, and drives a one-time terms dialog, a splash interstitial with a fallback
 * countdown and a one-time language picker, while a loading overlay covers the screen until one of
 * these paths hides it. The steps share fields and default SharedPreferences keys such as
 * termsncondonce, privacy_start_clicked, LANG_SHOWN and inter_splash. The order is onCreate, then
 * the consent callbacks, then loadAdsWithTimer, then callTermsAndConditions or
 * InterstitialAdWithTimer, ending in showLangScreen or the timer's onFinish. Notification extras
 * with a package name and banner URL open a full-screen store-link dialog, and picked images are
 * copied and checked before a progress dialog is dismissed.
 */
package com.telbevia.android.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbevia.android.LanguageAdapter;
import com.telbevia.android.ListPopupWindowAdapter;
import com.telbevia.android.R;
import com.telbevia.android.api.RetroClient;
import com.telbevia.android.api.VersionList;
import com.telbevia.android.fcm.AppInstalledReciever;
import com.telbevia.android.model.Menuitems;
import com.telbevia.android.utils.AppUtilsBlur;
import com.facebook.ads.NativeAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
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
import com.bramerel.sharekit.CommonMethods;
import com.bramerel.sharekit.FirebaseRemote;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;

public class OpenActivity extends Activity implements ImagePickerCallback, AdListener {
    protected static final String TAG = "OpenActivity";
    /**
     * Request code 100 is also written as a literal in requestRuntimePermission and
     * onRequestPermissionsResult, so all three must change together. 101 is the code under which
     * openSettings starts the app-details screen, and onActivityResult takes no action on it.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100, PERMISSIONS_CAMERA = 101;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    LayoutInflater inflater;
    ImageView menubutn;
    AlertDialog termsconditionalertDialog;
    public Typeface typeface;
    String launchad;
    Display display;
    Context context;
    /**
     * language_sel, interSplash and langScreenShown are read from preferences in onCreate and
     * reread by showLangScreen and InterstitialAdWithTimer, so these fields can lag behind values
     * saved later in the same run.
     */
    private String language_sel, languageToLoad, interSplash;
    private boolean langScreenShown, previouslyStarted;
    ProgressDialog dialog;
    private FirebaseRemote remoteConfig;
    private Dialog dialogexit;
    private static boolean IsActivityRecreated = false;
    private RelativeLayout relative, adLoadingLayout;
    RelativeLayout ad_loading_layout;
    private ImageView donelang;
    private LinearLayout langLay, nativeAdContainer, nativeAdContainercross;
    /**
     * admobAdsObject holds whichever native ad loader was created last. loadAdsWithTimer calls
     * displayNativeAd before displayNativeAd1, so the nativeAdContainercross loader ends up stored
     * here when both are enabled.
     */
    private AdmobAds admobAdsObject = null;
    /**
     * admobAdsObject1 is built in onCreate and serves only the exit dialog's native ad.
     * admobAdsObject2 is handed to LanguageAdapter and stays null unless displayNativeAd ran
     * before setLanguageDialog.
     */
    private AdmobAds admobAdsObject1 = null, admobAdsObject2 = null;
    private CommonMethods commonMethods;
    AppBarLayout appBarLayout;
    private Handler mHandler;
    Dialog loadingdialog;
    CountDownTimer countDownTimer;
    /**
     * Stays true for one second after a start-button tap, so rapid taps launch
     * SecondScreenActivity only once.
     */
    private boolean IsClicked = false;
    String appPackageNameFromFCM = null, appPackageUrlFromFCM = null;
    /**
     * Intent extra keys and the preferences file name used by the notification path. Both
     * fcmNotificationProcessing and onNewIntent read the same two extras.
     */
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref", APP_PACKAGE_NAME = "app_package_name", APP_BANNER_URL = "app_banner_url";
    private FirebaseAnalytics mFirebaseAnalytics;
    private int height, width;
    private int currentapiVersion;
    /**
     * countdownStart becomes true when the interstitial either loads or fails to load, which tells
     * the running CountDownTimer to cancel on its next tick. countDownFinished records that the
     * timer ran out instead.
     */
    public boolean countdownStart = false;
    public boolean countDownFinished = false;
    public ConsentInformation consentInformation;
    /**
     * onCreate can reach initializeMobileAdsSdk from both the consent callback and the direct
     * canRequestAds check, so isMobileAdsInitializeCalled lets MobileAds.initialize run once.
     * isAdsFlowStarted does the same for loadAdsWithTimer, which the error paths also call.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private final AtomicBoolean isAdsFlowStarted = new AtomicBoolean(false);
    SharedPreferences notificationprefs;
    private SharedPreferences preferences, msharedPreferences;
    private SharedPreferences.Editor editor;
    private boolean IsAdPaused;
    private InterstitialAd interstitial;
    private LinearLayout adView;
    private AdChoicesView adChoicesView;
    private NativeAd nativeAd;
    private static String READ_MEDIA_IMAGES = Manifest.permission.READ_MEDIA_IMAGES;
    /**
     * Set by onAdClicked so that onResume can reload the nativeAdContainercross ad once the user
     * comes back from an ad.
     */
    private boolean adClicked = false;
    String native_home;
    private AppController appController;
    /**
     * Registered near the end of onCreate. It stays null when onCreate returns early because the
     * activity is not the task root, which is why onDestroy checks it before unregistering.
     */
    private AppInstalledReciever br;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch is started here, but every setting this method reads comes from the default
        // SharedPreferences, falling back to the defaults shown when a key is absent.
        remoteConfig = new FirebaseRemote(this);
        remoteConfig.fetchRemoteConfig();
        setContentView(R.layout.mainscreen);

        context = this;
        commonMethods = new CommonMethods(context);
        // preferences, notificationprefs and msharedPreferences all refer to the same default
        // preferences, so a key written through one is visible through the others.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        notificationprefs = PreferenceManager.getDefaultSharedPreferences(context);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        editor = msharedPreferences.edit();
        adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
        // The overlay starts visible and stays up until the consent, terms, interstitial or
        // language paths hide it. onBackPressed ignores back while it is visible.
        adLoadingLayout.setVisibility(View.VISIBLE);
        // The banner is requested before the task-root check, so it also loads for an instance
        // that is about to finish. A missing banner_splash key counts as "1".
        if (preferences.getString("banner_splash", "1").equals("1")) {
            loadsplashscreen();

        }
        // When another activity is beneath this one in its task, this instance finishes and
        // returns before any consent, ad or receiver setup.
        if (isTaskRoot()) {
            //activity is root
        } else {
            finish();
            return;
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Missing keys take the defaults shown: the interstitial, language selection and home
        // native ad are on, LANG_SHOWN is true so the picker is still pending, and the language is
        // en.
        interSplash = preferences.getString("inter_splash", "1");
        language_sel = preferences.getString("language_selection", "1");
        langScreenShown = preferences.getBoolean("LANG_SHOWN", true);
        previouslyStarted = preferences.getBoolean("first_time", false);
        languageToLoad = preferences.getString("languageToLoad", "en");
        native_home = preferences.getString("native_home", "1");
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ANDROID_ID hash is logged as upper-case hex for identifying this device as an ad
        // test device. md5 itself returns 32 lowercase hex characters before the conversion.
        Log.v("HASH_ID", "is Admob Test Device ? " + md5(android_id).toUpperCase());

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(OpenActivity.this);
        // SHOW_OPEN_AD stays false until loadAdsWithTimer starts the ad flow and sets it back to
        // true.
        AppController.SHOW_OPEN_AD = false;

        // requestConsentInfoUpdate answers asynchronously. The success path may show the consent
        // form, and the failure path still starts the ad flow, so the ads and the terms dialog
        // appear even when the consent status cannot be refreshed.
        consentInformation.requestConsentInfoUpdate(OpenActivity.this, params, () -> { // The consent information state was updated.
            // You are now ready to check if a form is available.
            Log.e("TAGGDP", UserMessagingPlatform.getConsentInformation(OpenActivity.this) + " infor");
            Log.e("TAGGDP", consentInformation.getConsentStatus() + " consentstatus");
            // The form appears only when the UMP SDK reports that one is required. The callback
            // receives a null error when gathering succeeds, and the canRequestAds check that
            // follows decides whether the SDK is initialized.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(OpenActivity.this, (FormError formError) -> {
                // Consent gathering process.
                if (formError != null) {
                    Log.e("TAGGDP", "error making");

                    // Consent form error.
                    Log.e("TAGGDP", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    Log.d("CHECKTAG", "onCreate: LOADS AD CAALED1");
                    // The form error and update-failure paths call loadAdsWithTimer directly;
                    // its own guard keeps the flow to one run.
                    loadAdsWithTimer();
                }
                // Consent has been gathered.
                if (consentInformation.canRequestAds()) {
                    Log.e("TAGGDP", "error making initializeMobileAdsSdk1");
                    initializeMobileAdsSdk();
                }
            });
        }, formError -> {
            Log.e("TAGGDP", "error making updatefailure");
            // Consent information failed to update.
            Log.e("TAGGDP", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
            Log.d("CHECKTAG", "onCreate: LOADS AD CAALED2");
            // An update failure skips the initialize call here but still starts the ad flow. The
            // canRequestAds check below can still initialize the SDK using consent from an earlier
            // session.
            loadAdsWithTimer();
        });
        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            Log.e("TAGGDP", "error making initializeMobileAdsSdk2");
            initializeMobileAdsSdk();
        }

        appController = AppController.getInstance();

        // The version request runs alongside the rest of startup, and its result is only written
        // to preferences, so nothing here waits on it.
        LoadVersionFirebase();

        this.currentapiVersion = Build.VERSION.SDK_INT;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        // The pixel sizes are kept in fields for sizing the popup menu, the start button and the
        // notification dialog image.
        width = displaymetrics.widthPixels;
        menubutn = findViewById(R.id.menubutton);
        ListPopupWindow listPopupWindow = new ListPopupWindow(getApplicationContext());
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_toolabr)));
        // The menu is half the screen width, for example 540 px on a 1080 px wide screen.
        listPopupWindow.setWidth(width / 2);
        listPopupWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);

        List<Menuitems> listItems = new ArrayList<>();
        listItems.add(new Menuitems("Privacy Policy", R.drawable.privacy));
        listItems.add(new Menuitems("Terms & Conditions", R.drawable.termsncond));
        // Item order matters: the click handler maps position 0 to the privacy policy link and
        // every other position to the terms link.
        ListAdapter menuAdapter = new ListPopupWindowAdapter(OpenActivity.this, listItems);

        menubutn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                // The popup is created once in onCreate and reused. Its anchor, adapter and item
                // listener are reassigned on every tap before show.
                listPopupWindow.setAnchorView(view1);
                listPopupWindow.setAdapter(menuAdapter);
                listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view2, int position, long id) {
                        listPopupWindow.dismiss();
                        if (position == 0) {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example"));
                            // resolveActivity returns null when no app can handle the link. In
                            // that case a toast is shown instead of calling startActivity, which
                            // would throw ActivityNotFoundException.
                            if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                                startActivity(browserIntent);
                            } else {
                                Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/p/terms-of-use.html"));
                            if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                                startActivity(browserIntent);
                            } else {
                                Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
                listPopupWindow.show();

            }
        });
        relative = (RelativeLayout) findViewById(R.id.relative);
        // Runs on every creation, so the notification dialog can open alongside the consent and
        // terms dialogs started above.
        fcmNotificationProcessing();

        final ImageButton startButton = (ImageButton) findViewById(R.id.start);

        // Width is the screen width divided by 1.55, and height is the screen height minus
        // height/1.14, about 12% of it. On a 1080 by 2340 screen this gives 696 by 287 px, with a
        // 25 px bottom margin and right gravity.
        final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                (int) (width / 1.55F),
                (int) (height - height / 1.14F));
        buttonParams.setMargins(0, 0, 0, 25);
        buttonParams.gravity = Gravity.RIGHT;
        final LinearLayout.LayoutParams paramsRtl = new LinearLayout.LayoutParams(
                (int) (width / 1.55F),
                (int) (height - height / 1.14F));
        paramsRtl.setMargins(0, 0, 0, 25);
        paramsRtl.gravity = Gravity.LEFT;

        startButton.setLayoutParams(buttonParams);
        // Metadata and thumbnail generation are off. Picked images reach onImagesChosen because
        // this activity is the callback, and onActivityResult submits the picker's result under
        // request code 3111.
        imagePicker = new ImagePicker(this);
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Built with an ad unit but no container. onBackPressed asks it to refresh the exit-dialog
        // ad, and exitConfirmDialog later places that ad into the dialog.
        admobAdsObject1 = new AdmobAds(context, AppUtilsBlur.AD_UNIT_ID1);

        typeface = Typeface.createFromAsset(getAssets(), AppUtilsBlur.FONT_STYLE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Taps during the one-second window are ignored. The Runnable posted on the view
                // clears the flag when the window ends.
                if (IsClicked) {
                    return;
                }
                IsClicked = true;
                v.postDelayed(new Runnable() {
                    public void run() {
                        IsClicked = false;
                    }
                }, 1000);
                launchMainScreen();


            }
        });


        // Listens for package-added and package-install broadcasts. The package data scheme is
        // required because these broadcasts carry a package: URI, and a filter without a matching
        // scheme would not receive them.
        br = new AppInstalledReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addDataScheme("package");
        registerReceiver(br, filter);
    }

    private void loadsplashscreen() {
        // The shimmer placeholder runs only while a network reports connected. Without one it is
        // hidden, and the banner request still goes out.
        shimmer_banner = findViewById(R.id.banner_shimmer);
        if (isConnectedToInternet()) {
            shimmer_banner.setVisibility(View.VISIBLE);
            shimmer_banner.startShimmer();
        } else {
            shimmer_banner.setVisibility(View.GONE);
        }
        // The AdView is created in code and added to the adView FrameLayout. The unit id is set
        // before loadBanner because loadAd needs both an ad unit id and an ad size.
        adView2 = new AdView(this);
        banneradview = findViewById(R.id.adView);
        banneradview.addView(adView2);
        adView2.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        loadBanner();
        // Each paid impression value is passed to CommonMethods twice: once tagged with this unit
        // id, and once to Daily_Ads_Revenue.
        adView2.setOnPaidEventListener(new OnPaidEventListener() {

            @Override
            public void onPaidEvent(AdValue adValue) {
                commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000001");
                commonMethods.Daily_Ads_Revenue(adValue);
            }
        });
    }

    private void loadBanner() {
        // The size has to be set before loadAd. The listener attached after the request only stops
        // and hides the shimmer when an ad loads.
        AdSize adSize = getAdSize();
        adView2.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView2.loadAd(adRequest);
        adView2.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                shimmer_banner.stopShimmer();
                shimmer_banner.setVisibility(View.GONE);
            }
        });
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        // The AdView was created just before in loadsplashscreen and has not been laid out yet.
        // Its width therefore reads 0, and the full screen width is used instead.
        float adWidthPixels = adView2.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Pixels are converted to dp because the adaptive banner size takes a width in dp. For
        // example, 1080 px at density 2.75 gives 392 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    FrameLayout banneradview;
    AdView adView2;
    ShimmerFrameLayout shimmer_banner;

    private void initializeMobileAdsSdk() {
        Log.e("TAGGDP", " initializeMobileAdsSdk");
        // getAndSet returns the previous value, so only the first caller sees false and goes on to
        // initialize; every later call returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            Log.e("TAGGDP", " getAndSet");
            Log.e("CHECKTAG", "onCreate: LOADS AD CAALED3");
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
        Log.e("TAGGDP", " load Ads");
        Log.e("CHECKTAG", "onCreate: LOADS AD CAALED4");
        // loadAdsWithTimer is called without waiting for initialization to complete. Its own guard
        // drops the call if an error path already started the flow.
        loadAdsWithTimer();
    }

    private void loadAdsWithTimer() {
        // This is the same one-shot guard as in initializeMobileAdsSdk: whichever of the
        // form-error, update-failure or initialize paths arrives first runs the flow, and the
        // others return here.
        if (isAdsFlowStarted.getAndSet(true)) {
            return;
        }
        // Re-enables SHOW_OPEN_AD, which onCreate cleared before the consent request.
        AppController.SHOW_OPEN_AD = true;
        // POST_NOTIFICATIONS is a runtime permission only from API 33. notification_req is false
        // until requestNotificationPermission records an answer, and it is written as false again
        // after a permanent denial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!notificationprefs.getBoolean("notification_req", false)) {
                requestNotificationPermission();
            }
        }

        // termsncondonce defaults to true, so the terms dialog appears on first launch. Its start
        // button stores false and then calls InterstitialAdWithTimer itself, so both branches end
        // in the same flow.
        Boolean terms = preferences.getBoolean("termsncondonce", true);
        if (terms) {
            callTermsAndConditions();
        } else {
            Log.e("els_terms", "true");
            InterstitialAdWithTimer();
        }
        mHandler = new Handler();

        // The language-screen native ads load only while LANG_SHOWN is still true, as read in
        // onCreate, so they are skipped once the picker has been recorded as shown.
        if (preferences.getString("native_language", "1").equalsIgnoreCase("1") && langScreenShown) {
            displayNativeAd();
        }

        // native_home defaults to "1", so the nativeAdContainercross ad loads at startup unless
        // the preference holds another value.
        if (native_home.equals("1")) {
            displayNativeAd1();
        }
    }

    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Hashes the string's bytes in the platform default charset and builds lowercase hex.
            // Each byte is masked with 0xFF so negative bytes map to 0–255, and single-digit
            // results get a leading zero (0x0A gives "a", then "0a"), so the 16-byte digest always
            // yields 32 characters.
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {

        }
        // The empty string comes back only when the MD5 algorithm is unavailable. A null input
        // throws NullPointerException at getBytes, which this catch does not cover.
        return "";
    }

    private void requestRuntimePermission() {
        Log.e("TAG", "permission: " + ContextCompat.checkSelfPermission(this, READ_MEDIA_IMAGES));
        // When READ_MEDIA_IMAGES is already granted, SecondScreenActivity is started with plain
        // startActivity, not through launchMainScreen, so no request 102 result comes back.
        if (ContextCompat.checkSelfPermission(this, READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(OpenActivity.this, SecondScreenActivity.class));
        } else {
            // The rationale branch explains the need in a non-cancelable dialog, and its Ok button
            // makes the same request with code 100. The other branch requests directly, and
            // onRequestPermissionsResult handles code 100.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_MEDIA_IMAGES)) {

                //Show a dialog saying you need that permission and after clicking "Ok" request permission again from the user
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("The App requires write Externel storage  permission for particular features to work as expected.")
                        .setTitle("Permission Required")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                ActivityCompat.requestPermissions(OpenActivity.this, new String[]{READ_MEDIA_IMAGES}, 100);
                                dialog.dismiss();

                            }
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, 100);

            }

        }
    }

    private void requestNotificationPermission() {

        XXPermissions.with(OpenActivity.this)
                .permission(
                        Manifest.permission.POST_NOTIFICATIONS)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // If not every requested permission was granted, nothing is stored here,
                        // so notification_req stays false and the request repeats on the next
                        // launch.
                        if (!allGranted) {
                            return;
                        }
                        SharedPreferences.Editor editor3 = notificationprefs.edit();
                        editor3.putBoolean("notification_req", true);
                        editor3.apply();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        SharedPreferences.Editor editor3 = notificationprefs.edit();
                        // notification_req is stored as true after an ordinary denial as well as
                        // after a grant, so loadAdsWithTimer stops asking. Only a permanent denial
                        // stores false, which leaves the request enabled for the next launch.
                        if (doNotAskAgain) {
                            editor3.putBoolean("notification_req", false);
                            editor3.apply();
                        } else {
                            editor3.putBoolean("notification_req", true);
                            editor3.apply();
                        }
                    }
                });

    }

    private void InterstitialAdWithTimer() {
        // inter_splash is reread here, so a value saved since onCreate takes effect.
        interSplash = preferences.getString("inter_splash", "1");
        Log.e("intersplash", "" + interSplash);
        // Only the strings "0" and "1" are handled. Any other value matches neither case, so
        // nothing here hides adLoadingLayout or starts a load.
        switch (interSplash) {
            // With the interstitial off, the picker opens at once (only while LANG_SHOWN is true),
            // and the overlay and any loading dialog are removed here, because no timer or ad
            // callback will remove them.
            case "0":
                if (language_sel.equalsIgnoreCase("1") && langScreenShown) {
                    setLanguageDialog();
                    commonMethods.saveBoolean("LANG_SHOWN", false, context);
                }

                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.GONE);
                }
                if ((loadingdialog != null) && (loadingdialog.isShowing())) {
                    loadingdialog.dismiss();
                }
                break;
            // With the interstitial on, the load and the fallback timer start together. Whichever
            // comes first, an ad callback or the timer's onFinish, moves on to showLangScreen.
            case "1":
                setAdmobAds();
                startTimer();
                break;
        }
    }

    private void callTermsAndConditions() {
        // The loading dialog opens, under the terms dialog shown afterwards, only when online with
        // the interstitial enabled. privacy_start_clicked, set by the start button, later stops
        // setAdmobAds from opening a second one.
        if (commonMethods.isConnectedToInternet()) {
            if (msharedPreferences.getString("inter_splash", "1").equals("1")) {
                Log.e("inside", "dialog_flag");
                showLoadingAdDialog();
            }
        } else {
            // Offline, the language picker is shown once here, tracked by its own languageOnce key
            // rather than LANG_SHOWN.
            if (msharedPreferences.getBoolean("languageOnce", true)) {
                setLanguageDialog();
                commonMethods.saveBoolean("languageOnce", false, context);
            }
        }
        // A full-screen no-title theme makes the terms dialog cover the whole launch screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(OpenActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View customLayout = getLayoutInflater().inflate(R.layout.terms_conditions_layout, null);
        builder.setView(customLayout);


        termsconditionalertDialog = builder.create();
        // A dialog closes on the back key's key-up event, so returning true for ACTION_UP keeps it
        // open. The key-down event still returns false and passes on.
        termsconditionalertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                }
                return false;
            }
        });
        builder.setCancelable(false);


        RelativeLayout startbutton = (RelativeLayout) customLayout.findViewById(R.id.startbutton);
        startbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so termsncondonce is already false when
                // InterstitialAdWithTimer runs. The terms dialog is shown only until the first tap
                // of its start button.
                preferences.edit().putBoolean("termsncondonce", false).commit();
                commonMethods.saveBoolean("privacy_start_clicked", true, context);
                if ((termsconditionalertDialog != null) && (termsconditionalertDialog.isShowing())) {
                    termsconditionalertDialog.dismiss();
                }
                InterstitialAdWithTimer();

            }
        });
        TextView textView = customLayout.findViewById(R.id.termstext);
        customTextView(textView);
        termsconditionalertDialog.show();
    }

    private void customTextView(TextView view) {
        // The prefix is 30 characters and "Term of services" adds 16, so the first red span covers
        // 0 to 46 and the first link spans 30 to 46.
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(
                "By Continuing, you accept our ");
        spanTxt.append("Term of services");
        spanTxt.setSpan(new ForegroundColorSpan(Color.RED), 0, spanTxt.length(), 0);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/p/terms-of-use.html"));
                if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();
                }
            }
        }, spanTxt.length() - "Term of services".length(), spanTxt.length(), 0);
        // The appended text is 23 characters, so the length becomes 69 and the second red span
        // covers 46 to 69. The literal 46 equals the length before this append, so changing either
        // earlier string moves it out of line.
        spanTxt.append(" and acknowledge of our");
        spanTxt.setSpan(new ForegroundColorSpan(Color.RED), 46, spanTxt.length(), 0);
        // " Privacy Policy" adds 15 characters, so this link spans 69 to 84. It gets no red span
        // and is drawn in the ClickableSpan's default link style.
        spanTxt.append(" Privacy Policy");
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example"));
                if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();
                }
            }
        }, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), 0);

        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan
        // objects.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    public void setLanguageDialog() {
        languageToLoad = preferences.getString("languageToLoad", "en");
        donelang = (ImageView) findViewById(R.id.donelang);
        langLay = (LinearLayout) findViewById(R.id.langLay);
        langLay.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_language);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Names and flags come from two resource arrays, which are handed to LanguageAdapter
        // together with nativeAdContainer and admobAdsObject2. Both may still be null if
        // displayNativeAd has not run.
        String[] title = getResources().getStringArray(R.array.languagenames);
        TypedArray imgres = getResources().obtainTypedArray(R.array.languageflags);
        LanguageAdapter recyclerAdapter = new LanguageAdapter(title, imgres, context, nativeAdContainer, admobAdsObject2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        // When online, the list gets a bottom margin of dimen450; offline it keeps its layout as
        // inflated. The FrameLayout.LayoutParams copy constructor carries over only the width and
        // height of the old params.
        if (commonMethods.isConnectedToInternet()) {
            Log.e("internet", "internet connected");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(recyclerView.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen450));
            recyclerView.setLayoutParams(layoutParams);
        }
        donelang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A selctedPos of -1 keeps the picker open and shows a centered custom toast
                // asking for a language. Any other value hides the picker and the overlay.
                if (LanguageAdapter.selctedPos != -1) {
                    langLay.setVisibility(View.INVISIBLE);
                    adLoadingLayout.setVisibility(View.GONE);

                } else {
                    View custom = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
                    TextView toastText = (TextView) custom.findViewById(R.id.textViewToast);
                    toastText.setText("Please select language");
                    Toast toast = new Toast(context);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(custom);
                    toast.show();
                }

            }
        });
    }

    /**
     * Called at startup, after a RESULT_OK return from request 102, and from onResume after an ad
     * click. Each call replaces admobAdsObject with a new loader for nativeAdContainercross.
     */
    private void displayNativeAd1() {
        nativeAdContainercross = (LinearLayout) findViewById(R.id.nativeAdContainercross);
        admobAdsObject = new AdmobAds(context, nativeAdContainercross, "ca-app-pub-0000000000000000/0000000002", this);
        admobAdsObject.refreshAd();
    }

    /**
     * Two loaders fill the same nativeAdContainerlang, using different unit ids and different
     * refresh calls. admobAdsObject2 is the one that setLanguageDialog passes to LanguageAdapter.
     */
    private void displayNativeAd() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainerlang);
        admobAdsObject = new AdmobAds(context, nativeAdContainer, "ca-app-pub-0000000000000000/0000000003", this);
        admobAdsObject.refreshAd();
        admobAdsObject2 = new AdmobAds(context, nativeAdContainer, "ca-app-pub-0000000000000000/0000000004", this);
        admobAdsObject2.refreshAdLang_second();
    }

    private void startTimer() {

        // loadingad holds milliseconds as a string and defaults to "15000". A non-numeric value
        // makes parseInt throw NumberFormatException here.
        int loadingTime = Integer.parseInt(preferences.getString("loadingad", "15000"));
        Log.e("loadingTime", "loadingTime---" + loadingTime);
        Log.e("loadingTime", "countdownStart---" + countdownStart);
        // Ticks every second, so 15000 ms gives about 15 ticks. Cancelling stops onFinish from
        // running, so onFinish fires only if countdownStart was still false at every tick.
        countDownTimer = new CountDownTimer(loadingTime, 1000) {
            public void onTick(long millisUntilFinished) {

                Log.e("TAG", "onTick " + countdownStart);
                if (countdownStart) {
                    Log.e("TAG", "adloaded inside: tick countdowm " + countdownStart);
                    countDownTimer.cancel();
                }
                Log.e("TAG", "inter milisec: " + millisUntilFinished + " sec: " + millisUntilFinished / 1000);

            }

            // Fallback when the interstitial gave no result in time: it opens the language screen
            // or hides the overlay, dismisses the loading dialog, and resets countdownStart. The
            // load started in setAdmobAds is not stopped, so an ad that loads later can still be
            // shown.
            public void onFinish() {
                Log.e("timer", "OnFinish");
                countDownFinished = true;
                showLangScreen();

                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.GONE);
                }
                countdownStart = false;
            }

        }.start();
    }

    private void setAdmobAds() {

        AdRequest request = new AdRequest.Builder().build();
        // Each call starts a fresh load. onAdLoaded and onAdFailedToLoad both set countdownStart,
        // so the fallback timer cancels on its next tick.
        InterstitialAd.load(this, AppUtilsBlur.INTERSTITIAL_AD_ID1, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                super.onAdLoaded(mInterstitialAd);

                // privacy_start_clicked is true only when the user came through the terms dialog.
                // In that case callTermsAndConditions has already shown the loading dialog, so a
                // second one is not opened here.
                if (!msharedPreferences.getBoolean("privacy_start_clicked", false)) {
                    showLoadingAdDialog();
                }
                // The loaded ad is kept in the field so the delayed show below and the callbacks
                // can reach it. The dismissed and failed-to-show callbacks set it back to null.
                interstitial = mInterstitialAd;
                interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        commonMethods.Paid_Ad_Impression(adValue, AppUtilsBlur.INTERSTITIAL_AD_ID1);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                Log.e("TAG", "onAdLoaded");
                countdownStart = true;
                // These callbacks keep AppController.FULL_SCREEN_AD_SHOWING true only from the
                // moment the ad appears until it is dismissed or fails to show.
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal does not call showLangScreen, because
                        // onAdShowedFullScreenContent already called it when the ad appeared.
                        AppController.FULL_SCREEN_AD_SHOWING = false;
                        adLoadingLayout.setVisibility(View.GONE);
                        if ((loadingdialog != null) && (loadingdialog.isShowing())) {
                            loadingdialog.dismiss();
                        }
                        interstitial = null;
                        // privacy_start_clicked is cleared in each show outcome, so a later launch
                        // that skips the terms dialog opens its own loading dialog in onAdLoaded.
                        commonMethods.saveBoolean("privacy_start_clicked", false, context);
                        Log.e("TAG", "onAdDismissedFullScreenContent");

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AppController.FULL_SCREEN_AD_SHOWING = false;

                        if ((loadingdialog != null) && (loadingdialog.isShowing())) {
                            loadingdialog.dismiss();
                        }
                        commonMethods.saveBoolean("privacy_start_clicked", false, context);
                        adLoadingLayout.setVisibility(View.GONE);
                        // A show failure goes straight to showLangScreen, because
                        // onAdShowedFullScreenContent will not run.
                        showLangScreen();
                        interstitial = null;
                        Log.d("TAG", "onAdFailedToShowFullScreenContent");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppController.FULL_SCREEN_AD_SHOWING = true;
                        Log.d("TAG", "onAdShowedFullScreenContent");
                        commonMethods.saveBoolean("privacy_start_clicked", false, context);
                        // The overlay and loading dialog are removed half a second after the ad
                        // appears, while the ad covers them. showLangScreen runs right away, so
                        // the picker is already in place underneath when the ad is dismissed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ((loadingdialog != null) && (loadingdialog.isShowing())) {
                                    loadingdialog.dismiss();
                                }
                                adLoadingLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        showLangScreen();
                        Log.d("TAG", "The ad was shown.");
                    }
                });
                // The show waits one second after loading, so the loading dialog opened above
                // stays on screen for about that long first. The null check covers a callback
                // having cleared the field in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (interstitial != null) {

                            interstitial.show(OpenActivity.this);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", loadAdError.getMessage());
                // Load failure also sets countdownStart, so the timer stops at its next tick
                // instead of reaching onFinish and calling showLangScreen again.
                countdownStart = true;
                AppController.FULL_SCREEN_AD_SHOWING = false;

                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                adLoadingLayout.setVisibility(View.GONE);
                interstitial = null;
                showLangScreen();

            }
        });
    }

    public void showLangScreen() {
        Log.e("inside_lan", "error");
        // Both keys are reread on every call rather than taken from the fields, because this
        // method can be reached from the timer and from several ad callbacks.
        language_sel = preferences.getString("language_selection", "1");
        langScreenShown = preferences.getBoolean("LANG_SHOWN", true);
        // While both conditions hold, the picker opens and LANG_SHOWN is saved as false through
        // CommonMethods. Otherwise only the loading overlay is hidden.
        if (language_sel.equalsIgnoreCase("1") && langScreenShown) {
            System.out.println("inside_showLangugaeScreen");
            setLanguageDialog();
            commonMethods.saveBoolean("LANG_SHOWN", false, context);

        } else {
            adLoadingLayout.setVisibility(View.GONE);
        }
    }


    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        // Each call builds a new dialog and overwrites loadingdialog, so an earlier dialog is no
        // longer reachable by the dismiss calls elsewhere. setAdmobAds avoids a second call
        // through privacy_start_clicked.
        loadingdialog = new Dialog(context, R.style.AppTheme);
        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingdialog.setContentView(R.layout.loading_ad);
        TextView progressDialogHeadingText = (TextView) loadingdialog.findViewById(R.id.textloading);
        progressDialogHeadingText.setText("Loading ad");

        loadingdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The dialog is cancelable, so back closes it without affecting the ad load or the timer.
        loadingdialog.setCancelable(true);

        loadingdialog.show();

    }

    /**
     * Request code 102 lets onActivityResult reload the home native ad when SecondScreenActivity
     * returns RESULT_OK.
     */
    private void launchMainScreen() {

        startActivityForResult(new Intent(OpenActivity.this, SecondScreenActivity.class), 102);
    }

    public boolean permissionGranted(final Activity activity, String permission) {
        // A one-element array lets the anonymous listener write the result, because a captured
        // local must be effectively final. The method returns whatever the array holds when
        // check() returns, and a grant also launches the main screen from the callback.
        final boolean[] permissionGranted = {false};
        Dexter.withActivity(activity).withPermission(permission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        permissionGranted[0] = true;
                        launchMainScreen();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Only a permanent denial offers the settings screen. An ordinary denial
                        // does nothing further.
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog(activity);
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken token) {
                        // The rationale dialog uses the token to tell Dexter whether to continue
                        // or cancel the request.
                        showPermissionDialog(activity, token);
                    }
                }).check();

        return permissionGranted[0];
    }

    private void showPermissionDialog(final Activity activity, final PermissionToken permissionToken) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.MSG_ASK_PERMISSION)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionToken.cancelPermissionRequest();

                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionToken.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This listener runs on every dismissal, including the dismiss calls made
                        // by both buttons, so cancelPermissionRequest is also called after either
                        // button.
                        permissionToken.cancelPermissionRequest();
                    }
                })
                .show();
    }

    private void showSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permissions to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons call cancel, which closes the dialog. Only the positive button then
                // opens this app's system settings page.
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

    private void openSettings(final Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI built from the package name selects this app's details page. It is
        // started for result with PERMISSIONS_CAMERA, which onActivityResult does not handle.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, PERMISSIONS_CAMERA);
    }

    @Override
    public void onBackPressed() {
        // While the loading overlay is visible, back does nothing. super.onBackPressed is not
        // called on any branch, so back can only leave the activity through the exit dialog's
        // buttons.
        if (adLoadingLayout != null && adLoadingLayout.getVisibility() == View.VISIBLE) {

        } else if (langLay != null && langLay.getVisibility() == View.VISIBLE) {
            langLay.setVisibility(View.GONE);
        } else {
            // When native_exit_dialog is "1", refreshAd_dialog refreshes the exit ad, and its
            // boolean result tells exitConfirmDialog whether to place the ad. Otherwise the dialog
            // opens with no ad.
            if (preferences.getString("native_exit_dialog", "0").equals("1")) {
                boolean check = admobAdsObject1.refreshAd_dialog();
                exitConfirmDialog(check);
            } else {
                exitConfirmDialog(false);
            }
        }
    }

    void fcmNotificationProcessing() {
        Intent intent = getIntent();
        if (intent != null) {

            // Both extras must be present. The dialog then opens, and the package name is saved in
            // the fcm_cross_promo_pref file.
            appPackageNameFromFCM = intent.getStringExtra(APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(APP_BANNER_URL);

            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                launchFCMDialog();
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(FCM_CROSS_PROMO_PREF, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    private void launchFCMDialog() {

        final Dialog dialog = new Dialog(OpenActivity.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        // The setCancelable(true) two lines below replaces this false, so back and outside taps
        // can close the dialog.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        final ImageView ad_close = (ImageView) dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final FrameLayout layoutContainer_dialog = (FrameLayout) dialog.findViewById(R.id.layoutContainer_dialog);
        layoutContainer_dialog.setVisibility(View.VISIBLE);
        final ImageView fcm_appImage = layoutContainer_dialog.findViewById(R.id.image);

        ViewGroup.LayoutParams params = fcm_appImage.getLayoutParams();
        // The image is 90% of the screen width wide and one screen width tall, for example 972 by
        // 1080 px on a 1080 px wide screen. Picasso resizes the download to the same size.
        params.width = width - width / 10;
        fcm_appImage.getLayoutParams().height = width;

        try {
            if (appPackageUrlFromFCM != null) {
                // NO_CACHE and NO_STORE make Picasso skip its memory cache both when reading and
                // when storing this banner.
                Picasso.get()
                        .load(appPackageUrlFromFCM)
                        .resize(width - (width / 10), width)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(fcm_appImage, new Callback() {
                            // ad_close is made visible whether the image load succeeds or fails.
                            @Override
                            public void onSuccess() {
                                ad_close.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                ad_close.setVisibility(View.VISIBLE);
                            }
                        });

            }

            fcm_appImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the store details page for the received package through the market:
                    // scheme, closes the dialog, then logs a SELECT_CONTENT event with the package
                    // as the item id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                    dialog.dismiss();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled. An empty result array, which a cancelled request
        // gives, counts as a denial and opens the settings dialog.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(OpenActivity.this, SecondScreenActivity.class));
            } else {
                showSettingsDialog(this);
            }
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        try {
            // Only the first chosen image is used. From API 29, the content URI is copied into app
            // storage on a background task before checking; older versions check the picker's
            // original file path directly.
            Uri uri = Uri.parse(list.get(0).getQueryUri());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                new DownloadFilesTask(uri).execute();
            } else {

                dismissDialog();
                verifyImagePath(list.get(0).getOriginalPath());
            }

        } catch (Exception e) {
            // Any failure here, including an empty list that makes get(0) throw, dismisses the
            // progress dialog and shows a toast.
            dismissDialog();
            Toast.makeText(this, "image format not supported 2", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onAdClicked() {
        Log.d("adclicked", "onAdClicked: ");
        adClicked = true;
    }

    private String copyFileToInternalStorage(Uri uri, String newDirName) {
        // Only the display name and size columns are queried. The name passes through
        // File.getName, so any path part is dropped before the file is created.
        Cursor returnCursor = getContentResolver().query(uri, new String[]{
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);

        /*
         * Get the column indexes of the data in the Cursor,
         *     * move to the first row in the Cursor, get the data,
         *     * and display it.
         * */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String displayName = returnCursor.getString(nameIndex);
        // A null display name leaves name null, and string concatenation then names the copy
        // "null" in the target folder.
        String name = (displayName != null ? new File(displayName).getName() : null);
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        returnCursor.close();

        File output;
        // A non-empty newDirName puts the copy in that subfolder of getFilesDir, created with
        // mkdir (one level) if absent. An empty name writes directly into getFilesDir.
        if (!newDirName.equals("")) {
            File dir = new File(getFilesDir() + "/" + newDirName);
            if (!dir.exists()) {
                dir.mkdir();
            }
            output = new File(getFilesDir() + "/" + newDirName + "/" + name);
        } else {
            output = new File(getFilesDir() + "/" + name);
        }
        // try-with-resources closes both streams even when copying fails. The loop moves up to
        // 1024 bytes per read until read returns -1.
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(output)) {
            int read = 0;
            int bufferSize = 1024;
            final byte[] buffers = new byte[bufferSize];
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }

        } catch (Exception e) {

            Log.e("Exception", e.getMessage());
        }

        // The output path is returned even when the copy threw. In that case the failure is
        // recorded only in the log.
        return output.getPath();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private ImagePicker imagePicker;

    /**
     * Checks the permission for this app's own package through PackageManager.
     */
    private boolean hasPermission(String perm) {
        return (getApplicationContext().getPackageManager().checkPermission(perm, getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    private void verifyImagePath(String path) {
        // Results are posted with runOnUiThread, so this can be called from any thread; on the
        // main thread the Runnable runs immediately. A null path and an unreadable image get the
        // same toast.
        if (path != null) {
            boolean heightWidth = verifyImageHeightAndWidth(path);
            if (heightWidth) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowAd(path);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Only dismisses the progress dialog; the path argument is not read.
     */
    private void ShowAd(String path) {

        dismissDialog();

    }

    private boolean verifyImageHeightAndWidth(String url) {
        boolean isValidImage = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight from the image header without allocating
        // pixels, so large images can be checked cheaply.
        options.inJustDecodeBounds = true;
        try (InputStream inputStream = new FileInputStream(url)) {
            BitmapFactory.decodeStream(inputStream, null, options); // Decode Bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the file cannot be opened, the decode is skipped and both sizes keep their default of
        // 0, which marks the image invalid.
        if (options.outWidth == 0 || options.outHeight == 0) {
            isValidImage = false;
        }

        return isValidImage;
    }

    /**
     * Any exception from dismiss, including one caused by a null dialog, is swallowed, so callers
     * can call this whether or not a dialog is showing.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on. Code 3111 hands the data to the image picker,
        // recreating it with this activity as callback if the field is null; code 102 reloads the
        // home native ad after SecondScreenActivity.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 3111) {
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(OpenActivity.this);
                    imagePicker.setImagePickerCallback(OpenActivity.this);
                }
                imagePicker.submit(data);
            }
            if (requestCode == 102) {

                if (native_home.equals("1")) {
                    displayNativeAd1();

                }

            }
        }
    }

    private void exitConfirmDialog(boolean refreshAd) {
        dialogexit = new Dialog(context, R.style.Theme_Dialog);
        dialogexit.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogexit.setContentView(R.layout.exit_confirm_dialog_layout);

        WindowManager.LayoutParams wmlp = dialogexit.getWindow().getAttributes();
        // The dialog sits at the top with an 80 dp offset (220 px at density 2.75), spans the full
        // width and wraps its height.
        wmlp.gravity = Gravity.TOP;
        wmlp.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());

        dialogexit.getWindow().setAttributes(wmlp);
        dialogexit.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogexit.setCancelable(true);
        TextView progressDialogHeadingText = (TextView) dialogexit.findViewById(R.id.progressDialogHeadingText);
        TextView btnYes = (TextView) dialogexit.findViewById(R.id.btnYes);
        // Yes finishes the activity first, then opens a store search page when online. No only
        // finishes the activity.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                if (isConnectedToInternet()) {
                    String MoreAppUrl = "http://market.android.com/search?q=pub:Example+Studio";
                    actionView(MoreAppUrl);
                } else {
                    Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        TextView btnNo = (TextView) dialogexit.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });


        // dialog_flag set to true leaves the dialog without an ad. Otherwise the ad is placed only
        // when refreshAd is true, a value that comes from refreshAd_dialog in onBackPressed.
        Boolean no_ads = msharedPreferences.getBoolean("dialog_flag", false);

        if (!no_ads) {
            LinearLayout layoutContainer_dialog = (LinearLayout) dialogexit.findViewById(R.id.layoutContainer_dialog);
            if (refreshAd) {
                admobAdsObject1.displayAdmobAdOnLoad_Dialog(layoutContainer_dialog);
            }

        }
        if (dialogexit != null) {
            dialogexit.show();
        }
    }

    /**
     * Connectivity is checked again here. Any exception from startActivity, such as no activity
     * for the URL, is swallowed silently.
     */
    private void actionView(String url) {
        if (isConnectedToInternet()) {
            try {

                Intent actionViewintent = new Intent(Intent.ACTION_VIEW);
                actionViewintent.setData(Uri.parse(url));
                startActivity(actionViewintent);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {

                // Returns true as soon as any network reports CONNECTED. A null manager, a null
                // array or any exception gives false.
                NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

                if (networkInfo != null) {

                    for (int i = 0; i < networkInfo.length; i++) {

                        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents delivered here are not passed to setIntent, so getIntent keeps returning the
        // launch intent.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A "type" extra equal to "test type" shows the "message" extra as a toast.
            if (bundle.containsKey("type") && bundle.getString("type").equals("test type")) {
                Toast.makeText(this, bundle.getString("message"), Toast.LENGTH_SHORT).show();
            }
            appPackageNameFromFCM = intent.getStringExtra(APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            // Intents delivered to the running activity are handled the same way as the launch
            // intent in fcmNotificationProcessing.
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(FCM_CROSS_PROMO_PREF, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
                launchFCMDialog();
            }

        }
    }

    @Override
    protected void onResume() {
        // After an ad click, the nativeAdContainercross ad is replaced once with a fresh one, and
        // then the flag is cleared.
        if (adClicked) {
            Log.e("adrefresh", "refreshed");
            displayNativeAd1();
            adClicked = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        admobAdsObject = null;
        try {
            // unregister receiver
            if (br != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, which the catch absorbs. The null check covers the early finish in
                // onCreate.
                unregisterReceiver(br);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A showing exit dialog is dismissed here so that its window is not leaked when the
        // activity is destroyed.
        if (dialogexit != null && dialogexit.isShowing()) {
            dialogexit.dismiss();
        }

    }

    private void LoadVersionFirebase() {
        // Retrofit's enqueue runs the request off the main thread and, on Android, delivers these
        // callbacks on the main thread.
        RetroClient.getApiService().getVersion().enqueue(new retrofit2.Callback<VersionList>() {
            @Override
            public void onResponse(Call<VersionList> call, Response<VersionList> response) {
                if (response.isSuccessful()) {
                    SharedPreferences sharedPreferences = OpenActivity.this.context.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The version is stored under fbOutDoingVersion in the "user" preferences file
                    // using commit, which writes synchronously. A failure is only logged and
                    // leaves any earlier value in place.
                    editor.putInt("fbOutDoingVersion", response.body().getOutDoingPhtVersion());
                    editor.commit();
                    Log.w("AppVersion", response.body().getOutDoingPhtVersion() + "Version-Example");
                }
            }

            @Override
            public void onFailure(Call<VersionList> call, Throwable t) {
                Log.w("AppVersion", "Firebase Version Failure");
            }
        });
    }

    void getUIDs() {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so
        // it runs through AsyncTask.execute on a background executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(OpenActivity.this);
                    final String adId = adInfo != null ? adInfo.getId() : null;
                    Log.i("UIDMY", adId);
                } catch (Exception e) {
                    Toast.makeText(OpenActivity.this.context, "error occurred ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies a picked content URI into the ImagePicScope folder of app storage on a background
     * thread. Then, on the main thread, it dismisses the progress dialog and checks the copied
     * file; the URL parameters are never used.
     */
    private class DownloadFilesTask extends AsyncTask<URL, Integer, String> {
        Uri uripath;
        String filePath;

        public DownloadFilesTask(Uri uripath) {
            this.uripath = uripath;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(URL... urls) {

            // filePath is also kept in the field, but onPostExecute works from the returned
            // result.
            filePath = copyFileToInternalStorage(uripath, "ImagePicScope");
            return filePath;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissDialog();

            if (result != null) {
                verifyImagePath(result);

            }
        }
    }

}
