/* Stand-in for the ad SDK, which no registry here serves: it never fills, makes no network call. */
package com.mopub.nativeads;

import android.content.Context;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
    }

    /** Every request is answered with no fill. */
    public void makeRequest(RequestParameters requestParameters) {
        // Fails at once, where the SDK fetches first.
        listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
    }
}
