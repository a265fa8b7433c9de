/*
 * Backs the voting screen by fetching campaigns, a campaign's questions, a question's options,
 * chart or final chart, and the account turn through VotingApi. Each is an RxJava request on io
 * and main schedulers whose Result is posted to LiveData. loadQuestions must run before the option
 * loaders act on a question, since it sets questionIndex, which hideEmptyIfExpired,
 * onOptionSelected and the vote callback read. Each option result is tagged with _type 1, 2 or 3
 * by the request that produced it, and onOptionSelected uses that tag to repeat the matching
 * request. Screen events reach observers only through events, via trackEvent.
 */
package app.util2

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.VotingApi
import com.google.gson.Gson
import app.common2.DisposableViewModel
import io.reactivex.disposables.Disposable
import app.remoteconfig.RemoteConfigHolder
import app.ui.SingleLiveEvent
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.voting.Campaign
import dorvivio.phim.tv.shared.models.voting.Option
import dorvivio.phim.tv.shared.models.voting.Question
import dorvivio.phim.tv.shared.models.voting.ResultOption
import dorvivio.phim.tv.shared.models.voting.ResultQuestion
import dorvivio.phim.tv.shared.models.voting.Turn
import dorvivio.phim.tv.shared.models.voting.VotingBanner

@SuppressLint("CheckResult")
class VotingViewModel : DisposableViewModel() {
    val api: VotingApi = ApiClient2.createWithDefaultHeaders(VotingApi::class.java)
    /**
     * Every trackEvent call posts here; postValue keeps only the last value set before the main
     * thread runs, so two events posted in quick succession can reach observers as one.
     */
    var events = MutableLiveData<EventProperties>()
    val campaigns = MutableLiveData<Campaign>()
    val turns = MutableLiveData<Turn>()
    val turnResult = SingleLiveEvent<Pair<Turn?, Pair<ResultOption, ResultQuestion>?>>()
    val voted = MutableLiveData<Boolean>()
    val turnLoaded = MutableLiveData<Boolean>()

    /**
     * One slot per request kind: each loader removes the previous disposable of its kind before
     * starting, so only the latest request of each kind is tracked. loadQuestionOptions and loadOptionChart
     * share voteRequest.
     */
    private var campaignRequest: Disposable? = null
    private var questionRequest: Disposable? = null
    private var voteRequest: Disposable? = null
    private var turnRequest: Disposable? = null

    var lastQuestionId = ""
    var lastCampaignId = ""

    /**
     * -1 means no campaign is chosen: getCurrentCampaign then falls back to the first campaign,
     * and isCurrentCampaignClosed returns false.
     */
    var campaignIndex = -1
    /**
     * Position in questions.value.results, set by loadQuestions; with -1 or an index out of range,
     * every reader either skips its work or falls back to the first question.
     */
    var questionIndex = -1

    /**
     * Keyed by campaign id, it holds the position of the first enabled question, recorded the
     * first time that campaign's questions load; later loads keep the recorded value.
     */
    var campaignIndexById = hashMapOf<String, Int>()

    val questions = MutableLiveData<Question>()
    val options = MutableLiveData<Option>()

    /**
     * Filled by loadQuestions only while null, so the first successful load decides it.
     */
    var selectedQuestion: ResultQuestion? = null

    fun loadCampaign() {
        // Drops the previous campaign request from the tracked disposables before a new one
        // starts; the new one is stored in campaignRequest afterwards.
        campaignRequest?.let {
            removeDisposable(it)
        }
        val disposable = api
                .getCampaign()
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        val data = result.data
                        campaigns.postValue(data)
                    } else {
                        Log.d("Result.Status.ERROR", "getCampaign")
                    }
                }
        addDisposable(disposable)
        campaignRequest = disposable
    }

    fun indexOfCampaign(campaignId: String): Int {
        return campaignIndexById[campaignId] ?: -1
    }

    /**
     * Compares the current time in seconds with the current question's startedAt. Before the start
     * it emits the empty option by campaign; otherwise it tracks hide_empty. For example, now 1000
     * and startedAt 1500 give the empty event. With no questions or an invalid questionIndex,
     * nothing is emitted.
     */
    fun hideEmptyIfExpired(viewModel: VotingViewModel) {
        val time = System.currentTimeMillis() / 1000
        val questionCount = viewModel.questions.value?.results?.size ?: 0
        if (questionCount > 0 && viewModel.questionIndex < questionCount && viewModel.questionIndex != -1) {
            val startedAt = viewModel.questions.value?.results?.get(viewModel.questionIndex)?.startedAt
                ?: 0L
            if (time < startedAt) viewModel.emitEmptyOptionByCampaign() else viewModel.trackEvent(
                EventProperties().apply { eventName = "ui/zaltevan/hide_empty" }
            )
        }
    }

    /** The chapter row is hidden when the question has one result or none: there is nothing to pick. */
    fun shouldHideChapters(): Boolean = (questions.value?.results?.size ?: 0) <= 1

    /** With no result to load for the selection, the empty option by question is what shows. */
    fun clearResult() = emitEmptyOptionByQuestion(this)

    fun emitEmptyOptionByQuestion(viewModel: VotingViewModel) {
        viewModel.trackEvent(EventProperties().apply { eventName = "ui/zaltevan/empty_option_by_question_id" })
    }

    val currentQuestion get() = questions.value?.results?.run {
        // -1 or an index past the end falls back to the first question.
        if (questionIndex != -1 && questionIndex < size) get(questionIndex) else get(0)
    }

    /**
     * Uses the same fallback as currentQuestion, but an empty list gives null.
     */
    fun getCurrentCampaign() = campaigns.value?.results?.run {
        return@run if(isNotEmpty() && campaignIndex != -1 && campaignIndex < size) {
            get(campaignIndex)
        } else {
            getOrNull(0)
        }
    }

    /**
     * Reads the JSON under key_voting_zaltevan from remote config and returns its week board text;
     * a missing config, a missing field or any parse exception gives an empty string.
     */
    fun getBannerTitle(): String {
        return try {
            val config = RemoteConfigHolder.getInstance()
            val path = config?.getString("key_voting_zaltevan")
            val banner = if (path != null) Gson().fromJson(path, VotingBanner::class.java) else null
            banner?.votingRvInfoBoardWeek ?: ""
        } catch (ex: Exception) {
            ""
        }
    }

    /**
     * vote uses voteRequest too, so starting any of the three loaders replaces whichever request
     * of the three was pending.
     */
    fun loadQuestionOptions(questionId: String) {
        voteRequest?.let {
            removeDisposable(it)
        }
        val disposable = api
                .getQuestionOptions(questionId)
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        result.data?._type = 1
                        options.postValue(result.data)
                        voted.postValue(true)
                        val time = System.currentTimeMillis() / 1000
                        // Same seconds-based check as hideEmptyIfExpired; an index out of range
                        // counts as started.
                        val startedAt = questions.value
                                ?.results
                                ?.getOrNull(questionIndex)
                                ?.startedAt ?: 0L
                        if (time < startedAt) emitEmptyOptionByCampaign() else {
                            trackEvent(EventProperties().apply {
                                eventName = "ui/zaltevan/hide_empty"
                            })
                        }
                    } else {
                        emitEmptyOptionByQuestion(this)
                    }
                }
        addDisposable(disposable)
        voteRequest = disposable
    }

    fun loadOptionChart(questionId: String) {
        voteRequest?.let {
            removeDisposable(it)
        }
        val disposable = api
                .getOptionChart(questionId)
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        // Type 2 makes onOptionSelected repeat loadOptionChart rather than
                        // loadQuestionOptions.
                        result.data?._type = 2
                        options.postValue(result.data)
                        voted.postValue(true)
                        hideEmptyIfExpired(this)
                    } else {
                        emitEmptyOptionByQuestion(this)
                    }
                }
        addDisposable(disposable)
        voteRequest = disposable
    }

    /**
     * Fetches the final chart and hands the Result to Option3VoteCallback, which tags it type 3
     * and picks the started or empty event.
     */
    fun vote(questionId: String) {
        voteRequest?.let {
            removeDisposable(it)
        }
        val disposable = api
                .getFinalChart(questionId)
                .applyIoMainSchedulers()
                .subscribeWithResult { Option3VoteCallback(this).invoke(it) }
        addDisposable(disposable)
        voteRequest = disposable
    }

    fun loadQuestions(campaignId: String) {
        questionRequest?.let {
            this.removeDisposable(it)
        }
        val disposable = api
                .getCampaignQuestions(campaignId)
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        // The elvis branch after this block runs only when the success carries no
                        // data, since this let block otherwise returns Unit.
                        result.data?.let { data ->
                            val lastIndex = indexOfCampaign(campaignId)
                            val idx = data.results.indexOfFirst { it.statusEnable }
                            // lastIndex is read before any update, so only a campaign with no
                            // recorded position gets one. indexOfFirst gives -1 when no question
                            // is enabled, and the range check rejects it. For example, enabled
                            // flags [false, true, true] store 1 on the first load.
                            if (idx in data.results.indices && lastIndex == -1) {
                                campaignIndexById[campaignId] = idx
                            }
                            // Stays -1 when the campaign has neither a record nor an enabled
                            // question; readers then skip their work or fall back.
                            questionIndex = indexOfCampaign(campaignId)
                            questions.postValue(data)
                            hideEmptyIfExpired(this)
                        } ?: emitEmptyOptionByCampaign()
                        if (selectedQuestion == null) {
                            // Preselect the last enabled question, otherwise fall back to one from the whole list
                            var question: ResultQuestion? = null
                            // last throws NoSuchElementException on an empty list; the catch
                            // leaves selectedQuestion null, so the next load tries again.
                            try {
                                // With enabled flags [false, true, true], this picks position 2,
                                // the last enabled question, while questionIndex got 1; with no
                                // enabled question it takes the last question of all.
                                val enabledCount = result.data?.results?.filter { it.statusEnable }?.size ?: 0
                                question = if (enabledCount > 0) {
                                    result.data?.results?.last { it.statusEnable }
                                } else {
                                    result.data?.results?.let { it.last() }
                                }
                            } catch (ex: NoSuchElementException) {
                            }
                            selectedQuestion = question
                        }
                    } else {
                        emitEmptyOptionByCampaign()
                        Log.d("Result.Status.ERROR", "getQuestionByCampaignId")
                    }
                }
        addDisposable(disposable)
        questionRequest = disposable
    }

    /**
     * A failed request posts nothing, so turnLoaded keeps its earlier value.
     */
    fun loadTurn() {
        turnRequest?.let {
            removeDisposable(it)
        }
        val disposable = api
                .getAccountTurn()
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        turns.postValue(result.data)
                        turnLoaded.postValue(true)
                    }
                }
        addDisposable(disposable)
        turnRequest = disposable
    }

    /**
     * Repeats the request that produced the shown option, for the question at questionIndex; type
     * 3, a null option or an invalid index do nothing.
     */
    fun onOptionSelected() {
        when(options.value?._type) {
            1 -> {
                questions.value?.results?.run {
                    if (isNotEmpty() && questionIndex < size && questionIndex != -1)  {
                        loadQuestionOptions("${get(questionIndex)?.id}") }
                    }
            }
            2 -> {
                questions.value?.results?.run {
                    if (isNotEmpty() && questionIndex < size && questionIndex != -1) {
                        loadOptionChart("${get(questionIndex)?.id}")
                    }
                }
            }
            else -> Unit
        }
    }

    fun trackEvent(properties: EventProperties) {
        events.postValue(properties)
    }

    fun emitEmptyOptionByCampaign() {
        trackEvent(EventProperties().apply { eventName = "ui/zaltevan/empty_option_by_camp_id" })
    }

    /**
     * True when there is more than one campaign and exactly two are disabled, for example
     * [enabled, disabled, disabled], or when the last campaign of type 99 is enabled.
     */
    fun hasPendingCampaign(): Boolean {
        return campaigns.value?.results?.run {
            (
                size > 1 && this?.filterNot { it.statusEnable }?.size == 2
            ) || (
                this.lastOrNull { it.type == 99 }?.statusEnable == true
            )
        } ?: false
    }

    fun isCurrentCampaignClosed(): Boolean {
        // False when campaignIndex is -1 or out of range; otherwise it tells whether that campaign
        // has type 99.
        return campaigns.value?.results?.run {
            isNotEmpty() && campaignIndex < size && campaignIndex != -1 &&
                get(campaignIndex)?.type == 99
        } ?: false
    }

}
