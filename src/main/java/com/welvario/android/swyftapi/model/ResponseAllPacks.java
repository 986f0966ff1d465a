/*
 * The class holds only the packs array, which stays null until it is set.
 */
package com.welvario.android.swyftapi.model;

/** The server's answer to the packs request. */
public class ResponseAllPacks {
    private Packs[] packs;

    public Packs[] getPacks() {
        return packs;
    }

    public void setPacks(Packs[] packs) {
        this.packs = packs;
    }
}
