/*
 * Binds AppItem entries to grid tiles that show an icon, a label looked up from the package
 * manager and an on/off badge. The selection methods change the items in place. The grid shows the
 * change only after it is redrawn, for example through notifyDataSetChanged.
 */
package com.welvario.android.swyftapi.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.model.AppItem;

import java.util.ArrayList;

/**
 * A tile per app: its icon at the given size, its label, and its on/off state for the chat head.
 */
public class AppGridViewAdapter extends ArrayAdapter<AppItem> {

    /**
     * Icon size in pixels, applied to every tile.
     */
    private final int width;
    private final int height;

    public AppGridViewAdapter(Activity activity, ArrayList<AppItem> items, int width, int height) {
        super(activity, R.layout.app_tile, items);
        this.width = width;
        this.height = height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tile = convertView != null ? convertView : View.inflate(getContext(), R.layout.app_tile, null);
        AppItem item = getItem(position);
        ImageView icon = (ImageView) tile.findViewById(R.id.app_icon);
        // Set on every bind, so recycled and new tiles get the same icon size.
        icon.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        icon.setImageDrawable(item.getIcon());
        TextView label = (TextView) tile.findViewById(R.id.app_label);
        // The stored key is a package name, and the tile shows that package's installed label.
        label.setText(labelOf(item.getappKey()));
        TextView state = (TextView) tile.findViewById(R.id.app_state);
        // Text and background both follow selected, so a selected item shows app_on text on the
        // app_on color.
        state.setText(item.getselected() ? R.string.app_on : R.string.app_off);
        state.setBackgroundResource(item.getselected() ? R.color.app_on : R.color.app_off);
        return tile;
    }

    /**
     * Falls back to the key itself when no app with that package is installed, so the label is
     * never blank.
     */
    private CharSequence labelOf(String appKey) {
        PackageManager pm = getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(appKey, 0);
            return pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            return appKey;
        }
    }

    /**
     * Changes only the item. Tiles redraw when the caller refreshes the grid.
     */
    public void changeItemSelection(int position, boolean selected) {
        getItem(position).setSelected(selected);
    }

    public void enableAll() {
        setAll(true);
    }

    public void disableAll() {
        setAll(false);
    }

    private void setAll(boolean selected) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setSelected(selected);
        }
    }
}
