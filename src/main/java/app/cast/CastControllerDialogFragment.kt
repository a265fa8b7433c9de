/*
 * Makes the media-router controller fragment build a CastControllerDialog that carries this
 * fragment's optional listener. That is how the dialog's show and dismiss reach the listener.
 */
package app.cast

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import app.cast.CastRouteProvider.CastDialogListener

class CastControllerDialogFragment(val listener: CastDialogListener? = null) : MediaRouteControllerDialogFragment() {
    private val viewCache = mutableMapOf<Int, View>()


    /**
     * The listener passed at construction is the one the dialog receives. A null listener silently
     * drops onShow and onDismiss.
     */
    override fun onCreateControllerDialog(context: Context, savedInstanceState: Bundle?): MediaRouteControllerDialog? {
        return CastControllerDialog(context, listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
