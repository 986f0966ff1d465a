package com.welvario.android.swyftapi.analytics;

/**
 * How an AnalyticsThread treats the stored events after adding its own.
 */
public class AnalyticsConst {

    /** Send every stored event to the server as one batch. */
    public static final int SEND_BATCH_ANALYTICS = 1;
}
