/*
 * Shows the text passed in the launching intent inside a code editor with JSON highlighting, and
 * leads the user back to the file list when they leave, with an interstitial ad in between if one
 * is ready. onCreate starts both ad SDKs and begins loading the interstitial. It then sets the
 * editor's language, options and colors, in that order, before filling in the text. onBackPressed
 * either shows the loaded ad, whose dismiss callback then opens the list, or opens the list
 * directly; both paths finish this activity.
 */
package com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.blacksquircle.ui.editorkit.model.ColorScheme
import com.blacksquircle.ui.editorkit.model.EditorConfig
import com.blacksquircle.ui.editorkit.widget.TextProcessor
import com.blacksquircle.ui.language.base.model.SyntaxScheme
import com.blacksquircle.ui.language.json.JsonLanguage
import com.facebook.ads.AudienceNetworkAds
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.R
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener

class JsonViewerActivity : AppCompatActivity() {

    private var imageViewBack: ImageView? = null
    private var fileUri: String? = null
    /**
     * Filled from the "FILE_NAME" extra, and this value, not a file read, is what the editor
     * displays.
     */
    private var fileText: String? = null

    /**
     * Created and loading from onCreate so that it has time to become ready before the user
     * presses back.
     */
    private var moPubInterstitial: MoPubInterstitial? = null

    /**
     * Assigned only inside onBackPressed, so it stays uninitialized until the first back press;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var
    moPubInterstitialInterstitialAdListener: InterstitialAdListener


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_json_viewer)

        AudienceNetworkAds.initialize(this@JsonViewerActivity)
        // The listener from initSdkListener does nothing, so ad loading below does not wait for
        // initialization to finish.
        MoPub.initializeSdk(this, SdkConfiguration.Builder("").build(), initSdkListener())

        moPubInterstitial =
            MoPubInterstitial(this, resources.getString(R.string.interstitial_id))
        moPubInterstitial!!.load()

        // getStringExtra returns null for a missing key, which is why fileText is null-checked
        // before use.
        fileUri = intent.getStringExtra("FILE_URI")
        fileText = intent.getStringExtra("FILE_NAME")

        val editor = findViewById<TextProcessor>(R.id.editor)


        imageViewBack = findViewById(R.id.iv_back)

        // The language is set first, then the config and colors, so the highlighting is configured
        // before any text arrives.
        val language = JsonLanguage()
        editor.setLanguage(language)

        // The arguments are positional and follow EditorConfig's constructor order, so reordering
        // them silently changes which option each value sets.
        val editorConfig = EditorConfig(
            14f,
            Typeface.MONOSPACE,
            true,
            true,
            true,
            true,
            true,
            true,
            false,
            true,
            true,
            true,
            true,
            4
        )

        editor.setEditorConfig(editorConfig)

        // The first eleven colors style the editor itself; the nested SyntaxScheme colors the
        // highlighted token kinds. All are positional as well.
        val colorScheme = ColorScheme(
            Color.parseColor("#C8C8C8"),
            Color.parseColor("#232323"),
            Color.parseColor("#2C2C2C"),
            Color.parseColor("#555555"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#C6C8C6"),
            Color.parseColor("#141414"),
            Color.parseColor("#454464"),
            Color.parseColor("#4F98F7"),
            Color.parseColor("#1C3D6B"),
            Color.parseColor("#616161"),
            SyntaxScheme(
                Color.parseColor("#BACDAB"),
                Color.parseColor("#DCDCDC"),
                Color.parseColor("#669BD1"),
                Color.parseColor("#669BD1"),
                Color.parseColor("#669BD1"),
                Color.parseColor("#C49594"),
                Color.parseColor("#9DDDFF"),
                Color.parseColor("#71C6B1"),
                Color.parseColor("#CE9F89"),
                Color.parseColor("#6BA455"),
                Color.parseColor("#DCDCDC"),
                Color.parseColor("#669BD1"),
                Color.parseColor("#C8C8C8"),
                Color.parseColor("#CE9F89"),
                Color.parseColor("#BACDAB")
            )
        )

        editor.setColorScheme(colorScheme)

        // With no "FILE_NAME" extra the editor stays empty and no error is raised.
        if (fileText != null) {
            editor.setTextContent(fileText.toString())
        }

        // The on-screen back arrow goes through onBackPressed, so it gets the same ad-or-navigate
        // handling as the system back key.
        imageViewBack!!.setOnClickListener(View.OnClickListener { onBackPressed() })
    }

    /**
     * Returns a no-op callback; nothing in this class reacts when the SDK finishes initializing.
     */
    private fun initSdkListener(): SdkInitializationListener {
        return SdkInitializationListener {}
    }

    override fun onBackPressed() {
        if (moPubInterstitial!!.isReady && moPubInterstitial != null) {
            moPubInterstitial!!.show()
        } else {
            // Starts a new list screen, and finish() takes this viewer off the back stack so back
            // from the list does not return here.
            val intent = Intent(applicationContext, JsonListActivity::class.java)
            startActivity(intent)
            finish()
        }
        // A new listener is built and attached on every back press, replacing the previous one.
        moPubInterstitialInterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
                Log.d("MoPub", "Interstitial ad is loaded.")
            }

            override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
                Log.d("MoPub", "Interstitial ad has show.")
            }

            override fun onInterstitialFailed(
                interstitial: MoPubInterstitial?,
                errorCode: MoPubErrorCode?
            ) {
                Log.d("MoPub", "Interstitial ad failed to load with error: $errorCode")
            }

            // On dismissal it does the same navigation as the not-ready branch, so the user
            // reaches the list once the ad closes.
            override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
                Log.d("MoPub", "Interstitial ad has dismissed.")
                val intent = Intent(applicationContext, JsonListActivity::class.java)
                startActivity(intent)
                finish()
            }

            override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
                Log.d("MoPub", "Interstitial ad clicked.")
            }
        }
        moPubInterstitial!!.setInterstitialAdListener(moPubInterstitialInterstitialAdListener)

    }

}
