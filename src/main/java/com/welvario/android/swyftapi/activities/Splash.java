/*
 * Launch activity that fires an "openApp" analytics event and then picks a path by network state.
 * Online, it authenticates with the Swyft SDK, fetches all packs, and rewrites the pack, group and
 * asset tables from the response. It then records newly seen packs in shared preferences and
 * either sets up in-app billing or goes straight on to successIAB. successIAB sends a first launch
 * after a version change to the tutorial and any other launch to HomeScreen. The floating
 * chat-head service is started when its preference allows. Every failure shows a toast and
 * finishes the activity.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.monotype.swyftapisdk.SwyftSDKManager;
import com.monotype.swyftapisdk.listeners.CallBack;
import com.monotype.swyftapisdk.util.NetworkUtil;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.chathead.ServiceFloating;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.iab.IABManager;
import com.welvario.android.swyftapi.iab.IABSetupNotifier;
import com.welvario.android.swyftapi.model.Asset;
import com.welvario.android.swyftapi.model.Assets;
import com.welvario.android.swyftapi.model.Data;
import com.welvario.android.swyftapi.model.Group;
import com.welvario.android.swyftapi.model.Groups;
import com.welvario.android.swyftapi.model.Pack;
import com.welvario.android.swyftapi.model.Packs;
import com.welvario.android.swyftapi.model.ResponseAllPacks;
import com.welvario.android.swyftapi.util.GlobalUtil;
import com.welvario.android.swyftapi.util.Prefrences;
import com.welvario.android.swyftapi.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Launch screen. With a network it reloads packs, groups and assets from the server, wiping the
 * local tables only once the server has answered; offline it continues only if packs are already
 * cached.
 */
public class Splash extends Activity implements IABSetupNotifier {

    protected static final String TAG = Splash.class.getSimpleName();
    public static final Object dataLock = new Object();

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splashscreen);

        Map<String, String> data = new HashMap<String, String>();
        data.put("value", "openApp");
        // AnalyticsThread is a Runnable started on its own thread, so its work stays off the main
        // thread during onCreate.
        Runnable r = new AnalyticsThread(getApplicationContext(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, "openApp");
        new Thread(r).start();

        if (NetworkUtil.isNetworkAvailable(this)) {
            getDataFromServer();
        } else {
            // Offline, the cached pack count decides: any pack row leads home, and none ends the
            // app with a toast. The cursor is closed on both branches.
            Cursor cursor = SwyftDBManager.getInstance(this).getAllPacks();
            if (cursor != null && cursor.getCount() > 0) {
                goHome();
            } else {
                finish();
                Toast.makeText(this, "No internet connection.Please try again.", Toast.LENGTH_SHORT).show();
            }
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Adobe Mobile's Config stops collecting lifecycle data when this activity is destroyed.
        Config.pauseCollectingLifecycleData();

        super.onDestroy();
    }

    /**
     * Starts HomeScreen from a caller-supplied context (the download receiver passes its own) and
     * does not finish this activity; the caller does that.
     */
    public void goHome(Context con) {

        final Intent in = new Intent(con, HomeScreen.class);
        con.startActivity(in);
        startChatHeadService();

    }

    /**
     * Finishing after starting HomeScreen removes the splash from the back stack, so Back from
     * home does not return here.
     */
    public void goHome() {
        final Intent in = new Intent(getApplicationContext(), HomeScreen.class);
        startActivity(in);
        startChatHeadService();
        finish();

    }

    public void startChatHeadService() {
        // The default is true, so the service starts unless the preference has been set to false.
        Boolean isServiceOn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isServiceOn", true);
        if (isServiceOn) {
            startService(new Intent(getApplicationContext(), ServiceFloating.class));
        }
    }

    /**
     * One active Pack per server pack, using the first hero asset's URL as the icon, or no icon
     * when the pack has none. The HashSet drops entries that Pack's equals/hashCode treat as equal.
     */
    private Set<Pack> getPackTableList(ResponseAllPacks allPacks) {
        ArrayList<Pack> packTablelist = new ArrayList<Pack>();
        Packs[] packs = allPacks.getPacks();
        for (Packs pack : packs) {
            Pack packTable = new Pack();
            packTable.setId(pack.getId());
            packTable.setName(pack.getName());
            packTable.setActive(1);
            if (pack.getHero_assets().length > 0 && pack.getHero_assets()[0] != null)
                packTable.setIconUrl(pack.getHero_assets()[0].getUrl());
            else
                packTable.setIconUrl(null);
            packTable.setBackgroundUrl(null);
            packTablelist.add(packTable);
        }
        return new HashSet<Pack>(packTablelist);
    }

    /**
     * Groups are sorted only within their own pack, by Group's compareTo, and packs keep the
     * server's order. With packs [A, B], all of A's groups come before B's however they compare.
     */
    private ArrayList<Group> getGroupTableList(ResponseAllPacks allPacks) {
        ArrayList<Group> groupSortedlist = new ArrayList<Group>();
        Packs[] packs = allPacks.getPacks();
        for (Packs pack : packs) {
            ArrayList<Group> groupTablelist = new ArrayList<Group>();
            Groups[] groups = pack.getGroups();
            for (Groups group : groups) {
                Group groupTable = new Group();
                groupTable.setPackId(pack.getId());
                groupTable.setPackName(pack.getName());
                groupTable.setGroupId(group.getGroup_id());
                groupTable.setGroupName(group.getGroup_name());
                groupTable.setDisplay_order(group.getDisplay_order());
                groupTable.setType(group.getType());
                groupTable.setPrice(group.getPrice());
                groupTablelist.add(groupTable);
            }
            Collections.sort(groupTablelist);
            for (int i = 0; i < groupTablelist.size(); i++) {
                groupSortedlist.add(groupTablelist.get(i));
            }
        }
        return groupSortedlist;
    }

    /**
     * Flattens every asset of every group of every pack into rows that carry their pack and group
     * ids and names. No sorting is done, so rows follow the server's nesting order.
     */
    private ArrayList<Asset> getAssetTableList(ResponseAllPacks allPacks) {
        ArrayList<Asset> assetTablelist = new ArrayList<Asset>();
        Packs[] packs = allPacks.getPacks();
        for (Packs pack : packs) {
            Groups[] groups = pack.getGroups();
            for (Groups group : groups) {
                Assets assets = group.getAssets();
                Data[] data = assets.getData();
                for (Data mData : data) {
                    Asset assetTable = new Asset();
                    assetTable.setPackId(pack.getId());
                    assetTable.setPackName(pack.getName());
                    assetTable.setGroupId(group.getGroup_id());
                    assetTable.setGroupName(group.getGroup_name());
                    assetTable.setAssetId(mData.getId());
                    assetTable.setAssetName(mData.getName());
                    assetTable.setAssetUrl(mData.getUrl());
                    assetTable.setDisplay_order(mData.getDisplay_order());
                    assetTablelist.add(assetTable);
                }
            }
        }

        return assetTablelist;

    }

    /**
     * Two nested async calls: getPacks is requested only after authenticate reports success, using
     * the client id and secret from string resources. The table rewrite, pack-state update and
     * billing step all run inside the getPacks success callback.
     */
    private void getDataFromServer() {
        final SwyftSDKManager instance = SwyftSDKManager.getInstance(getApplicationContext());
        instance.authenticate(getString(R.string.client_id), getString(R.string.client_secret), new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                instance.getPacks(new CallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        ResponseAllPacks allPacks = (ResponseAllPacks) o;
                        System.out.print(o);
                        if (allPacks != null) {
                            // Tables are cleared once the server has answered, so the inserts
                            // below start from empty tables and a failed fetch keeps the cache.
                            SwyftDBManager.getInstance(getApplicationContext()).clearAllTables();
                            Set<Pack> packTable = getPackTableList(allPacks);
                            if (packTable != null && packTable.size() > 0) {
                                for (Pack packRow : packTable) {
                                    try {
                                        packRow.setActive(1);
                                        // CONFLICT_REPLACE lets a row whose key already exists
                                        // overwrite the old one. A failed insert prints its
                                        // exception and the loop moves on to the next row.
                                        SwyftDBManager.getInstance(Splash.this).addRowsInTable("pack_table", packRow, SQLiteDatabase.CONFLICT_REPLACE);
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                // This point is reached after clearAllTables, so the activity
                                // finishes with the tables empty. The same holds for the group and
                                // asset checks below.
                                Toast.makeText(getApplicationContext(), "No pack available at server", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }


                            ArrayList<Group> groupTable = getGroupTableList(allPacks);
                            if (groupTable != null && groupTable.size() > 0) {
                                for (Group groupRow : groupTable) {

                                    // A missing SKU defaults to packId.groupId; for example pack
                                    // "p7" and group "g2" give "p7.g2".
                                    if (groupRow.getSKU() == null) {
                                        String sku = groupRow.getPackId() + "." + groupRow.getGroupId();
                                        groupRow.setSKU(sku);
                                    }
                                    try {
                                        SwyftDBManager.getInstance(Splash.this).addRowsInTable("group_table", groupRow, SQLiteDatabase.CONFLICT_REPLACE);
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Groups not available.", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }


                            ArrayList<Asset> assetTable = getAssetTableList(allPacks);
                            if (assetTable != null && assetTable.size() > 0) {
                                for (Asset assetRow : assetTable) {
                                    try {
                                        SwyftDBManager.getInstance(Splash.this).addRowsInTable("asset_table", assetRow, SQLiteDatabase.CONFLICT_REPLACE);
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Assets not available.", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }

                            // Reads the packs back from the table and merges them into the saved
                            // pack-state map. Each id already present keeps its value, and each
                            // new id is added as "untraversed". For example, saved {p1: X} and
                            // table rows p1, p2 give {p1: X, p2: untraversed}. Ids no longer in
                            // the table stay in the map.
                            Cursor packCursor = SwyftDBManager.getInstance(getApplicationContext()).getAllPacks();
                            try {
                                ArrayList<Pack> objectPackListFromTable = DbUtil.getObjectListFromTable(packCursor, new Pack());

                                HashMap<String, String> packsInSharedPref = null;

                                if (objectPackListFromTable != null && objectPackListFromTable.size() > 0) {

                                    // Saved states are loaded only when the table has rows;
                                    // otherwise the map starts empty.
                                    packsInSharedPref = Util.getPrevPacksFromSharedPref(getApplicationContext());
                                }
                                if (packsInSharedPref == null) {
                                    packsInSharedPref = new HashMap<String, String>();
                                }

                                for (Pack pack : objectPackListFromTable) {
                                    if (!packsInSharedPref.containsKey(pack.getId())) {
                                        packsInSharedPref.put(pack.getId(), "untraversed");
                                    }
                                }
                                Util.savePacksInSharedPref(getApplicationContext(), packsInSharedPref);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            }


                            if (GlobalUtil.getInstance().isInAppBilling(getApplicationContext())) {
                                if (Util.isNetworkAvailable(getApplicationContext())) {
                                    // Splash passes itself as the IABSetupNotifier, so setup
                                    // continues through successIAB or failIAB.
                                    IABManager.getInstance().setupIAB(Splash.this, true);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please turn on the internet connection.", Toast.LENGTH_LONG).show();
                                    finish();

                                }
                            } else {
                                // Without in-app billing, the flow goes on as if billing setup had
                                // succeeded.
                                successIAB();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Data not available at server", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        // clearAllTables runs only in the success path, so a fetch error leaves
                        // the cached tables as they were.
                        Toast.makeText(getApplicationContext(), "Oops! Error while fetching data from server.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }, ResponseAllPacks.class);
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                Toast.makeText(getApplicationContext(), "Authentication Failed.", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public void successIAB() {
        IABManager.getInstance().updateIsPaidGroupInDatabase(getApplicationContext());
        String prefAppVersion = Prefrences.get(getApplicationContext(), "APP_VERSION");
        String updatedAppVersion = Util.getAppCurrentVersion(getApplicationContext());
        if (!prefAppVersion.equals(updatedAppVersion)) {

            Prefrences.set(getApplicationContext(), "KEY_PACK_FILENAME", "packsjson.txt");
            Prefrences.set(getApplicationContext(), "KEY_PACK_VERSION", "1");

            Runnable r2 = new AnalyticsThread(getApplicationContext(), "downloadApp", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null);
            new Thread(r2).start();

            // The new version is stored before the tutorial opens, so the tutorial branch runs
            // only once per version.
            Prefrences.set(getApplicationContext(), "APP_VERSION", updatedAppVersion);

            Runnable r = new AnalyticsThread(getApplicationContext(), "downloadPack", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", null, null, null);
            new Thread(r).start();
            final Intent in = new Intent(this, TutorialScreen.class);
            in.putExtra("openText", "Start using the app");
            startActivity(in);
            finish();
            startChatHeadService();
        } else {
            goHome();
        }


    }

    @Override
    public void failIAB() {

        // Billing setup failed, so the activity finishes. Tables written before setup keep their
        // rows.
        Toast.makeText(getApplicationContext(), "Something wrong occured", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * On receive it opens HomeScreen with the receiver's context, sets the download preference to
     * "true", and finishes the splash.
     */
    BroadcastReceiver DownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            goHome(context);
            Prefrences.set(getApplicationContext(), Prefrences.KEY_download, "true");
            finish();
        }
    };

}
