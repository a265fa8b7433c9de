/*
 * A no-op (Int) -> Unit, shared through the INSTANCE singleton.
 */
package app.ui.pager

class IntUnitLambda : (Int) -> Unit {
  override fun invoke(value: Int) {}

  companion object {
    val INSTANCE: (Int) -> Unit = IntUnitLambda()
  }
}
