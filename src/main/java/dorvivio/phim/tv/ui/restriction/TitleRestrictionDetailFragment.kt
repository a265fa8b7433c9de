/*
 * Builds a restriction screen with a four-column grid of profile tabs above a horizontally paged
 * list, plus cancel and save buttons. When the view is created, it requests the profiles if the
 * user is logged in. It then hands the adapters, the scroll listener and the buttons to helper
 * objects that each receive this fragment, and observes four view model streams. The view model
 * holds the data and the subscriptions, while the fragment only builds views and forwards events.
 */
package dorvivio.phim.tv.ui.restriction

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper
import app.ui.setOnDebouncedClickListener
import kotlinx.android.synthetic.main.fragment_title_restriction_detail.*
import app.restriction.ui.BackButtonClickAction
import app.restriction.ui.ContentSwitchHandler
import app.restriction.ui.ProfileScrollListener
import app.restriction.ui.ProfileSelectListener
import app.restriction.ui.ProfileTabAdapter
import app.restriction.ui.ProfilesLoadedHandler
import app.restriction.ui.SaveRestrictionsAction
import app.restriction.ui.TitleRestrictionAdapter
import app.restriction.ui.TitleRestrictionDetailFragmentBase
import app.restriction.ui.TitleRestrictionDetailObserver
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

class TitleRestrictionDetailFragment : TitleRestrictionDetailFragmentBase() {

    /** A view of this screen by id, or null before the view exists or when the id is absent. */
    fun findViewById(id: Int): View? = view?.findViewById(id)
    val tabAdapter: ProfileTabAdapter = ProfileTabAdapter()
    val pageAdapter: TitleRestrictionAdapter = TitleRestrictionAdapter()
    /**
     * Read once in onCreate from the FROM_VOD_FLOW argument, and stays false when the arguments or
     * the key are absent.
     */
    var fromVodFlow: Boolean = false
    /**
     * Created lazily on first access and scoped to this fragment, so it outlives recreation of the
     * view.
     */
    val viewModel: TitleRestrictionDetailViewModel by viewModels<TitleRestrictionDetailViewModel>()
    override fun getLayoutResId(): Int =
        R.layout.fragment_title_restriction_detail

    override fun restoresFocusOnResume(): Boolean = false

    override fun hasBottomNavigation(): Boolean = false

    override fun isTopLevel(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.let {
            this.fromVodFlow = it.getBoolean("FROM_VOD_FLOW", false)
        }
    }

    override fun navigateBackIfNoProfiles() {
        // A null value, meaning no profile list has been posted yet, counts as empty and also
        // closes the screen; if no nav controller is found, nothing is popped.
        if (this.viewModel.profilesData.getValue().isNullOrEmpty()) {
            this.findNavControllerSafe()?.popBackStack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = this.viewModel
        if (viewModel.preferenceStorage.isLoggedIn()) {
            // retry(2) resubscribes twice on error, so there are up to three attempts; the view
            // model keeps the subscription, so it is disposed with the model rather than with the
            // view.
            viewModel.addDisposable(
                viewModel.profileService.getProfiles().retry(
                            2L
                        ).applyIoMainSchedulers().subscribeWithResult(
                    ProfilesLoadedHandler(
                        viewModel
                    )
                )
            )
        }
        val viewById = rvUserTab
        (viewById?.let {
            val profileTabAdapter =
                this.tabAdapter
            val context =
                it.getContext()
            it.setLayoutManager(
                GridLayoutManager(
                    context,
                    4
                )
            )
            it.setAdapter(profileTabAdapter)
            this.tabAdapter.onProfileSelected =
                ProfileSelectListener(
                    this@TitleRestrictionDetailFragment
                )
        })
        val viewById2 = rvUserPage
        viewById2?.let {
            // Orientation 0 is horizontal, and false keeps the normal order, so pages run left to
            // right.
            it.setLayoutManager(
                LinearLayoutManager(
                    it.getContext(),
                    0,
                    false
                )
            )
            it.setAdapter(this.pageAdapter)
            this.pageAdapter.detailCallback = ContentSwitchHandler(this@TitleRestrictionDetailFragment)
            // Makes each fling or drag come to rest with exactly one page centred.
            val snapHelper: SnapHelper = PagerSnapHelper()
            it.addOnScrollListener(
                ProfileScrollListener(
                    this
                )
            )
            snapHelper.attachToRecyclerView(rvUserPage)
        }
        btnCancel?.let { it.setOnDebouncedClickListener(action = BackButtonClickAction(this)) }
        btnSave?.let {
            it.setOnDebouncedClickListener(
                action = SaveRestrictionsAction(this)
            )
        }
        // These observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and do not pile up when it is rebuilt; each gets the fragment and a distinct number from
        // 0 to 3 for its stream.
        this.viewModel.profilesData.observe(this.getViewLifecycleOwner(), TitleRestrictionDetailObserver(this, 0))
        this.viewModel.eventData.observe(this.getViewLifecycleOwner(), TitleRestrictionDetailObserver(this, 1))
        this.viewModel.contentDetailData.observe(this.getViewLifecycleOwner(), TitleRestrictionDetailObserver(this, 2))
        this.viewModel.errorSignal.observe(this.getViewLifecycleOwner(), TitleRestrictionDetailObserver(this, 3))
    }

    companion object {
        const val DEFAULT_POSITION: Int = 0
    }
}
