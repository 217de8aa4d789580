/* Stand-in for the ad SDK, which no registry here serves: it never fills, makes no network call. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A filled native ad; the stand-in never fills, so none is ever handed out. */
public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    public View createAdView(Context context, ViewGroup parent) {
        // A blank view, not the renderer's layout.
        return new View(context);
    }

    public void prepare(View view) {
    }

    public void renderAdView(View view) {
    }
}
