/*
 * Makes the media-router chooser fragment build a CastRouteDialog with the
 * DialogThemeTransFullScreen style and this fragment's optional listener.
 */
package app.cast

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteChooserDialog
import app.cast.CastRouteProvider.CastDialogListener
import dorvivio.phim.tv.R

class CastRouteDialogFragment(val listener: CastDialogListener? = null) : MediaRouteChooserDialogFragment() {
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateChooserDialog(context: Context, savedInstanceState: Bundle?): MediaRouteChooserDialog {
        // The listener is passed through unchanged, so a fragment created without one yields a
        // dialog that reports nothing.
        return CastRouteDialog(context, R.style.DialogThemeTransFullScreen, listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
