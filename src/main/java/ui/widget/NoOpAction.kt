/*
 * A singleton no-argument function that does nothing when invoked.
 */
package ui.widget

object NoOpAction : () -> Unit {

  override fun invoke() {

  }

}
