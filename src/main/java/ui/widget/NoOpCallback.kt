/*
 * A singleton no-argument function that does nothing when invoked.
 */
package ui.widget

object NoOpCallback : () -> Unit {

  override fun invoke() {

  }

}
