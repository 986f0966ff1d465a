/*
 * Builds a popup that previews a sticker URI and lists every installed activity that can receive
 * it as a send. The constructor inflates the layout, builds one ACTION_SEND intent and asks the
 * package manager which activities resolve it. One targets list backs both the grid tiles and the
 * click handler, so a clicked position is always the tile the user saw.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.model.Asset;

import java.util.List;

/**
 * The share popup of the app screen: the saved sticker and the apps that take it (ACTION_SEND of
 * image/png, or image/gif when shareStickerClicked is false). Picking one sends the sticker's URI
 * to that app and closes the popup.
 */
public class CustomShareView extends PopupWindow {

    public CustomShareView(View anchor, final Activity activity, final Uri uri, Asset item, int[] locations,
                           boolean shareStickerClicked, SensorManager sensorManager) {
        // The popup spans the full width and wraps its height. The layout must be inflated here,
        // before the lookups below read from getContentView().
        super(View.inflate(activity, R.layout.custom_share_view, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View content = getContentView();
        ((ImageView) content.findViewById(R.id.shareSticker)).setImageURI(uri);

        final Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(shareStickerClicked ? "image/png" : "image/gif");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        final PackageManager pm = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that take the default category, which a plain
        // startActivity needs. With no matches the list is empty and the grid shows no tiles.
        final List<ResolveInfo> targets = pm.queryIntentActivities(send, PackageManager.MATCH_DEFAULT_ONLY);

        GridView apps = (GridView) content.findViewById(R.id.shareApps);
        apps.setAdapter(new ArrayAdapter<ResolveInfo>(activity, R.layout.app_tile, targets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View tile = convertView != null ? convertView : View.inflate(activity, R.layout.app_tile, null);
                ResolveInfo target = getItem(position);
                ((ImageView) tile.findViewById(R.id.app_icon)).setImageDrawable(target.loadIcon(pm));
                ((TextView) tile.findViewById(R.id.app_label)).setText(target.loadLabel(pm));
                // The tile layout is shared with AppGridViewAdapter, which uses app_state for its
                // on/off badge, so it is hidden here.
                tile.findViewById(R.id.app_state).setVisibility(View.GONE);
                return tile;
            }
        });
        apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo target = targets.get(position);
                // Works on a copy, so the shared send intent never carries a component and every
                // click starts from the same base.
                Intent share = new Intent(send);
                // The explicit component sends the sticker straight to the picked activity without
                // the system chooser.
                share.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
                activity.startActivity(share);
                dismiss();
            }
        });
    }
}
