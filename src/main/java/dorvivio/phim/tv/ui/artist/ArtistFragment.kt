/*
 * Shows an artist screen. When the view is created, it reads an actor id from the arguments,
 * points both the toolbar icon and the back press at navigateBack, and asks ArtistViewModel to
 * fetch the artist info and the related content. The two LiveData results are observed through
 * ArtistDataObserver, tagged 0 and 1. All of that work happens only if createViewModel has already
 * run. Found views go into a cache that clearViews empties.
 */
package dorvivio.phim.tv.ui.artist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import app.artist.ui.ArtistDataObserver
import app.artist.ui.ArtistViewModel
import app.artist.ui.InjectableFragment
import kotlinx.android.synthetic.main.actor_fragment.*
import app.bytes.navigateSafe
import app.prefs.AppPreferences
import dorvivio.phim.tv.R
import dorvivio.phim.tv.v2.ActivityViewModel
import javax.inject.Inject

class ArtistFragment : InjectableFragment() {

    companion object{
        @JvmStatic
        fun getViewModel(fragment: ArtistFragment): ActivityViewModel {
            // Reading value creates or fetches the activity-scoped model, so the fragment must
            // already be attached to an activity.
            return fragment.viewModel.value
        }
    }

    /**
     * One instance is shared by every fragment of the same activity, created on first access.
     */
    private val viewModel: Lazy<ActivityViewModel> =
        activityViewModels()

    override fun isToolbarVisible() = true

    override fun isFullScreen() = false

    override fun getLayoutResId() = R.layout.actor_fragment


    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Entries stay until clearViews runs, so they would point at old views after the view is
     * recreated.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /** The view of the given id under this screen's view, cached until the view goes. */
    fun findViewCached(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }

    override fun clearViews() = viewCache.clear()

    var artistViewModel: ArtistViewModel? = null

    override fun onBackPressed() {
        navigateBack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * artistViewModel stays null until this runs. Every later use goes through ?. so calls made
     * earlier are skipped silently.
     */
    override fun createViewModel() {
        artistViewModel = ArtistViewModel()
    }

    // Returns to the Rap Viet S2 screen when it is the current destination, otherwise pops the back stack.
    private fun navigateBack() {
        // Takes the dedicated action only when favorite is true and the entry below this one on
        // the back stack is that destination; in every other case it pops the back stack.
        if (artistViewModel?.favorite == true && NavHostFragment.findNavController(this).previousBackStackEntry?.destination?.id == R.id.zalteVanS2Fragment) {
            NavHostFragment.findNavController(this).navigateSafe(R.id.action_to_zalteVanS2Fragment)
        } else {
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes the empty string, which is still passed to both fetches.
        val actorId = arguments?.getString("ACTOR_ID") ?: ""
        toolbar.setNavigationIcon(R.drawable.ic_back_small)
        toolbar.setNavigationOnClickListener { navigateBack() }
        artistViewModel?.fetchArtistInfo(actorId)
        artistViewModel?.fetchArtistContentForYouAndRelated(actorId)
        // Tag 0 handles artist info and tag 1 handles related results; viewLifecycleOwner stops
        // delivery once the view is destroyed.
        artistViewModel?.artistInfo?.observe(viewLifecycleOwner, ArtistDataObserver(this, 0))
        artistViewModel?.relatedResult?.observe(viewLifecycleOwner, ArtistDataObserver(this, 1))
    }

}
