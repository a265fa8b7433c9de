package app.util

import android.content.Context
import android.view.View
import app.transport.dpToPixels

/** [dp] in pixels of [context]'s display. */
fun dpToPx(dp: Float, context: Context): Float = context.dpToPixels(dp)

/** [dp] in whole pixels of [view]'s display. */
fun dpToPx(view: View, dp: Int): Int = view.context.dpToPixels(dp.toFloat()).toInt()
