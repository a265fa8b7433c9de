/*
 * Shows a paged first-launch intro whose pages come from the "feature_go_global" remote config,
 * using the global or local branch depending on the stored user type. onViewCreated parses that
 * config once into onBoardingConfig, feeds the page images to the ViewPager2, binds the texts for
 * page 0 and wires the dots, the page callback, the language toggle and both buttons. A single
 * 5-second CountDownTimer advances the pages and finishes onboarding once it fires on the last
 * page. It is started on resume and cancelled on pause. Both exits mark first launch completed,
 * pop the back stack and push activityViewModel.lastMenuResult back into menuResultLiveData.
 */
package dorvivio.phim.tv.ui.onboarding

import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.bytes.NavigationUtils
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigHolder
import app.ui.setOnDebouncedClickListener as setOnSafeClick
import app.util2.findNavControllerSafe
import app.util2.fromJson
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import kotlin.properties.Delegates
import ui.onboarding.LanguageSelectionHandler
import ui.onboarding.OnboardingAdapter
import ui.onboarding.OnboardingBaseFragment
import ui.onboarding.OnboardingPageCallback
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.LanguageToggle
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.onboarding.OnBoardingConfig
import dorvivio.phim.tv.shared.models.onboarding.OnBoardingItem
import dorvivio.phim.tv.shared.models.onboarding.UserLocalGlobalConfig
import dorvivio.phim.tv.v2.ActivityViewModel

class OnboardingFragment : OnboardingBaseFragment() {

    /**
     * Must be assigned before onViewCreated runs, since that method reads isGlobalUser and
     * language from it.
     */
    lateinit var preferenceStorage: AppPreferences

    private val activityViewModel by activityViewModels<ActivityViewModel>()

    /**
     * Holds at most one running auto-scroll timer: startAutoScroll cancels the old one before
     * replacing it, and onPause cancels it and clears it.
     */
    var countDownTimer: CountDownTimer? = null

    override fun getLayoutResId(): Int = R.layout.fragment_onboarding

    /**
     * Stays null when any step of the remote-config chain yields null; the pager then gets an
     * empty list, bindIntroItem does nothing and the language controls are hidden.
     */
    var onBoardingConfig: OnBoardingConfig? = null

    /** The last keyword its observer (CallbackDispatcher kind 23) was handed. */
    var keyword: String = ""

    override fun clearViews() {

    }

    override fun isToolbarVisible(): Boolean = false

    override fun isBottomNavVisible(): Boolean = false

    /**
     * Without this the timer could fire while the screen is paused and complete onboarding in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Each resume starts a fresh 5-second countdown on whatever page is current.
     */
    override fun onResume() {
        super.onResume()
        startAutoScroll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onBoardingConfig = RemoteConfigHolder.getInstance()?.config?.getString("feature_go_global")
            ?.fromJson<UserLocalGlobalConfig>()?.let {
                if (preferenceStorage.isGlobalUser) {
                    it.globalUser
                } else {
                    it.localUser
                }
            }

        // startAutoScroll is also called from onResume, which runs after this, so that later call
        // cancels this timer and starts a new one.
        requireView().findViewById<ViewPager2>(R.id.intro_pager)?.let { viewPager2 ->
            startAutoScroll()
            // The adapter only receives image URLs; title, description and button texts are bound
            // separately by bindIntroItem from the same list, matched by position.
            viewPager2.adapter = OnboardingAdapter(
                onBoardingConfig?.onBoarding?.map {
                    OnBoardingItem(
                        img = it.img.orEmpty()
                    )
                }.orEmpty()
            )
            requireView().findViewById<DotsIndicator>(R.id.dots_indicator)?.setViewPager2(viewPager2)

            // Fills the texts for the first page before the page-change callback is registered.
            bindIntroItem(onBoardingConfig, 0)

            viewPager2.registerOnPageChangeCallback(OnboardingPageCallback(this))
            // Both views are shown only when isShowToggle is exactly true; a null config or a null
            // flag hides them.
            requireView().findViewById<LanguageToggle>(R.id.languageToggle)?.isVisible = onBoardingConfig?.isShowToggle == true
            requireView().findViewById<AppCompatTextView>(R.id.tvLanguageLabel)?.isVisible = onBoardingConfig?.isShowToggle == true
            requireView().findViewById<LanguageToggle>(R.id.languageToggle)?.setCurrentLanguage(preferenceStorage.language)
            requireView().findViewById<LanguageToggle>(R.id.languageToggle)?.setOnSwitchToggleCompleted(LanguageSelectionHandler(this, viewPager2))
        }

        // Builds a background with a black shadow, rounded top corners and square bottom corners.
        // setLayerInset takes (index, left, top, right, bottom), so the 24 dp offset insets the
        // top edge of the shape.
        requireView().findViewById<ConstraintLayout>(R.id.clContent)?.run {
            val shadowSize = NavigationUtils.dpToPx(16F, context)
            val radius = shadowSize
            val bottomOffset = 24F
            val bottomOffsetPx = NavigationUtils.dpToPx(bottomOffset, context).toInt()
            // Tạo ShapeDrawable cho shadow + background bo goc
            val shadowDrawable = ShapeDrawable().apply {
                paint.setShadowLayer(
                    shadowSize, // radius
                    0f,         // dx
                    0f,         // dy
                    ContextCompat.getColor(context, R.color.black) // màu shadow
                )

                paint.color = ContextCompat.getColor(context, R.color.bg_popup_header)

                // The eight radii are x/y pairs for top-left, top-right, bottom-right and
                // bottom-left; only the first two pairs get the 16 dp radius.
                shape = RoundRectShape(
                    floatArrayOf(
                        radius, radius,
                        radius, radius,
                        0f, 0f,
                        0f, 0f
                    ),
                    null,
                    null
                )
            }

            val layerDrawable = LayerDrawable(arrayOf(shadowDrawable)).apply {
                setLayerInset(0, 0, bottomOffsetPx, 0, 0)
            }

            // ✅ Tắt hardware accel để shadow hoạt động
            setLayerType(View.LAYER_TYPE_SOFTWARE, shadowDrawable.paint)

            background = layerDrawable
        }

        // The observer delivers only once the view lifecycle reaches STARTED, which is after this
        // method returns. A value from this handle therefore replaces any code taken from the
        // intent below.
        findNavControllerSafe()?.currentBackStackEntry?.savedStateHandle?.getLiveData<String>("login_qr_code")
            ?.observe(viewLifecycleOwner, Observer<String> {
                loginQrCode = it

            })

        activity?.intent?.getStringExtra("login_qr_code")?.let {
            if (it.isNotEmpty()) {
                loginQrCode = it
            }
        }

        // The "later" path tracks its own event and then reuses completeOnboarding, including its
        // QR-code forwarding.
        requireView().findViewById<AppCompatTextView>(R.id.secondaryButton)?.setOnSafeClick {
            val event = EventProperties()
            event.eventName = "later_button_selected_onboarding"
            AnalyticsManager.trackEvent(event)
            completeOnboarding()
        }

        requireView().findViewById<AppCompatTextView>(R.id.primaryButton)?.setOnSafeClick {
            // Falls back to position 0 without a pager. A null config or an out-of-range index
            // makes navigate an empty string, so neither event below fires.
            val currentPosition = requireView().findViewById<ViewPager2>(R.id.intro_pager)?.currentItem ?: 0
            val primaryButtonData = onBoardingConfig?.onBoarding?.getOrNull(currentPosition)?.primaryButton

            val navigate = primaryButtonData?.navigate.orEmpty()

            // The registration event is sent only for local users choosing "register", and the
            // payment event only for global users choosing "payment".
            if (!preferenceStorage.isGlobalUser && navigate == "register") {
                val event = EventProperties()
                event.eventName = "registration button selected"
                AnalyticsManager.trackEvent(event)
            }

            if (preferenceStorage.isGlobalUser && navigate == "payment") {
                val event = EventProperties()
                event.eventName = "payment_button_selected"
                event.params["current_page"] = "onboarding"
                AnalyticsManager.trackEvent(event)
            }

            // This path does not go through completeOnboarding, so it sends no watch-content event
            // and leaves loginQrCode unforwarded. It writes navigate to the intent even when it is
            // empty.
            preferenceStorage.setFirstLaunchCompleted(true)
            findNavControllerSafe()?.popBackStack()
            activity?.intent?.putExtra("primary_action_on_boarding", navigate)
            activityViewModel.menuResultLiveData.value = activityViewModel.lastMenuResult
        }

        var e = EventProperties()
        e.params["flow_name"] = "first_launch_onboarding"
        e.eventName = "dialog_first_launch_onboarding_loaded"
        AnalyticsManager.trackEvent(e)
    }

    /**
     * An empty string means no code; completeOnboarding forwards only a non-empty value.
     */
    private var loginQrCode = ""

    /**
     * Reached from the "later" button and from the timer on the last page. The extras are written
     * to the activity intent before the back stack is popped.
     */
    private fun completeOnboarding() {
        val event = EventProperties()
        event.params["flow_name"] = "first_launch_onboarding"
        event.eventName = "first_launch_onboarding_watch_content"
        AnalyticsManager.trackEvent(event)
        preferenceStorage.setFirstLaunchCompleted(true)

        if (loginQrCode.isNotEmpty()) {
            activity?.intent?.putExtra("login_qr_code", loginQrCode)
            activity?.intent?.putExtra("primary_action_on_boarding", "login_qr_code")
        }

        findNavControllerSafe()?.popBackStack()
        activityViewModel.menuResultLiveData.value = activityViewModel.lastMenuResult
    }

    fun startAutoScroll() {
        countDownTimer?.cancel()
        // Runs once for 5000 ms; ticks every 1000 ms are ignored. onFinish starts no follow-up
        // timer, so scrolling continues only through another startAutoScroll call, for example via
        // mAutoScrollIntroDelegates or onResume.
        countDownTimer = object : CountDownTimer(5_000L, 1_000L) {

            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                view?.findViewById<ViewPager2>(R.id.intro_pager)?.let { viewPager2 ->
                    // -1 when there is no adapter or no pages
                    val lastIndex = viewPager2.adapter?.itemCount?.minus(1) ?: -1
                    // With 3 pages lastIndex is 2: on page 0 the pager moves to page 1, and on
                    // page 2 onboarding completes. With no adapter or no pages, onboarding
                    // completes after 5 seconds. If the view is gone, nothing happens.
                    if (viewPager2.currentItem == lastIndex || lastIndex == -1) {
                        completeOnboarding()
                        countDownTimer?.cancel()
                    } else {
                        viewPager2.setCurrentItem(viewPager2.currentItem + 1, true)
                    }
                }
            }
        }.apply { start() }
    }

    /**
     * Assigning true restarts the timer and flips the flag back to false. That nested assignment
     * re-enters this callback with false and does nothing, so each true assignment causes exactly
     * one restart.
     */
    var mAutoScrollIntroDelegates: Boolean by Delegates.observable(false) { _, _, new ->
        if (new) {
            mAutoScrollIntroDelegates = false
            startAutoScroll()
        }
    }

    /**
     * A null config or an index past the list leaves the current texts unchanged; missing strings
     * are shown as empty.
     */
    fun bindIntroItem(onBoardingConfig: OnBoardingConfig?, toPosition: Int) {
        onBoardingConfig?.onBoarding?.getOrNull(toPosition)?.let { obj ->
            view?.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = obj.title.orEmpty()
            view?.findViewById<AppCompatTextView>(R.id.tvDescription)?.text = obj.desc.orEmpty()
            view?.findViewById<AppCompatTextView>(R.id.primaryButton)?.text = obj.primaryButton.desc.orEmpty()
            view?.findViewById<AppCompatTextView>(R.id.secondaryButton)?.text = obj.secondButton.orEmpty()
        }
    }

}
