/*
 * A callback that takes a string and does nothing with it.
 */
package ui.widget

internal val LanguageCallback: (String) -> Unit = {

}
