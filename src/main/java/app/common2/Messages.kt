package app.common2

import androidx.fragment.app.Fragment

/** Toast from a screen, through its activity. */
fun Fragment.showToast(message: String?) {
    AppActivity.showToast(activity, message)
}

/** Snackbar from a screen, through its activity (a toast outside an AppActivity). */
fun Fragment.showSnackbar(message: String?) {
    val host = activity
    if (host is AppActivity) host.showSnackbar(message) else AppActivity.showToast(host, message)
}
