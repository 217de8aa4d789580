/* Stand-in for the ad SDK, which no registry here serves: it never fills, makes no network call. */
package com.mopub.common;

import android.content.Context;

public class MoPub {
    /** Nothing to set up: the listener is told at once that initialization is finished. */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }
}
