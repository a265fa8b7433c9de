/*
 * Handles a tap on the always-on banner: it records the selection event, then opens the profile's
 * navigateUrl either in an external app or through the fragment's navigation graph.
 */
package account.helpers

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.util2.findNavControllerOrNull
import dorvivio.phim.tv.shared.models.always_on.AlwaysOn
import dorvivio.phim.tv.ui.user.AccountFragment

class AlwaysOnClickAction(private val accountFragment: AccountFragment, private val alwaysOn: AlwaysOn) : () -> Unit {
    override fun invoke() {
        AccountFragment.trackAlwaysOnTrigger(accountFragment, "always_on_trigger_selected")
        // An empty link only records the event.
        val deeplink = alwaysOn.profile.navigateUrl
        // Links starting with "http" open in an external app. Any other non-empty link is
        // navigated to inside the app.
        if (deeplink.startsWith("http") || deeplink.startsWith("https")) {
            // If no app can handle the web link, the exception is printed and the tap has no other
            // effect.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
                accountFragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } else if (deeplink.isNotEmpty()) accountFragment.findNavControllerOrNull()?.navigate(Uri.parse(deeplink))
    }
}
