/*
 * Shows one group's stickers in a grid and shares the sticker the user taps. onCreate reads the
 * group's assets from the database, drops repeated asset ids into filteredData, builds the adapter
 * on that list and starts a native ad load. onAdLoaded later splices ad placeholder maps into the
 * same list. onCreateView sizes the grid after layout; on a tap it resolves the pack type, finds
 * the visible vertical band and scrolls the cell into it, then passes the cell's window position
 * through performStickerClick to shareAssets. shareAssets loads a larger image with Glide, saves
 * it and either opens the system share chooser or shows a popup anchored at the cell, while a
 * separate thread reports the send to analytics.
 */
package com.welvario.android.swyftapi.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.activities.CustomShareView;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.adapter.ImageAdapter;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.Asset;
import com.welvario.android.swyftapi.model.Group;
import com.welvario.android.swyftapi.slidingpanel.SlidingUpPanelLayout;
import com.welvario.android.swyftapi.util.GlobalUtil;
import com.welvario.android.swyftapi.util.Prefrences;
import com.welvario.android.swyftapi.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The type parameter lets one list hold both Asset rows and the HashMap ad placeholders that
 * onAdLoaded inserts, so the code tells them apart with instanceof checks.
 */
public class StickerFragment<T> extends Fragment implements AdapterView.OnItemClickListener, AdListener {

    private static final String TAG = "ImageGridFragment";

    public static final String ARG_PAGE = "page";

    /**
     * Raw rows for the group as read from the database, duplicates included; filteredData is
     * derived from it.
     */
    private ArrayList<T> data;

    private static final String IMAGE_CACHE_DIR = "thumbs";

    private static final String ARGS_TYPE = "TYPE";

    /**
     * Used as the column width when onCreateView divides the grid width into columns.
     */
    private int mImageThumbSize;

    private int mImageThumbSpacing;

    private ImageAdapter mAdapter;

    private String activityType;

    private String packName;

    private String assetType;

    private String sku;

    private String type;

    private String groupId;

    private String packID;

    private String mPackageName;

    private ActivityManager am;

    private SwyftDBManager dbManager;

    private Glide glide;

    private UsageStatsManager usm;

    private int pageNo = -1;

    /**
     * Bottom edge of the visible band in window coordinates, set to the full device height.
     */
    private int mPagerUpperBound;

    /**
     * Top edge of the visible band in window coordinates; a first value is set in onCreate and
     * each tap recomputes it before use.
     */
    private int mPagerLowerBound;

    private String packId;

    long earlierClicked;

    private NativeAd nativeAd;

    /**
     * Returns an instance with no arguments, so the caller must call setArguments before onCreate
     * runs, because onCreate queries by groupId.
     */
    public static StickerFragment create() {
        return new StickerFragment();
    }

    /**
     * The de-duplicated list the adapter is built on; onAdLoaded inserts into and removes from
     * this same list, then notifies the adapter.
     */
    ArrayList<T> filteredData;

    public ArrayList<T> getData() {
        return filteredData;
    }


    public void setData(ArrayList<T> filteredData) {
        this.filteredData = filteredData;
    }


    public ImageAdapter getmAdapter() {
        return mAdapter;
    }




    /**
     * Copies the values into fields as soon as arguments are set, so they are ready before
     * onCreate; args must not be null, since getInt is called on it directly.
     */
    @Override
    public void setArguments(Bundle args) {

        pageNo = args.getInt("page_no");
        packID = args.getString("pack_id");
        groupId = args.getString("group_id");
        packName = args.getString("pack_name");
        assetType = args.getString("asset_type");
        activityType = args.getString("activity_type");
        if (args.containsKey("KEY_PACKAGE_NAME")) {
            mPackageName = args.getString("KEY_PACKAGE_NAME");
        }
        sku = args.getString("sku");
        type = args.getString("type");
        super.setArguments(args);
    }

    /**
     * Empty constructor as per the Fragment documentation
     */
    public StickerFragment() {
        // Empty constructor required for fragment subclasses
    }

    protected int result;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Restores the same keys that onSaveInstanceState writes, replacing whatever setArguments
        // stored; sku is not among them.
        if (savedInstanceState != null) {
            pageNo = savedInstanceState.getInt("page_no");
            packID = savedInstanceState.getString("pack_id");
            groupId = savedInstanceState.getString("group_id");
            packName = savedInstanceState.getString("pack_name");
            assetType = savedInstanceState.getString("asset_type");
            activityType = savedInstanceState.getString("activity_type");
            type = savedInstanceState.getString("type");
            if (savedInstanceState.containsKey("KEY_PACKAGE_NAME")) {
                mPackageName = savedInstanceState.getString("KEY_PACKAGE_NAME");
            }
        }

        am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        // UsageStatsManager is only fetched on Lollipop and later, so usm stays null on older
        // devices when it is passed to Util.getBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            usm = (UsageStatsManager) getActivity().getSystemService("usagestats");


        mImageThumbSize = (int) getResources().getDimension(R.dimen.imageview_height);

        mImageThumbSpacing = 0;

        mPagerUpperBound = Util.getDeviceHeight(getActivity());

        // Example with assumed sizes: device height 1920 and action bar 112 give (1920 - 112) / 2
        // = 904, so the pager starts at 1920 - 904 = 1016; with a 96 pixel title bar the lower
        // bound becomes 1112.
        int ViewPagerWithTitleHeight = (Util.getDeviceHeight(getActivity()) - (int) getResources().getDimension(R.dimen.action_bar_height)) / 2;

        int ViewPagerWithTitleY = Util.getDeviceHeight(getActivity()) - ViewPagerWithTitleHeight;

        mPagerLowerBound = (int) (ViewPagerWithTitleY + getResources().getDimension(R.dimen.pager_title_bar_height));

        dbManager = SwyftDBManager.getInstance(getActivity());
        // groupId comes from the arguments or saved state, so it must be set before onCreate.
        Cursor cursor = dbManager.getAssetsByGroupId(groupId);
        try {
            // DbUtil builds the list from the cursor and is given an Asset instance; the
            // reflection exceptions it can raise are caught below, which leaves mAdapter unset.
            data = DbUtil.getObjectListFromTable(cursor, new Asset());
            filteredData = new ArrayList<>();
            ArrayList<String> assetIds = new ArrayList<>();
            // An asset id already taken is skipped; any other row is kept as it is.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof Asset) {
                    Asset regSticker = (Asset) data.get(i);
                    // contains is a linear scan, so the work grows with the square of the row
                    // count; rows with ids a, b, a give a, b.
                    if (!assetIds.contains(regSticker.getAssetId())) {
                        assetIds.add(regSticker.getAssetId());
                        filteredData.add(data.get(i));
                    }
                } else {
                    filteredData.add(data.get(i));
                }
            }
            // nativeAd is still null here because showAd runs afterwards; the loaded ad reaches
            // the adapter later through setUpdatedNativeAd in onAdLoaded.
            mAdapter = new ImageAdapter(getActivity(), filteredData, nativeAd);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        // Runs after the adapter exists, so onAdLoaded can update it when the ad arrives.
        showAd();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(
                R.layout.sticker_fragment,
                container,
                false);
        final GridView mGridView = (GridView) v.findViewById(R.id.gridView);

        mGridView.setAdapter(mAdapter);
        mGridView.setBackgroundColor(getResources().getColor(android.R.color.white));

        // Sets the column count and item height once the grid has been laid out
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {

                        // The zero check lets the columns be computed only once; the listener
                        // stays registered through each layout pass until the width yields at
                        // least one column.
                        if (mAdapter.getNumColumns() == 0) {
                            // The division is on ints, so floor has no effect; for example a width
                            // of 1080 with a thumb size of 300 and spacing 0 gives 3 columns.
                            final int numColumns = (int) Math.floor(mGridView.getWidth() / (mImageThumbSize + mImageThumbSpacing));

                            if (numColumns > 0) {
                                mAdapter.setNumColumns(numColumns);

                                try {
                                    mAdapter.setItemHeight((int)getResources().getDimension(R.dimen.grid_sticker_column_width));

                                    // removeOnGlobalLayoutListener exists from Jelly Bean on;
                                    // older platforms only have the removeGlobalOnLayoutListener
                                    // name.
                                    if (Util.hasJellyBean()) {
                                        mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             private FileInputStream fileInputStream;
                                             long mLastClickTime = 0;

                                             @SuppressLint("NewApi")

                                             @Override
                                             public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                                                 // When no type was passed in, it is read lazily from
                                                 // the first row of the group and kept in the field
                                                 // for later taps and for saved state.
                                                 if (type == null) {
                                                     Cursor cursor = SwyftDBManager.getInstance(getActivity()).getGroup(groupId);
                                                     List<Group> groups = null;
                                                     try {
                                                         groups = DbUtil.getObjectListFromTable(cursor, new Group());
                                                         Group group = groups.get(0);
                                                         type = group.getType();
                                                     } catch (IllegalAccessException e) {
                                                         e.printStackTrace();
                                                     } catch (java.lang.InstantiationException e) {
                                                         e.printStackTrace();
                                                     }
                                                 }
                                                 currentClicktime = System.currentTimeMillis();

                                                try{
                                                    // The band's top edge depends on the sliding panel:
                                                    // an expanded panel uses the toolbar height, a
                                                    // collapsed one uses the device height minus the
                                                    // panel height. Any exception here, including the
                                                    // cast to HomeScreen, leaves mPagerLowerBound at its
                                                    // previous value.
                                                    if (((HomeScreen) getActivity()).slideState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                                                        if (GlobalUtil.getInstance().isInAppBilling(getActivity())) {
                                                            // Under in-app billing, Paid and Paid_With_Ad packs
                                                            // keep the full toolbar height; all other cases
                                                            // subtract the buy button height and top margin.
                                                            if (type.equals("Paid") || type.equals("Paid_With_Ad"))

                                                            {
                                                                mPagerLowerBound = (int) (Util.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.toolbarExpandedHeight));

                                                            } else {
                                                                mPagerLowerBound = (int) (Util.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.toolbarExpandedHeight) - getResources().getDimension(R.dimen.buyBtnHeight) -
                                                                        getResources().getDimension(R.dimen.marginTop));
                                                            }
                                                        } else {
                                                            mPagerLowerBound = (int) (Util.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.toolbarExpandedHeight) - getResources().getDimension(R.dimen.buyBtnHeight) -
                                                                    getResources().getDimension(R.dimen.marginTop));

                                                        }
                                                    } else {
                                                         mPagerLowerBound = mPagerUpperBound - HomeScreen.rootLayout.getPanelHeight();
                                                    }
                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                }

                                                //If ad is visible increment mPagerLowerBound by ad height
                                                if ((getActivity() instanceof HomeScreen) && ((HomeScreen) getActivity()).isAdVisible()) {
                                                    // A visible ad banner pushes the band's top edge
                                                    // down by the banner height.
                                                    mPagerLowerBound = (int) (mPagerLowerBound + getResources().getDimension(R.dimen.fan_ad_banner_height));
                                                }

                                                // Taps within 500 ms of the previous tap are
                                                // dropped, and a dropped tap still resets
                                                // lastClicktime, so steady fast tapping stays
                                                // blocked. Example: a tap at 1000 passes; taps at
                                                // 1300 and 1700 are dropped; a tap at 2300 passes
                                                // because 2300 - 1700 = 600.
                                                if (currentClicktime - lastClicktime > 500) {


                                                    lastClicktime = currentClicktime;


                                                    // Locked packs only show a toast; no position is
                                                    // worked out and nothing is shared.
                                                    if (GlobalUtil.getInstance().isInAppBilling(getActivity()) && (type.equals("Paid") || type.equals("Paid_With_Ad")))

                                                    {

                                                        Toast.makeText(getActivity(), "Pack is locked", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        int locations[] = new int[2];
                                                        // When the window location comes back as 0,0, the
                                                        // position is rebuilt from the view's offset inside
                                                        // the grid plus the band's top edge.
                                                        view.getLocationInWindow(locations);
                                                        if (locations[0] == 0 && locations[1] == 0) {
                                                            locations[0] = (int) view.getX();
                                                            locations[1] = (int) (mPagerLowerBound + view.getY());
                                                        }
                                                        // The cell is treated as a square of this size when
                                                        // it is checked against the band.
                                                        int size = Util.getGridItemSize(getActivity());
                                                        // The cell needs scrolling when its bottom passes
                                                        // the band's bottom edge or its top lies above the
                                                        // band's top edge.
                                                        if (((locations[1] + size) > mPagerUpperBound) || (locations[1] < mPagerLowerBound)) {
                                                            if (((locations[1] + size) > mPagerUpperBound)) {
                                                                // Example: a cell top of 1800, size 300 and upper
                                                                // bound 1920 give an offset of 1800 + 300 - 1920 =
                                                                // 180, plus the vertical grid spacing, scrolled
                                                                // downwards.
                                                                int offset = (locations[1] + size) - mPagerUpperBound + (int) getResources().getDimension(R.dimen.grid_sticker_vertical_spacing);
                                                                try {
                                                                    // Scrolls only if the grid can still move down.
                                                                    // scrollListBy arrived in API 19, so the catch of
                                                                    // Error covers the call failing on older platforms.
                                                                    boolean scrollable = mGridView.canScrollVertically(1);
                                                                    if (scrollable) {
                                                                        mGridView.scrollListBy(offset);
                                                                        // The location is read again after the scroll so the
                                                                        // popup is anchored where the cell now sits.
                                                                        view.getLocationInWindow(locations);
                                                                        if (locations[0] == 0 && locations[1] == 0) {
                                                                            locations[0] = (int) view.getX();
                                                                            locations[1] = (int) (mPagerLowerBound + view.getY());
                                                                        }

                                                                    }

                                                                } catch (Error e) {
                                                                    e.printStackTrace();
                                                                }


                                                            } else {
                                                                // This offset is negative and scrolls the grid up;
                                                                // for example a top of 1000 with a lower bound of
                                                                // 1112 gives -112.
                                                                int offset = locations[1] - mPagerLowerBound;
                                                                try {
                                                                    boolean scrollable = mGridView.canScrollVertically(-1);
                                                                    if (scrollable) {
                                                                        mGridView.scrollListBy(offset);
                                                                        view.getLocationInWindow(locations);
                                                                        if (locations[0] == 0 && locations[1] == 0) {
                                                                            locations[0] = (int) view.getX();
                                                                            locations[1] = (int) (mPagerLowerBound + view.getY());
                                                                        }

                                                                    }

                                                                } catch (Error e) {
                                                                    e.printStackTrace();
                                                                }


                                                            }
                                                        }


                                                        // Both coordinates are moved up and left by the
                                                        // divider height before being used as the popup
                                                        // anchor.
                                                        locations[0] = (int) (locations[0] - getResources().getDimension(R.dimen.divider_height));
                                                        locations[1] = (int) (locations[1] - getResources().getDimension(R.dimen.divider_height));

                                                        performStickerClick(parent, view, position, locations);
                                                    }
                                                } else {
                                                    lastClicktime = currentClicktime;
                                                }
                                            }
                                         });
        return v;
    }

    long currentClicktime;

    long lastClicktime;

    /**
     * Takes the location already adjusted by the tap listener and hands the tapped item on to
     * shareAssets; the cast assumes the tapped cell holds an Asset rather than an ad placeholder
     * map.
     */
    private void performStickerClick(AdapterView<?> parent, final View view, int position, final int[] locations) {

        View imageView = view.findViewById(R.id.stickerImageView);

        Bitmap b = imageView.getDrawingCache();

        System.out.print(b);
        long currentClicked = System.currentTimeMillis();
        // A second time gate of 500 ms, measured against earlierClicked.
        if (currentClicked - earlierClicked >= 500) {
            long mLastClickTime = 0;
            final Asset item = (Asset) parent.getAdapter().getItem(position);

            shareAssets(mLastClickTime, view, item, locations);
        }
    }

    /**
     * Saves a larger copy of the asset and shares it. The Glide load is asynchronous, so the
     * analytics thread at the end starts before the image is ready and runs whether or not the
     * load succeeds.
     */
    private void shareAssets(long mLastClickTime, final View view, final Asset item, final int[] locations) {

        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                // Stores the flag as the string "true" before the image load begins.
                Prefrences.set(getActivity(), "KEY_SHARE_CLICKED", "true");

                Util.getBackground(am, usm);


                // A one-element array so the anonymous Glide callback can store the Uri.
                final Uri[] uri = new Uri[1];
                System.out.println("start time " + System.currentTimeMillis());
                // replaceAll treats "original" as a regular expression and replaces every
                // occurrence, so a path such as a/original/x.png becomes a/large-square/x.png.
                String url = item.getAssetUrl().replaceAll("original", "large-square");
                Glide.with(getActivity())
                        .load(url)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                System.out.println("end time " + System.currentTimeMillis());
                                // Removes dashes, plus signs, dots, carets, colons, commas,
                                // exclamation marks and whitespace, so an id such as ab-c.d e
                                // becomes abcde before it is used as a file name.
                                String assetId = item.getAssetId().replaceAll("[-+.^:,!\\s]", "");
                                // The returned local path is stored on the item and turned into a
                                // file Uri for sharing.
                                String assetPathLocal = Util.saveAssetToDisk(getActivity(), resource, assetId);
                                item.setAsset_path(assetPathLocal);

                                uri[0] = Uri.fromFile(new File(assetPathLocal));
                                // Create a share intent
                                //Check activity type & perform it


                                if (activityType.equals("KB")) {
                                    // When activityType is KB, the system share chooser is used
                                    // instead of the popup; activityType must be non-null, because
                                    // equals is called on it.
                                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/png");
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri[0]);

                                    shareIntent.setAction(Intent.ACTION_SEND);

                                    PackageManager pm = getActivity().getPackageManager();
                                    // Checks that at least one activity can take an image/png
                                    // share; if none can, only a toast is shown.
                                    List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                    if (activities.size() > 0) {
                                        Intent chooser = Intent.createChooser(shareIntent, "Share");
                                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getActivity().startActivity(chooser);
                                    } else {
                                        Toast.makeText(getActivity(), "Oops something went wrong! Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                    // Asks the media scanner to index the saved file; this happens
                                    // whether or not the chooser was started.
                                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri[0]));

                                } else {
                                    boolean shareStickerClicked = true;
                                    // GIF URLs pass false to CustomShareView and all other URLs
                                    // pass true.
                                    if (url.contains(".gif")) {
                                        shareStickerClicked = false;
                                    } else {
                                        shareStickerClicked = true;
                                    }

                                    // The popup is stored in a static HomeScreen field, so the
                                    // activity can reach it; the activity must be a HomeScreen for
                                    // the sensorManager cast.
                                    HomeScreen.customShareView = new CustomShareView(view, getActivity(), uri[0], item, locations, shareStickerClicked, ((HomeScreen) getActivity()).sensorManager);
                                    // PopupWindow needs a background drawable for outside touches
                                    // to dismiss it on older platforms.
                                    HomeScreen.customShareView.setBackgroundDrawable(new BitmapDrawable());
                                    HomeScreen.customShareView.setOutsideTouchable(true);
                                    HomeScreen.customShareView.setFocusable(true);
                                    HomeScreen.customShareView.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                                    HomeScreen.customShareView.setAnimationStyle(R.style.popup_animation_style);
                                    HomeScreen.customShareView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                }


                            }
                        });
                // Each share starts a new thread to send the analytics event with the asset, pack
                // and activity details.
                Runnable r = new AnalyticsThread(getActivity(), "sendAsset", item.getAssetId(), AnalyticsConst.SEND_BATCH_ANALYTICS, assetType, activityType, item.getPackName(), item.getPackId(), null);
                Thread t = new Thread(r);
                t.start();

            }



    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid on each resume, picking up any change to filteredData while the
        // fragment was paused.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Writes the keys that onCreate reads back; the package name is written only when it is
     * non-empty, which matches the containsKey check on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("page_no", pageNo);
        outState.putString("pack_id", packID);
        outState.putString("group_id", groupId);
        outState.putString("pack_name", packName);
        outState.putString("asset_type", assetType);
        outState.putString("activity_type", activityType);
        outState.putString("type", type);
        if (!TextUtils.isEmpty(mPackageName)) {
            outState.putString("KEY_PACKAGE_NAME", mPackageName);
        }

    }

    /**
     * Does nothing; grid taps go to the listener set in onCreateView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override public void onAdClicked(Ad ad) {

    }

    /**
     * Ignores any ad other than the one showAd created. It removes existing placeholders, then
     * inserts one shared map every 12 positions starting at index 2, with the bound rising as the
     * list grows. Example: 20 stickers get ads at 2 and 14 (size 21 then 22, and 26 stops the
     * loop); a list of 2 or fewer gets none.
     */
    @Override
    public void onAdLoaded(Ad ad) {

        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        // Releases any earlier view binding so inflateAd can register the ad on the view the
        // adapter creates.
        nativeAd.unregisterView();
        try {
            mAdapter.setUpdatedNativeAd(nativeAd);
            Iterator<T> iterator = filteredData.iterator();
            while (iterator.hasNext()){
                T o = iterator.next();
                if(o instanceof HashMap){
                    if(((HashMap)o).get("adType").equals("fb")){
                        iterator.remove();
                    }
                }
            }

            HashMap<String, String> adTypeMap = new HashMap<>();
            adTypeMap.put("adType","fb");
            for(int adPos = 2; adPos < filteredData.size();adPos += 12){
                filteredData.add(adPos, (T) adTypeMap);
            }

            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only logs ACTION_DOWN touches; returning false lets the ad SDK still handle the click.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    switch (view.getId()) {
                        case R.id.native_ad_call_to_action:
                            Log.d(TAG, "Call to action button clicked");
                            break;
                        default:
                            Log.d(TAG, "Other ad component clicked");
                            break;
                    }
                }
                return false;
            }});
    }

    /**
     * Fills an ad layout from the ad's metadata and registers it for clicks; it is static so code
     * outside the fragment can call it, and missing ad images or views surface as exceptions to
     * the caller.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) throws Exception {

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdTitle.setSelected(true);
        nativeAdBody.setText(nativeAd.getAdBody());

        // Download and display the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int bannerWidth = adCoverImage.getWidth();
        int bannerHeight = adCoverImage.getHeight();


        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width;
        // Before layout the view width is 0, so the screen width is used instead.
        if (adView.getWidth() > 0) {
            width = adView.getWidth();
        } else {
            width = metrics.widthPixels;
        }
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        nativeAdMedia.setAutoplay(AdSettings.isVideoAutoplay());
        // The media height keeps the cover's aspect ratio but is capped at a third of the screen
        // height. Example: width 1080 with a 1200x628 cover gives 565, below the 640 cap on a 1920
        // pixel screen.
        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(
                width,
                Math.min((int) ((double) width / bannerWidth * bannerHeight), metrics.heightPixels / 3)));
        nativeAdMedia.setNativeAd(nativeAd);

        // Register the ad view to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView
                );
    }
    /**
     * Only logs the error; the grid keeps no ad placeholders and no reload is attempted.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        Log.e(TAG, error.getErrorMessage());
    }

    /**
     * Creates a new native ad for the placement id in resources, with this fragment as listener,
     * registers the listed devices as ad test devices and starts an asynchronous load that ends in
     * onAdLoaded or onError.
     */
    public void showAd(){
        nativeAd = new NativeAd(getActivity(), getString(R.string.PLACEMENT_ID));
        nativeAd.setAdListener(this);
        AdSettings.addTestDevice("6edd783a9acc4da6ae6a56570dcb2e61");
        AdSettings.addTestDevice("da462faac53e42192409c5579c61187f");
        AdSettings.addTestDevice("6e95aca0af55c8537310bb2b3652f7e8");
        AdSettings.addTestDevice("fa2efa1863f556daa9cab2cf793b60dc");
        AdSettings.addTestDevice("1d4f8408698d31541624b8f255f3db93");
        AdSettings.addTestDevice("39fe16a3a0cdfec0c5c5a4ce12e80fda");
        AdSettings.addTestDevice("81caa343fde3e43aae65482e196c9ac7");
        AdSettings.addTestDevice("f480f29f9825508b1aa56ff5726d5467");
        nativeAd.loadAd();
    }
}
