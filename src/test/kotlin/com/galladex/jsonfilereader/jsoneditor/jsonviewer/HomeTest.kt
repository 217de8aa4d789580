/*
 * Robolectric tests of the splash screen and MainActivity, the home screen. Each test builds its
 * activities afresh. The @Before step first resets the shared FROM_MAIN flag and sets up a device
 * on which all-files access is not granted, so opening the home screen shows the access dialog.
 * Tests then click views, answer dialogs or feed back results, and use Robolectric's shadows to
 * check the intents started, the toasts shown and whether the activity is finishing.
 */
package com.galladex.jsonfilereader.jsoneditor.jsonviewer

import android.app.Activity
import android.app.AppOpsManager
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui.JsonListActivity
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui.MainActivity
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.utils.JsonConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun deviceWithoutAllFilesAccess() {
        // As on a device: Environment.isExternalStorageManager() asks about the first shared
        // volume, and the app op starts at its default, so the grant is not given.
        ShadowEnvironment.addExternalDir("emulated")
        // MODE_DEFAULT for this app's uid and package leaves the grant unset, so the home screen
        // takes the path that asks for access.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            "android:manage_external_storage", app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_DEFAULT)
        // FROM_MAIN is static, so a value one test leaves would otherwise carry into the next.
        JsonConstants.FROM_MAIN = false
    }

    /**
     * setup() takes the activity through create, start and resume, so anything the home screen
     * does on opening has happened by the time this returns.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun launcherSplashOpensHomeFromMain() {
        // The splash is found from the manifest's launcher entry and loaded by class name; the !!
        // calls fail the test if the app declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splashClass = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(splashClass, launch).setup().get()

        splash.findViewById<Button>(R.id.btn_getstarted).performClick()

        assertTrue(JsonConstants.FROM_MAIN)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loadingOverlayHidesTwoSecondsAfterSplashAndAtOnceOtherwise() {
        // This is set before building, as the splash would set it; the next assertion shows the
        // home screen clears it while opening.
        JsonConstants.FROM_MAIN = true
        val overlay = home().findViewById<View>(R.id.ll_dialog)
        assertFalse(JsonConstants.FROM_MAIN)
        assertEquals(View.VISIBLE, overlay.visibility)
        // Runs the main-looper tasks due within two seconds, including the delayed hiding of the
        // overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, overlay.visibility)

        // FROM_MAIN is false again here, so this second home screen has already hidden the overlay
        // by the end of setup.
        assertEquals(View.GONE, home().findViewById<View>(R.id.ll_dialog).visibility)
    }

    @Test
    fun allFilesAccessIsAskedForAndItsRefusalToasted() {
        val home = home()
        // The all-files access dialog was shown during setup, because the @Before step left the
        // grant unset.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<Button>(R.id.buttonAllow).performClick()

        assertFalse(dialog.isShowing)
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.action)
        assertEquals("package:" + app.packageName, request.intent.dataString)
        assertEquals(1001, request.requestCode)
        // The result comes back cancelled and the app op is still at its default, so the home
        // screen sees no access and shows the toast.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun belowAndroid11GrantedStorageIsNotAskedForAgain() {
        val sdk = Build.VERSION.SDK_INT
        // Posing as Android 10 takes the older runtime-permission path; the finally block puts the
        // real value back so later tests run at the normal level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
            val home = home()
            assertEquals("Permissions Granted", ShadowToast.getTextOfLatestToast())

            val granted = intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
            // Replays a granted answer to request code 1010; afterwards no permission may have
            // been requested.
            home.onRequestPermissionsResult(1010, MainActivity.permissions, granted)
            assertNull(shadowOf(home).lastRequestedPermission)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun rateOpensTheStoreOrItsPageWhenNoMarketAnswers() {
        val home = home()
        home.findViewById<View>(R.id.iv_rate).performClick()
        // By default Robolectric starts intents without checking that any activity handles them,
        // so the market link is started as it is.
        assertEquals("market://details?id=" + app.packageName, shadowOf(home).nextStartedActivity.dataString)

        // With activities checked, the market intent finds no app and the https page is opened.
        val page = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName))
        shadowOf(app.packageManager).addResolveInfoForIntent(page, android.content.pm.ResolveInfo())
        // With checking on, starting an intent that nothing resolves fails, and only the https
        // page has a handler registered.
        shadowOf(app).checkActivities(true)
        home.findViewById<View>(R.id.iv_rate).performClick()
        assertEquals(page.dataString, shadowOf(home).nextStartedActivity.dataString)
    }

    @Test
    fun tapOnViewJsonOpensTheList() {
        val home = home()
        home.findViewById<View>(R.id.iv_view_json).performClick()

        assertEquals(JsonListActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }

    @Test
    fun backAsksBeforeExit() {
        val home = home()
        // Each call presses back, checks the exit prompt and taps one button; idling lets work
        // that the click posts to the main looper run before the finishing check.
        fun answer(button: Int) {
            @Suppress("DEPRECATION") home.onBackPressed()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Are you sure you want to exit?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(home.isFinishing)
        answer(AlertDialog.BUTTON_POSITIVE)
        assertTrue(home.isFinishing)
    }
}
