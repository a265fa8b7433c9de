/*
 * Shows genres in a two-column grid and passes each pick to the view model. The grid is fed by
 * both the genre list and the saved genre list. The "CANCELABLE" argument decides whether the
 * toolbar gets a back action and whether initGuestFlow does anything. The watch button records an
 * analytics event with the saved genre names, then gives the view model a PersonalizeApplyAction
 * to run. All observers use viewLifecycleOwner, so they stop when the view is destroyed.
 */
package dorvivio.phim.tv.ui.personalize

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseFragment
import app.dispatch2.CallbackDispatcher
import app.calreto.GenreAdapter
import app.calreto.GenreListObserver
import app.calreto.GenreViewModel
import kotlinx.android.synthetic.main.fragment_genre_personalize.btnWatch
import kotlinx.android.synthetic.main.fragment_genre_personalize.rv_item
import kotlinx.android.synthetic.main.fragment_genre_personalize.toolbar
import app.player.sheets.ActionClickListener
import app.remoteconfig.CacheHolder
import app.ui.GridSpacingItemDecoration
import app.ui.setOnDebouncedClickListener as setSafeOnClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties

class GenrePersonalizeFragment : BaseFragment() {
    override fun getLayoutResId() = R.layout.fragment_genre_personalize

    override fun isToolbarVisible() = false

    fun isPersistent() = false

    override fun shouldShowBackButton() = true

    fun initGuestFlow() {
        // Until onViewCreated runs, cancelable still holds its field default of true, so an early
        // call here will store the event and pop.
        if (cancelable) {
            CacheHolder.store(
                EventProperties().apply {
                    eventName = "global_event/guest_flow_init"
                },
            )
            findNavController().popBackStack()
        }
    }

    val vm: GenreViewModel by viewModels()

    /** The view of this screen with that id, for the loading observer. */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)
    /**
     * Set again in onViewCreated from the arguments; if the arguments or the key are missing, it
     * stays true.
     */
    @JvmField var cancelable = true

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // For example, CANCELABLE=false gives no back icon here, and initGuestFlow then does
        // nothing.
        cancelable = arguments?.getBoolean("CANCELABLE", true) ?: true
        if (cancelable) {
            toolbar?.setNavigationIcon(R.drawable.ic_back_small)
            toolbar?.setNavigationOnClickListener(ActionClickListener(this))
        }
        val adapter =
            GenreAdapter { selected ->
                vm.onGenreSelected(selected)
            }
        vm.fetchGenres()
        // The same adapter observes both lists; only the second argument differs: DEFAULT_INDEX
        // (0) for all genres and 1 for saved ones.
        vm.genres.observe(viewLifecycleOwner, GenreListObserver(adapter, DEFAULT_INDEX))
        vm.savedGenres.observe(viewLifecycleOwner, GenreListObserver(adapter, 1))
        vm.events.observe(viewLifecycleOwner, CallbackDispatcher(this))
        // The span count of 2 must match the first argument of the spacing decoration below, or
        // the spacing will not fit the columns.
        val layoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
        rv_item?.apply {
            this.layoutManager = layoutManager
        }
        rv_item?.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                8,
                true,
            ),
        )
        rv_item?.adapter = adapter
        btnWatch?.setSafeOnClickListener {
            AnalyticsManager.trackEvent(
                EventProperties().apply {
                    this.eventName =
                        "start watching button selected"
                    this.params.put(
                        "genre_name_submitted",
                        vm.savedGenres.value?.map {
                            it.name
                        },
                    )
                },
            )
            // The action pops this screen only while the fragment is still added, so a late
            // callback after leaving does nothing to navigation.
            vm.applyPersonalize(
                PersonalizeApplyAction(this),
            )
        }
    }

    companion object {
        /**
         * PersonalizeApplyAction also uses this 0 as the threshold for its "animated" flag.
         */
        const val DEFAULT_INDEX = 0
    }
}
