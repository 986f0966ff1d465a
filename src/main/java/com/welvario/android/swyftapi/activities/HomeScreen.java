/*
 * Drives the sticker home screen. onCreate loads the active packs from the database, binds them to
 * a list and starts a native banner load. Tapping a pack runs openPack, which does four things: it
 * reads that pack's groups, gives the pager a fresh GroupPagerAdapter, records the pack as
 * traversed in shared preferences and expands the sliding panel. The mode read from the launching
 * intent is passed into every sticker page and into the settings screen. The ad callbacks show or
 * hide the banner container, and Back first closes an open share popup.
 */
package com.welvario.android.swyftapi.activities;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.fragments.FragmentProfilePage;
import com.welvario.android.swyftapi.fragments.StickerFragment;
import com.welvario.android.swyftapi.model.Group;
import com.welvario.android.swyftapi.model.Pack;
import com.welvario.android.swyftapi.slidingpanel.SlidingUpPanelLayout;
import com.welvario.android.swyftapi.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen: the active packs, and a sliding panel with a page of stickers per group of the
 * chosen pack. Opened from the chat head ("KB" in the activity_type extra) it shares stickers
 * straight to other apps; otherwise ("APP") through the share popup.
 */
public class HomeScreen extends FragmentActivity implements AdListener {

    /**
     * Static, so code outside this activity can reach the panel and the share popup. rootLayout is
     * reassigned on every onCreate.
     */
    public static SlidingUpPanelLayout rootLayout;
    public static CustomShareView customShareView;

    /**
     * Starts COLLAPSED and then mirrors the panel's state through the listener set in onCreate.
     */
    public SlidingUpPanelLayout.PanelState slideState = SlidingUpPanelLayout.PanelState.COLLAPSED;
    public SensorManager sensorManager;

    private String activityType;
    private ArrayList<Pack> packs = new ArrayList<Pack>();
    private ArrayAdapter<Pack> packAdapter;
    private HashMap<String, String> packState;
    private TextView packTitle;
    private ViewPager stickerPager;
    private ViewGroup bannerContainer;
    private NativeAd bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        // Any value other than exactly KB, including a missing extra, becomes APP, so later checks
        // only ever compare with KB.
        activityType = "KB".equals(getIntent().getStringExtra("activity_type")) ? "KB" : "APP";
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        rootLayout = (SlidingUpPanelLayout) findViewById(R.id.rootLayout);
        rootLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                slideState = newState;
            }
        });
        packTitle = (TextView) findViewById(R.id.packTitle);
        stickerPager = (ViewPager) findViewById(R.id.stickerPager);
        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);

        // If reflection fails, packs keeps its initial empty list, so the screen shows no packs
        // instead of crashing.
        try {
            packs = DbUtil.getObjectListFromTable(SwyftDBManager.getInstance(this).getActivePacks(), new Pack());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        packState = Util.getPrevPacksFromSharedPref(this);
        // The adapter wraps the same packs list that the click handler indexes, so a row position
        // always picks the pack shown in that row.
        packAdapter = new ArrayAdapter<Pack>(this, R.layout.pack_row, packs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : View.inflate(HomeScreen.this, R.layout.pack_row, null);
                Pack pack = getItem(position);
                ((TextView) row.findViewById(R.id.packName)).setText(pack.getName());
                // Only the stored value untraversed shows the new badge. A pack missing from the
                // map, or marked traversed, hides it.
                boolean isNew = "untraversed".equals(packState.get(pack.getId()));
                row.findViewById(R.id.packNew).setVisibility(isNew ? View.VISIBLE : View.GONE);
                // Glide loads the icon asynchronously into the row's ImageView, including on
                // recycled rows.
                Glide.with(HomeScreen.this).load(pack.getIconUrl()).into((ImageView) row.findViewById(R.id.packIcon));
                return row;
            }
        };
        ListView packList = (ListView) findViewById(R.id.packList);
        packList.setAdapter(packAdapter);
        packList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPack(packs.get(position));
            }
        });

        findViewById(R.id.buttonProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added to the back stack, so Back removes the profile page before leaving the
                // activity.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.profileContainer, FragmentProfilePage.create(0)).addToBackStack(null).commit();
            }
        });
        findViewById(R.id.buttonSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settings = new Intent(HomeScreen.this, NewSettings.class);
                // Tells settings which screen opened it: kb in chat head mode, home otherwise.
                settings.putExtra("from", "KB".equals(activityType) ? "kb" : "home");
                startActivity(settings);
            }
        });

        // The load is asynchronous, and the result arrives in onAdLoaded or onError.
        bannerAd = new NativeAd(this, getString(R.string.PLACEMENT_ID));
        bannerAd.setAdListener(this);
        bannerAd.loadAd();
    }

    /** Fills the panel with the pack's groups, marks the pack traversed and opens the panel. */
    private void openPack(final Pack pack) {
        ArrayList<Group> groups = new ArrayList<Group>();
        // On a reflection failure the pager gets the empty list and shows zero pages.
        try {
            groups = DbUtil.getObjectListFromTable(SwyftDBManager.getInstance(this).getGroupByPackId(pack.getId()), new Group());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        packTitle.setText(pack.getName());
        // A new adapter on every open replaces the previous pack's pages.
        stickerPager.setAdapter(new GroupPagerAdapter(getSupportFragmentManager(), pack, groups));

        // Order matters here. The map is changed and saved before notifyDataSetChanged, so the
        // redrawn row has already lost its badge. For example, a pack stored as untraversed loses
        // its badge on its first open.
        packState.put(pack.getId(), "traversed");
        Util.savePacksInSharedPref(this, packState);
        packAdapter.notifyDataSetChanged();
        rootLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /** Whether the banner ad shows. */
    public boolean isAdVisible() {
        return bannerContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        View adRow = View.inflate(this, R.layout.native_ad_row, null);
        // Removes any earlier ad row, so repeated loads never stack rows.
        bannerContainer.removeAllViews();
        bannerContainer.addView(adRow);
        try {
            StickerFragment.inflateAd(bannerAd, adRow, this);
            // The container becomes visible only if inflating the ad succeeded. On an exception it
            // keeps whatever visibility it had before.
            bannerContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        bannerContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onBackPressed() {
        // An open share popup takes the first Back press. The activity is left only when no popup
        // is showing.
        if (customShareView != null && customShareView.isShowing()) {
            customShareView.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /** A StickerFragment per group, titled with the group's name. */
    private class GroupPagerAdapter extends FragmentStatePagerAdapter {

        private final Pack pack;
        private final ArrayList<Group> groups;

        GroupPagerAdapter(FragmentManager fm, Pack pack, ArrayList<Group> groups) {
            super(fm);
            this.pack = pack;
            this.groups = groups;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter can destroy and recreate pages, so each page's data
            // travels in its arguments, which survive that. For example, position 2 gets page_no 2
            // and the third group's id, SKU and type, plus the pack and the screen mode.
            Group group = groups.get(position);
            Bundle args = new Bundle();
            args.putInt("page_no", position);
            args.putString("pack_id", pack.getId());
            args.putString("group_id", group.getGroupId());
            args.putString("pack_name", pack.getName());
            args.putString("asset_type", "sticker");
            args.putString("activity_type", activityType);
            args.putString("sku", group.getSKU());
            args.putString("type", group.getType());
            StickerFragment fragment = StickerFragment.create();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return groups.get(position).getGroupName();
        }
    }
}
