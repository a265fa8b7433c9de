package util

/**
 * The value as an Int: a number is truncated, a string is parsed; anything else, or a string that
 * is no integer, gives null.
 */
fun Any?.asInteger(): Int? = when (this) {
    is Number -> toInt()
    is String -> trim().toIntOrNull()
    else -> null
}
