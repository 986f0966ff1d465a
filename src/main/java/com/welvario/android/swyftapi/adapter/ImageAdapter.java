/*
 * Feeds a sticker grid whose rows mix Asset objects and ad placeholder maps. The type of each
 * position is decided afresh from its row, and that type selects the layout, whether the row is
 * clickable and how it is bound. The native ad can be swapped later, and setItemHeight resizes
 * every sticker cell.
 */
package com.welvario.android.swyftapi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.fragments.StickerFragment;
import com.welvario.android.swyftapi.model.Asset;

import java.util.List;
import java.util.Map;

/**
 * The sticker grid: a cell per Asset row, loaded from its URL, and the native ad row for each ad
 * placeholder (a map whose adType is "fb").
 */
public class ImageAdapter extends BaseAdapter {

    private static final int TYPE_STICKER = 0;
    private static final int TYPE_AD = 1;

    private final Context context;
    /**
     * Typed loosely because it holds both Asset rows and maps. Any row that is not an fb ad map is
     * cast to Asset in getView.
     */
    private final List<?> rows;
    private NativeAd nativeAd;
    private int numColumns;
    private int itemHeight = AbsListView.LayoutParams.WRAP_CONTENT;

    public ImageAdapter(Context context, List<?> rows, NativeAd nativeAd) {
        this.context = context;
        this.rows = rows;
        this.nativeAd = nativeAd;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle ad rows only as ad rows and sticker cells only as sticker
        // cells.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        return row instanceof Map && "fb".equals(((Map<?, ?>) row).get("adType")) ? TYPE_AD : TYPE_STICKER;
    }

    @Override
    public boolean isEnabled(int position) {
        // Ad rows cannot be clicked or selected. Only sticker cells are enabled.
        return getItemViewType(position) == TYPE_STICKER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_AD) {
            View adView = convertView != null ? convertView : View.inflate(context, R.layout.native_ad_row, null);
            // With no ad yet, the row stays as inflated and unbound.
            if (nativeAd != null) {
                try {
                    StickerFragment.inflateAd(nativeAd, adView, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return adView;
        }
        View cell = convertView != null ? convertView : View.inflate(context, R.layout.sticker_cell, null);
        // Reapplied on every bind, so recycled cells pick up a height set later.
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        ImageView sticker = (ImageView) cell.findViewById(R.id.stickerImageView);
        Glide.with(context).load(((Asset) rows.get(position)).getAssetUrl()).into(sticker);
        return cell;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setItemHeight(int height) {
        itemHeight = height;
        // Redraws so that visible cells take the new height at once.
        notifyDataSetChanged();
    }

    public void setUpdatedNativeAd(NativeAd nativeAd) {
        // Does not redraw. Ad rows show the new ad when they are next bound.
        this.nativeAd = nativeAd;
    }
}
