/*
 * A mutable bean for one queued event. AnalyticsThreadTest shows the server receiving event,
 * assetId, activityType, packId and value under those key names, for example "sendAsset", "a1",
 * "KB" and "p". Which fields are filled depends on the event: an "interaction" event is built with
 * a null asset id and with only its value, "openApp". time is a long, so it can hold a millisecond
 * count.
 */
package com.welvario.android.swyftapi.model;

/** One analytics event, a row of analytics_table until the server has taken it. */
public class RegAnalytics {
    private String event;
    private String assetId;
    private String assetType;
    private String activityType;
    private String packName;
    private String packId;
    private String value;
    private long time;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
