/* Stand-in for the ad SDK, which no registry here serves: it never fills, makes no network call. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** Nothing to set up. */
    public static void initialize(Context context) {
    }
}
