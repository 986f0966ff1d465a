/*
 * The class holds only the array, which stays null until it is set.
 */
package com.welvario.android.swyftapi.model;

/** The assets of a group as the server sends them. */
public class Assets {
    private Data[] data;

    public Data[] getData() {
        return data;
    }

    public void setData(Data[] data) {
        this.data = data;
    }
}
