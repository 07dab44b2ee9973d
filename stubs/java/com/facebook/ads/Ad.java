// Stand-in for the Facebook Audience Network SDK: an ad, as handed to the listeners.
package com.facebook.ads;

/**
 * Declares nothing here, unlike the SDK's Ad, which has destroy().
 */
public interface Ad {
}
