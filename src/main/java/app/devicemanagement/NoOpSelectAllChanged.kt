/*
 * Default onSelectAllChanged callback that does nothing, so the adapter can invoke it without a
 * null check.
 */
package app.devicemanagement

val NoOpSelectAllChanged = object : (Boolean) -> Unit{
    override fun invoke(allSelected: Boolean) {

    }
}
