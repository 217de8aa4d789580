/*
 * Robolectric tests of JsonViewerActivity. The JSON text passed in the FILE_NAME extra must appear
 * in the editor with each token coloured from the activity's scheme. Without the extra, the editor
 * is empty and back leads to the list.
 */
package com.galladex.jsonfilereader.jsoneditor.jsonviewer

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import com.blacksquircle.ui.editorkit.widget.TextProcessor
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui.JsonListActivity
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui.JsonViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewerTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun viewer(intent: Intent): JsonViewerActivity =
        Robolectric.buildActivity(JsonViewerActivity::class.java, intent).setup().get()

    @Test
    fun showsTheJsonColouredInTheScheme() {
        val json = """{"name": "a", "n": 12, "ok": true}"""
        val editor = viewer(Intent(app, JsonViewerActivity::class.java).putExtra("FILE_NAME", json))
            .findViewById<TextProcessor>(R.id.editor)

        assertEquals(json, editor.text.toString())
        // Looks up the one colour span over the first occurrence of a token; single() fails if
        // there is none or more than one.
        fun colourOf(token: String): Int {
            val start = json.indexOf(token)
            return editor.text!!.getSpans(start, start + token.length, ForegroundColorSpan::class.java).single().foregroundColor
        }
        // Through the editor's token mapping, strings take the string colour, numbers the number
        // colour, true the keyword colour and punctuation the operator colour.
        assertEquals(Color.parseColor("#CE9F89"), colourOf("\"a\""))
        assertEquals(Color.parseColor("#BACDAB"), colourOf("12"))
        assertEquals(Color.parseColor("#669BD1"), colourOf("true"))
        assertEquals(Color.parseColor("#DCDCDC"), colourOf(":"))
        assertEquals(Color.parseColor("#C8C8C8"), editor.currentTextColor)
        assertEquals(Color.parseColor("#232323"), (editor.background as ColorDrawable).color)
        // This is 14 sp converted to pixels with the test device's display metrics, which is what
        // setting textSize in sp produces.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, app.resources.displayMetrics), editor.textSize)
    }

    @Test
    fun withoutTextTheEditorIsEmptyAndBackReturnsToTheList() {
        val viewer = viewer(Intent(app, JsonViewerActivity::class.java))
        // No FILE_NAME extra was given, so the editor holds no text.
        assertEquals("", viewer.findViewById<TextProcessor>(R.id.editor).text.toString())

        viewer.findViewById<View>(R.id.iv_back).performClick()

        assertEquals(JsonListActivity::class.java.name, shadowOf(viewer).nextStartedActivity.component!!.className)
        assertTrue(viewer.isFinishing)
    }
}
