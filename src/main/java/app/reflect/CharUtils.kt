package app.reflect

import app.common.ErrorParser
import dorvivio.phim.tv.shared.models.BaseErrorResponse
import dorvivio.phim.tv.shared.models.ErrorResponse

/**
 * Character checks for the text inputs, and reading the server's error body of a failed call.
 */
object CharUtils {
    /** Besides letters and digits, a profile name may hold spaces. */
    @JvmStatic
    fun isAllowedSymbol(c: Char): Boolean = c == ' '

    @JvmStatic
    fun isAllowedNameChar(c: Char): Boolean = isAllowedSymbol(c)

    /** Emoji and other pictographs (surrogate halves, "other symbol" chars) are kept out of inputs. */
    @JvmStatic
    fun isDisallowed(c: Char): Boolean {
        val type = Character.getType(c)
        return type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()
    }

    @JvmStatic
    fun isWhitespace(c: Char): Boolean = Character.isWhitespace(c)

    /** The error code and message of a failed HTTP call; code 0 and "" where unreadable. */
    @JvmStatic
    fun parseError(error: Throwable?): ErrorResponse = ErrorParser.INSTANCE.parseError(error)

    @JvmStatic
    fun parseErrorResponse(error: Throwable?): BaseErrorResponse =
        parseError(error).let { BaseErrorResponse(it.error, it.message) }
}

/** A username may hold, besides letters and digits, the same symbols as a profile name. */
fun Char.isValidUsernameChar(): Boolean = CharUtils.isAllowedSymbol(this)
