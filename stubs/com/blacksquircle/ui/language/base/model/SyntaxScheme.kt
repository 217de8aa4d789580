/* Stand-in for the editor widget library, which no registry here serves. */
package com.blacksquircle.ui.language.base.model

/** A colour for each kind of token; JSON uses numbers, operators (punctuation), keywords and strings. */
class SyntaxScheme(
    val numberColor: Int,
    val operatorColor: Int,
    val keywordColor: Int,
    val typeColor: Int,
    val constantColor: Int,
    val preprocessorColor: Int,
    val variableColor: Int,
    val methodColor: Int,
    val stringColor: Int,
    val commentColor: Int,
    val tagColor: Int,
    val tagNameColor: Int,
    val attributeNameColor: Int,
    val attributeValueColor: Int,
    val entityColor: Int,
)
