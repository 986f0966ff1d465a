/*
 * Two server shapes share this bean: a group's assets and a pack's hero_assets. Because of that it
 * carries no pack or group id, and that context comes from the Packs or Groups object that
 * encloses it.
 */
package com.welvario.android.swyftapi.model;

/** One asset, or a pack's hero image, as the server sends it. */
public class Data {
    private String id;
    private String name;
    private String url;
    private int display_order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }
}
