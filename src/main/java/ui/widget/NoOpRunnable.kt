/*
 * A no-argument lambda with an empty body, visible only inside this module.
 */
package ui.widget

internal val NoOpRunnable: () -> Unit = {

}
