/*
 * Turns values from several LiveData streams into changes on one SubMenuChildFragment. The `type`
 * chosen at construction decides which branch reads each value and what shape the value is cast
 * to. Types 0 to 8 move the list, the banner's watchlist button, the reminder button, a lucky-draw
 * dialog, single home sections and the whole section list; every other type reads EventProperties
 * and acts on its event name. Branches share state held on the fragment and its view model: the
 * home section adapter's list, `sections` (rebuilt and republished through `sectionsLiveData`),
 * `adsLoaded` and `isPopup`. Because of that, the order in which values arrive changes what the
 * user sees.
 */
package submenu

import android.app.Dialog
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import app.common2.showToast
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setDebouncedClickListener
import app.util2.AppUtilsKt.sendSms
import app.popup.PopupPayload
import app.popup.TvodPopupFragment
import app.ui.sheet.TvodBenefitDialog
import app.dispatch2.UiUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.TextViewAddList
import dorvivio.phim.tv.customview.TouchyRecyclerView
import dorvivio.phim.tv.shared.const_.HomeBlockType
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.tvod.TvodPopupConfigDetail
import dorvivio.phim.tv.shared.models.voting.ResultOption
import dorvivio.phim.tv.shared.models.voting.ResultQuestion
import dorvivio.phim.tv.shared.models.voting.Turn
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager

/**
 * One instance observes one stream, and `type` must match what that stream emits. Branches 3, 6
 * and 8 cast `value` without `?`, so a value of another shape throws a cast exception inside
 * `onChanged`.
 */
class SubMenuChildObserver(val fragment: SubMenuChildFragment, val type: Int) :
    Observer<Any?> {
    /**
     * Every numeric `type` without its own branch falls through to the `else` branch, which treats
     * `value` as EventProperties.
     */
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // Only an explicit `true` scrolls; a null flag counts as not subscribed. A null
                // value scrolls to position 0.
                if (fragment.isSubscribedFlag == true) {
                    (fragment.findViewCached(R.id.rv_home_section) as TouchyRecyclerView?)
                        ?.scrollToPosition(value as Int? ?: 0)
                }
                // This runs whether or not the scroll happened, so each value on this stream
                // resets `ribbonType` to 0.
                fragment.ribbonType = 0
            }

            // Sets the watchlist button to its final look with no animation. A null value does
            // nothing.
            1 -> {
                (value as Boolean?)?.let { isInWatchlist ->
                    // Retrieve the view holder
                    val bannerWrapper = fragment.findBannerHolder()
                    // The banner holder is null while the banner row is not bound. In that case
                    // the update is dropped rather than queued.
                    bannerWrapper?.let { wrapper ->
                        val btnAddList = wrapper.itemView.findViewById<TextViewAddList?>(R.id.btnAddList)
                        btnAddList?.let { textViewAddList ->
                            val ctx = wrapper.itemView.context
                            textViewAddList.apply {
                                (findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.hide()
                                (findCachedView(R.id.tv_add_btn_layout) as AppCompatTextView?)?.text =
                                    ctx.getString(R.string.list)
                                (findCachedView(R.id.tv_add_btn_layout) as AppCompatTextView?)?.setTextColor(
                                    ContextCompat.getColor(ctx, R.color.white)
                                )
                                // `setContentDescription` runs inside the `if` expression, just
                                // before the drawable id is picked. For example, `true` gives the
                                // tick icon and the description "add", and `false` gives the add
                                // icon and "non_add".
                                setIcon(
                                    if (isInWatchlist) {
                                        setContentDescription("add")
                                        R.drawable.ic_home_tick
                                    } else {
                                        setContentDescription("non_add")
                                        R.drawable.ic_home_add
                                    })
                            }
                        }
                    }
                }
            }

            // Animated version of branch 1: the same button is switched to its Lottie view, and
            // the animation runs in the direction of the new state.
            2 -> {
                (value as Boolean?)?.let { isInWatchlist ->
                    // Retrieve the view holder
                    val bannerWrapper = fragment.findBannerHolder()
                    bannerWrapper?.let { wrapper ->
                        val btnAddList = wrapper.itemView.findViewById<TextViewAddList?>(R.id.btnAddList)
                        btnAddList?.let { textViewAddList ->
                            textViewAddList.apply {
                                (findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.visibility = View.VISIBLE
                                (findCachedView(R.id.imgIconAdd) as ImageView?)?.hide()
                                // `true` plays add-to-tick and `false` plays tick-to-add.
                                if (isInWatchlist) playAddToTick() else playTickToAdd()
                            }
                        }
                    }
                }
            }

            3 -> {
                // Passes the emitted number straight to the fragment, which decides how the
                // reminder button looks.
                fragment.updateReminderButton(value as Int)
            }

            4 -> {
                fragment.apply {
                    // Shows the subscribe confirmation toast each time this stream emits. The
                    // value itself is ignored.
                    showToast(resources.getString(R.string.toast_subcribe))
                }
            }

            5 -> {
                // Expects Pair(turn, Pair(option, question)). If the pair is null, or any of the
                // three parts is null, no dialog is built.
                val triple = value as Pair<Turn, Pair<ResultOption, ResultQuestion>>?
                val turn = triple?.first
                val resultOption = triple?.second?.first
                val resultQuestion = triple?.second?.second
                if ((turn != null) && (resultOption != null) && (resultQuestion != null)) {
                    // Declared before the listeners so that their closures capture the variable.
                    // They see the dialog only once it is assigned when the builder creates it at
                    // the end.
                    var dialog: Dialog? = null
                    // The builder is null when the fragment has no context. Then every builder
                    // call is skipped and `dialog` stays null, though the view is still inflated.
                    val builder = fragment.context?.let { AlertDialog.Builder(it, R.style.DialogThemeTrans) }
                    val view = fragment.layoutInflater.inflate(R.layout.dialog_lucky_draw, null)
                    // Changes the soft-input mode of the activity window, not of the dialog.
                    fragment.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                    builder?.setView(view)
                    // Not cancelable, so the only ways out are the send button and the close
                    // button.
                    builder?.setCancelable(false)
                    view.findViewById<EditText>(R.id.edtLuckyNumber)?.requestFocus()
                    // `requireContext` needs the fragment to be attached, unlike the
                    // `context?.let` calls around it.
                    UiUtils.showKeyboard(
                        fragment.requireContext(), view.findViewById(R.id.edtLuckyNumber)
                    )
                    // Only `afterTextChanged` does any work; the other two callbacks are required
                    // by the interface and left empty.
                    val watcher = object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?, start: Int, count: Int, after: Int
                        ) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }

                        // Reads the field again on each edit. For example, typing "7" enables send
                        // at full alpha; clearing the field disables it at alpha 0.5. The button's
                        // state before the first edit comes from the layout.
                        override fun afterTextChanged(s: Editable?) {
                            val notEmpty =
                                view.findViewById<EditText>(R.id.edtLuckyNumber).text.toString().isNotEmpty()
                            view.findViewById<Button>(R.id.btnSend).isEnabled = notEmpty
                            view.findViewById<Button>(R.id.btnSend).alpha = if (notEmpty) 1.0f else 0.5f
                        }
                    }
                    view.findViewById<EditText>(R.id.edtLuckyNumber)?.addTextChangedListener(watcher)

                    val buttonClick = view.findViewById<Button>(R.id.btnSend)

                    // Sends the raw text, with no trimming or parsing here, together with the
                    // option, turn and question captured from this value. It then dismisses the
                    // dialog. `isPopup` is left unchanged on this path.
                    buttonClick?.setDebouncedClickListener {
                        val luckyNumber = view.findViewById<EditText>(R.id.edtLuckyNumber)
                        fragment.submitLuckyDrawNumber(
                            luckyNumber.text.toString(), resultOption, turn, resultQuestion
                        )
                        dialog?.dismiss()
                    }

                    fragment.context?.let {
                        // Glide shows the loading placeholder until `dialogImage` loads into the
                        // header image. The request is tied to the fragment's context.
                        Glide.with(it).load(resultOption.dialogImage)
                            .placeholder(R.drawable.bg_sd_dialog_loading)
                            .into(view.findViewById<ImageView>(R.id.imgDialog))
                    }
                    val closeBtn = view.findViewById<AppCompatImageButton>(R.id.ibClose)
                    // Closing also clears `fragment.isPopup`, which the send path does not do.
                    closeBtn?.setDebouncedClickListener {
                        dialog?.dismiss()
                        fragment.isPopup = false
                    }

                    // The option name is put into the string resource, and the result is parsed as
                    // HTML, so markup in the resource is rendered as styled text.
                    view.findViewById<TextView>(R.id.tvTitleCampaign)?.text = HtmlCompat.fromHtml(
                        fragment.getString(R.string.voted_success, resultOption.name),
                        63
                    )
                    // The remaining vote count is passed as a string into the format and rendered
                    // as HTML, like the title.
                    view.findViewById<TextView>(R.id.tvDesc)?.text = HtmlCompat.fromHtml(
                        fragment.getString(
                            R.string.number_vote_remain,
                            turn.vote.remaining.toString()
                        ),
                        63
                    )

                    // The dialog is created only after every view and listener is set up. Once it
                    // is assigned, the click closures above can dismiss it.
                    dialog = builder?.create()
                    dialog?.show()
                }
            }

            6 -> {
                // The second number is a signal: -1 removes the section, 0 replaces it, 1 appends
                // it, and 2 updates a banner. Any other number does nothing.
                val wrapper = value as Pair<SectionWrapper, Int>
                val sectionWrapper = wrapper.first
                val signalUpSignup = wrapper.second
                if (signalUpSignup == -1) {
                    // `find` returns null when no section has this id, and `indexOf(null)` then
                    // gives -1, so the bounds check below skips the change.
                    fragment.homeSectionAdapter?.let { adapter ->
                        val indexToUpdate = adapter.sections.indexOf(
                            adapter.sections.find { it.id == sectionWrapper.id })
                        if (indexToUpdate >= 0 && indexToUpdate < adapter.sections.size) {
                            adapter.sections.removeAt(indexToUpdate)
                            // Each structural change is followed by `showPendingSection`, so the
                            // adapter can decide whether to show its held-back section.
                            adapter.notifyItemRemoved(indexToUpdate)
                            adapter.showPendingSection()
                        }
                    }
                } else if (signalUpSignup == 0) {
                    fragment.homeSectionAdapter?.let { adapter ->
                        val indexToUpdate = adapter.sections.indexOf(
                            adapter.sections.find { it.id == sectionWrapper.id })
                        if (indexToUpdate >= 0 && indexToUpdate < adapter.sections.size) {
                            Log.d("indexToUpdate", "$indexToUpdate")
                            // A failed or empty ribbon (RibbonResponseItem data) is removed unless
                            // its type is 104, 106, 110 or 109. Those stay in the list unchanged.
                            // Either way, `return` leaves `onChanged` entirely.
                            if (sectionWrapper.state == LoadState.ERROR || sectionWrapper.state == LoadState.EMPTY) {
                                if (sectionWrapper.data is RibbonResponseItem) {
                                    if ((sectionWrapper.data as RibbonResponseItem).type != 104 && (sectionWrapper.data as RibbonResponseItem).type != 106 && (sectionWrapper.data as RibbonResponseItem).type != 110 && (sectionWrapper.data as RibbonResponseItem).type != 109) {
                                        adapter.sections.remove(
                                            sectionWrapper
                                        )
                                        adapter.notifyItemRemoved(
                                            indexToUpdate
                                        )
                                    }
                                    return
                                }
                                // A failed section that is not a ribbon only changes visibility.
                                // At index 0 the adapter is shown and its retry callback runs; at
                                // any other index the adapter is hidden.
                                if (indexToUpdate == 0) {
                                    adapter.isVisible = true
                                    adapter.onRetry.invoke()
                                } else {
                                    adapter.isVisible = false
                                }
                            } else {
                                // A loaded section replaces the old one in place. The payload lets
                                // the bound row update in part instead of being fully rebound.
                                adapter.sections[indexToUpdate] = sectionWrapper
                                adapter.notifyItemChanged(
                                    indexToUpdate, sectionWrapper
                                )
                                adapter.showPendingSection()
                            }
                        }
                    }
                } else if (signalUpSignup == 1) {
                    // Appends with no check for an existing id. For example, with 3 sections the
                    // new one lands at index 3, which is `size - 1` after the add.
                    fragment.homeSectionAdapter?.let { it1 ->
                        it1.sections.add(sectionWrapper)
                        it1.notifyItemInserted(
                            it1.sections.size - 1
                        )
                        it1.showPendingSection()
                    }
                } else if (signalUpSignup == 2) {
                    //banner
                    fragment.homeSectionAdapter?.let { adapter ->
                        val indexToUpdate = adapter.sections.indexOf(
                            adapter.sections.find { it.id == sectionWrapper.id })
                        // Same lookup as signal 0, but for banner rows.
                        if (indexToUpdate >= 0 && indexToUpdate < adapter.sections.size) {
                            Log.d("indexToUpdate", "$indexToUpdate")
                            // The failure handling is the same as for signal 0: ribbons are
                            // removed unless their type is one of the four kept types, and other
                            // sections change the adapter's visibility and retry.
                            if (sectionWrapper.state == LoadState.ERROR || sectionWrapper.state == LoadState.EMPTY) {
                                if (sectionWrapper.data is RibbonResponseItem) {
                                    if ((sectionWrapper.data as RibbonResponseItem).type != 104 && (sectionWrapper.data as RibbonResponseItem).type != 106 && (sectionWrapper.data as RibbonResponseItem).type != 110 && (sectionWrapper.data as RibbonResponseItem).type != 109) {
                                        adapter.sections.remove(
                                            sectionWrapper
                                        )
                                        adapter.notifyItemRemoved(
                                            indexToUpdate
                                        )
                                    }
                                    return
                                }
                                if (indexToUpdate == 0) {
                                    adapter.isVisible = true
                                    adapter.onRetry.invoke()
                                } else {
                                    adapter.isVisible = false
                                }
                            } else {
                                // The list entry is replaced, but no change is announced to the
                                // adapter here. Data that is not a BannerReponse returns at once.
                                adapter.sections[indexToUpdate] = sectionWrapper
                                val bannerItems = sectionWrapper.data as? BannerReponse ?: return
                                // Each banner item that carries a native ad or a master banner is
                                // passed to the adapter's `onItemClick` callback. Other items are
                                // skipped.
                                bannerItems.forEach { bannerItem ->
                                    if (bannerItem._nativeAd != null || bannerItem._masterBanner != null) {
                                        adapter.onItemClick.invoke(bannerItem)
                                    }
                                }
                            }
                        }
                    }
                }

            }

            7 -> {
                // Full section list for the home layout. When `menuType` is 2, this branch is
                // skipped and branch 8 feeds `sectionAdapter` instead.
                val ribbons = value as List<SectionWrapper>?
                if (fragment.menuType != 2) {
                    fragment.homeSectionAdapter?.apply {
                        ribbons?.let {
                            // Error and empty sections are dropped before display. The saved
                            // per-row scroll states are cleared because the rows they belonged to
                            // are being replaced.
                            sections.run { clear(); addAll(it.filter { it.state != LoadState.ERROR && it.state != LoadState.EMPTY }) }
                            listStateRestorationMap.clear()
                            notifyDataSetChanged()
                        }
                    }
                    // The pending section is taken from the unfiltered list, so an ALWAYS_ON
                    // section that had failed can still become pending. Its state is reset to
                    // INIT. If there is no such section, it is null.
                    fragment.homeSectionAdapter?.pendingSection =
                        ribbons?.find { it.type == HomeBlockType.ALWAYS_ON }
                    fragment.homeSectionAdapter?.pendingSection?.state = LoadState.INIT
                    // Saved state is keyed by ribbon id, so each sub-menu restores only its own
                    // rows.
                    val bundleState =
                        fragment.getSavedState("SubMenuChildFragment_" + fragment.subMenuViewModel.ribbonId)
                    val ribbonsState = bundleState?.getSerializable("RIBBONS_STATE")
                    // Only a HashMap is used to restore the per-row states. The sport position is
                    // restored only when the fragment already has a session state to hold it.
                    if (ribbonsState != null && ribbonsState is HashMap<*, *>) {
                        fragment.homeSectionAdapter?.listStateRestorationMap?.run {
                            clear()
                            putAll(ribbonsState as HashMap<String, Parcelable>)
                        }
                        if (fragment.sessionSectionState != null) {
                            fragment.sessionSectionState!!.sportPosition =
                                bundleState?.getSerializable("KEY_POSITION_SPORT") as Pair<Int, Int>
                        }
                    }
                    // Only an explicit `false` restores the scroll position; a null `keepPosition`
                    // skips it.
                    if (fragment.keepPosition == false) {
                        fragment.restoreScrollState()
                    }
                    fragment.homeSectionAdapter?.apply {
                        // With no saved sport position, (0, 0) is used. The full refresh after it
                        // makes rows pick up the new value.
                        wPair = fragment.sessionSectionState?.sportPosition ?: Pair(0, 0)
                        notifyDataSetChanged()
                    }


                    // Conversion banners are not added on gamification pages. There, the adapter
                    // is shown and its retry callback runs instead, at the `else` below.
                    if (fragment.subMenuViewModel.currentPage?.contains("gamification") != true) {
                        //check banner
                        val history = fragment.mainViewModel?.subscribedLiveData?.value
                        val paymentConversion = fragment.activityViewModel.paymentConversionLiveData.value
                        if (paymentConversion != null) {
                            val remoteConfigs = fragment.subMenuViewModel.remoteConfigs
                            val trigger = remoteConfigs.getValue(
                                "key_conversion_trigger", ConversionTrigger::class.java
                            )
                            val temp = trigger?.paymentTriggerConfigs
                            // When the remote config has no display count, the limit is 3.
                            val realCount = temp?.bannerDisplayTimes ?: 3
                            val realTime = (System.currentTimeMillis() - fragment.subMenuViewModel.preferenceStorage.repayBannerLastShowTimeInMillis)
                            // The repay banner is eligible only if it has been shown fewer times
                            // than the limit, at least 86,400,000 ms (24 hours) have passed since
                            // it last showed, and there is no active subscription. For example,
                            // with 2 of 3 showings used, 25 hours since the last one and no
                            // subscription, the result is true.
                            val real3 = fragment.subMenuViewModel.preferenceStorage.repayBannerDisplayCount < realCount && realTime >= 86400000L && !fragment.subMenuViewModel.preferenceStorage.hasActiveSubscription()
                            if (real3) {
                                if (paymentConversion.subscriptions.isNotEmpty()) {
                                    val trendingIndex =
                                        fragment.subMenuViewModel.sections.indexOfFirst { it.type == HomeBlockType.CONTINOUS_WATCH }
                                    //bannerIndex have only one
                                    val checkBanner =
                                        fragment.subMenuViewModel.sections.count { it.type == HomeBlockType.REPAY_BANNER }
                                    // Insertion happens only when the count of REPAY_BANNER
                                    // sections is not 1.
                                    if (checkBanner != 1) {
                                        // Goes right after the continue-watching section, or at
                                        // index 2 when there is none. Example: continue-watching
                                        // at 4 gives insert at 5. A list with fewer than two
                                        // sections gets it at its end.
                                        val addIndex =
                                            if (trendingIndex == -1) minOf(2, fragment.subMenuViewModel.sections.size) else trendingIndex + 1
                                        // Changes the view model's own list, not the adapter's, so
                                        // the banner shows only after the list is republished
                                        // below.
                                        fragment.subMenuViewModel.sections.add(
                                            addIndex, SectionWrapper(
                                                id = "REPAY_BANNER",
                                                type = HomeBlockType.REPAY_BANNER,
                                                data = paymentConversion
                                            )
                                        )
                                        // `setValue` delivers at once to active observers, on the
                                        // calling thread.
                                        fragment.subMenuViewModel.sectionsLiveData.setValue(
                                            fragment.subMenuViewModel.sections
                                        )
                                    }
                                }
                            } else {
                                // The banner is removed when eligibility fails and also when there
                                // is no payment conversion data, at the `else` below.
                                fragment.subMenuViewModel.removeRepayBanner()
                            }
                        } else {
                            fragment.subMenuViewModel.removeRepayBanner()
                        }
                        // A null subscription history counts as false, so the first-pay banner is
                        // then removed, not added.
                        val check3 = history ?: false
                        val oneTime = fragment.subMenuViewModel.remoteConfigs.getValue(
                            "key_conversion_trigger", ConversionTrigger::class.java
                        )?.paymentTriggerFirstMonthTrial
                        // The first-pay banner needs the history flag and a first-month-trial
                        // config to both be present.
                        if (check3 && oneTime != null) {
                            // Anchored after the section whose details slug is "thinh-hanh". For
                            // example, if that section is at index 0, the banner goes in at 1.
                            // Without it, the banner goes in at index 2, or at the end of a
                            // shorter list.
                            val trendingIndex =
                                fragment.subMenuViewModel.sections.indexOfFirst { it.data is DetailsItem && (it.data as DetailsItem).seo.slug == "thinh-hanh" }
                            //bannerIndex have only one
                            val checkBanner =
                                fragment.subMenuViewModel.sections.count { it.type == HomeBlockType.FIRST_PAY_BANNER }
                            if (checkBanner != 1) {
                                val addIndex = if (trendingIndex == -1) minOf(2, fragment.subMenuViewModel.sections.size) else trendingIndex + 1
                                // Inserted into the view model's list and then republished, as
                                // with the repay banner.
                                fragment.subMenuViewModel.sections.add(
                                    addIndex, SectionWrapper(
                                        id = "FIRST_PAY_BANNER",
                                        type = HomeBlockType.FIRST_PAY_BANNER,
                                        data = oneTime
                                    )
                                )
                                fragment.subMenuViewModel.sectionsLiveData.setValue(
                                    fragment.subMenuViewModel.sections
                                )
                            }
                        } else {
                            // Removes only the first FIRST_PAY_BANNER section found.
                            val firstPayBanner =
                                fragment.subMenuViewModel.sections.find { it.type == HomeBlockType.FIRST_PAY_BANNER }
                            if (firstPayBanner != null) {
                                val indexFirstPayBanner =
                                    fragment.subMenuViewModel.sections.indexOf(firstPayBanner)
                                // Removed from the view model's list first. The adapter's copy is
                                // then handled through the update stream below.
                                fragment.subMenuViewModel.sections.removeAt(
                                    indexFirstPayBanner
                                )
                                // `postValue` delivers later on the main thread, unlike `setValue`
                                // above. The Pair with -1 has the same shape that branch 6 reads
                                // as a removal.
                                fragment.subMenuViewModel.sectionUpdateLiveData.postValue(
                                    Pair(firstPayBanner, -1)
                                )
                            }
                        }
                    } else {
                        fragment.homeSectionAdapter?.isVisible = true
                        fragment.homeSectionAdapter?.onRetry?.invoke()
                    }
                }

            }

            8 -> {
                if (fragment.menuType == 2) {
                    // `value` is cast without a null check. Its items are appended to what
                    // `sectionAdapter` already holds, and then the saved scroll position is
                    // restored.
                    fragment.sectionAdapter?.appendItems((value as RibbonResponseItem).items)
                    fragment.restoreScrollState()
                }
            }

            else -> {
                (value as EventProperties?)?.also {
                    // A null EventProperties is ignored. Otherwise the event name picks one screen
                    // action.
                    when (it.eventName) {
                        "ui/sub_menu/ribbon_empty" -> {
                            // The livestream page has its own empty layout and never takes the
                            // reload path.
                            if (fragment.slug == "truyen-hinh-truc-tuyen/livestream") {
                                fragment.findViewCached(R.id.layout_empty_live_stream)
                                    ?.visibility = View.VISIBLE
                            } else {
                                // The master banner row is always there, so a page of banners alone counts as empty.
                                val sign = fragment.homeSectionAdapter?.sections?.all { it.type == HomeBlockType.BANNER } == true
                                // `all` is also true for an empty list. `adsLoaded` makes an empty
                                // page reload once before it shows the empty layout. For example,
                                // the first empty event (flag false) reloads and sets the flag; a
                                // second empty event shows the empty layout and clears the flag.
                                if (sign && fragment.subMenuViewModel.adsLoaded) {
                                    fragment.findViewCached(R.id.layout_empty_home)
                                        ?.visibility = View.VISIBLE
                                    fragment.subMenuViewModel.adsLoaded = false
                                } else {
                                    // hide the empty states and reload the data
                                    fragment.findViewCached(R.id.layout_empty_live_stream)
                                        ?.hide()
                                    fragment.findViewCached(R.id.layout_empty_home)
                                        ?.hide()
                                    fragment.findViewCached(R.id.layout_internet)
                                        ?.hide()

                                    // Clears the sections and attaches the adapter to the list
                                    // again before reloading, so old rows are not shown while new
                                    // data loads.
                                    fragment.homeSectionAdapter?.clearSections()
                                    (fragment.findViewCached(R.id.rv_home_section) as TouchyRecyclerView?)
                                        ?.let { rv -> rv.adapter = fragment.homeSectionAdapter }

                                    fragment.subMenuViewModel.reload()
                                    // Set after `reload()` is called, so the next empty event
                                    // shows the empty layout instead of reloading again.
                                    fragment.subMenuViewModel.adsLoaded = true
                                }
                            }
                        }

                        "ui/sub_menu/ribbon_not_empty" -> {
                            // Content arrived: hides every empty or offline layout and resets the
                            // once-only reload flag used above.
                            fragment.findViewCached(R.id.layout_empty_live_stream)
                                ?.hide()
                            fragment.findViewCached(R.id.layout_empty_home)?.hide()
                            fragment.findViewCached(R.id.layout_internet)?.hide()
                            fragment.subMenuViewModel.adsLoaded = false
                        }

                        "ui/sub_menu/show_loading" -> {
                            // Hides the list and all empty states, shows the loader, and empties
                            // both adapters so no old rows show later.
                            fragment.findViewCached(R.id.layout_empty_home)?.hide()
                            fragment.findViewCached(R.id.layout_internet)?.hide()
                            (fragment.findViewCached(R.id.rv_home_section) as TouchyRecyclerView?)?.hide()
                            fragment.findViewCached(R.id.layout_loading_submenu)?.visibility = View.VISIBLE
                            fragment.homeSectionAdapter?.clearSections()
                            // After `setItems`, `notifyDataSetChanged` is called so the list
                            // redraws empty.
                            fragment.sectionAdapter?.let { adapter ->
                                adapter.setItems(emptyList())
                                adapter.notifyDataSetChanged()
                            }
                        }

                        "ui/sub_menu/hide_loading" -> {
                            // `root`, the loading layout and the list are cast without `?`, so all
                            // three must exist in the fragment's view when this event arrives.
                            val root = (fragment.findViewCached(R.id.root) as FrameLayout)
                            val hideTransition: Transition = Fade(Fade.OUT)
                            hideTransition.addTarget((fragment.findViewCached(R.id.layout_loading_submenu) as View))
                            // `beginDelayedTransition` records the current scene, so the
                            // visibility change made right after it is animated as a fade-out.
                            TransitionManager.beginDelayedTransition(root, hideTransition)
                            fragment.findViewCached(R.id.layout_loading_submenu)?.hide()
                            (fragment.findViewCached(R.id.rv_home_section) as TouchyRecyclerView?)?.visibility = View.VISIBLE
                            val rootAgain = (fragment.findViewCached(R.id.root) as FrameLayout)
                            val showTransition: Transition = Fade(Fade.IN)
                            showTransition.addTarget((fragment.findViewCached(R.id.rv_home_section) as TouchyRecyclerView))
                            // A second transition fades in the list that was just made visible. It
                            // targets only the list.
                            TransitionManager.beginDelayedTransition(rootAgain, showTransition)
                        }

                        "ui/sub_menu/scroll_to_top" -> {
                            (fragment.findViewCached(R.id.rv_home_section) as TouchyRecyclerView?)
                                ?.scrollToPosition(0)
                        }

                        "ui/navigate/payment" -> {
                            // The keys are read as "package_id" and "referal" exactly as spelled.
                            val pkId = it.params["package_id"]
                            val ref = it.params["referal"]
                            // Navigates only when the package id is an Int and the referral is a
                            // String; otherwise the event is dropped silently.
                            if ((pkId is Int) && (ref is String)) {
                                fragment.navigateToPayment(pkId, ref)
                            }
                        }

                        "ui/tvod_show_onboading_dialog" -> {
                            // A missing config, or one of another type, shows nothing.
                            val config = it.params["config"] as? TvodPopupConfigDetail
                            if (config != null) {
                                // A "live" dialog type opens the onboarding popup with its action
                                // handler. Every other dialog type opens the benefit dialog below.
                                if (config.dialogType == "live") {
                                    val popupIn30text = TvodPopupFragment(state = PopupPayload.PopupLiveOnboardPayload(popupConfig = config), actionListener = TvodPopupActionHandler(fragment = fragment, detail = config))
                                    popupIn30text.show(
                                        fragment.childFragmentManager,
                                        null
                                    )
                                } else {
                                    val imgUrl = config.imgUrl
                                    val title = config.title
                                    val iconUrl = ""
                                    val desc = config.desc
                                    val btnText = config.primaryButton

                                    // Only type "single" counts as a single payment. Any other
                                    // value, including a missing one, shows the preorder benefit.
                                    val singlePayment = if (config.type == "single") true else false

                                    // The confirm and dismiss actions each get the config and the
                                    // fragment, so they can act on this content.
                                    TvodBenefitDialog(
                                        showPreorderBenefit = !singlePayment,
                                        contentTitle = title,
                                        contentImage = imgUrl.ifEmpty { iconUrl },
                                        description = desc, primaryBtnText = btnText,
                                        onConfirm = TvodWelcomeSelectAction(detail = config, fragment = fragment),
                                        onDismiss = TvodWelcomeCloseAction(detail = config, fragment = fragment),
                                        showCloseButton = true
                                    ).show(
                                        fragment.childFragmentManager, ""
                                    )
                                    //for analytics
                                    if (config.type == "single") {
                                        // A single payment sends the loaded event with the content
                                        // name and id.
                                        EventProperties().apply {
                                            eventName = "tvod_welcome_turorial_loaded"
                                            params["flow_name"] = "tvod_onboarding"
                                            // The user type is "guest" when not logged in, "free"
                                            // when logged in without VIP, and "vip" otherwise.
                                            params["user_type"] = if (fragment.preferenceStorage.isLoggedIn().not()) "guest" else if (fragment.preferenceStorage.isVipUser().not()) "free" else "vip"
                                            params["content_name"] = config.title
                                            params["content_id"] = config.contentId
                                            AnalyticsManager.trackEvent(this)
                                        }
                                    } else {
                                        // Multiple payments send a differently named event and
                                        // flow, without the content fields.
                                        EventProperties().apply {
                                            eventName = "tvod_welcome_turorial_loaded_multi"
                                            params["flow_name"] = "tvod_onboarding_multi"
                                            params["user_type"] = if (fragment.preferenceStorage.isLoggedIn().not()) "guest" else if (fragment.preferenceStorage.isVipUser().not()) "free" else "vip"
                                            AnalyticsManager.trackEvent(this)
                                        }
                                    }
                                }

                            }
                        }

                        "ui/misc/compose_sms" -> {
                            // Sends only when the message and the number are both strings; any
                            // other shape is dropped.
                            val msg = it.params["message"]
                            val number = it.params["number"]
                            if (msg is String && number is String) {
                                sendSms(
                                    fragment,
                                    msg,
                                    number
                                )
                            }
                        }

                        else -> {
                            // Unknown event names are only logged, so a new event name needs its
                            // own case here to have any effect.
                            Log.d("SubMenuFrag", "Unhandled UI event: ${it.eventName}")
                        }
                    }
                }
            }
        }
    }
}
