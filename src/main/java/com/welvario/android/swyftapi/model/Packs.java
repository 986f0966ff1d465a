/*
 * This is the server's form of a pack. hero_assets reuses Data for the pack's images, and groups
 * holds the nested Groups, each with its own Assets, so one Packs object carries a whole pack down
 * to single stickers. Both arrays stay null until they are set.
 */
package com.welvario.android.swyftapi.model;

/** A pack as the server sends it. */
public class Packs {
    private String id;
    private String name;
    private Data[] hero_assets;
    private Groups[] groups;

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

    public Data[] getHero_assets() {
        return hero_assets;
    }

    public void setHero_assets(Data[] hero_assets) {
        this.hero_assets = hero_assets;
    }

    public Groups[] getGroups() {
        return groups;
    }

    public void setGroups(Groups[] groups) {
        this.groups = groups;
    }
}
