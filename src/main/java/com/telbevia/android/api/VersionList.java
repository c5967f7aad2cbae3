/*
 * Holds the version JSON fetched by getVersion, with one boxed Integer per key. Gson fills fields
 * by the SerializedName keys, so renaming a field keeps the mapping, while changing a key breaks
 * it.
 */
package com.telbevia.android.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionList {

        /**
         * Integer rather than int, so a key absent from the JSON reads back as null, and unboxing
         * that null into an int throws.
         */
        @SerializedName("photo_version")
        @Expose
        private Integer photoVersion;
        @SerializedName("outdoingpht_version")
        @Expose
        private Integer outdoingpht_version;
        @SerializedName("healthw_version")
        @Expose
        private Integer healthwVersion;
        @SerializedName("healthm_version")
        @Expose
        private Integer healthmVersion;
        @SerializedName("video_version")
        @Expose
        private Integer videoVersion;

        public Integer getPhotoVersion() {
            return photoVersion;
        }

        public void setPhotoVersion(Integer photoVersion) {
            this.photoVersion = photoVersion;
        }
        /**
         * Getter and setter casing differ from each other and from the field; both touch
         * outdoingpht_version, mapped from the JSON key of the same name.
         */
        public Integer getOutDoingPhtVersion() {
             return outdoingpht_version;
        }

        public void setOutdoingpht_version(Integer outdoingpht_version) {
             this.outdoingpht_version = outdoingpht_version;
        }

        public Integer getHealthwVersion() {
            return healthwVersion;
        }

        public void setHealthwVersion(Integer healthwVersion) {
            this.healthwVersion = healthwVersion;
        }

        public Integer getHealthmVersion() {
            return healthmVersion;
        }

        public void setHealthmVersion(Integer healthmVersion) {
            this.healthmVersion = healthmVersion;
        }

        public Integer getVideoVersion() {
            return videoVersion;
        }

        public void setVideoVersion(Integer videoVersion) {
            this.videoVersion = videoVersion;
        }

    }
