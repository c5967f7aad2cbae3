package com.bramerel.sharekit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Share screen: shows the saved image from the intent data and shares it through the chooser. Until
 * the user has given feedback, the first back press of a visit offers the rate-us sheet instead of
 * leaving; the next one leaves.
 */
public class Photoshare extends AppCompatActivity {
    private static final String FEEDBACK_GIVEN = "feedback_given";
    private Uri imageUri;
    private boolean rateUsShown;

    public static void updateFeedBackGivenPreference(Context context, boolean given) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(FEEDBACK_GIVEN, given).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoshare);
        imageUri = getIntent().getData();
        ((ImageView) findViewById(R.id.share_image)).setImageURI(imageUri);
        findViewById(R.id.share).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share image"));
        });
    }

    @Override
    public void onBackPressed() {
        if (rateUsShown || PreferenceManager.getDefaultSharedPreferences(this).getBoolean(FEEDBACK_GIVEN, false)) {
            super.onBackPressed();
        } else {
            rateUsShown = true;
            new CustomRateUsDialog(this).show(getSupportFragmentManager(), "rate_us");
        }
    }
}
