/*
 * Builds a campaign voting panel inside a FrameLayout: it inflates its own layout, shows up to two
 * campaigns as tabs with banners, loads the questions of the chosen campaign, and fills in time,
 * turn and rule texts. Data comes from a VotingViewModel through LiveData observers registered in
 * the init block. Campaign updates go to setupShowCampain, which picks a campaign index, draws the
 * banners, then calls setupShowQuestion. setupShowQuestion swaps in a single questions observer.
 * Banner text is built as HTML in updateBannerText, and the last text is cached in the view model
 * so it can be drawn again without being rebuilt.
 */
package dorvivio.phim.tv.features.voting_zaltevan_s2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

import app.action.ActionDispatcher

import app.callbacks2.DispatchCallback

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import dagger.hilt.android.EntryPointAccessors

import app.timeunit.DateTimeUtils

import app.billing.DisplayUtils

import app.ui.NoUnderlineUrlSpan
import app.ui.setOnDebouncedClickListener as debounceDefaultClick
import app.ui.hide
import app.ui.linkifyUrls
import app.ui.show

import app.sport.ImageLoader

import java.text.SimpleDateFormat

import app.prefs.AppPreferences

import app.tornetro.ViewModelHolder as LogCallback

import app.voting.zaltevan.ChapterAdapter
import app.voting.zaltevan.FirstOptionFallbackAction
import app.voting.zaltevan.FirstOptionViewAction
import app.voting.zaltevan.GsonHelper
import app.voting.zaltevan.OptionAdapter
import app.voting.zaltevan.ZalteVanTabListener
import app.voting.zaltevan.SecondOptionViewAction
import app.voting.zaltevan.ShareAction
import app.voting.zaltevan.ViewConditionsAction
import app.voting.zaltevan.ViewItemNewAction
import app.voting.zaltevan.VotingZalteVanObserver

import app.remoteconfig.RemoteConfigHolder

import app.text.HtmlText

import app.util2.VotingViewModel

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.voting.Campaign
import dorvivio.phim.tv.shared.models.voting.Question
import dorvivio.phim.tv.shared.models.voting.ResultCampaign
import dorvivio.phim.tv.shared.models.voting.VotingBanner

/**
 * Constructed in code only, with the dispatcher used for login and VIP links, the owner whose
 * lifecycle bounds every LiveData observer, and the store owner that scopes the view model.
 */
@SuppressLint("ViewConstructor")
class VotingZalteVanLayout(
    context: Context,
    val actionDispatcher: ActionDispatcher,
    private val lifecycleOwner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner,
) :
    FrameLayout(context),
    LifecycleObserver {

    /**
     * Resolves the VotingViewModel from the given store owner, so every layout built with the same
     * owner reads and writes the same indices and cached texts.
     */
    private val viewModelHolder: LogCallback<VotingViewModel> =
        LogCallback(viewModelStoreOwner, VotingViewModel::class.java)
    /**
     * Read through the holder on each access, never stored in a field of this class.
     */
    val viewModel: VotingViewModel
        get() = viewModelHolder.get()
    /**
     * Remote-config values for the turn counts shown in the banner. This stays null until the end
     * of init, and stays null for good when the config key has no value.
     */
    private var votingBanner: VotingBanner? = null

    /**
     * Hilt entry point taken from the application context. It gives updateBannerText and the link
     * handler the preferences used for the login and VIP checks.
     */
    val entryPoint: VotingEntryPoint =
        EntryPointAccessors.fromApplication(context.applicationContext, VotingEntryPoint::class.java)

    /**
     * Assigned in init to the constructor's context.
     */
    lateinit var mContext: Context

    var questionAdapter: ChapterAdapter? = null

    var optionAdapter: OptionAdapter? = null

    // The questions observer of the last setupShowQuestion call, which the next call replaces.
    private var questionsObserver: DispatchCallback? = null

    /**
     * Colours the selected tab title #00DEFF and the other #CCCCCC. A selectPosition other than 0
     * or 1 leaves both colours as they were. With no results the first title is left
     * empty.
     */
    private fun setUpSelectTabCampaign(selectPosition: Int) {
        val tlCampaign = findViewById<TabLayout>(R.id.tlCampaign)
        // The tab titles are expected to exist; a missing one fails the cast
        val firstTab = tlCampaign?.getTabAt(0)
        (firstTab?.customView?.findViewById<TextView>(R.id.tvTabTitle) as TextView).text =
            viewModel.campaigns.value?.results?.getOrNull(0)?.name
        // A campaign list with fewer than two results makes this 0 or 1, so the single-campaign
        // branch runs.
        val size = viewModel.campaigns.value?.results?.size ?: 0
        if (size > 1) {
            val secondTab = findViewById<TabLayout>(R.id.tlCampaign)?.getTabAt(1)
            (secondTab?.customView?.findViewById<TextView>(R.id.tvTabTitle) as TextView).text =
                viewModel.campaigns.value?.results?.get(1)?.name
            when (selectPosition) {
                0 -> {
                    (firstTab?.customView?.findViewById<TextView>(R.id.tvTabTitle) as TextView)
                        .setTextColor(Color.parseColor("#00DEFF"))
                    (secondTab?.customView?.findViewById<TextView>(R.id.tvTabTitle) as TextView)
                        .setTextColor(Color.parseColor("#CCCCCC"))
                }
                1 -> {
                    (secondTab?.customView?.findViewById<TextView>(R.id.tvTabTitle) as TextView)
                        .setTextColor(Color.parseColor("#00DEFF"))
                    (firstTab?.customView?.findViewById<TextView>(R.id.tvTabTitle) as TextView)
                        .setTextColor(Color.parseColor("#CCCCCC"))
                }
            }
        } else {
            (firstTab?.customView?.findViewById<TextView>(R.id.tvTabTitle) as TextView)
                .setTextColor(Color.parseColor("#00DEFF"))
            // With one campaign the second tab is hidden rather than removed, so tab positions
            // stay 0 and 1.
            findViewById<TabLayout>(R.id.tlCampaign).getTabAt(1)?.view?.visibility = View.GONE
        }
    }

    /**
     * Lays out the campaign list, which holds at most two entries because both callers trim it
     * with take(2). The method settles viewModel.campaignIndex, loads the banner images, starts
     * the question load for one campaign, then syncs the tabs to that index.
     */
    @SuppressLint("SetTextI18n")
    private fun setupShowCampain(list: List<ResultCampaign>) {
        // An index of -1 (nothing chosen yet) always passes this check. An index left over from a
        // longer list falls to the else branch, which resets it to 0.
        if (viewModel.campaignIndex < list.size) {
            val index = list.indexOfFirst {
                it.statusEnable
            }
            // Only an unset index is chosen here. It becomes the first enabled campaign, or 1 when
            // none is enabled and there are two. Example: two campaigns, neither enabled, index -1
            // gives index 1. A single non-enabled campaign leaves the index at -1.
            if (viewModel.campaignIndex == -1) {
                if (index != -1) {
                    viewModel.campaignIndex = index
                } else if (list.size > 1) {
                    viewModel.campaignIndex = 1
                }
            }
            // Falls back to an empty URL when there is no current campaign.
            findViewById<ImageView>(R.id.imgBannerAds)?.run {
                ImageLoader.loadThumbnailSimple(
                    this,
                    viewModel.getCurrentCampaign()?.bannerAds ?: ""
                )
            }
            // Sizes the banner to a 375 by 170 design ratio through DisplayUtils.computeSize.
            DisplayUtils.computeSize(context, 375, 170).run {
                findViewById<ImageView>(R.id.imgBannerAds)?.layoutParams?.width = this.width
                findViewById<ImageView>(R.id.imgBannerAds)?.layoutParams?.height = this.height
            }

            // The second banner is shown only when the current campaign has a non-empty URL.
            // Otherwise it is hidden, so a banner from an earlier campaign does not stay on
            // screen.
            val bannerAdsNtt = viewModel.getCurrentCampaign()?.bannerAdsNtt
            if (bannerAdsNtt?.isNotEmpty() == true) {
                findViewById<ImageView>(R.id.imgBannerNtt)?.run {
                    show()
                }
                findViewById<ImageView>(R.id.imgBannerNtt)?.run {
                    ImageLoader.loadThumbnailSimple(
                        this,
                        bannerAdsNtt
                    )
                }
                DisplayUtils.computeSize(context, 375, 50).run {
                    findViewById<ImageView>(R.id.imgBannerNtt)?.layoutParams?.width = this.width
                    findViewById<ImageView>(R.id.imgBannerNtt)?.layoutParams?.height =
                        this.height
                }
            } else {
                findViewById<ImageView>(R.id.imgBannerNtt)?.hide()
            }

            // A closed campaign loads the questions of the last campaign with type 99, an open one
            // those of the last campaign of any other type. When nothing matches, the id is null
            // and toString() passes the string "null".
            if (viewModel.isCurrentCampaignClosed()) {
                if (list.isNotEmpty()) {
                    setupShowQuestion(
                        list.findLast {
                            it.type == 99
                        }?.id.toString()
                    )
                }
            } else {
                setupShowQuestion(
                    list.findLast { it.type != 99 }?.id.toString()
                )
            }
        } else {
            // Reached when the stored index points past this list. The banner here is read from
            // the view model's own results, not from the passed list.
            viewModel.campaignIndex = 0
            findViewById<ImageView>(R.id.imgBannerAds)?.run {
                ImageLoader.loadThumbnailSimple(
                    this,
                    viewModel.campaigns.value?.results?.getOrNull(0)?.bannerAds ?: ""
                )
            }
            // An empty list resets the index but loads no questions.
            if (list.isNotEmpty()) {
                setupShowQuestion(list[0]?.id.toString())
            }
        }
        // Clearing the listeners before select() keeps the programmatic selection from reaching a
        // listener left by an earlier update.
        findViewById<TabLayout>(R.id.tlCampaign)?.run {
            clearOnTabSelectedListeners()
            getTabAt(viewModel.campaignIndex)?.run {
                select()
            }
        }
        // Runs after select() so the title colours match the index just chosen.
        setUpSelectTabCampaign(viewModel.campaignIndex)
        findViewById<TabLayout>(R.id.tlCampaign)?.run {
            // The listener of an earlier campaigns update is cleared before select() above and this
            // one is added after it, so that programmatic selection is not delivered to either.
            addOnTabSelectedListener(ZalteVanTabListener(this@VotingZalteVanLayout))
        }
    }

    /**
     * Starts loading the questions for the given id, then moves the questions observer to a new
     * DispatchCallback bound to that id. Removing the old observer first means only one callback
     * reacts to question updates, so results for an earlier id are not handled by two callbacks.
     */
    private fun setupShowQuestion(questionId: String) {
        viewModel.loadQuestions(questionId)
        questionsObserver?.let { viewModel.questions.removeObserver(it) }
        questionsObserver = DispatchCallback(this, questionId)
        viewModel.questions.observe(
            lifecycleOwner,
            questionsObserver!!
        )
    }

    /**
     * Compares in seconds: startAt is treated as epoch seconds, so the current millis are divided
     * by 1000. Only a start still in the future swaps the option area and top bar for the
     * countdown panel. Once the start has passed, nothing here changes the views back.
     */
    fun showEmptyTime(startAt: Long) {
        val now = System.currentTimeMillis() / 1000
        if (now < startAt) {
            findViewById<TextView>(R.id.tvEmptyTime)?.run {
                text =
                    DateTimeUtils.formatTimeWithDate(startAt)
            }
            findViewById<FrameLayout>(R.id.frOption)?.run {
                hide()
            }
            findViewById<RelativeLayout>(R.id.rlSDEmpty)?.run {
                show()
            }
            findViewById<RelativeLayout>(R.id.rlTop)?.run {
                hide()
            }
        }
    }

    /**
     * Sets the heading text and ranking group for the question at viewModel.questionIndex. An
     * index of -1 or one past the end leaves the views untouched.
     */
    @SuppressLint("SetTextI18n")
    fun updateTimeDescription(question: Question) {
        if (question.results.isNotEmpty() &&
            viewModel.questionIndex < question.results.size &&
            viewModel.questionIndex != -1
        ) {
            // Times are epoch seconds. Example with startAt 100 and endAt 200: now 99 takes the
            // first branch, 150 and 200 take the second, and 201 takes the last. At now 100
            // neither of the first two matches, and the last changes nothing because now is below
            // endAt.
            val now = System.currentTimeMillis() / 1000
            val startAt = question.results[viewModel.questionIndex].startedAt
            val endAt = question.results[viewModel.questionIndex].endedAt

            // Before the start the ranking group is hidden, and the heading depends only on
            // whether the current campaign is closed.
            if (now < startAt) {
                when {
                    viewModel.isCurrentCampaignClosed() -> {
                        findViewById<TextView>(R.id.tvTimeDesc)?.run {
                            text = "Bình chọn Quán quân RAP VIỆT 2021"
                        }
                    }
                    else -> {
                        findViewById<TextView>(R.id.tvTimeDesc)?.run {
                            text = "Bình chọn Rapper yêu thích của tuần"
                        }
                    }
                }
                findViewById<RelativeLayout>(R.id.rlGroupRaking)?.run {
                    hide()
                }
            } else if (startAt + 1 <= now && now <= endAt) {
                when {
                    viewModel.isCurrentCampaignClosed() -> {
                        findViewById<TextView>(R.id.tvTimeDesc)?.run {
                            text = "Bình chọn Quán quân RAP VIỆT 2021"
                        }
                    }
                    else -> {
                        findViewById<TextView>(R.id.tvTimeDesc)?.run {
                            text = "Bình chọn Rapper yêu thích của tuần"
                        }
                    }
                }
                findViewById<TextView>(R.id.tvTimeDesc)?.run {
                    show()
                }
                findViewById<RelativeLayout>(R.id.rlGroupRaking)?.run {
                    hide()
                }
            } else {
                // The display type is read from the view model's current question list, not from
                // the question argument. The index is bounds-checked again against that list.
                if (now >= endAt && viewModel.questionIndex < (viewModel.questions.value?.results?.size ?: 0)) {
                    // Display type 2 shows the result heading and the ranking group. Any other
                    // type shows the ended text and hides the ranking group.
                    if (viewModel.questions.value?.results?.get(viewModel.questionIndex)?.displayType == 2) {
                        findViewById<TextView>(R.id.tvTimeDesc)?.run {
                            show()
                        }
                        findViewById<TextView>(R.id.tvTimeDesc)?.run {
                            text = "Kết quả Rapper được yêu thích của tuần"
                        }
                        findViewById<RelativeLayout>(R.id.rlGroupRaking)?.run {
                            show()
                        }
                    } else {
                        findViewById<TextView>(R.id.tvTimeDesc)?.run {
                            text = "Thời gian bình chọn đã kết thúc"
                        }
                        findViewById<RelativeLayout>(R.id.rlGroupRaking)?.run {
                            hide()
                        }
                    }
                }
            }
        }
    }

    /**
     * Each attach asks the view model for the turn count again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.loadTurn()
    }

    /**
     * Resetting the flag on detach means the banner text built on the next load comes from fresh
     * turn data instead of the cache used while turnLoaded is not true.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.turnLoaded.value = false
    }

    /**
     * Order matters here. The layout must be inflated before any findViewById call. Campaigns
     * already cached in the view model are drawn at once. Observers and click handlers are wired
     * after that. The remote-config banner is parsed last.
     */
    init {
        View.inflate(context, R.layout.sd_group_ribbon, this)
        mContext = context
        lifecycleOwner.lifecycle.addObserver(this)
        // Starts the campaign load, while the check below draws any value the view model already
        // holds.
        viewModel.loadCampaign()
        if (viewModel.campaigns.value != null) {
            val size = viewModel.campaigns.value?.results?.size ?: 0
            // Only the first two campaigns are laid out, matching the two tabs handled in
            // setUpSelectTabCampaign.
            if (size > 2) {
                viewModel.campaigns.value?.results?.let { setupShowCampain(it.take(2)) }
            } else {
                viewModel.campaigns.value?.results?.let { setupShowCampain(it) }
            }
        }
        // Each VotingZalteVanObserver gets this layout and a different integer. All of them are
        // bound to lifecycleOwner, so they stop when it is destroyed.
        viewModel.campaigns.observe(
            lifecycleOwner,
            VotingZalteVanObserver(this, 4)
        )
        // Every click handler goes through the debounced listener and builds a new action object
        // holding this layout on each click.
        findViewById<Button>(R.id.btnShare)?.run {
            debounceDefaultClick {
                ShareAction(this@VotingZalteVanLayout).invoke()
            }
        }

        findViewById<Button>(R.id.btnActionView)?.run {
            debounceDefaultClick {
                ViewItemNewAction(this@VotingZalteVanLayout).invoke()
            }
        }

        findViewById<TextView>(R.id.tvConditions)?.run {
            debounceDefaultClick {
                ViewConditionsAction(this@VotingZalteVanLayout).invoke()
            }
        }
        viewModel.options.observe(
            lifecycleOwner,
            VotingZalteVanObserver(this, 3)
        )
        findViewById<AppCompatImageView>(R.id.imgFirst)?.run {
            debounceDefaultClick {
                FirstOptionViewAction(this@VotingZalteVanLayout).invoke()
            }
        }

        findViewById<AppCompatImageView>(R.id.imgSecond)?.run {
            debounceDefaultClick {
                SecondOptionViewAction(this@VotingZalteVanLayout).invoke()
            }
        }

        findViewById<RelativeLayout>(R.id.rlGroupRaking)?.run {
            debounceDefaultClick {
                FirstOptionFallbackAction(this@VotingZalteVanLayout).invoke()
            }
        }
        viewModel.voted.observe(
            lifecycleOwner,
            VotingZalteVanObserver(this, 0)
        )
        viewModel.turnLoaded.observe(
            lifecycleOwner,
            VotingZalteVanObserver(this, 1)
        )
        viewModel.events.observe(
            lifecycleOwner,
            VotingZalteVanObserver(this, 2)
        )
        // A missing key leaves votingBanner null, and the turn counts in the banner texts are then
        // interpolated from null.
        val confString =
            RemoteConfigHolder.getInstance()?.getString("key_voting_zaltevan")
        votingBanner =
            if (confString != null)
                GsonHelper.fromJson(confString, VotingBanner::class.java)
            else
                null
    }

    /**
     * Routes a click by the current question's display type: 1 loads options, 2 loads the chart, 3
     * casts a vote. Other types, or a question index of -1 or out of range, do nothing.
     */
    fun voteByType(id: String) {
        if (viewModel.questionIndex < (viewModel.questions.value?.results?.size ?: 0) && viewModel.questionIndex != -1) {
            when (viewModel.questions.value?.results?.get(viewModel.questionIndex)?.displayType) {
                1 -> viewModel.loadQuestionOptions(id)

                2 -> viewModel.loadOptionChart(id)

                3 -> viewModel.vote(id)
            }
        }
    }

    /**
     * Shows the countdown for the current question's start time. A missing start time becomes 0,
     * which is always in the past, so showEmptyTime then changes nothing.
     */
    fun updateEmptyTime() {
        if (viewModel.questionIndex < (viewModel.questions.value?.results?.size ?: 0) && viewModel.questionIndex != -1) {
            val size = viewModel.questions.value?.results?.size ?: 0
            if (size > 0) {
                showEmptyTime(viewModel.questions.value?.results?.get(viewModel.questionIndex)?.startedAt?.toLong() ?: 0L)
            } else {
                if ((viewModel.campaigns.value?.results?.size ?: 0) > 0) {
                    showEmptyTime(viewModel.campaigns.value?.results?.get(viewModel.campaignIndex)?.startedAt?.toLong() ?: 0L)
                }
            }
        }
    }

    /**
     * Builds the two HTML banner strings from campaign times, the options type, the login and VIP
     * state and the turn count, then hands them to setBannerText.
     */
    fun updateBannerText() {
        var bannerTitle = ""
        var bannerCondition = ""
        // Reuses the cached text while turn data is not marked loaded. setBannerText stores the
        // leader text in lastQuestionId and the conditions text in lastCampaignId, so passing them
        // back in that order redraws the same banner.
        if (!(viewModel.turnLoaded.value == true) && viewModel.lastQuestionId?.isNotEmpty() == true) {
            setBannerText(viewModel.lastQuestionId ?: "", viewModel.lastCampaignId ?: bannerCondition)
            return
        }

        // Clearing the flag makes later calls take the cached path above until turnLoaded is set
        // true again.
        viewModel.turnLoaded.value = false

        bannerTitle = "<font color='#00DEFF'>Thể lệ & Danh sách trúng thưởng</font>"
        val now = System.currentTimeMillis() / 1000
        // All times below come from the last enabled campaign. When there is none, its end counts
        // as 0, so the ended branch is taken.
        val lastCampain = viewModel.campaigns.value?.results?.findLast { it.statusEnable }
        val endAtLastCampaign = lastCampain?.endedAt?.toLong()

        val start = DateTimeUtils.formatTimeWithDate(
            viewModel.campaigns.value?.results?.findLast { it.statusEnable }?.startedAt?.toLong()
                ?: 0
        )
        val end = DateTimeUtils.formatTimeWithDate(
            viewModel.campaigns.value?.results?.findLast { it.statusEnable }?.endedAt?.toLong() ?: 0
        )

        // After the end, options type 3 with two or more campaigns shows the end time. Options
        // type 1 shows when results come. Any other type leaves the conditions text empty.
        if (now >= (endAtLastCampaign ?: 0)) {
            // The end time falls back to the second campaign when no campaign is enabled.
            if (viewModel.options.value?._type == 3 && (viewModel.campaigns.value?.results?.size ?: 0) > 1) {
                var endedAtAFterfinal =
                    viewModel.campaigns.value?.results?.findLast { it.statusEnable }?.endedAt?.toLong()
                        ?: viewModel.campaigns.value?.results?.get(1)?.endedAt?.toLong()

                bannerCondition =
                    "Chương trình bình chọn và dự đoán<br>" +
                        "Quán Quân Rap Việt 2021<br>" +
                        "đã kết thúc vào lúc <font color='#FFFFFF'><b>${
                            DateTimeUtils.formatWithPattern(
                                endedAtAFterfinal ?: 0, "HH:mm"
                            )
                        }</b></font> " +
                        "ngày <font color='#FFFFFF'><b>${
                            DateTimeUtils.formatWithPattern(
                                endedAtAFterfinal ?: 0, "dd/MM"
                            )
                        }</b></font>"
            } else if (viewModel.options.value?._type == 1) {
                // The result date is read from remote config here, into a local banner that
                // shadows the field. It is formatted with a quoted literal followed by day, month
                // and year. Any exception on the way leaves date empty, so the sentence ends
                // without a date.
                var date = ""
                try {
                    val prefs = RemoteConfigHolder.getInstance()
                    val votingRV = prefs?.getString("key_voting_zaltevan")
                    val votingBanner =
                        if (votingRV == null) null else Gson().fromJson(
                            votingRV,
                            VotingBanner::class.java
                        )
                    val formatDate3 = SimpleDateFormat("'ngày' dd/MM/yyyy")
                    date = formatDate3.format(
                        DateTimeUtils.parseDateWithPattern(
                            "yyyy-MM-dd'T'HH:mm:ssZZZ",
                            votingBanner?.votingRvResultDate
                        ) ?: ""
                    )
                } catch (e: Exception) {
                    // the date is left out when the result date can't be read
                }
                bannerCondition =
                    "Kết quả Quán Quân Rap Việt 2021 sẽ có ngay sau đây.<br>Đón chờ kết quả bình chọn và dự đoán<br>" +
                        "vào $date"
            }
        } else {
            // The title shows the view model's banner title when no campaign is pending, and
            // otherwise the start and end of the last enabled campaign.
            bannerTitle = if (!viewModel.hasPendingCampaign()) {
                "Thời gian bình chọn<br>${viewModel.getBannerTitle()}<br><font color='#00DEFF'>Thể lệ & Danh sách trúng thưởng</font> "
            } else {
                "Thời gian bình chọn<br>" +
                    "từ $start đến $end<br> " +
                    "<font color='#00DEFF'>Thể lệ & Danh sách trúng thưởng</font> "
            }

            if (entryPoint.preferences().isLoggedIn()) {
                // A missing turn count is shown as 0.
                val currentTun = viewModel.turns.value?.result?.currentTurn ?: 0
                // VIP users see only their turn count. Other logged-in users also get a "vip" link
                // with the VIP turn count from remote config. The text differs only in which vote
                // it names, chosen by hasPendingCampaign.
                bannerCondition = if (entryPoint.preferences().isVipUser()) {
                    if (viewModel.hasPendingCampaign()) {
                        "Bạn có <font color='#FFFFFF'><b>$currentTun</b></font> " +
                            "lượt Bình chọn cho Quán Quân Rap Việt 2021"
                    } else {
                        "Bạn có <font color='#FFFFFF'><b>$currentTun</b></font> " +
                            "lượt Bình chọn cho Rapper yêu thích của tuần"
                    }
                } else {
                    if (viewModel.hasPendingCampaign()) {
                        "Bạn có <b>$currentTun</b> lượt Bình chọn cho Quán Quân Rap Việt 2021<br>" +
                            "Tiếp tục <a href=\"vip\"><b>Đăng ký VIP</b></a> để có " +
                            "<font color='#FFFFFF'><b>${votingBanner?.votingRvTurnVip}</b></font> lượt Bình chọn"
                    } else {
                        "Bạn có <b>$currentTun</b> lượt Bình chọn cho Rapper yêu thích của tuần<br>" +
                            "Tiếp tục <a href=\"vip\"><b>Đăng ký VIP</b></a> để có " +
                            "<font color='#FFFFFF'><b>${votingBanner?.votingRvTurnVip}</b></font> lượt Bình chọn"
                    }
                }
            } else {
                // Logged-out users get "login" and "vip" links with both remote-config turn
                // counts. While campaigns are still null, the conditions text stays empty.
                if (viewModel.campaigns.value != null) {
                    if (viewModel.hasPendingCampaign()) {
                        bannerCondition =
                            "Bình chọn Quán Quân Rap Việt 2021<br>" +
                                "<a href=\"login\"><b>Đăng nhập</b></a> để có " +
                                "<font color='#FFFFFF'><b>${votingBanner?.votingRvTurnNormal}</b></font> lượt Bình chọn hoặc " +
                                "<a href=\"vip\"><b>Đăng ký VIP</b></a> <br> để có <font color='#FFFFFF'><b>${votingBanner?.votingRvTurnVip}" +
                                "</b></font> lượt mỗi ngày."
                    } else {
                        bannerCondition =
                            "Bình chọn Rapper yêu thích của tuần<br>" +
                                "<a href=\"login\"><b>Đăng nhập</b></a> để có " +
                                "<font color='#FFFFFF'><b>${votingBanner?.votingRvTurnNormal}</b></font> lượt Bình chọn hoặc " +
                                "<a href=\"vip\"><b>Đăng ký VIP</b></a> <br> để có <font color='#FFFFFF'><b>${votingBanner?.votingRvTurnVip}" +
                                "</b></font> lượt mỗi ngày."
                    }
                }
            }
        }
        // the turn text goes to the leader title, the time and rules text to the conditions
        setBannerText(bannerCondition, bannerTitle)
    }

    /**
     * Draws the leader text as HTML with non-underlined links and the conditions text as HTML,
     * then caches both in the view model for the reuse path in updateBannerText.
     */
    fun setBannerText(bannerTitle: String, bannerCondition: String) {
        // Clears only the underline bit of the paint flags and keeps the others. findViewById is
        // not null-checked here, so the leader view has to exist in the inflated layout.
        findViewById<TextView>(R.id.tvTitleLeader).paintFlags =
            findViewById<TextView>(R.id.tvTitleLeader).paintFlags.and(Paint.UNDERLINE_TEXT_FLAG.inv())
        findViewById<TextView>(R.id.tvTitleLeader)?.run {
            text = HtmlText.fromHtml(bannerTitle, 63)
        }
        findViewById<TextView>(R.id.tvTitleLeader)?.run {
            // Copies the spanned text so its URLSpans can be swapped while keeping each span's
            // start, end and URL.
            val spannable = SpannableString(text)
            val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
            spans.forEach {
                it?.run {
                    val spanStart = spannable.getSpanStart(it)
                    val spanEnd = spannable.getSpanEnd(it)
                    spannable.removeSpan(it)
                    // A span flag of 0 is set on each replacement span, which replaces the removed
                    // span over the same range.
                    spannable.setSpan(
                        NoUnderlineUrlSpan(it.url),
                        spanStart,
                        spanEnd,
                        0
                    )
                }
            }
            setText(spannable)
        }
        findViewById<TextView>(R.id.tvTitleLeader)?.run {
            // Without this movement method the link spans would not react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.tvConditions)?.run {
            text = HtmlText.fromHtml(bannerCondition, 63)
        }
        // The leader text is stored in lastQuestionId and the conditions text in lastCampaignId,
        // which is the order the cached path in updateBannerText reads them back.
        viewModel.lastQuestionId = bannerTitle
        viewModel.lastCampaignId = bannerCondition
        findViewById<TextView>(R.id.tvTitleLeader)?.run {
            // Handles the link targets written into the banner HTML: "login" dispatches the login
            // action only when the user is not logged in, and "vip" always dispatches the VIP
            // action. Any other target does nothing.
            linkifyUrls {
                when (it) {
                    "login" -> {
                        if (!entryPoint.preferences().isLoggedIn()) {
                            val action = ActionWrapper(
                                "ui/sd/login"
                            )
                            actionDispatcher.dispatch(action)
                        }
                    }
                    "vip" -> {
                        val action = ActionWrapper(
                            "ui/sd/vip"
                        )
                        actionDispatcher.dispatch(action)
                    }
                }
            }
        }
    }

    /**
     * A plain findViewById, so it returns null for an id that is not in this layout.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    /**
     * Read through EntryPointAccessors in the entryPoint field. Its preferences are checked at the
     * time each banner or link is handled, not cached.
     */
    interface VotingEntryPoint {
        fun preferences(): AppPreferences
    }
    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Ignores a null campaign or null results, and trims the list to two entries the same way
         * init does.
         */
        fun onCampaignsChanged(layout: VotingZalteVanLayout, t: Campaign?) {
            val list = t?.results
            if (list != null) {
                if (list.size > 2) {
                    layout.setupShowCampain(list.take(2))
                } else {
                    layout.setupShowCampain(list)
                }
            }
        }

        /**
         * These wrappers let code outside the class reach the private tab and question setup for a
         * given layout.
         */
        fun onSelectTabCampaign(layout: VotingZalteVanLayout, t: Int) {
            layout.setUpSelectTabCampaign(t)
        }

        fun onShowQuestion(layout: VotingZalteVanLayout, t: String) {
            layout.setupShowQuestion(t)
        }
    }
}
