package dorvivio.phim.tv.ui.cast

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment
import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity

class CastMiniControllerFragment : MiniControllerFragment() {
    @JvmField var selectedIndex = -1
    @JvmField var title = "";
    @JvmField var subtitle = "";

    /**
     * Cleared in onDestroyView so views from a destroyed hierarchy are never returned.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()


    fun updatePlayingText() {
        // deviceName is null when the host is not DorviVioActivity, and String.format then prints
        // "null".
        val deviceName = (activity as? DorviVioActivity)?.getCastDeviceName()
        (findCachedViewById(R.id.tvPlaying) as TextView?)?.text =
            String.format(getString(R.string.is_casting_on_tv), deviceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A local copy lets the smart cast to DorviVioActivity hold for the calls below.
        val activity = activity
        if (activity is DorviVioActivity && activity.isCastConnected()) {
            val eventProperties = EventProperties()
            eventProperties.eventName = "cast_display_floating_bar"

            // The event is stored only if a cast session is still connected when the view goes
            // away.
            CacheHolder.store(eventProperties)
        }
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updatePlayingText()

        (findCachedViewById(R.id.container_current) as RelativeLayout?)?.setOnClickListener {
            (requireActivity() as? DorviVioActivity)?.showCastDialog()
        }
    }

    // Looks a view up once and keeps it until the view hierarchy is destroyed.
    fun findCachedViewById(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        // With no view yet, or no match for the id, null is returned and nothing is cached, so a
        // later call looks again.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }
}
