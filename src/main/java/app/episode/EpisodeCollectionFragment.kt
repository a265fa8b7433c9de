/*
 * Shows one page of episodes in a RecyclerView and forwards episode clicks to the view model of an
 * enclosing EpisodeListFragment, alongside an activity-scoped IntroMessageViewModel that carries
 * the current title and loading state. onViewCreated wires everything: adapter settings from
 * AppPreferences, a click listener, a touch listener that shares horizontal swipes with an outer
 * scroller, loading of the page named by the arguments, and observers that re-sync selection and
 * title. previousIndex and currentIndex are written by both click paths. When there is no
 * EpisodeListFragment parent, every episode list view model call is skipped.
 */
package app.episode

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.details.actions.ActionDispatcher
import app.intro.actions.IntroMessageViewModel
import app.prefs.AppPreferences
import app.ribbon.SeasonEpisodeAdapter
import app.episode.EpisodeListFragment as EpisodeFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.android.synthetic.main.item_episode.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.ui.episode.EpisodeListViewModel

@AndroidEntryPoint
class EpisodeCollectionFragment : HiltBaseFragment() {
    /**
     * Last currentEpisodeIndex that handleChangeEpisode recorded, so the same index is not applied
     * to the adapter twice.
     */
    private var pendingIndex=0
    var previousIndex=0
    /**
     * Position of the last selected playable item; previousIndex holds the one before it, so a
     * repeat click on the same item can be recognised.
     */
    var currentIndex=0
    /**
     * Shared with the host activity, so titleText, titleAndId and showLoading written here are
     * seen by other fragments of that activity.
     */
    val viewModel by activityViewModels<IntroMessageViewModel>() // Initiate lazily
    @Inject
    lateinit var preferenceStorage : AppPreferences
     var isIntroPage = false
    companion object{
        const val DEFAULT_INDEX=0
    }
    val episodeAdapter by lazy {
        SeasonEpisodeAdapter()
    }

    override fun isToolbarVisible(): Boolean = false

    override fun isHeaderVisible(): Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.item_episode
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing key leave the fragment in non-landscape mode; the same
        // flag also sets isLocked on the adapter below.
        startFromLandscape = arguments?.getBoolean("IS_START_FROM_LANDSCAPE", false)?:false
        rv_item_episode?.adapter = episodeAdapter
        rv_item_episode?.setHasFixedSize(true)
        val variant = preferenceStorage.userGroup
        episodeAdapter.variant = variant
        episodeAdapter.profile = preferenceStorage
        episodeAdapter.isLocked = startFromLandscape
        episodeAdapter.listener=object: SeasonEpisodeAdapter.ItemListener{
            override fun onItemClick(model: Item,data: Int) {
                // Any is_premium value other than 1 counts as playable, and only playable clicks
                // move currentIndex, so a blocked item never becomes the current index.
                val playable = model.is_premium != 1
                if (playable){
                    previousIndex=currentIndex
                    currentIndex=data
                }
                // Variant B branches on how the screen was started; all other variants always end
                // in playEpisode.
                if (preferenceStorage.userGroup == "B"){
                    if (startFromLandscape){
                        episodeListViewModel?.selectEpisode(model, false)
                        viewModel.titleAndId.value = Pair(model.groupId, model.id)
                        viewModel.titleText.postValue(model.id)
                    }else{
                        // Re-tapping the current playable item is ignored: currentIndex 3 clicked
                        // again makes previousIndex 3 equal currentIndex 3, so no loading state
                        // and no reselection. A non-playable item is always forwarded.
                        if (previousIndex!=currentIndex || !playable){
                            viewModel.showLoading.postValue(true)
                            episodeListViewModel?.selectEpisode(model, false)
                        }

                    }
                }else{
                    episodeListViewModel?.let {
                        // In kids mode a premium item still goes to playEpisode but does not
                        // become the selected episode id or the title.
                        if(!(it.isKidsMode && model.is_premium == 1)){
                            it.selectedEpisodeId = model.id
                            it.contentTitle.postValue(model.id)
                        }
                        it.playEpisode(model, false)
                    }
                }
            }






            // Re-syncs the list to the id held in titleText: after a 100 ms delay on the main
            // thread it finds that item, records it as current, and either highlights and scrolls
            // to it (is_premium 0) or passes it to selectEpisode with true. A null title or an id
            // not in the list does nothing.
            override fun onHeaderClick() {
                val id = viewModel.titleText.value
                if (id != null) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(100)
                        launch {
                            episodeAdapter.let { adapter ->
                                // Find the desired item by its ID using firstOrNull
                                val desiredItem: Item? = adapter.items.firstOrNull { it.id == id }
                                // If the desiredItem is found (i.e., it's not null)
                                desiredItem?.let {
                                    // Find the position of the desired item
                                    val desiredItemIndex = adapter.items.indexOf(it)
                                    // If the position is valid (i.e., the item was found in the list)
                                    if (desiredItemIndex >= 0) {
                                        previousIndex=currentIndex
                                        currentIndex=desiredItemIndex
                                        // Check if the item is not premium
                                        if (it.is_premium == 0) {
                                            // Update the selection based on its properties
                                            adapter.updateSelection(id)
                                            rv_item_episode?.let {
                                                // Smoothly scroll the RecyclerView to the given position
                                                smoothScrollToPosition(
                                                    it,
                                                    desiredItemIndex
                                                )
                                            }
                                        }else{

                                            episodeListViewModel?.selectEpisode(it, true)
                                        }
                                    }
                                }
                            }
                            cancel()
                        }
                    }
                }
            }
        }
        // Shares horizontal drags with the grandparent view: on press the grandparent may not take
        // the gesture, and on each move it is blocked only while this list can still scroll in the
        // drag direction. Returning false leaves every event to the list itself.
        val palListener: RecyclerView.OnItemTouchListener = object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (isAdded) {
                    val action = e.action
                    when (action) {
                        MotionEvent.ACTION_MOVE -> {
                            touchX = e.x
                            // Finger right of the press point scrolls toward the start, so when
                            // canScrollHorizontally(-1) is false (first item already showing) the
                            // grandparent may take over the swipe; the opposite check applies for
                            // leftward drags.
                            if (touchX > touchDownX) {
                                rv.parent?.parent?.requestDisallowInterceptTouchEvent(
                                    rv.canScrollHorizontally(
                                        -1
                                    )
                                )
                            } else if (touchX < touchDownX) {
                                rv.parent?.parent?.requestDisallowInterceptTouchEvent(
                                    rv.canScrollHorizontally(
                                        1
                                    )
                                )
                            }
                        }
                        MotionEvent.ACTION_DOWN -> {

                            // Disallow the touch request for parent scroll on touch of child view
                            rv.parent?.parent?.requestDisallowInterceptTouchEvent(true)
                            touchDownX = e.x
                        }
                    }
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        }
        rv_item_episode?.addOnItemTouchListener(palListener)
        rv_item_episode?.addOnLayoutChangeListener(LayoutChangeListener(this))
        // Bundle.getInt gives 0 for an absent key, so index is null only when the fragment has no
        // arguments; CATEGORY_TYPE follows the same rule.
        val index=arguments?.getInt("PAGE_RANGE")
        isIntroPage = arguments?.getBoolean("IS_INTRO")?:false
        val type=arguments?.getInt("CATEGORY_TYPE")
        index?.let {
            episodeListViewModel?.let { vm ->
                val existingData = vm.episodePages[it]
                var pageData: MutableLiveData<Episode>? = null
                if (existingData?.value == null) {
                    // No loaded page yet: register a fresh LiveData and load into it
                    pageData = MutableLiveData<Episode>()
                    vm.episodePages[it] = pageData
                    vm.loadEpisodes(it, pageData)
                } else if (existingData.value != null) {
                    vm.loadEpisodes(it, existingData)
                    pageData = existingData
                }
                // Bound to viewLifecycleOwner, so the observer goes away with the view and a
                // recreated view attaches a new one.
                pageData?.observe(viewLifecycleOwner, ActionDispatcher(this, type))
            }
        }
        episodeListViewModel?.details?.observe(viewLifecycleOwner) {
            // Only variant B replaces the layout manager; other variants leave it unchanged here.
            when (it?.variant) {
                "B" -> {
                    loadLayout()
                }
                else -> {

                }
            }
        }
        episodeListViewModel?.contentTitle?.observe(viewLifecycleOwner) {

        }
        episodeListViewModel?.episodeResultsPaged?.observe(viewLifecycleOwner) {
            handleChangeEpisode(it)
        }
        // Subtitle and billing changes carry no paged data, so they pass null, which skips the
        // auto-play update but still re-syncs selection and title.
        viewModel.subtitleText.observe(viewLifecycleOwner){
            handleChangeEpisode(null)
        }
        viewModel.tvodBilling.observe(viewLifecycleOwner){
            handleChangeEpisode(null)
        }

    }

    /**
     * The default snapPreference of -1 equals LinearSmoothScroller.SNAP_TO_START, so the target
     * item ends aligned to the list's start; nothing happens when no layout manager is attached.
     */
    fun smoothScrollToPosition(recyclerView: RecyclerView, position: Int, snapPreference: Int = -1) {
        val smoothScroller: RecyclerView.SmoothScroller =
            EpisodeSmoothScroller(snapPreference, recyclerView.context)
        smoothScroller.targetPosition = position
        recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * Pushes the episode list view model's state into the adapter selection and the shared title.
     */
    private fun handleChangeEpisode(it: EpisodePaged?) {
        if (it != null) {
            episodeAdapter.updateAutoPlayItemId(it.autoPlayItemId)
        }
        episodeListViewModel?.let {

            // Index 0 and unchanged indices are skipped, and an index beyond the item count is
            // recorded but not applied: index 7 with 5 items sets pendingIndex to 7 without
            // selecting, so a later call with 7 skips it too.
            if (it.currentEpisodeIndex != pendingIndex && it.currentEpisodeIndex >0){
                pendingIndex = it.currentEpisodeIndex
                if (pendingIndex<episodeAdapter.items.size)
                    episodeAdapter.updateSelection(it.currentEpisodeIndex,false)
            }
            // In landscape the title is set only while it is still null or empty; otherwise it
            // follows the adapter data's titleText unless currentEpisodeIndex is -1.
            if (it.fromLandscapeMode){
                if (viewModel.titleText.value.isNullOrEmpty()){
                    viewModel.titleText.postValue(it.selectedEpisodeId)
                }
            }else{
                if (it.currentEpisodeIndex +1 !=0){
                    viewModel.titleText.postValue(it.episodeAdapterData.value?.titleText)
                }
            }
        }
    }

    /**
     * Intro pages get a three-column grid, all other pages four columns.
     */
    private fun loadLayout() {
        if (isIntroPage)
            rv_item_episode?.layoutManager= GridLayoutManager(requireContext(),3)
        else
            rv_item_episode?.layoutManager=GridLayoutManager(requireContext(),4)

    }
    /**
     * Looked up on every access, so it is null before attachment or under any other kind of
     * parent.
     */
    val episodeListViewModel: EpisodeListViewModel?
        get() {
            return if (parentFragment is EpisodeFragment) {
                (parentFragment as EpisodeFragment).viewModel
            } else null
        }

    var startFromLandscape=false
    private var touchX = 0f
    private var touchDownX = 0F
    /** The largest height of the list seen so far (LayoutChangeListener). */
    @JvmField
    var lastHeight = 0

    /**
     * Searches the fragment's current view on each call and returns null when no view exists.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

}
