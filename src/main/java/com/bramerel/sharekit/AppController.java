package com.bramerel.sharekit;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The Application: holds the shared preferences and analytics that CommonMethods logs ad revenue
 * with, and the flags that tell whether an open ad may show and whether a full-screen ad is up.
 */
public class AppController extends Application {
    public static boolean SHOW_OPEN_AD = true;
    public static boolean FULL_SCREEN_AD_SHOWING = false;
    public static SharedPreferences sharedPref;
    public static FirebaseAnalytics mFirebaseAnalytics;
    private static AppController instance;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
