package com.welvario.android.swyftapi.model;

/** One sticker, a row of asset_table; asset_path is where it was last saved for sharing. */
public class Asset {
    private String packId;
    private String packName;
    private String groupId;
    private String groupName;
    private String assetId;
    private String assetName;
    private String assetUrl;
    /**
     * This is the sticker's place within its group, but Asset, unlike Group, does not implement
     * Comparable, so any sorting by it happens outside this class.
     */
    private int display_order;
    /**
     * A value of the shape Util.saveAssetToDisk returns fits here, for example
     * ".../stickers/a1.png" for asset id "a1".
     */
    private String asset_path;

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getAsset_path() {
        return asset_path;
    }

    public void setAsset_path(String asset_path) {
        this.asset_path = asset_path;
    }
}
