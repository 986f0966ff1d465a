/*
 * Adds no behaviour. It keeps only the context-and-attributes constructor that XML inflation
 * calls, and passes both arguments straight to the library class.
 */
package com.welvario.android.swyftapi.slidingpanel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the sliding-up panel library's layout (PanelState comes with it).
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
