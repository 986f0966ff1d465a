/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not
 * rebuilt here: called members only, serving one plain placeholder ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/** Loads one plain placeholder ad: its texts say that it is one, its images are solid blocks. */
public class NativeAd implements Ad {

    static final int PLACEHOLDER_COLOR = 0xFF3B5998;

    private final String placementId;
    private AdListener listener;
    private View.OnTouchListener touchListener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports onAdLoaded on the main looper. */
    public void loadAd() {
        // Always succeeds with no network request and never calls onError, whereas the SDK fetches
        // an ad and reports failures through onError.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setClickable(true);
        view.setOnTouchListener(touchListener);
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnTouchListener(null);
            registeredView = null;
        }
    }

    public String getAdTitle() {
        return "Sample ad";
    }

    public String getAdBody() {
        return "A placeholder ad for " + placementId;
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public Image getAdIcon() {
        return new Image(64, 64);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        // Only paints the placeholder colour and never downloads the image, unlike the SDK.
        imageView.setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public static class Image {

        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
