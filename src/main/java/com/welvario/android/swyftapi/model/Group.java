/*
 * A mutable bean for one group row. TableAnnotationPK names groupId and packId together as its
 * key, so the same group id may exist once under each pack. compareTo orders groups by
 * display_order alone, which lets a sort put them in display order. Two groups with equal orders
 * compare as 0 even when their ids differ, so a sorted set would keep only one of them.
 * Harness.group fills every field except price.
 */
package com.welvario.android.swyftapi.model;

import com.welvario.android.swyftapi.db.TableAnnotationPK;

/** A group of stickers in a pack, a row of group_table; groups sort by display_order. */
@TableAnnotationPK(primaryKey = "groupId,packId")
public class Group implements Comparable<Group> {
    private String packId;
    private String packName;
    private String groupId;
    private String groupName;
    private int display_order;
    private String type;
    private String price;
    /**
     * Harness.group gives it packId, a dot and groupId, for example "p.g1", as the SKU that Splash
     * assigns.
     */
    private String SKU;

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

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    @Override
    public int compareTo(Group other) {
        // Integer.compare cannot overflow the way subtracting the two orders could. For example,
        // order 5 against order 2 gives a positive result, so an ascending sort puts 2 first.
        return Integer.compare(display_order, other.display_order);
    }
}
