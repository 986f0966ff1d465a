/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not
 * rebuilt here: called members only, serving one plain placeholder ad.
 */
package com.facebook.ads;

/** A loaded or loading ad. */
public interface Ad {
}
