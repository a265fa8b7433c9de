package app.support

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import dorvivio.phim.tv.R

/** Helpers that need only a Context. */
object ContextUtils {
    /** Lets the user write to support: opens a mail app on the support address. */
    fun showSupportDialog(context: Context?) {
        if (context == null) return
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)))
        try {
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (ignore: ActivityNotFoundException) {
        }
    }
}
