/*
 * Gives one Context-bound helper for opening a URL only when some network reports itself
 * connected, writing single values to the default shared preferences, switching the resource
 * locale, and reporting ad revenue to Firebase Analytics. Revenue takes two paths:
 * Paid_Ad_Impression sends one event per impression, while Daily_Ads_Revenue adds each impression
 * to a stored running total and sends a Daily_Ads_Revenue event only once that total reaches 0.01.
 * Both revenue methods use AppController.sharedPref and AppController.mFirebaseAnalytics, so these
 * must be set before an ad reports a paid value.
 */
package com.bramerel.sharekit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdValue;

import java.util.Locale;

public class CommonMethods {
    /**
     * Used by actionView, isConnectedToInternet and updateLocale; the save methods ignore it and
     * use the Context passed to them.
     */
    private Context context;

    public CommonMethods(Context context) {
        this.context = context;
    }

    /**
     * When offline it only shows a toast and launches nothing; when online, any exception from
     * parsing or starting the view, such as no app handling the URL, is printed and swallowed.
     */
    public void actionView(String url) {
        if (isConnectedToInternet()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a null manager, a
     * null array or any exception all give false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivity != null) {
                NetworkInfo[] info = mConnectivity.getAllNetworkInfo();
                if (info != null) {
                    for (
                            NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public void saveString(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // saveBoolean and saveInt below follow the same pattern.
        editor.apply();
    }
    public void saveBoolean(String key, boolean value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public void saveInt(String key, int value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public void updateLocale(String lang) {

        // lang is used as a language code, so "fr" gives French with no country part.
        Locale locale = new Locale(lang);

        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // This changes the Configuration held by this context's Resources, so only strings loaded
        // afterwards through it use the new locale.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }
    // Accumulates impression revenue and logs it as one event once it reaches 0.01
    public void Daily_Ads_Revenue(AdValue adValue) {
        SharedPreferences.Editor editor = AppController.sharedPref.edit();
        // Micros become currency units: 2500 micros gives 0.0025.
        Double currentImpressionRevenue = ((double) adValue.getValueMicros()) / 1000000;
        // The running total is stored as a float, so the sum is narrowed before saving; for
        // example, a cached 0.008 plus 0.0025 gives about 0.0105.
        float currentTroasCache = (float) (AppController.sharedPref.getFloat("TroasCache", 0f) + currentImpressionRevenue);
        Log.e("revenue", "currentImpressionRevenue :" + currentImpressionRevenue);
        Log.e("revenue", "currentTroasCache :" + currentTroasCache);
        // With the total of about 0.0105 from the example, the event is sent with that total and
        // the cache is reset to 0; a smaller total is stored and waits for later impressions.
        if (currentTroasCache >= (0.01)) {
            LogTroasFirebaseAdRevenueEvent(currentTroasCache);
            editor.putFloat("TroasCache", 0);
        } else {
            editor.putFloat("TroasCache", currentTroasCache);
        }
        // commit writes synchronously, so the next impression reads the updated total.
        editor.commit();
    }

    public void Paid_Ad_Impression(AdValue adValue, String adUnitId) {

        Bundle params = new Bundle();
        // For example, 1500000 micros gives a value of 1.5.
        double revenue = ((double) adValue.getValueMicros()) / 1000000;
        params.putDouble("value", revenue);
        Log.e("TAG", "Paid_Ad_Impression revenue: " + revenue);
        params.putString("currency", adValue.getCurrencyCode());
        // The precision type is an int and is sent as its decimal string.
        params.putString("precision", String.valueOf(adValue.getPrecisionType()));
        params.putString("adunitid", adUnitId);
        params.putString("network", "Admob");
        firebaseLogEvents("paid_ad_impression", params);
        Log.e("revenue", "Daily_Ads_Revenue paid_ad_impression :" + params);

    }

    private void firebaseLogEvents(String eventName, Bundle params) {
        AppController.mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * The currency is always reported as USD, whatever code the impressions carried; the float
     * total is widened to double for the bundle.
     */
    private void LogTroasFirebaseAdRevenueEvent(float revenue) {
        Bundle params = new Bundle();
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        firebaseLogEvents("Daily_Ads_Revenue", params);
        Log.e("revenue", "LogTroasFirebaseAdRevenueEvent Daily_Ads_Revenue :" + params);
    }
}
