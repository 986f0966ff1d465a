/*
 * A mutable bean for one pack row, keyed by id through TableAnnotationPK. equals and hashCode both
 * use id alone, so two Packs with the same id but different names or active values count as one in
 * a HashSet or as a HashMap key, and two Packs with null ids are equal. active is an int, as
 * Harness.pack passes it.
 */
package com.welvario.android.swyftapi.model;

import com.welvario.android.swyftapi.db.TableAnnotationPK;

import java.util.Objects;

/** A sticker pack, a row of pack_table; packs are equal when their ids are. */
@TableAnnotationPK(primaryKey = "id")
public class Pack {
    private String id;
    private String name;
    private int active;
    private String iconUrl;
    private String backgroundUrl;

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

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pack && Objects.equals(id, ((Pack) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
