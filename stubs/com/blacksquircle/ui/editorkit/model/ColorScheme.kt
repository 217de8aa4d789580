/* Stand-in for the editor widget library, which no registry here serves. */
package com.blacksquircle.ui.editorkit.model

import com.blacksquircle.ui.language.base.model.SyntaxScheme

class ColorScheme(
    val textColor: Int,
    val backgroundColor: Int,
    val gutterColor: Int,
    val gutterDividerColor: Int,
    val gutterCurrentLineNumberColor: Int,
    val gutterTextColor: Int,
    val currentLineColor: Int,
    val selectionColor: Int,
    val suggestionColor: Int,
    val searchMatchColor: Int,
    val bracketMatchColor: Int,
    val syntaxScheme: SyntaxScheme,
)
