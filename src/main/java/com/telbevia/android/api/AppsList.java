package com.telbevia.android.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One promoted app of the cross-promotion list's item_array.
 */
public class AppsList {

        @SerializedName("app_name")
        @Expose
        private String appName;
        @SerializedName("package_name")
        @Expose
        private String packageName;
        @SerializedName("image_url")
        @Expose
        private String imageUrl;

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
