/* Stand-in for the editor widget library, which no registry here serves. */
package com.blacksquircle.ui.editorkit.model

import android.graphics.Typeface

/** Editor settings; TextProcessor applies the font size (sp), the typeface and word wrap. */
class EditorConfig(
    val fontSize: Float,
    val typeface: Typeface,
    val wordWrap: Boolean,
    val suggestions: Boolean,
    val pinchToZoom: Boolean,
    val lineNumbers: Boolean,
    val currentLineMark: Boolean,
    val bracketMatching: Boolean,
    val extractedInput: Boolean,
    val autoIndent: Boolean,
    val closeBrackets: Boolean,
    val closeQuotes: Boolean,
    val spacesForTabs: Boolean,
    val tabWidth: Int,
)
