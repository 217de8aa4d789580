/*
 * Robolectric tests of JsonListActivity and its adapter, run against files written under external
 * storage before each test. MediaStoreProvider is registered as the "media" authority, so the
 * activity's queries and file reads reach those files. Rows are read back from the RecyclerView
 * after the main looper is idled, and row menus are driven through the popup's listener. The tests
 * cover listing, search, opening, sharing, the ad slot and a file that disappears.
 */
package com.galladex.jsonfilereader.jsoneditor.jsonviewer

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.adapter.JsonFileListAdapter
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.model.JsonFileModel
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui.JsonListActivity
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui.JsonViewerActivity
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui.MainActivity
import mediastore.MediaStoreProvider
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
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JsonListTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storage = Environment.getExternalStorageDirectory()
    /**
     * Its length is 7 + 1526 + 2 + 1 = 1536 bytes, and 1536 / 1024 = 1.5, so it exercises the KB
     * form of the size.
     */
    private val alpha = "{\"k\": \"" + "x".repeat(1526) + "\"}\n"

    @Before
    fun deviceWithFiles() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        File(storage, "alpha.json").writeText(alpha)
        File(storage, "docs").mkdirs()
        File(storage, "docs/beta.json").writeText("{\"b\": [1, 2]}\n")
        File(storage, "gamma.json").writeText("[true]\n")
        // The provider also reports notes.txt, with a type taken from its .txt extension, so its
        // absence from the list shows that only JSON is kept.
        File(storage, "notes.txt").writeText("not json\n")
    }

    private fun open(): JsonListActivity = Robolectric.buildActivity(JsonListActivity::class.java).setup().get()

    private fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    /**
     * Idles the main looper first so that posted work, such as adapter updates, has run; only
     * views the RecyclerView has laid out are counted.
     */
    private fun rowViews(list: JsonListActivity): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        return children(list.findViewById<RecyclerView>(R.id.rv_jsonlist))
    }

    private fun rows(list: JsonListActivity) = rowViews(list).map {
        "${it.findViewById<TextView>(R.id.tv_fileName).text} ${it.findViewById<TextView>(R.id.tv_fileSize).text}"
    }

    /**
     * Calls the popup's listener directly with the menu item instead of clicking it; returns null
     * when the item started nothing.
     */
    private fun startedByMenu(list: JsonListActivity, row: Int, item: Int): Intent? {
        rowViews(list)[row].findViewById<View>(R.id.iv_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        return shadowOf(list).nextStartedActivity
    }

    /**
     * Sizes traced: beta's text is 14 bytes and gamma's is 7, both shown in bytes, while alpha's
     * 1536 bytes are shown as 1.5 KB.
     */
    @Test
    fun listsJustTheJsonFilesWithTitleAndSize() {
        // The MediaStore stand-in gives the rows by path (alpha, docs/beta, gamma); the list shows them reversed.
        assertEquals(listOf("gamma 7 Bytes", "beta 14 Bytes", "alpha 1.5 KB"), rows(open()))
    }

    @Test
    fun searchKeepsMatchingTitlesAndBackIconLeavesIt() {
        val list = open()
        val search = list.findViewById<EditText>(R.id.et_search)
        list.findViewById<View>(R.id.iv_search).performClick()
        assertEquals(View.VISIBLE, search.visibility)

        // The query is in capitals, so this also checks that matching ignores case.
        search.setText("BET")
        assertEquals(listOf("beta 14 Bytes"), rows(list))

        list.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(View.GONE, search.visibility)
        assertEquals(listOf("alpha 1.5 KB", "beta 14 Bytes", "gamma 7 Bytes"), rows(list).sorted())

        @Suppress("DEPRECATION") list.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun rowTapOpensTheFileAndClosesTheListMenuOpenKeepsIt() {
        val list = open()
        // Row 2 is alpha because the list is reversed; the FILE_NAME extra carries the file's
        // text, not its name.
        rowViews(list)[2].performClick()
        val tapped = shadowOf(list).nextStartedActivity
        assertEquals(JsonViewerActivity::class.java.name, tapped.component!!.className)
        assertEquals(alpha, tapped.getStringExtra("FILE_NAME"))
        assertTrue(list.isFinishing)

        val other = open()
        assertEquals("[true]\n", startedByMenu(other, 0, R.id.open)!!.getStringExtra("FILE_NAME"))
        assertFalse(other.isFinishing)
    }

    @Test
    fun aFileThatCanNoLongerBeReadIsNotOpenedWithTheLastOnesText() {
        // zz.json sorts last by path, so it gets the highest _id and heads the reversed list,
        // which pushes alpha to row 3.
        val gone = File(storage, "zz.json").apply { writeText("{}\n") }
        val list = open()
        // Opening alpha first leaves a successful read behind, so a later failure can be told
        // apart from a reuse of alpha's text.
        assertEquals(alpha, startedByMenu(list, 3, R.id.open)!!.getStringExtra("FILE_NAME"))
        // zz.json had _id 5 of five files; after deletion only four remain, so _id 5 maps to no
        // file and openFile throws FileNotFoundException.
        gone.delete()

        assertNull(startedByMenu(list, 0, R.id.open))
        rowViews(list)[0].performClick()
        assertNull(shadowOf(list).nextStartedActivity)
        assertFalse(list.isFinishing)
        assertEquals("Cannot open zz", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareOffersTheFileWithReadAccess() {
        val chooser = startedByMenu(open(), 2, R.id.share)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)

        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals("application/json", send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        @Suppress("DEPRECATION") val uri = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        // Reading the shared URI back through the content resolver goes to the provider's
        // openFile, so the text must be alpha's.
        assertEquals(alpha, app.contentResolver.openInputStream(uri)!!.reader().readText())
    }

    @Test
    fun adSlotKeepsItsContentWhenTheNativeAdDoesNotFill() {
        val list = open()
        val slot = list.findViewById<LinearLayout>(R.id.iv_main_image)
        // The slot's children are recorded before the ad classes, which answer every request with
        // no fill, get two seconds of main-looper time.
        val held = children(slot)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(held, children(slot))
        assertEquals(3, rows(list).size)
    }

    @Test
    fun filterMatchesTitlesInAnyCaseAndEmptyGivesAll() {
        val file = Uri.parse("content://media/external/file/1")
        val adapter = JsonFileListAdapter(
            arrayListOf(JsonFileModel("Alpha", "application/json", "1", file), JsonFileModel("beta", "application/json", "1", file)),
            app
        )
        // Filtering runs off the main thread and reports back through the main looper, so this
        // polls: it sleeps, idles the looper, and stops once the listener has run or five seconds
        // have passed.
        fun shownFor(query: String): Int {
            var done = false
            adapter.filter.filter(query) { done = true }
            val deadline = System.currentTimeMillis() + 5000
            while (!done && System.currentTimeMillis() < deadline) {
                Thread.sleep(5)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return adapter.itemCount
        }
        // Only "Alpha" contains "alp" when case is ignored; the empty query brings both rows back.
        assertEquals(1, shownFor("aLP"))
        assertEquals(2, shownFor(""))
    }

    @Test
    fun searchWithNoJsonFileDoesNotCrash() {
        // Deletes every .json file and leaves only notes.txt, so the list opens empty and a search
        // must cope with having no rows.
        storage.walk().filter { it.extension == "json" }.forEach { it.delete() }
        val list = open()
        list.findViewById<View>(R.id.iv_search).performClick()
        list.findViewById<EditText>(R.id.et_search).setText("a")
        assertEquals(emptyList<String>(), rows(list))
    }
}
