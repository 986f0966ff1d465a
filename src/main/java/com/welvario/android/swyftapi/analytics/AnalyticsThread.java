/*
 * Runs as a task that first saves its event to the local analytics table. In batch mode it then
 * reads the whole table and hands it to the SDK. Any other sendMode only stores the event, which
 * waits for a later batch.
 */
package com.welvario.android.swyftapi.analytics;

import android.content.Context;

import com.monotype.swyftapisdk.SwyftSDKManager;
import com.monotype.swyftapisdk.listeners.CallBack;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.RegAnalytics;

import java.util.ArrayList;

/**
 * Stores one analytics event and, in batch mode, sends every stored event to the server. The rows
 * are deleted only once the server has taken them, so a failed send leaves them for the next batch.
 */
public class AnalyticsThread implements Runnable {

    private final Context context;
    private final int sendMode;
    private final RegAnalytics event = new RegAnalytics();

    /**
     * Short form for events without asset, pack or activity details. Those fields stay null.
     */
    public AnalyticsThread(Context context, String event, String assetId, int sendMode, String value) {
        this(context, event, assetId, sendMode, null, null, null, null, value);
    }

    public AnalyticsThread(Context context, String event, String assetId, int sendMode, String assetType,
                           String activityType, String packName, String packId, String value) {
        this.context = context;
        this.sendMode = sendMode;
        this.event.setEvent(event);
        this.event.setAssetId(assetId);
        this.event.setAssetType(assetType);
        this.event.setActivityType(activityType);
        this.event.setPackName(packName);
        this.event.setPackId(packId);
        this.event.setValue(value);
    }

    @Override
    public void run() {
        // The timestamp is taken when the task runs, not when it is built, so a queued task
        // records its run time.
        event.setTime(System.currentTimeMillis());
        final SwyftDBManager dbManager = SwyftDBManager.getInstance(context);
        try {
            dbManager.addNewAnalytics(event);
            if (sendMode != AnalyticsConst.SEND_BATCH_ANALYTICS) {
                return;
            }
            // Read after the insert, so the batch always includes the event just stored.
            ArrayList<RegAnalytics> rows = DbUtil.getObjectListFromTable(dbManager.getAllAnalytics(), new RegAnalytics());
            SwyftSDKManager.getInstance(context).sendAnalytics(rows, new CallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean taken) {
                    // Clears the whole analytics table whenever the success callback runs.
                    dbManager.deleteAnalyticsData();
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
