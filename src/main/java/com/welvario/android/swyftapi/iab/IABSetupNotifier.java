/*
 * Callbacks for the two outcomes of IABManager.setupIAB.
 */
package com.welvario.android.swyftapi.iab;

/**
 * Told how the in-app billing setup ended.
 */
public interface IABSetupNotifier {
    void successIAB();

    void failIAB();
}
