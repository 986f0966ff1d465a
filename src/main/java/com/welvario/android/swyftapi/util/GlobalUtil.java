/*
 * An eagerly created singleton that holds no state. The flag is read from resources on every call,
 * so a resource qualifier or build variant can change it without code changes.
 */
package com.welvario.android.swyftapi.util;

import android.content.Context;

import com.welvario.android.swyftapi.R;

/**
 * App-wide switches read from resources.
 */
public class GlobalUtil {

    private static final GlobalUtil instance = new GlobalUtil();

    public static GlobalUtil getInstance() {
        return instance;
    }

    /** Whether paid groups go through in-app billing (R.bool.in_app_billing). */
    public boolean isInAppBilling(Context context) {
        return context.getResources().getBoolean(R.bool.in_app_billing);
    }
}
