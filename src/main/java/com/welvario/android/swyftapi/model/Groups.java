/*
 * This is the server's form of a group, and its field names such as group_id differ from Group's
 * camelCase ones. It nests its stickers inside an Assets wrapper rather than holding a flat array.
 * Unlike Group it has no pack id, pack name or SKU, so building a Group row from it needs the
 * enclosing Packs for those values.
 */
package com.welvario.android.swyftapi.model;

/** A group as the server sends it. */
public class Groups {
    private String group_id;
    private String group_name;
    private int display_order;
    private String type;
    private String price;
    private Assets assets;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Assets getAssets() {
        return assets;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }
}
