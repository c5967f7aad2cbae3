package com.telbevia.android.model;

/**
 * One entry of the splash screen's menu: its title and icon.
 */
public class Menuitems {
    private final String title;
    private final int icon;

    public Menuitems(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
