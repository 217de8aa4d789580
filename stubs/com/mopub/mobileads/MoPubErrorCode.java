/* Stand-in for the ad SDK, which no registry here serves: it never fills, makes no network call. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
