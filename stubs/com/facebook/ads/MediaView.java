/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not
 * rebuilt here: called members only, serving one plain placeholder ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Shows the ad's cover: here a solid block in the placeholder ad's colour. */
public class MediaView extends View {

    private boolean autoplay;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only paints a solid colour; the SDK's MediaView shows the ad's cover image or video.
        setBackgroundColor(NativeAd.PLACEHOLDER_COLOR);
    }
}
