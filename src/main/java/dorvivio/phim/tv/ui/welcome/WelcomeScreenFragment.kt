/*
 * Hosts the full-screen welcome screen, with no header or bottom navigation, and shows content
 * items in a three-column grid. Once the view exists, it wires up the continue button, the grid
 * and a scroll listener. It then attaches three observers, tagged 0 to 2, to the view model's
 * trigger, ribbon and ads streams. A remote trigger sync runs only while the ribbon is still in
 * its INIT state. The shown native ad is held weakly and destroyed with the fragment.
 */
package dorvivio.phim.tv.ui.welcome

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import dagger.hilt.android.EntryPointAccessors
import app.ads.OutStreamAdsProvider as AdapterDependencyEntryPoint
import java.lang.ref.WeakReference
import app.multiprofile.callbacks.FragmentClickListener
import app.ribbon.ContentRibbonAdapter
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import app.welcome.GradientScrollListener
import app.welcome.WelcomeScreenFragmentHiltBase
import app.welcome.WelcomeScreenObserver

class WelcomeScreenFragment : WelcomeScreenFragmentHiltBase() {

    val viewModel: WelcomeScreenViewModel by viewModels()
    /**
     * Built on first access, which happens in onViewCreated; requireContext throws if the fragment
     * is not attached at that point.
     */
    val adapter by lazy {
        ContentRibbonAdapter(
            WelcomeItemClickHandler(this),
            true,
            EntryPointAccessors.fromApplication(requireContext(), AdapterDependencyEntryPoint::class.java)
        )
    }

    var outStreamAds: OutStreamAds? = null
    /**
     * Held weakly, so this reference never keeps the ad alive; if the ad was already collected,
     * onDestroy has nothing to destroy.
     */
    private var nativeAdRef: WeakReference<NativeAd>? = null
    override fun getLayoutId() = R.layout.fragment_welcome_screen

    override fun hasBottomNavigation(): Boolean = false
    override fun isFullScreen(): Boolean = true
    override fun isHeaderVisible(): Boolean = false

    override fun setupViewModel() {
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAdRef?.get()?.destroy()
        nativeAdRef = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup uses a safe call, so a layout without that view simply skips this wiring.
        view.findViewById<AppCompatButton>(R.id.btn_continue)?.setOnClickListener(
            FragmentClickListener(this)
        )


        val matrixLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_welcome)?.layoutManager = matrixLayoutManager
        view.findViewById<RecyclerView>(R.id.rv_welcome)?.adapter = adapter
        view.findViewById<RecyclerView>(R.id.rv_welcome)?.addOnScrollListener(GradientScrollListener(this))

        // The ad observer (tag 2) loads through the app's shared out-stream ads.
        outStreamAds = EntryPointAccessors.fromApplication(requireContext(), AdapterDependencyEntryPoint::class.java).getOutStreamAds()

        viewModel.triggerObj.observe(viewLifecycleOwner, WelcomeScreenObserver(this, 0))
        viewModel.ribbonResource.observe(viewLifecycleOwner, WelcomeScreenObserver(this, 1))
        viewModel.adsResource.observe(viewLifecycleOwner, WelcomeScreenObserver(this, 2))

        // A null value, or any state other than INIT, skips the sync.
        if (viewModel.ribbonResource.value?.state == LoadState.INIT) {
            viewModel.syncRemoteTrigger()
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Returns null before the view is created and after it is destroyed.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /** Keeps the shown Ad Manager ad, so that it is destroyed with the screen. */
    fun keepNativeAd(nativeAd: NativeAd) {
        // A second call replaces the reference, so only the most recent ad is destroyed in
        // onDestroy.
        nativeAdRef = WeakReference(nativeAd)
    }
}
