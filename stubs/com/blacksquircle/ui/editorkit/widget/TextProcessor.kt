/* Stand-in for the editor widget library, which no registry here serves. */
package com.blacksquircle.ui.editorkit.widget

import android.content.Context
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.EditText
import com.blacksquircle.ui.editorkit.model.ColorScheme
import com.blacksquircle.ui.editorkit.model.EditorConfig
import com.blacksquircle.ui.language.json.JsonLanguage
import com.blacksquircle.ui.language.json.JsonLanguage.TokenType

/** An editable text view that colours the tokens its language finds, anew on every change. */
class TextProcessor(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    private var language: JsonLanguage? = null
    private var colorScheme: ColorScheme? = null

    fun setLanguage(language: JsonLanguage) {
        this.language = language
        highlight()
    }

    /**
     * This stub acts only on the font size, typeface and word wrap and ignores the other settings,
     * such as line numbers and bracket matching, which the library's editor acts on.
     */
    fun setEditorConfig(config: EditorConfig) {
        textSize = config.fontSize
        typeface = config.typeface
        setHorizontallyScrolling(!config.wordWrap)
    }

    fun setColorScheme(scheme: ColorScheme) {
        colorScheme = scheme
        setTextColor(scheme.textColor)
        setBackgroundColor(scheme.backgroundColor)
        highlight()
    }

    fun setTextContent(text: CharSequence) {
        setText(text)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        highlight()
    }

    private fun highlight() {
        // Called from EditText's own constructor too, before the fields above are set.
        val text = text ?: return
        val tokens = language?.tokenize(text) ?: return
        val syntax = colorScheme?.syntaxScheme ?: return
        text.getSpans(0, text.length, ForegroundColorSpan::class.java).forEach { text.removeSpan(it) }
        for (token in tokens) {
            val color = when (token.type) {
                TokenType.STRING -> syntax.stringColor
                TokenType.NUMBER -> syntax.numberColor
                TokenType.KEYWORD -> syntax.keywordColor
                TokenType.PUNCTUATION -> syntax.operatorColor
            }
            text.setSpan(ForegroundColorSpan(color), token.start, token.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
