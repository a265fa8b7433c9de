/*
 * Title, message and summary text held as a value-equal data class.
 */
package app.notification

data class TextContent(
    val title: CharSequence,
    val message: CharSequence,
    val summary: CharSequence
)
