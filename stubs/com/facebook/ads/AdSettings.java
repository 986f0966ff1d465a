/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not
 * rebuilt here: called members only, serving one plain placeholder ad.
 */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new HashSet<String>();

    public static void addTestDevice(String deviceIdHash) {
        // The hash goes into a set that nothing reads, so no ad changes here, unlike the SDK,
        // which serves test ads to listed devices.
        testDevices.add(deviceIdHash);
    }

    public static boolean isVideoAutoplay() {
        return false;
    }
}
