/*
 * Callbacks the concurrent-screen dialog fires after it dismisses itself.
 */
package app.concurrent

interface ConcurrentScreenDialogListener {
    fun onClose()
    fun onManageDevices()
}
