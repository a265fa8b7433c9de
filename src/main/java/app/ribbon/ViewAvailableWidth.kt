package app.ribbon

import android.view.View

/**
 * The width left from [width] (px) once [marginDp] dp of margins are taken off, in px.
 */
fun View.availableWidth(marginDp: Float, width: Float): Float =
    width - marginDp * resources.displayMetrics.density
