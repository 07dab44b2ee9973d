// Stand-in for the YouTube Android Player API: why initialisation failed.
package com.google.android.youtube.player;

/**
 * Has only SERVICE_MISSING of the API's values.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
