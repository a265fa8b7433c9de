/*
 * Shows a popup whose layout, texts, images and button handlers are chosen by the PopupPayload
 * given to the constructor. onCreateView inflates a shared shell and puts a payload-specific
 * layout into its content placeholder. onViewCreated then sizes the dialog and fills that layout,
 * so both methods must agree on which payload gets which layout. Button clicks go to
 * ActionClickListener, PreOrderClickListener or SwitchClickListener, which receive this fragment.
 * Two payload types send a "loaded" tracking event on view creation and a matching "close" event
 * from onSheetHidden while isActive is true. Canceling forwards an action to actionListener, which
 * is cleared in onDestroy.
 */
package app.popup

import android.content.DialogInterface
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import app.util2.formatCurrency
import app.timeunit.DateTimeUtils
import app.billing.DisplayUtils
import app.text.HtmlText
import app.sport.ImageLoader
import app.dispatch6.SwitchClickListener
import app.common.RibbonActionListener
import app.dispatch2.UiUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.PreOrderBizInfo
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.ui.popup.TVODPopupViewModel
import app.ui.getResourceIdentifier
import app.ui.hide
import app.ui.show

/**
 * The payload and listener arrive through the constructor, not the arguments Bundle. state picks
 * the layout and the bindings, and actionListener receives the actions sent from this popup.
 */
class TvodPopupFragment(
    private val state: PopupPayload,
    @JvmField var actionListener: RibbonActionListener?
) : HiltBaseDetail() {

    /**
     * The view model is scoped to this fragment. Only its tracking object is used here: its
     * preferences supply the user type, and its tracker sends the events.
     */
    val viewModel: TVODPopupViewModel by viewModels<TVODPopupViewModel>()
    /**
     * True by default, so hiding the sheet sends a close event unless setActive(false) was called
     * first.
     */
    @JvmField var isActive: Boolean = true

    /** Accessors for the Java click listeners, which reach both fields through these. */
    fun getActionListener(): RibbonActionListener? = actionListener

    fun setActive(active: Boolean) {
        isActive = active
    }

    /**
     * An empty URL returns at once and leaves both hero views as inflated. Otherwise Glide fills
     * iv_hero_image, the background gets the same URL through ImageLoader, and the hero image is
     * made visible. requireView throws when there is no view, so this may only be called once the
     * view exists, as it is from onViewCreated.
     */
    private fun loadHeroImage(url: String) {
        if (url.isEmpty()) return
        Glide.with(this).load(url).into(requireView().findViewById<AppCompatImageView>(R.id.iv_hero_image))
        requireView().findViewById<ImageView?>(R.id.iv_hero_background)
            ?.run { ImageLoader.loadRoundedImage(this, url, null, 0) }
        requireView().findViewById<AppCompatImageView?>(R.id.iv_hero_image)
            ?.run { this.show() }
    }

    /**
     * Sends a close event only while isActive and only for the onboarding and single-reminder
     * payloads; every other payload sends nothing.
     */
    override fun onSheetHidden() {
        if (isActive) {
            when (state) {
                is PopupPayload.PopupLiveOnboardPayload -> {
                    val tracker = viewModel.tracking
                    // The onboarding event takes its name and id from the server-driven
                    // popupConfig, while the reminder branch below reads them straight from the
                    // payload.
                    val config = state.popupConfig
                    val properties = EventProperties()
                    properties.eventName = "live_event_welcome_turorial_selected_close"
                    // The login check comes first, so a guest is reported as "guest" whatever
                    // isVipUser returns. A logged-in user who is not VIP gives "free", and only a
                    // logged-in VIP gives "VIP".
                    properties.params["user_type"] = when {
                        !tracker.preferences.isLoggedIn() -> "guest"
                        !tracker.preferences.isVipUser() -> "free"
                        else -> "VIP"
                    }
                    properties.params["content_name"] = config.title
                    properties.params["content_id"] = config.contentId
                    properties.params["flow_name"] = "tvod_onboarding_pre_order"
                    tracker.tracker.dispatchEvent(properties)
                }

                is PopupPayload.PopupLiveRemindSinglePayload -> {
                    val tracker = viewModel.tracking
                    val contentId = state.contentId
                    val contentName = state.contentTitle
                    val properties = EventProperties()
                    properties.eventName = "dialog_event_happening_close"
                    properties.params["user_type"] = when {
                        !tracker.preferences.isLoggedIn() -> "guest"
                        !tracker.preferences.isVipUser() -> "free"
                        else -> "VIP"
                    }
                    properties.params["content_name"] = contentName
                    properties.params["content_id"] = contentId
                    // Uses the same keys as the onboarding event, with a different event name and
                    // flow_name, so both flows share one parameter layout.
                    properties.params["flow_name"] = "event_happening_reminder"
                    tracker.tracker.dispatchEvent(properties)
                }

                else -> {}
            }
        }
    }

    /**
     * Tells the listener before the default cancel handling runs. After onDestroy the listener is
     * null, so canceling then sends nothing.
     */
    override fun onCancel(dialog: DialogInterface) {
        actionListener?.onAction(ActionWrapper("ui/cancel_dialog"))
        super.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The shell is inflated with container only for its layout params and is not attached,
        // because the fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.popup_tvod, container, false)
        // when takes the first branch that matches. Any payload not listed maps to -1, and only
        // the empty shell is shown.
        val layoutRes = when (state) {
            is PopupPayload.PopupBillingPayload -> R.layout.layout_tvod_benefit
            is PopupPayload.PopupLiveOnboardPayload -> R.layout.layout_tvod_live_onboard
            is PopupPayload.PopupLiveEndPayload -> R.layout.layout_tvod_live_end
            is PopupPayload.PopupLiveBenefitPreOrderExpiredPayload -> R.layout.layout_tvod_live_preorder_expire
            is PopupPayload.PopupLivePurchaseExpiredPayload -> R.layout.layout_tvod_live_purchase_expire
            is PopupPayload.PopupLiveRemindSinglePayload -> R.layout.layout_tvod_live_broadcast
            is PopupPayload.PopupLiveAlreadyPurchasedPayload -> R.layout.layout_tvod_live_purchased
            else -> -1
        }
        // -1 marks "no inner layout". If the shell has no content_placeholder, the inner layout is
        // never inflated, and the lookups in onViewCreated find nothing.
        if (layoutRes != -1) {
            view.findViewById<FrameLayout?>(R.id.content_placeholder)?.addView(
                inflater.inflate(
                    layoutRes,
                    container,
                    false
                )
            )
        }
        return view
    }

    /**
     * Dropping the listener here means that later cancels, or clicks reaching it through
     * getActionListener, see null.
     */
    override fun onDestroy() {
        super.onDestroy()
        actionListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every lookup below is nullable, so a view missing from the chosen inner layout is skipped,
     * not a crash.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog fills the screen's long side minus a 64dp margin
        val dialogContentLayoutParams =
            view.findViewById<LinearLayout?>(R.id.dialog_content)?.layoutParams
        // The size comes from Resources.getSystem(), which is the whole display and not this
        // window. For example, a portrait screen 2000 px high at density 3 gives 2000 − 192 = 1808
        // px. In landscape the width takes its place.
        dialogContentLayoutParams?.height =
            if (resources.configuration.orientation == ORIENTATION_PORTRAIT)
                Resources.getSystem().displayMetrics.heightPixels - DisplayUtils.dpToPx(requireContext(), 64F)
            else
                Resources.getSystem().displayMetrics.widthPixels - DisplayUtils.dpToPx(requireContext(), 64F)
        // The params are set again so the view requests a new layout. Changing the height field
        // alone would not trigger one.
        view.findViewById<LinearLayout?>(R.id.dialog_content)
            ?.setLayoutParams(dialogContentLayoutParams)

        // ActionClickListener reads the integer code to decide its action. Each button here gets
        // its own code: 0 for close, and 7, 1, 5, 6, 2 and 3 below.
        view.findViewById<ImageButton?>(R.id.ibClose)
            ?.setOnClickListener(ActionClickListener(this, 0))

        // The branches mirror the layout choice in onCreateView, so each one looks up only ids
        // from the layout inflated for that payload.
        when (state) {
            is PopupPayload.PopupLiveEndPayload -> {
                loadHeroImage(state.imgUrl)
                view.findViewById<TextView?>(R.id.tvTitle)?.text =
                    getString(R.string.tvod_live_started_title, state.contentTitle)
                view.findViewById<TextView?>(R.id.tv_desc)?.text =
                    getString(R.string.tvod_live_started_no_vod)
                view.findViewById<Button?>(R.id.btn_continue)
                    ?.setOnClickListener(ActionClickListener(this, 7))
            }

            is PopupPayload.PopupBillingPayload -> {
                // An empty bizInfo leaves the benefit layout unbound: no hero image, no title and
                // no continue handler. It also keeps the bizInfo[0] reads below from failing.
                if (state.tvodInfo.bizInfo.isNotEmpty()) {
                    // A null imgUrl becomes "", which makes loadHeroImage return early.
                    loadHeroImage(state.imgUrl ?: "")
                    // Inside run the receiver is the nullable title view, hence this?.text. The
                    // fragment has to be named as this@TvodPopupFragment.
                    view.findViewById<TextView?>(R.id.tvTitle).run<TextView?, Unit> {
                        val btnContinue = view.findViewById<Button?>(R.id.btn_continue)
                        val tvBenefit1 = view.findViewById<TextView?>(R.id.tv_benefit_1)
                        val tvBenefit2 = view.findViewById<TextView?>(R.id.tv_benefit_2)
                        val tvBenefit3 = view.findViewById<TextView?>(R.id.tv_benefit_3)
                        tvBenefit2?.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_tvod_clock,
                            0,
                            0,
                            0
                        )
                        tvBenefit3?.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_tvod_clock,
                            0,
                            0,
                            0
                        )
                        btnContinue?.setOnClickListener(ActionClickListener(this@TvodPopupFragment, 1))
                        // The binder is built once and called only from the branches below whose
                        // first bizInfo entry is a PreOrderBizInfo.
                        val benefitTextBinder = BenefitTextBinder(
                            tvBenefit2,
                            this@TvodPopupFragment,
                            state,
                            tvBenefit3,
                            tvBenefit1
                        )
                        // This inner when narrows the billing payload further. Any other billing
                        // subtype reaches else, which wires the continue button but leaves the
                        // title and benefit lines as inflated.
                        when (state) {
                            is PopupPayload.PopupLiveStartedBenefitPayload -> {
                                // The title's third argument is the first entry's durationMillis
                                // passed through formatCurrency.
                                this?.text = getString(
                                    R.string.tvod_live_rent_benefit_title,
                                    state.contentTitle,
                                    state.tvodInfo.bizInfo[0].durationMillis.formatCurrency()
                                )
                                // If the first entry is not a PreOrderBizInfo, the title is still
                                // set but the benefit lines keep their layout text.
                                if (state.tvodInfo.bizInfo[0] is PreOrderBizInfo)
                                    benefitTextBinder.invoke(state.isToTvod)
                            }

                            is PopupPayload.PopupLivePostOrderBenefitPayload -> {
                                this?.text = getString(
                                    R.string.tvod_live_preorder_title,
                                    state.contentTitle,
                                    state.tvodInfo.bizInfo[0].durationMillis.formatCurrency()
                                )
                                if (state.tvodInfo.bizInfo[0] is PreOrderBizInfo)
                                    benefitTextBinder.invoke(state.isToTvod)
                            }

                            is PopupPayload.PopupLiveBenefitPayload -> {
                                (state.tvodInfo.bizInfo[0] as? PreOrderBizInfo)?.let { preOrder ->
                                    this?.text = getString(
                                        R.string.tvod_live_preorder_title,
                                        state.contentTitle,
                                        preOrder.preOrder.price.formatCurrency()
                                    )
                                    // For the plain benefit payload, both the title and the
                                    // benefit lines depend on the first entry being a
                                    // PreOrderBizInfo. Otherwise neither is set, and the price
                                    // comes from preOrder.preOrder.price, not durationMillis.
                                    benefitTextBinder.invoke(state.isToTvod)
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }

            is PopupPayload.PopupLiveOnboardPayload -> {
                // Everything in this branch is driven by popupConfig, so an empty field keeps the
                // layout's own text.
                val popupConfig = state.popupConfig

                // loadHeroImage is not used here. The background gets a thumbnail, and the
                // foreground hero image is hidden and stays hidden.
                view.findViewById<ImageView?>(R.id.iv_hero_background)
                    ?.run {
                        ImageLoader.loadThumbnailSimple(
                            this,
                            popupConfig.imgUrl
                        )
                    }
                view.findViewById<AppCompatImageView?>(R.id.iv_hero_image)
                    ?.run { this.hide() }

                view.findViewById<TextView?>(R.id.tvTitle).run {
                    val btnDetail = view.findViewById<Button?>(R.id.btn_detail)
                    val btnPreOrder = view.findViewById<Button?>(R.id.btn_preorder)

                    // title and primaryButton are checked only with isNotEmpty, while secondButton
                    // and descList are nullable and use isNullOrEmpty.
                    if (popupConfig.title.isNotEmpty())
                        this?.text = UiUtils.fromHtml(popupConfig.title)
                    if (popupConfig.primaryButton.isNotEmpty())
                        btnPreOrder?.text = UiUtils.fromHtml(popupConfig.primaryButton)
                    if (!popupConfig.secondButton.isNullOrEmpty())
                        btnDetail?.text = UiUtils.fromHtml(popupConfig.secondButton)

                    // Each item with both an icon and a title adds one row to benefit_container,
                    // in list order, and other items are skipped. The rows are inflated with a
                    // null parent, so the root layout params from their XML are dropped and the
                    // container's defaults apply.
                    if (!popupConfig.descList.isNullOrEmpty()) {
                        popupConfig.descList?.forEachIndexed { _, desc ->
                            if (!desc.icon.isNullOrEmpty() && !desc.title.isNullOrEmpty()) {
                                layoutInflater.inflate(
                                    R.layout.tvod_live_benefit_textview,
                                    null,
                                ).apply {
                                    // A row whose root is not an AppCompatTextView is inflated and
                                    // then thrown away.
                                    if (this is AppCompatTextView) {
                                        // The icon is a drawable named after the item's icon key
                                        this@TvodPopupFragment.context
                                            ?.let {
                                                // The drawable is looked up by name: an icon value
                                                // of "clock" would look for a drawable named
                                                // tvod_clock. With no context, the row gets no icon.
                                                it.getResourceIdentifier(
                                                    "tvod_${desc.icon}",
                                                    "drawable"
                                                )
                                            }
                                            ?.let {
                                                setCompoundDrawablesWithIntrinsicBounds(
                                                    it,
                                                    0,
                                                    0,
                                                    0
                                                )
                                            }
                                        if (!desc.title.isNullOrEmpty()) {
                                            this.text = UiUtils.fromHtml(desc.title)
                                        }
                                        view.findViewById<LinearLayout?>(R.id.benefit_container)
                                            ?.addView(this)
                                    }
                                }
                            }
                        }
                    }

                    // Both buttons send the whole payload to PreOrderClickListener, told apart
                    // only by the integer, 0 for detail and 1 for pre-order.
                    btnDetail?.setOnClickListener(
                        PreOrderClickListener(
                            this@TvodPopupFragment,
                            state,
                            0
                        )
                    )
                    btnPreOrder?.setOnClickListener(
                        PreOrderClickListener(
                            this@TvodPopupFragment,
                            state,
                            1
                        )
                    )
                }

                // The loaded event uses the same parameters as the close event in onSheetHidden
                // and differs only in its name. It is sent on every view creation.
                val tracker = viewModel.tracking
                val config = state.popupConfig
                val properties = EventProperties()
                properties.eventName = "live_event_welcome_turorial_loaded"
                properties.params["user_type"] = when {
                    !tracker.preferences.isLoggedIn() -> "guest"
                    !tracker.preferences.isVipUser() -> "free"
                    else -> "VIP"
                }
                properties.params["content_name"] = config.title
                properties.params["content_id"] = config.contentId
                properties.params["flow_name"] = "tvod_onboarding_pre_order"
                tracker.tracker.dispatchEvent(properties)
            }

            is PopupPayload.PopupLiveBenefitPreOrderExpiredPayload -> {
                // As in the billing branch, an empty bizInfo skips all bindings here, including
                // both button handlers.
                if (state.tvodInfo.bizInfo.isNotEmpty()) {
                    loadHeroImage(state.imgUrl)
                    view.findViewById<TextView?>(R.id.tvTitle).run {
                        val btnBack = view.findViewById<TextView?>(R.id.btn_back_to_home)
                        val btnRent = view.findViewById<TextView?>(R.id.btn_rent)

                        val tvBenefit1 = view.findViewById<TextView?>(R.id.tv_benefit_1)
                        val tvBenefit2 = view.findViewById<TextView?>(R.id.tv_benefit_2)
                        val tvBenefit3 = view.findViewById<TextView?>(R.id.tv_benefit_3)

                        tvBenefit2?.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_tvod_clock,
                            0,
                            0,
                            0
                        )
                        tvBenefit3?.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_tvod_clock,
                            0,
                            0,
                            0
                        )

                        // This is the same rule as BenefitTextBinder, but driven by state.isToTvod.
                        // A first benefit that is not a PreOrderBizInfo leaves all three lines as
                        // inflated.
                        if (state.tvodInfo.bizInfo[0] is PreOrderBizInfo) {
                            if (state.isToTvod) {
                                tvBenefit2?.apply {
                                    val suffix = state.tvodInfo.bizInfo.firstOrNull()
                                        ?.currency

                                    text = HtmlText.fromHtml(
                                        getString(R.string.tvod_content_benefit_info1, suffix),
                                        63
                                    )
                                }

                                tvBenefit3?.apply {
                                    val suffix = state.tvodInfo.bizInfo.firstOrNull()
                                        ?.title

                                    text = HtmlText.fromHtml(
                                        getString(R.string.tvod_content_benefit_info2, suffix),
                                        63
                                    )
                                }
                            } else {
                                // Hidden rather than by setting the text,
                                // matching BenefitTextBinder's false path.
                                tvBenefit1?.run { this.hide() }
                                tvBenefit2?.run { this.hide() }
                                tvBenefit3?.run { this.hide() }
                            }

                        }

                        (state.tvodInfo.bizInfo[0] as? PreOrderBizInfo)?.let { preOrder ->
                            this?.text = getString(
                                R.string.tvod_live_preorder_expired_title,
                                state.contentTitle,
                                preOrder.preOrder.price.formatCurrency()
                            )
                            // Both the title and the rent button are set only when the first entry
                            // is a PreOrderBizInfo. The button text takes the first entry's
                            // durationMillis through formatCurrency.
                            btnRent?.apply {
                                text = String.format(
                                    getString(
                                        R.string.tvod_btn_rent_expiry,
                                        state.tvodInfo.bizInfo[0].durationMillis.formatCurrency()
                                    )
                                )
                            }
                        }
                        // Both handlers are wired whether or not the first entry is a
                        // PreOrderBizInfo, as long as bizInfo is not empty.
                        btnBack?.setOnClickListener(ActionClickListener(this@TvodPopupFragment, 5))
                        btnRent?.setOnClickListener(ActionClickListener(this@TvodPopupFragment, 6))
                    }
                }
            }

            is PopupPayload.PopupLivePurchaseExpiredPayload -> {
                // Apart from the close button, this layout gets only its hero image, with null
                // turned into "" so it is skipped.
                loadHeroImage(state.imgUrl ?: "")
            }

            is PopupPayload.PopupLiveRemindSinglePayload -> {
                loadHeroImage(state.imgUrl)
                view.findViewById<TextView?>(R.id.tvTitle)?.text =
                    getString(R.string.tvod_live_broadcast_title, state.contentTitle)
                // Watching goes through SwitchClickListener with the payload, not through an
                // action code.
                view.findViewById<TextView?>(R.id.btn_watch)
                    ?.setOnClickListener(SwitchClickListener(this, state))

                // This is the "loaded" half of the reminder flow, and the close half is sent from
                // onSheetHidden.
                val tracker = viewModel.tracking
                val contentId = state.contentId
                val contentName = state.contentTitle
                val properties = EventProperties()
                properties.eventName = "dialog_event_happening_loaded"
                properties.params["user_type"] = when {
                    !tracker.preferences.isLoggedIn() -> "guest"
                    !tracker.preferences.isVipUser() -> "free"
                    else -> "VIP"
                }
                properties.params["content_name"] = contentName
                properties.params["content_id"] = contentId
                properties.params["flow_name"] = "event_happening_reminder"
                tracker.tracker.dispatchEvent(properties)
            }

            is PopupPayload.PopupLiveAlreadyPurchasedPayload -> {
                loadHeroImage(state.imgUrl)
                view.findViewById<TextView?>(R.id.tvTitle).run {
                    val tvStartTime = view.findViewById<TextView?>(R.id.tv_start_time)
                    val btnWatch = view.findViewById<TextView?>(R.id.btn_watch)
                    val btnHome = view.findViewById<TextView?>(R.id.btn_back_to_home)
                    // A null startTime leaves tv_start_time with its layout visibility. Otherwise
                    // it is made visible and the time is formatted with the pattern from the
                    // string resource.
                    state.startTime?.let {
                        tvStartTime?.isVisible = true
                        tvStartTime?.text =
                            DateTimeUtils.formatInVietnam(
                                it,
                                getString(R.string.tvod_live_start_time_format)
                            )
                    }
                    this?.text = getString(R.string.tvod_live_purchased_title, state.contentTitle)
                    // Watch and home use action codes 2 and 3.
                    btnWatch?.setOnClickListener(
                        ActionClickListener(
                            this@TvodPopupFragment,
                            2
                        )
                    )
                    btnHome?.setOnClickListener(ActionClickListener(this@TvodPopupFragment, 3))
                }
            }

            else -> {}
        }
    }

    private class BenefitTextBinder constructor(
        val tvBenefit2: TextView?,
        val it: TvodPopupFragment,
        val state: PopupPayload.PopupBillingPayload,
        val tvBenefit3: TextView?,
        val tvBenefit1: TextView?
    ) {
        /**
         * Nothing here is reset, so calling it with true after false would set the texts but leave
         * the lines hidden.
         */
        operator fun invoke(isFreeUser: Boolean) {
            if (isFreeUser) {
                tvBenefit2?.apply {
                    val suffix =
                        state.tvodInfo.bizInfo.firstOrNull()?.currency

                    text = HtmlText.fromHtml(
                        it.getString(R.string.tvod_content_benefit_info1, suffix),
                        63
                    )
                }

                tvBenefit3?.apply {
                    val suffix =
                        state.tvodInfo.bizInfo.firstOrNull()?.title

                    text = HtmlText.fromHtml(
                        it.getString(R.string.tvod_content_benefit_info2, suffix),
                        63
                    )
                }
            } else {
                tvBenefit1?.run { this.hide() }
                tvBenefit2?.run { this.hide() }
                tvBenefit3?.run { this.hide() }
            }
        }
    }

    companion object {
        const val NONE: Int = 0
    }
}
