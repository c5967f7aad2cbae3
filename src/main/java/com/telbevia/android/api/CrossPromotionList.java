/*
 * Holds the cross-promotion JSON that Gson maps by the SerializedName keys: an item name, a list
 * of AppsList entries and an int version.
 */
package com.telbevia.android.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrossPromotionList {

       @SerializedName("item_name")
        @Expose
        private String itemName;
        /**
         * Stays null when the JSON lacks item_array, so callers must check before iterating.
         */
        @SerializedName("item_array")
        @Expose
        private List<AppsList> itemArray = null;
        /**
         * The JSON key differs from the field name; a missing key leaves 0.
         */
        @SerializedName("version_photo_outdg")
        @Expose
        private int version_photo_outg;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public List<AppsList> getItemArray() {
            return itemArray;
        }

        public void setItemArray(List<AppsList> itemArray) {
            this.itemArray = itemArray;
        }

    public int getVersion_photo_outg() {
        return version_photo_outg;
    }

    public void setVersion_photo_outg(int version_photo_outg) {
        this.version_photo_outg = version_photo_outg;
    }


}
