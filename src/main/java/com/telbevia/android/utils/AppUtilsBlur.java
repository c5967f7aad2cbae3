package com.telbevia.android.utils;

import android.os.Environment;

/**
 * Ad unit ids, the app's font and the folders its pictures are saved to.
 */
public class AppUtilsBlur {
    public static final String AD_UNIT_ID1 = "ca-app-pub-0000000000000000/0000000005";
    public static final String INTERSTITIAL_AD_ID1 = "ca-app-pub-0000000000000000/0000000006";
    public static final String interstitial_gallery_manual = "ca-app-pub-0000000000000000/0000000007";
    public static final String interstitial_gallery_auto = "ca-app-pub-0000000000000000/0000000008";
    public static final String FONT_STYLE = "fonts/roboto_bold.ttf";
    public static final String FOLDER_NAME = "Blur Photo";
    public static final String FOLDER_NAMEQ = "BlurPhoto";
    public static final String APP_FOLDER = Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/";
}
