/* Stand-in for the ad SDK, which no registry here serves: it never fills, makes no network call. */
package com.mopub.nativeads;

/** What MoPubNative.registerAdRenderer takes: a layout that a filled ad would be shown in. */
public interface MoPubAdRenderer {
}
