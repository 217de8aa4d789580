/*
 * Runs once when the app process starts, before any activity. It initializes the Audience Network
 * SDK and then the MoPub SDK. The MoPub listener it passes has an empty callback, so nothing waits
 * on initialization finishing.
 */
package com.galladex.jsonfilereader.jsoneditor.jsonviewer

import android.app.Application
import com.facebook.ads.AudienceNetworkAds
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener

class MyMainApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AudienceNetworkAds.initialize(this)

        val sdkConfiguration: SdkConfiguration =
            SdkConfiguration.Builder("")
                .build()
        MoPub.initializeSdk(this, sdkConfiguration, initSdkListener())

    }
    private fun initSdkListener(): SdkInitializationListener {
        return SdkInitializationListener {}
    }
}
