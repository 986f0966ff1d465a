/*
 * Stand-in for Google Play in-app billing (the Play Store's billing service), a billing service
 * that is not rebuilt here. It answers unpaid: no SKU is owned, and only a test's own call to
 * markOwned can mark one owned. Setup connects unless a test's own call says the service is
 * unavailable.
 */
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingService {

    /** Told on the main looper whether the billing service could be reached. */
    public interface SetupListener {
        void onSetupFinished(boolean connected);
    }

    private static boolean available = true;
    private static final Set<String> owned = new HashSet<String>();

    public static void startSetup(final SetupListener listener) {
        final boolean connected = available;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(connected);
            }
        });
    }

    /** The SKUs that this user owns. */
    public static synchronized Set<String> getOwnedSkus() {
        return new HashSet<String>(owned);
    }

    /** For tests only. */
    public static synchronized void markOwned(String sku) {
        owned.add(sku);
    }

    /** For tests only. */
    public static synchronized void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    /** For tests only: nothing owned, service reachable. */
    public static synchronized void reset() {
        owned.clear();
        available = true;
    }
}
