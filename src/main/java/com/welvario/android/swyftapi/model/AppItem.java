/*
 * Holds one entry of the chat head app list. The package key and the icon are fixed, while
 * selected changes as the app is toggled through AppGridViewAdapter.
 */
package com.welvario.android.swyftapi.model;

import android.graphics.drawable.Drawable;

/** An app in the chat head settings: its package, icon and whether the chat head shows over it. */
public class AppItem {
    private final String appKey;
    private final Drawable icon;
    /**
     * The only mutable field. AppGridViewAdapter flips it in place.
     */
    private boolean selected;

    public AppItem(String appKey, Drawable icon, boolean selected) {
        this.appKey = appKey;
        this.icon = icon;
        this.selected = selected;
    }

    public String getappKey() {
        return appKey;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean getselected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
