package com.telbevia.android.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telbevia.android.activity.OpenActivity;

/**
 * Logs an analytics event when the app that a cross-promotion offered gets installed.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        String installed = intent.getData().getSchemeSpecificPart();
        String promoted = context.getSharedPreferences(OpenActivity.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                .getString("appPackageNameFromFCM", null);
        if (installed.equals(promoted)) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, installed);
            FirebaseAnalytics.getInstance(context).logEvent("cross_promo_app_installed", bundle);
        }
    }
}
