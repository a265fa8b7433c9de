/*
 * A dialog factory that hands its current listener to each new chooser or controller fragment.
 */
package app.cast

import androidx.mediarouter.app.MediaRouteDialogFactory
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment

class CastRouteProvider : MediaRouteDialogFactory() {
    /**
     * The listener is read only when a fragment is created, so it must be set before then. Later
     * changes do not reach dialogs that already exist.
     */
    var listener: CastDialogListener? = null
    override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment {
        return CastControllerDialogFragment(listener)
    }

    override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
        return CastRouteDialogFragment(listener)
    }

    /**
     * Both dialogs call onShow after showing and onDismiss after dismissing.
     */
    interface CastDialogListener {
        fun onDismiss()

        fun onShow()
    }
}
