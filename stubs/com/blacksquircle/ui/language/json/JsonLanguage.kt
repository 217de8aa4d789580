/* Stand-in for the editor widget library, which no registry here serves. */
package com.blacksquircle.ui.language.json

/** Finds where JSON's strings, numbers, true/false/null and punctuation stand in a text. */
class JsonLanguage {
    enum class TokenType { STRING, NUMBER, KEYWORD, PUNCTUATION }

    class Token(val type: TokenType, val start: Int, val end: Int)

    fun tokenize(text: CharSequence): List<Token> = TOKENS.findAll(text).map { match ->
        // Each alternative of TOKENS is one group, in the order of TokenType.
        val group = (1..4).first { match.groups[it] != null }
        Token(TokenType.entries[group - 1], match.range.first, match.range.last + 1)
    }.toList()

    private companion object {
        // A string still being typed runs to the end of its line.
        val TOKENS = Regex(
            """("(?:\\.|[^"\\\n])*"?)|(-?\d+(?:\.\d+)?(?:[eE][+-]?\d+)?)|\b(true|false|null)\b|([{}\[\]:,])"""
        )
    }
}
