/*
 * Static helpers that keep no state of their own beyond two preference file names; each call reads
 * Android state afresh. The chat-head switches live in their own preference file, keyed by package
 * name. The bulk switches walk getAllInstalledApps, so an app installed later counts as enabled
 * through isappEnabled's default until it is turned off. The pack map is written whole and read
 * back whole. saveAssetToDisk writes one PNG per asset id, so saving the same sticker twice
 * replaces the file.
 */
package com.welvario.android.swyftapi.util;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;

import com.monotype.swyftapisdk.util.NetworkUtil;
import com.welvario.android.swyftapi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers shared by the screens: the saved pack map, the apps the chat head shows over, screen
 * sizes and saving stickers for sharing.
 */
public class Util {

    /**
     * A separate file from the default preferences Prefrences uses, so clearing it in
     * savePacksInSharedPref leaves those settings alone.
     */
    private static final String PACKS_PREFS = "packs";
    /**
     * Holds one boolean per package name. A key that is missing means enabled.
     */
    private static final String APPS_PREFS = "chat_head_apps";

    /** The saved pack id to state map ("untraversed" until the pack is opened). */
    public static HashMap<String, String> getPrevPacksFromSharedPref(Context context) {
        HashMap<String, String> packs = new HashMap<String, String>();
        // getAll returns values of any stored type. String.valueOf turns each into text, so a
        // stored boolean true becomes "true".
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(PACKS_PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
            packs.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return packs;
    }

    public static void savePacksInSharedPref(Context context, HashMap<String, String> packs) {
        // clear() goes into the same editor before the puts, so the file ends up exactly equal to
        // the map. A pack that is missing from the map is removed, and an empty map empties the
        // file.
        SharedPreferences.Editor editor = context.getSharedPreferences(PACKS_PREFS, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> entry : packs.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** The app's version name from its manifest. */
    public static String getAppCurrentVersion(Context context) {
        // versionName comes from the manifest. A name lookup on the app's own package only fails
        // in unusual cases, and then "" is returned.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The dimension is looked up by name in the platform's resources. getIdentifier returns 0
        // when it is missing, and then 0 pixels are returned instead of an exception.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The height of one sticker cell in the grid. */
    public static int getGridItemSize(Context context) {
        // getDimension returns pixels as a float. The cast truncates it, so 120.75 px becomes 120.
        return (int) context.getResources().getDimension(R.dimen.grid_sticker_column_width);
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * The package of the app in front: the last one moved to the foreground in the past hour by
     * the usage stats, else the foreground process; null when neither tells.
     */
    public static String getBackground(ActivityManager am, UsageStatsManager usm) {
        if (usm != null) {
            long now = System.currentTimeMillis();
            // The window is the past hour: 60 × 60 × 1000 = 3,600,000 ms before now.
            UsageEvents events = usm.queryEvents(now - 60 * 60 * 1000, now);
            // One Event object is reused; getNextEvent overwrites its fields on each pass.
            UsageEvents.Event event = new UsageEvents.Event();
            String front = null;
            // Events arrive in time order, so each later foreground event overwrites front and the
            // last one wins. In ChatHeadTest, mail comes up 2 s ago and chat 1 s ago, so the
            // result is com.example.chat.
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    front = event.getPackageName();
                }
            }
            // When no foreground event was found, or usm is null, the method falls back to the
            // process list. The process list can also be null, and then the result is null.
            if (front != null) {
                return front;
            }
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first process at foreground importance is taken, and its processName is
                // returned rather than a package name.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /** Saves the sticker as PNG file named after the asset id and returns its path. */
    public static String saveAssetToDisk(Context context, Bitmap bitmap, String assetId) {
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files folder is used instead.
        File dir = context.getExternalFilesDir("stickers");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "stickers");
        }
        dir.mkdirs();
        // The file name is only the asset id plus .png. Saving the same asset again overwrites the
        // earlier file.
        File file = new File(dir, assetId + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // For PNG the quality of 100 is ignored, because the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /** The package names of the launchable apps, this app aside. */
    public static String[] getAllInstalledApps(Context context) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An app with several launcher activities appears once per activity in the query. The
        // LinkedHashSet keeps one entry for each package, in the order the packages were first
        // seen.
        Set<String> apps = new LinkedHashSet<String>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            // This app is left out, so it never gets a chat-head switch.
            if (!info.activityInfo.packageName.equals(context.getPackageName())) {
                apps.add(info.activityInfo.packageName);
            }
        }
        return apps.toArray(new String[0]);
    }

    public static boolean isInstalled(Context context, String appKey) {
        try {
            // Only whether the lookup throws matters; the returned info is not used.
            context.getPackageManager().getPackageInfo(appKey, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the chat head shows over the app; on unless it was turned off. */
    public static boolean isappEnabled(Context context, String appKey) {
        // The default of true means an app that was never switched counts as enabled.
        return context.getSharedPreferences(APPS_PREFS, Context.MODE_PRIVATE).getBoolean(appKey, true);
    }

    public static void enableapp(Context context, String appKey) {
        context.getSharedPreferences(APPS_PREFS, Context.MODE_PRIVATE).edit().putBoolean(appKey, true).apply();
    }

    public static void disableapp(Context context, String appKey) {
        context.getSharedPreferences(APPS_PREFS, Context.MODE_PRIVATE).edit().putBoolean(appKey, false).apply();
    }

    /**
     * Only the apps installed right now get an explicit key. Keys for apps that have been removed
     * stay as they were.
     */
    public static void enableAllapps(Context context) {
        for (String appKey : getAllInstalledApps(context)) {
            enableapp(context, appKey);
        }
    }

    public static void disableAllapps(Context context) {
        for (String appKey : getAllInstalledApps(context)) {
            disableapp(context, appKey);
        }
    }

    /**
     * This is true when every launchable app is enabled. With no launchable apps, the loop never
     * runs and the result is true.
     */
    public static boolean checkIfAllAppsEnabled(Context context) {
        for (String appKey : getAllInstalledApps(context)) {
            if (!isappEnabled(context, appKey)) {
                return false;
            }
        }
        return true;
    }
}
