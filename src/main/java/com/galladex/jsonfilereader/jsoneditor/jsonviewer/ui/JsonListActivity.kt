/*
 * Lists the JSON files indexed in the device's shared MediaStore files collection and lets the
 * user filter them by title. onCreate binds the views, initializes both ad SDKs, starts a
 * two-second timer that later requests a native ad, wires the toolbar buttons and then queries the
 * files. getAllJsonFile fills jsonFileModelArrayList, and setJsonFileAdapter reverses it and gives
 * it to the adapter. After that, filter and the toolbar Back button only swap which list the
 * adapter shows. A loaded native ad is drawn into nativeContainer.
 */
package com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AudienceNetworkAds
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.R
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.adapter.JsonFileListAdapter
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.model.JsonFileModel
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.FacebookAdRenderer
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder
import java.util.ArrayList
import java.util.Collections
import java.util.EnumSet

class JsonListActivity : AppCompatActivity() {
    /**
     * Content URI of the external volume's Files table, which covers every file type MediaStore
     * indexes. getAllJsonFile queries it and also uses it as the base for each row's URI.
     */
    private val uri: Uri = MediaStore.Files.getContentUri("external")
    private var rvJsonFilesList: RecyclerView? = null
    /**
     * The full result list. filter scans it and the toolbar Back button restores it, so it is the
     * master copy that filtered lists are built from.
     */
    private var jsonFileModelArrayList: ArrayList<JsonFileModel>? = null
    var allFileCursor: Cursor? = null
    private var mJsonListAdapter: JsonFileListAdapter? = null
    private var imageViewBack: ImageView? = null
    private var imageViewSearch: ImageView? = null
    private lateinit var editTextSearch: EditText
    private var tvToolbar: TextView? = null
    private var mContext: Context? = null
    /**
     * Never assigned, so it stays null. ContentResolver.query treats a null projection as all
     * columns, which is why the getColumnIndexOrThrow lookups find theirs.
     */
    private var projection: Array<String>? = null
    var dateModified: Long = 0
    var mimeType: String? = null
    var title: String? = null
    var size: String? = null
    /**
     * These row fields are overwritten on every pass of the cursor loop and end up holding the
     * last row.
     */
    var uriFile: Uri? = null
    private var moPubView: MoPubView? = null
    private var moPubInterstitialInterstitialAdListener: MoPubInterstitial.InterstitialAdListener? = null
    private var moPubInterstitial: MoPubInterstitial? = null
    var nativeAd: NativeAd? = null
    private var moPubNative: MoPubNative? = null
    var moPubNativeEventListener: NativeAd.MoPubNativeEventListener? = null
    private var moPubNativeNetworkListener: MoPubNative.MoPubNativeNetworkListener? = null
    var nativeContainer: LinearLayout? = null
    /**
     * initId must run before initListener and getAllJsonFile, because both dereference the views
     * it looks up with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_json_list)

        mContext = this

        initId()
        AudienceNetworkAds.initialize(this)


        val sdkConfiguration: SdkConfiguration =
            SdkConfiguration.Builder("")
                .build()
        MoPub.initializeSdk(this, sdkConfiguration, initSdkListener())

        // Runs for 2000 ms with a tick every 1000 ms. The ticks are ignored, so the only effect is
        // that the native ad request starts about two seconds after onCreate.
        val countDownTimer: CountDownTimer = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                initMopubNativeManual()
            }
        }
        countDownTimer.start()
        initListener()
        getAllJsonFile()
    }

    /**
     * Builds a new list from a query that keeps only rows whose mime_type exactly equals
     * application/json. The null sort order leaves row order to the provider's default.
     */
    private fun getAllJsonFile() {
        jsonFileModelArrayList = ArrayList()
        allFileCursor = mContext!!.contentResolver.query(
            uri,
            projection,
            "mime_type=?",
            arrayOf("application/json"),
            null
        )

        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column, so
        // a missing column stops the screen here.
        val mimeTypeIndex = allFileCursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
        val titleIndex = allFileCursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)
        val idIndex = allFileCursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
        val sizeIndex = allFileCursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
        val dateIndex = allFileCursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
        if (allFileCursor != null && allFileCursor!!.count >= 0) {
            // On an empty result moveToFirst returns false and the loop is skipped. The adapter is
            // still set, with an empty list.
            if (allFileCursor!!.moveToFirst()) {
                do {
                    uriFile = Uri.withAppendedPath(uri, allFileCursor!!.getString(idIndex))
                    mimeType = allFileCursor!!.getString(mimeTypeIndex)
                    title = allFileCursor!!.getString(titleIndex)
                    size = allFileCursor!!.getString(sizeIndex)
                    // It is overwritten on every row and not passed to the model.
                    dateModified = allFileCursor!!.getLong(dateIndex)
                    jsonFileModelArrayList!!.add(JsonFileModel(title, mimeType, size, uriFile))
                } while (allFileCursor!!.moveToNext())
            }
            // The adapter is attached only after every row is read. The cursor is closed last
            // because the models already hold copies of the column values.
            setJsonFileAdapter()
            allFileCursor!!.close()
        }
    }

    private fun initId() {
        imageViewBack = findViewById(R.id.iv_back)
        imageViewSearch = findViewById(R.id.iv_search)
        rvJsonFilesList = findViewById(R.id.rv_jsonlist)
        editTextSearch = findViewById(R.id.et_search)
        tvToolbar = findViewById(R.id.tv_appname)
        nativeContainer = findViewById(R.id.iv_main_image)
        // Filters on every edit of the search field. filter needs mJsonListAdapter, which exists
        // only after getAllJsonFile has set the adapter.
        editTextSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                filter(s.toString())
            }
        })
    }

    private fun initListener() {
        // While the search field is showing, Back leaves search mode and shows the full list again.
        // Otherwise it returns to MainActivity.
        imageViewBack!!.setOnClickListener {

            if (editTextSearch.visibility == View.VISIBLE) {
                tvToolbar!!.visibility = View.VISIBLE
                mJsonListAdapter!!.filterList(jsonFileModelArrayList)
                editTextSearch.visibility = View.GONE
                imageViewSearch!!.visibility = View.VISIBLE
            }
            else{
                val mIntent = Intent(mContext, MainActivity::class.java)
                startActivity(mIntent)
                finish()
            }
        }

        // Only acts while the toolbar title is visible. It swaps the title and search icon for the
        // search field, and the toolbar Back button reverses that swap.
        imageViewSearch!!.setOnClickListener {
            if (tvToolbar!!.visibility == View.VISIBLE) {
                tvToolbar!!.visibility = View.GONE
                imageViewSearch!!.visibility = View.GONE
                editTextSearch.visibility = View.VISIBLE
            }
        }
    }

    private fun setJsonFileAdapter() {
        // Reverses the list in place, so the activity's master list and the adapter share the
        // reversed order. For example, rows a, b, c become c, b, a, and filter results keep that
        // order.
        Collections.reverse(jsonFileModelArrayList)
        rvJsonFilesList!!.layoutManager = LinearLayoutManager(this)
        mJsonListAdapter = JsonFileListAdapter(jsonFileModelArrayList, this)
        rvJsonFilesList!!.adapter = mJsonListAdapter

    }

    private fun filter(text: String) {
        // Builds a fresh list each call, so the master list is never narrowed. Filtering always
        // starts from all files.
        val filteredlist: ArrayList<JsonFileModel> = ArrayList()
        for (item in jsonFileModelArrayList!!) {
            // Case-insensitive substring match on the title, using the default locale's
            // lowercasing. For example, "CON" matches "config". Empty text matches every item, so
            // clearing the field shows the full list again.
            if (item.title.toLowerCase().contains(text.toLowerCase())) {
                filteredlist.add(item)
            }
        }
        mJsonListAdapter!!.filterList(filteredlist)
    }

    override fun onBackPressed() {

        // Unlike the toolbar Back button, this always opens MainActivity and finishes, even while
        // the search field is showing.
        val mIntent = Intent(mContext, MainActivity::class.java)
        startActivity(mIntent)
        finish()

    }

    private fun initMopubNativeManual() {
        moPubNativeNetworkListener = object : MoPubNative.MoPubNativeNetworkListener {
            override fun onNativeLoad(nativeAds: NativeAd) {
                // createAdView inflates the layout of the renderer that matches the ad, prepare
                // sets up impression and click tracking, and renderAdView fills in the assets.
                val nativeAdView = nativeAds.createAdView(baseContext, nativeContainer)
                nativeAds.prepare(nativeAdView)
                nativeAds.renderAdView(nativeAdView)
                // Clears the container first, so only the latest loaded ad is shown in it.
                nativeContainer!!.removeAllViews()
                nativeContainer!!.addView(nativeAdView)
            }

            // Failures are ignored, and the container keeps whatever it already showed.
            override fun onNativeFail(errorCode: NativeErrorCode) {
            }

        }

        moPubNativeEventListener = object : NativeAd.MoPubNativeEventListener {
            override fun onImpression(view: View) {
            }

            override fun onClick(view: View) {
            }

        }
        // The ad unit id comes from the native_id string resource, and loads are reported to the
        // network listener above.
        moPubNative =
            MoPubNative(this, resources.getString(R.string.native_id), moPubNativeNetworkListener!!)

        val moPubStaticNativeAdRenderer =
            MoPubStaticNativeAdRenderer(
                ViewBinder.Builder(R.layout.custom_native_mopub_ad)
                    .titleId(R.id.native_ad_title)
                    .textId(R.id.native_ad_text)
                    .mainImageId(R.id.native_ad_main_image)
                    .iconImageId(R.id.native_ad_icon_image)
                    .callToActionId(R.id.calltoaction)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .build()
            )

        val viewBinderfacebook = FacebookAdRenderer.FacebookViewBinder.Builder(
            R.layout.custom_mopub_bid_fb_layout)
            .titleId(R.id.native_title)
            .textId(R.id.native_text)
            .mediaViewId(R.id.native_media_view)
            .adIconViewId(R.id.native_icon)
            .adChoicesRelativeLayoutId(R.id.native_privacy_information_icon_layout)
            .advertiserNameId(R.id.native_title)
            .callToActionId(R.id.native_cta)
            .build()
        val adRendererFacebook: FacebookAdRenderer = FacebookAdRenderer(viewBinderfacebook)

        // Both renderers are registered so that either a Facebook-backed ad or a static MoPub
        // native ad has a layout to draw into.
        moPubNative!!.registerAdRenderer(adRendererFacebook)
        moPubNative!!.registerAdRenderer(moPubStaticNativeAdRenderer)


        val desiredAssets: EnumSet<RequestParameters.NativeAdAsset> = EnumSet.of(
            RequestParameters.NativeAdAsset.TITLE,
            RequestParameters.NativeAdAsset.TEXT,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
            RequestParameters.NativeAdAsset.MAIN_IMAGE,
            RequestParameters.NativeAdAsset.ICON_IMAGE,
            RequestParameters.NativeAdAsset.STAR_RATING
        )
        // The desired-asset set goes out as a request parameter telling the server which asset
        // types to return.
        val requestParameters = RequestParameters.Builder().desiredAssets(desiredAssets).build()
        moPubNative!!.makeRequest(requestParameters)
    }

    /**
     * Passed to MoPub.initializeSdk; its callback does nothing, so the ad request depends only on
     * the timer, not on initialization finishing.
     */
    private fun initSdkListener(): SdkInitializationListener {
        return SdkInitializationListener {}
    }
}
