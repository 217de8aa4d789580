/*
 * The app's home screen. It starts the ad SDKs, loads a banner and an interstitial, and shows the
 * interstitial two seconds after launch when JsonConstants.FROM_MAIN is set, hiding the ll_dialog
 * overlay once the ad is dismissed or cannot be shown. It then secures storage access: all-files
 * access through a settings screen on Android 11 and later, or runtime permissions below that,
 * with the results arriving in onActivityResult (code 1001) and onRequestPermissionsResult (code
 * 1010). Its buttons open the file list or the store page, and back asks for confirmation before
 * exiting.
 */
package com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui

import android.Manifest
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.facebook.ads.AudienceNetworkAds
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.R
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.utils.JsonConstants
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener
import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd

class MainActivity : AppCompatActivity() {

    /**
     * Set to this in onCreate before the click listeners that dereference it with !! are created.
     */
    private var mContext: Context? = null
    private var imageViewJson: ImageView? = null
    private var imageViewRate: ImageView? = null
    private var rl_adView: RelativeLayout? = null
    /**
     * Overlay that stays visible during the delayed interstitial attempt; every path through
     * onCreate eventually sets it to GONE.
     */
    internal var ll_dialog: RelativeLayout? = null
    private var moPubNative: MoPubNative? = null
    private var moPubNativeNetworkListener: MoPubNative.MoPubNativeNetworkListener? = null
    var moPubNativeEventListener: NativeAd.MoPubNativeEventListener? = null
    var nativeContainer: LinearLayout? = null
    var nativeAd: NativeAd? = null
    private var moPubInterstitial: MoPubInterstitial? = null
    /**
     * Assigned inside the delayed runnable, so it is uninitialized if FROM_MAIN was false.
     */
    private lateinit var moPubInterstitialInterstitialAdListener: InterstitialAdListener

    private var moPubView : MoPubView? = null

    // The companion's read/write pair, checked only below Android 11, where MANAGE_EXTERNAL_STORAGE
    // does not exist and is never granted.
    var permissionsList = permissions
    /**
     * Bound to the main looper so the delayed runnable can touch views; onDestroy clears it so the
     * runnable never runs after the activity is gone.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mContext = this
        // initIds must run before initViews, which dereferences imageViewRate and imageViewJson
        // with !! and would throw if they were unset.
        initIds()
        initViews()

        // Looked up before initMopubBanner, which skips the banner when this is null.
        moPubView = findViewById<MoPubView>(R.id.ll_adview_videos)

        AudienceNetworkAds.initialize(this@MainActivity)
        MoPub.initializeSdk(this, SdkConfiguration.Builder("").build(), initSdkListener())

        moPubInterstitial = MoPubInterstitial(this, resources.getString(R.string.interstitial_id))
        moPubInterstitial!!.load()

        initMopubBanner()

        // The flag is cleared at once, so the interstitial attempt happens once per time it is
        // set. For example, true leads to a show attempt after 2000 ms, while a later onCreate
        // sees false and hides the overlay immediately.
        if (JsonConstants.FROM_MAIN) {
            JsonConstants.FROM_MAIN = false
            handler.postDelayed({
                if (moPubInterstitial!!.isReady && moPubInterstitial != null) {
                    moPubInterstitial!!.show()
                } else {
                    ll_dialog!!.visibility = View.GONE
                }
                // The listener is attached after show() is called; only its dismiss callback
                // changes the UI.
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

                    override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
                        Log.d("MoPub", "Interstitial ad has dismissed.")
                        ll_dialog!!.visibility = View.GONE
                    }

                    override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
                        Log.d("MoPub", "Interstitial ad clicked.")
                    }
                }
                moPubInterstitial!!.setInterstitialAdListener(moPubInterstitialInterstitialAdListener)
            }, 2000)
        } else {
            ll_dialog!!.visibility = View.GONE
        }

        // API 30 and later use the all-files-access state, and the dialog appears only when it is
        // not yet granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(!Environment.isExternalStorageManager()){
                showPermissionDialog()
            }
        } else {
            // Below API 30 the classic runtime permissions are checked instead.
            checkStoragePermission()
        }

    }

    /**
     * Inflates the custom layout against the content root, without attaching it, so its layout
     * params resolve. Pressing Allow starts the request and then closes the dialog.
     */
    private fun showPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        val viewGroup: ViewGroup = findViewById(android.R.id.content)
        val view: View = LayoutInflater.from(mContext).inflate(
            R.layout.permission_dialog,
            viewGroup, false
        )
        val button: Button = view.findViewById(R.id.buttonAllow)
        builder.setView(view)
        val alertDialog: AlertDialog = builder.create()
        button.setOnClickListener {
            requestStoragePermission()
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    private fun initViews() {

        // Tries the store app's market URI first; if no app handles that scheme,
        // ActivityNotFoundException triggers the web URL fallback.
        imageViewRate!!.setOnClickListener(View.OnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + mContext!!.packageName)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + mContext!!.packageName)
                    )
                )
            }
        })

        // finish() removes the home screen, so back from the list does not return to it.
        imageViewJson!!.setOnClickListener {
            startActivity(Intent(mContext, JsonListActivity::class.java))
            finish()
        }
    }

    private fun initIds() {

        imageViewJson = findViewById(R.id.iv_view_json)
        imageViewRate = findViewById(R.id.iv_rate)
        ll_dialog = findViewById(R.id.ll_dialog)

    }

    /**
     * On API 30 and later it first opens this app's own all-files settings page. If that throws
     * for any reason, it falls back to the general all-files screen without a package URI. Both
     * paths use code 1001, which onActivityResult checks.
     */
    private fun requestStoragePermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse(String.format("package:%s", applicationContext.packageName))
                startActivityForResult(intent, 1001)
            } catch (e: Exception) {
                val intent =  Intent()
                intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                startActivityForResult(intent, 1001)
            }
        } else {
            // Only READ_EXTERNAL_STORAGE is requested here, but lacksPermissions checks all of
            // permissionsList, WRITE_EXTERNAL_STORAGE too.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(READ_EXTERNAL_STORAGE),
                PERMISSION_REQUEST_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults means the request was interrupted, so it is ignored.
        // lacksPermissions returns true when something is still missing, and in that case the
        // companion's read/write pair is requested again.
        if(requestCode == PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()) {
            if(lacksPermissions(this, *permissionsList)){
               // Inside this method `permissions` is the parameter, which shadows the companion
               // array, so this repeats the permissions the system just reported on.
               ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
            } else {
                Toast.makeText(this,"Allow permission for storage access!", Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     * Only code 1001 from the settings screens is handled; on API 30 and later the grant is
     * checked again, because the result code does not report it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1001) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if(!Environment.isExternalStorageManager()){
                    Toast.makeText(this,"Allow permission for storage access!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun checkStoragePermission() {
        // lacksPermissions returns true when a permission is missing. So this branch requests the
        // companion read/write pair, and the else branch runs only when every entry in
        // permissionsList is granted.
        if (lacksPermissions(this, *permissionsList)) {
            // Here `permissions` is the companion array, so both read and write are requested.
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
        } else {
            Toast.makeText(this, "Permissions Granted", Toast.LENGTH_SHORT).show();
        }
    }

    // Returns true when any of the given permissions is still missing.
    fun lacksPermissions(context: Context?, vararg permissions: String?): Boolean {
        // Stops at the first permission that is not granted; an empty argument list returns false.
        // A null context or a null entry throws through !!.
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context!!, it!!) != PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        // Pending callbacks are removed and the ad objects destroyed before super.onDestroy.
        handler.removeCallbacksAndMessages(null)
        moPubInterstitial?.destroy()
        moPubView?.destroy()
        super.onDestroy()
    }

    /**
     * setCancelable(false) means the dialog closes only through a button. "Yes" runs the default
     * back behavior, which finishes the activity; "No" just dismisses it.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setMessage("Are you sure you want to exit?")
            .setCancelable(false)
            .setPositiveButton("Yes") { _, _ -> super.onBackPressed()
            }
            .setNegativeButton("No", null)
            .show()
    }

    private fun initMopubBanner() {
        if (moPubView != null) {
            // Loads the banner only when the view exists in the layout, using the ad unit id from
            // resources.
            moPubView!!.setAdUnitId(resources.getString(R.string.banner_id))
            moPubView!!.loadAd()
        }
    }

    private fun initSdkListener(): SdkInitializationListener {
        return SdkInitializationListener {}
    }

    /**
     * Shared across instances; permissionsList refers to this same array object. Code 1010 differs
     * from the 1001 used for the settings screens, so the two result callbacks never confuse each
     * other's requests.
     */
    companion object {
        private val PERMISSION_REQUEST_CODE = 1010
        var permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

}
