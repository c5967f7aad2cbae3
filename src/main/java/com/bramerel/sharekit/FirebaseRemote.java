/*
 * Fetches Firebase Remote Config values for ad placements, the rate-us interval and the rate-app
 * mode, and copies them as strings into the default shared preferences, where other code reads
 * them by the same keys. The constructor must run first: it initializes Firebase, opens the
 * preferences editor and gets the Remote Config instance that fetchRemoteConfig then uses. A
 * minimum fetch interval of 0 means each call asks the backend instead of serving cached values.
 * Values are read and saved even when the fetch fails, so they are then the last activated values
 * or the XML defaults.
 */
package com.bramerel.sharekit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemote {
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * One editor is made in the constructor and reused by every fetch; each completion ends with
     * apply.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences msharedPreferences;
    private Activity activity;
    private String TAG = "ADS_CH";

    public void fetchRemoteConfig() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults supply any key the backend does not return.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Passing the activity scopes the listener to it, so the listener is removed if the
        // activity stops before the fetch finishes.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // true means new values were activated; false means the active values were
                    // already current.
                    boolean updated = task.getResult();
                    Log.d(TAG, "oncomplete remote config: " + updated);
                } else {
                    Log.e(TAG, "failed");
                }
                // Reading happens outside the success check, so a failed fetch still stores
                // whatever values are active or default.
                String loadingad = mFirebaseRemoteConfig.getString("loadingad");
                String native_home = mFirebaseRemoteConfig.getString("native_home");
                String resumead = mFirebaseRemoteConfig.getString("resumead");
                String launchad = mFirebaseRemoteConfig.getString("launchad");
                String native_language = mFirebaseRemoteConfig.getString("native_language");
                String inter_splash = mFirebaseRemoteConfig.getString("inter_splash");
                String language_selection = mFirebaseRemoteConfig.getString("language_selection");
                String cross_promoshare = mFirebaseRemoteConfig.getString("cross_promoshare");
                String rateus_interval = mFirebaseRemoteConfig.getString("rateus_interval");
                String native_exit_dialog = mFirebaseRemoteConfig.getString("native_exit_dialog");
                String native_category = mFirebaseRemoteConfig.getString("native_category");
                String inter_manual = mFirebaseRemoteConfig.getString("inter_manual");
                String inter_auto = mFirebaseRemoteConfig.getString("inter_auto");
                String inter_img_reset = mFirebaseRemoteConfig.getString("inter_img_reset");
                String inter_share_back = mFirebaseRemoteConfig.getString("inter_share_back");
                String native_share = mFirebaseRemoteConfig.getString("native_share");
                String inter_effect = mFirebaseRemoteConfig.getString("inter_effect");
                String rewarded_save =mFirebaseRemoteConfig.getString("rewarded_save");
                String banner_splash =mFirebaseRemoteConfig.getString("banner_splash");
                String rate_app_mode =mFirebaseRemoteConfig.getString("rate_app_mode");

                // Keys are stored under the same names as in remote config and always as strings;
                // readers such as CustomRateUsDialog parse them themselves.
                editor.putString("inter_manual", inter_manual);
                editor.putString("inter_effect",inter_effect);
                editor.putString("loadingad", loadingad);
                editor.putString("inter_auto", inter_auto);
                editor.putString("native_share", native_share);
                editor.putString("inter_share_back", inter_share_back);
                editor.putString("inter_img_reset", inter_img_reset);
                editor.putString("native_home", native_home);
                editor.putString("resumead", resumead);
                editor.putString("launchad", launchad);
                editor.putString("inter_splash", inter_splash);
                editor.putString("language_selection", language_selection);
                editor.putString("cross_promoshare", cross_promoshare);
                editor.putString("rateus_interval", rateus_interval);
                editor.putString("native_exit_dialog", native_exit_dialog);
                editor.putString("native_category", native_category);
                editor.putString("native_language", native_language);
                editor.putString("rewarded_save", rewarded_save);
                editor.putString("banner_splash", banner_splash);
                editor.putString("rate_app_mode", rate_app_mode);

                // apply stores in memory at once and writes to disk in the background.
                editor.apply();
                Log.d("SOM","rate us panel"+rateus_interval);


            }
        });
    }

    public FirebaseRemote(Activity activity) {
        this.activity = activity;
        // The default FirebaseApp is initialized before getInstance, which depends on it.
        FirebaseApp.initializeApp(this.activity);
        // These are the default preferences that CommonMethods and CustomRateUsDialog also read.
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        editor = msharedPreferences.edit();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }
}
