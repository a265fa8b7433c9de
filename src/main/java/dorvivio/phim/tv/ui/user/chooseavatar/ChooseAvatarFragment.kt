/*
 * Shows a list of avatars to pick from. Hilt injects preferenceStorage in onAttach. In
 * onViewCreated the fragment wires a RecyclerView to a lazily created AvatarAdapter, sets up the
 * toolbar and retry button, asks UserProfileViewModel to load avatars and observes avatarsLive
 * through a ResultDispatcher tied to the view lifecycle. View lookups go through findViewCached,
 * whose map is cleared in onDestroyView and clearViewCache so no view from a destroyed hierarchy
 * is returned.
 */
package dorvivio.phim.tv.ui.user.chooseavatar

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import avatar.AvatarAdapter
import avatar.AvatarSelectionListener
import app.common2.BaseFragment
import avatar.ChooseAvatarClickListener
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject
import app.prefs.AppPreferences as PreferenceStorage
import app.popup.ResultDispatcher
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.ui.user.multi_profile.info.UserProfileViewModel

@AndroidEntryPoint
class ChooseAvatarFragment : BaseFragment(), GeneratedComponentManager<Any> {

    // The plain BaseFragment gets its fields and view models from the app component's fragment component.
    private val componentManager by lazy { FragmentComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Wrapping the default factory with Hilt's fragment factory lets viewModels() build the
     * injected UserProfileViewModel.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * If the component does not implement ChooseAvatarFragmentInjector, the cast throws
     * ClassCastException. Reading the lateinit preferenceStorage before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (generatedComponent() as ChooseAvatarFragmentInjector).injectChooseAvatarFragment(this)
    }

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    val viewModel by viewModels<UserProfileViewModel>()
    val adapter by lazy { AvatarAdapter() }

    override fun showsBottomNavigation(): Boolean = false

    override fun hasToolbar(): Boolean = true

    /**
     * The system back press takes the same route as navigateBack.
     */
    override fun handleBackPressed(): Unit = navigateBack()

    override fun clearViewCache(): Unit = viewCache.clear()

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_choose_avatar

    fun navigateBack() {
        // Report the back action to the previous screen
        findNavController().previousBackStackEntry?.savedStateHandle?.set("MP_AVATARS_ACTION_BACK", true)
        // The flag is written before navigating up, so it is already in the previous entry's state
        // when that screen returns. With no previous entry, the flag is skipped but navigateUp
        // still runs.
        findNavController().navigateUp()
    }

    /**
     * A logged-in VIP gets user_type "vip" and a logged-in non-VIP gets "free". A user who is not
     * logged in gets "guest", whatever the VIP flag says.
     */
    fun trackUserEvent(eventName: String) {
        val eventProperties = EventProperties().apply {
            this.eventName = eventName
            this.params["user_type"] = if (preferenceStorage.isLoggedIn()) {
                if (preferenceStorage.isVipUser()) "vip" else "free"
            } else {
                "guest"
            }
        }
        AnalyticsManager.trackEvent(eventProperties)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing view skips the block. The cast throws if the id belongs to a view that is not
        // a RecyclerView. The adapter is qualified with the fragment label because inside apply
        // the bare name means the RecyclerView's own adapter property.
        findViewCached(R.id.rvAvatars)?.apply {
            this as RecyclerView
            layoutManager = LinearLayoutManager(context)
            adapter = this@ChooseAvatarFragment.adapter
            this@ChooseAvatarFragment.adapter.listener = AvatarSelectionListener(this@ChooseAvatarFragment)
        }
        findViewCached(R.id.toolbar)?.apply {
            this as CenteredToolbar
            setNavigationIcon(R.drawable.ic_back_small)
        }
        // This second toolbar lookup is served from viewCache.
        findViewCached(R.id.toolbar)?.apply {
            this as CenteredToolbar
            setNavigationOnClickListener(ChooseAvatarClickListener(this@ChooseAvatarFragment, 0))
        }
        // Every new view calls loadAvatars again. The observer is bound to viewLifecycleOwner, so
        // it stops with the view.
        viewModel.loadAvatars()
        val netResult = viewModel.avatarsLive

        netResult.observe(viewLifecycleOwner, ResultDispatcher(this))
        findViewCached(R.id.btnRetry)?.apply {
            this as AppCompatButton
            setOnClickListener(ChooseAvatarClickListener(this@ChooseAvatarFragment, 1))
        }
    }

    fun findCachedView(id: Int): View? = findViewCached(id)

    /**
     * On the first call for an id, findViewById runs and the result is stored; later calls return
     * the map entry. When the fragment has no view, the method returns null and caches nothing.
     */
    fun findViewCached(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        // Only views that were found are cached
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }
}
