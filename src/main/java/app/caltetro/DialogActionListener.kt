package app.caltetro

/**
 * The host's answer to the multi-title TVOD reminder: its close (secondary) or watch (primary)
 * button.
 */
interface DialogActionListener {
    fun onClose()
    fun onWatch()
}
