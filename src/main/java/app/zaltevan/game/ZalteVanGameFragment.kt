/*
 * Runs a live quiz overlay: it loads the game's terms, shows an invite with an auto-decline
 * countdown and, once the player joins, opens a socket session whose server messages are handed to
 * GameEventTask on the UI thread. Every screen change goes through updateGameScreen, which hides
 * the main layouts and shows the one for gameState. Once the error or result layout is visible, it
 * stops redrawing. Answers go to the view model, whose LiveData replies set the picked answer, its
 * correctness and the award, and updateAnswerStatus paints each question's verdict from
 * answerResult. The parent fragment hears about closing, fullscreen and game end through fragment
 * results under resultKey. Rx timers sit in the view model's pollDisposable and pendingDisposable
 * and, with the socket, are released in onDestroyView.
 */
package app.zaltevan.game

import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.common.AppConfig
import app.common.NetworkUtils
import app.ui.hide
import app.ui.show
import socket.quiz.SocketSession
import gamestate.AnswerResult
import gamestate.EndGameButtonMode
import gamestate.GameState
import gamestate.ResultAction
import gamestate.ResultState
import gamestate.ScreenOrientation
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import app.prefs.AppPreferences
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.zaltevan.customview.CountdownView
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.zaltevan.AwardDetail
import dorvivio.phim.tv.shared.models.zaltevan_game.CountDownQuestion
import dorvivio.phim.tv.shared.models.zaltevan_game.DisplayQuestion
import dorvivio.phim.tv.shared.models.zaltevan_game.DisplayTrueQuestion
import dorvivio.phim.tv.shared.models.zaltevan_game.GameSocketServerManage
import dorvivio.phim.tv.shared.models.zaltevan_game.ZalteVanSocketConfig
import io.reactivex.schedulers.Schedulers

/**
 * Hosts the whole game flow in one fragment: the view model makes the network calls, and this
 * class owns the on-screen state, which the socket handler and the Rx timers change on the main
 * thread.
 */
class ZalteVanGameFragment : HiltBaseFragment() {

    /**
     * Scoped to this fragment by viewModels(); it holds the two Rx slots, pollDisposable and
     * pendingDisposable, that this class fills and clears.
     */
    val viewModel : ZalteVanViewModel by viewModels()

    /**
     * Read for the login check and for the comma-joined ignoredGames list; it is lateinit, so it
     * must be assigned before ignoreGame or joinGame run.
     */
    lateinit var prefStorage: AppPreferences

    /**
     * Seconds left on the invite before the game is declined automatically; startCountdown sets it
     * from the arguments, or to 60 when the argument is 0 or absent.
     */
    var countdownValue: Int? = null

    /**
     * At most one live session: connectSocket disconnects the previous one before creating the
     * next, and onDestroyView, showError, ignoreGame and joinGame disconnect it.
     */
    private var socketClient: SocketSession? = null

    /**
     * Id of the game content, from the contentId argument; every terms, award and socket call is
     * skipped while it is null.
     */
    var contentId: String? = null

    /**
     * Option the player picked for the current question, set on tap and again from the server's
     * answer reply; null or empty means no pick.
     */
    var pickedAnswerId: String? = null

    /**
     * Question on screen; showQuestionOptions reads its content and options, and the option tap
     * listener sends its questionId.
     */
    var currentQuestion: DisplayQuestion? = null

    /**
     * Logo URLs from the terms: adImageUrl is shown in the SHOW_AD state and investorImageUrl on
     * the waiting result screen, and a null or empty value hides the view.
     */
    var adImageUrl: String? = null
    var investorImageUrl: String? = null

    /**
     * Whether the server marked the submitted answer as correct, false when it gave no value;
     * updateAnswerStatus uses it to choose the sub-description text.
     */
    var isAnswerCorrect: Boolean = false

    /**
     * Turned true by the one-shot 15-second timer that starts in the WAITING state or when an ad
     * image is shown.
     */
    var isReadyFlag: Boolean = false

    /**
     * Created in onViewCreated with the tap listener; showQuestionOptions fills it, and a tap
     * disables it.
     */
    var answerAdapter: AnswerAdapter? = null

    /**
     * Latest award summary from the view model; the COMMING result branch needs it and returns
     * without finishing when it is null.
     */
    var awardDetail: AwardDetail? = null

    /**
     * Current screen of the game, which updateGameScreen draws from; it starts on the invite.
     */
    var gameState: GameState = GameState.INVITE

    /**
     * Wall-clock time of the last onStop, 0 until the first stop; onResume compares it with the
     * current time.
     */
    private var lastStopTime: Long = 0

    /**
     * Chooses how the end-game button, arrow and tooltip appear in WAITING; the SHOW_AD fallback
     * and the tooltip timer change it.
     */
    var endGameMode: EndGameButtonMode = EndGameButtonMode.NORMAL

    /**
     * Verdict for the current question that updateAnswerStatus paints; NORMAL hides the status
     * board.
     */
    var answerResult: AnswerResult = AnswerResult.NORMAL

    /**
     * Price text placed into the loser and incorrect-answer messages and sent with every
     * sendResultAction; empty by default.
     */
    var gamePrice: String = ""

    /**
     * Picks a one- or two-column answer list in onViewCreated and switches a few result and status
     * views between their portrait and landscape forms.
     */
    var orientation: ScreenOrientation = ScreenOrientation.PORTRAIT

    /**
     * Fragment-result key the parent listens on, from the RAP_VIET_RESULT_KEY argument; every
     * message to the parent uses it, and it is empty when the argument is missing.
     */
    var resultKey: String = ""

    /** Read by the end-game timer (GameFragmentCallback): an ended game opens the result screen. */
    var gameEnded: Boolean = false

    /** What the terms answer told GameFragmentCallback: start time, sponsor name, result shown, join deadline. */
    var startTime: Long = 0L
    var investorName: String? = null
    var isResultShown: Boolean = false
    var joinDeadline: Long = 0L

    /**
     * Chooses the branch of showGameResult: waiting animation, server error, or the award outcome.
     */
    var resultState = ResultState.WAITING

    companion object {
        const val DEFAULT_ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Releases the socket and both Rx subscriptions before the view goes, so no socket message or
     * timer reaches views that no longer exist; pendingDisposable is also nulled so the tooltip
     * timer path starts fresh.
     */
    override fun onDestroyView() {
        socketClient?.disconnect()
        viewModel.cancelPoll()
        viewModel.pendingDisposable?.dispose()
        viewModel.pendingDisposable = null
        super.onDestroyView()
    }

    /**
     * Only network-change events are handled; any other event name falls through and does nothing.
     */
    override fun onGlobalEvent(event: EventProperties) {
        when (event.eventName) {
            "global_event/network_change" -> {
                // Reconnects when the network is back; the work is posted to the UI thread, and
                // with no activity attached nothing runs.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    activity?.runOnUiThread {
                        connectSocket()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Refreshes the terms if the screen was stopped for more than 180000 ms. A lastStopTime of 0
     * means it was never stopped, so the first resume does not reload. Example: stopped at
     * 1,000,000 and resumed at 1,200,000 gives 200,000 ms, which reloads.
     */
    override fun onResume() {
        super.onResume()
        val nowInMilliseconds = System.currentTimeMillis()
        // Reload after more than 3 minutes since the last stop
        if (lastStopTime != 0L && nowInMilliseconds - lastStopTime > 180000) {
            contentId?.let {
                viewModel.loadTerms(it)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Recorded after super so that onResume can measure how long the screen was away.
        lastStopTime = System.currentTimeMillis()
    }

    /**
     * Reads the arguments, wires the view model's LiveData and the buttons to this fragment, sets
     * up the answer list, and sizes the waiting bar and investor image from the screen. Loading
     * the terms starts here, and later steps follow from the replies: the terms trigger the award
     * check, and accepted terms open the socket.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a contentId no terms load, so no award check or socket follows from here.
        arguments?.getString("contentId")?.let {
            contentId = it
            viewModel.loadTerms(it)
        }

        // A missing key leaves resultKey empty, and every later message to the parent uses that
        // empty key.
        arguments?.getString("RAP_VIET_RESULT_KEY")?.let {
            resultKey = it
        }

        // CONTENT_NAME fills the title at once; the terms title replaces it when the terms arrive.
        arguments?.getString("CONTENT_NAME")?.let {
            requireView().findViewById<TextView>(R.id.tv_price_title)?.apply {
                text = getString(R.string.price_title, it)
            }
        }

        // Observers are tied to viewLifecycleOwner, so they stop with the view and are added again
        // when it is recreated.
        viewModel.termCondition.observe(viewLifecycleOwner, { terms ->
            contentId?.let { viewModel.checkAwardStatus(it) }
            // A null terms object gives an empty title rather than the text null.
            val gameName = terms?.title
            requireView().findViewById<TextView>(R.id.tv_price_title)?.apply {
                text = getString(R.string.price_title, gameName ?: "")
            }

            // Stored for later states; no image is loaded here.
            adImageUrl = terms?.logo
            investorImageUrl = terms?.investorLogo
        })

        // Terms and answer failures show the error screen and also disconnect the socket; the
        // status and general messages below use the same screen but keep the socket open.
        viewModel.termError.observe(viewLifecycleOwner, { error ->
            showError(error, true)
        })

        viewModel.answerErrorMessage.observe(viewLifecycleOwner, { message ->
            showError(message, true)
        })

        // The server's reply to a submitted answer; running showQuestionOptions again redraws the
        // list with the current question's options.
        viewModel.answerMessage.observe(viewLifecycleOwner, {
            pickedAnswerId = it.id
            // A missing isCorrect counts as wrong.
            isAnswerCorrect = it.isCorrect ?: false
            showQuestionOptions()
        })

        // Stores the award first, so the screens drawn afterwards read the new value.
        viewModel.awardDetail.observe(viewLifecycleOwner, {
            awardDetail = it
            updateGameScreen()
            // The award opens the winner or loser screen (a null one the error result).
            GameFragmentCallback(this, 5).onChanged(it)
        })

        // The socket is opened here after the terms are accepted, and also from onGlobalEvent on a
        // network change.
        viewModel.termAccepted.observe(viewLifecycleOwner, {
            connectSocket()
        })

        viewModel.statusMessage.observe(viewLifecycleOwner, {
            showError(it, false)
        })

        viewModel.errorMessage.observe(viewLifecycleOwner, {
            showError(it, false)
        })

        // Button event
        requireView().findViewById<Button>(R.id.btn_join)?.apply {
            // Each clickable view gets a ZalteVanClickListener built with this fragment and its
            // own index, 0 to 8 here and 9 to 11 on the result screen; the index is the only thing
            // that tells these listeners apart.
            setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 0))
        }

        requireView().findViewById<Button>(R.id.btn_ignore)?.apply {
            setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 1))
        }

        requireView().findViewById<ImageButton>(R.id.ib_end_game_incoming_question)?.apply {
            setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 2))
        }

        requireView().findViewById<ImageButton>(R.id.ib_end_game_show_question)?.apply {
            setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 3))
        }

        requireView().findViewById<ImageButton>(R.id.ib_end_game)?.apply {
            setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 4))
        }

        requireView().findViewById<AppCompatImageView>(R.id.ic_close)?.apply {
            setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 5))
        }

        requireView().findViewById<TextView>(R.id.tv_license)?.apply {
            // The terms notice is set as HTML, so its underlined, white link text renders as
            // spans; the same view gets its own click listener just below.
            setText(Html.fromHtml("*Bằng cách bấm Tham gia, bạn đồng ý với \"<u><font color='#ffffff'>Điều khoản và Thể lệ</font></u>\" của StreamHub"), TextView.BufferType.SPANNABLE)
        }

        requireView().findViewById<TextView>(R.id.tv_license)?.apply {
            setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 6))
        }

        requireView().findViewById<TextView>(R.id.tv_instrution)?.apply {
            setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 7))
        }

        requireView().findViewById<TextView>(R.id.tv_winner_list)?.apply {
            setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 8))
        }


        // PORTRAIT gives a single-column list, and any other orientation a two-column grid.
        val layoutManager = if (orientation == ScreenOrientation.PORTRAIT) {
            LinearLayoutManager(context)
        } else {
            GridLayoutManager(context, 2)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_answer)?.apply {
            this.layoutManager = layoutManager
        }
        // Handles a tap on an option: it records the pick, changes the prompt text, disables the
        // adapter so a second tap cannot submit again, then sends the pick.
        val answerListener = object : AnswerListener {
            override fun onOptionSelected(id: String) {
                pickedAnswerId = id
                this@ZalteVanGameFragment.view?.findViewById<TextView>(R.id.tv_pick_answer)?.apply {
                    text = getString(R.string.answer_is_picked)
                }
                answerAdapter?.enabled = false

                // The adapter only receives options through showQuestionOptions, which reads them
                // from currentQuestion, so a tapped option comes with a question set.
                viewModel.submitAnswer(currentQuestion!!.questionId, id)
            }
        }
        answerAdapter = AnswerAdapter(answerListener)

        requireView().findViewById<RecyclerView>(R.id.rv_answer)?.apply {
            this.adapter = answerAdapter
        }

        // Fills the list if a question is already set; otherwise nothing changes.
        showQuestionOptions()

        // Adjust screen waiting ball and investor image
        activity?.apply {
            // The shorter screen side serves as the width in either orientation, and the waiting
            // bar keeps a 48:375 ratio to it. Example: a 1080 by 1920 screen gives width 1080 and
            // height 48*1080/375 = 138 after integer division.
            val size = Point()
            windowManager.defaultDisplay.getSize(size)
            val width = if (size.x < size.y) size.x else size.y
            // Size of layout waiting
            val waitingWidth = width
            val waitingHeight = 48 * width / 375

            // The existing LayoutParams are edited and assigned back, so the parent layout's other
            // settings stay and the view is laid out again.
            val waitingParams: ViewGroup.LayoutParams = requireView().findViewById<RelativeLayout>(R.id.layout_waiting).layoutParams
            waitingParams.width = waitingWidth
            waitingParams.height = waitingHeight

            requireView().findViewById<RelativeLayout>(R.id.layout_waiting)?.apply {
                layoutParams = waitingParams
            }

            // Size of investor
            val investorWidth = width

            // Only the investor image's width is set; its height stays as the layout gives it.
            val investorParams: ViewGroup.LayoutParams = requireView().findViewById<ImageView>(R.id.im_investor).layoutParams
            investorParams.width = investorWidth

            requireView().findViewById<ImageView>(R.id.im_investor)?.apply {
                layoutParams = investorParams
            }
        }
    }

    /**
     * Resets the answer timer to 0 and grey, then shows the status board for answerResult: hidden
     * for NORMAL, green headline for CORRECT, red for INCORRECT and NOT_SELECTED.
     */
    fun updateAnswerStatus() {
        view?.findViewById<TextView>(R.id.tv_answer_time)?.apply {
            text = "0"
        }

        view?.findViewById<CountdownView>(R.id.process_answer_time)?.apply {
            setProgress(0.0f)
        }

        view?.findViewById<TextView>(R.id.tv_answer_time)?.apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.gray60))
        }

        when (answerResult) {
            AnswerResult.NORMAL -> {
                view?.findViewById<LinearLayout>(R.id.board_game_status_layout)?.apply {
                    visibility = View.INVISIBLE
                }
            }

            // The context is needed for the colour lookups; without it this branch changes
            // nothing.
            AnswerResult.CORRECT -> {
                context?.let { ctx ->
                    view?.findViewById<TextView>(R.id.tv_error_land_description)?.apply {
                        visibility = View.GONE
                    }
                    view?.findViewById<LinearLayout>(R.id.board_game_status_layout)?.apply {
                        visibility = View.VISIBLE
                    }
                    view?.findViewById<TextView>(R.id.tv_board_game_status)?.apply {
                        text = getString(R.string.correct_question_status)
                    }
                    view?.findViewById<TextView>(R.id.tv_board_game_status)?.apply {
                        setTextColor(ContextCompat.getColor(ctx, R.color.color_green))
                    }

                    if (isAnswerCorrect) {
                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            text = getString(R.string.correct_question_sub_status)
                        }

                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            visibility = View.VISIBLE
                        }
                    } else {
                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }

            // The sub-description names gamePrice only when the server did not mark the answer as
            // correct.
            AnswerResult.INCORRECT -> {
                context?.let { ctx ->
                    view?.findViewById<TextView>(R.id.tv_error_land_description)?.apply {
                        visibility = View.GONE
                    }
                    view?.findViewById<LinearLayout>(R.id.board_game_status_layout)?.apply {
                        visibility = View.VISIBLE
                    }
                    view?.findViewById<TextView>(R.id.tv_board_game_status)?.apply {
                        setText(Html.fromHtml("Tiếc quá 😟"), TextView.BufferType.SPANNABLE)
                    }
                    view?.findViewById<TextView>(R.id.tv_board_game_status)?.apply {
                        setTextColor(ContextCompat.getColor(ctx, R.color.color_red))
                    }

                    if (isAnswerCorrect) {
                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            visibility = View.VISIBLE
                        }

                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            text = getString(R.string.correct_question_sub_status)
                        }
                    } else {
                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            visibility = View.VISIBLE
                        }

                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            text = getString(R.string.incorrect_question_sub_status, gamePrice)
                        }
                    }
                }
            }

            // In landscape the message moves to the land description view and the sub-description
            // is hidden; portrait does the reverse.
            AnswerResult.NOT_SELECTED -> {
                context?.let { ctx ->
                    view?.findViewById<LinearLayout>(R.id.board_game_status_layout)?.apply {
                        visibility = View.VISIBLE
                    }

                    if (orientation == ScreenOrientation.LANDSCAPE) {

                        view?.findViewById<TextView>(R.id.tv_error_land_description)?.apply {
                            visibility = View.VISIBLE
                        }

                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            visibility = View.GONE
                        }
                    } else {
                        view?.findViewById<TextView>(R.id.tv_error_land_description)?.apply {
                            visibility = View.GONE
                        }
                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            visibility = View.VISIBLE
                        }
                    }

                    if (isAnswerCorrect) {
                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            text = getString(R.string.correct_question_sub_status)
                        }

                        view?.findViewById<TextView>(R.id.tv_error_land_description)?.apply {
                            text = getString(R.string.correct_question_sub_status)
                        }
                    } else {
                        view?.findViewById<TextView>(R.id.tv_board_game_status_sub_description)?.apply {
                            text = getString(R.string.incorrect_question_sub_status, gamePrice)
                        }
                    }
                    // The headline and its red colour are the same in both orientations.
                    view?.findViewById<TextView>(R.id.tv_board_game_status)?.apply {
                        text = getString(R.string.not_select_status)
                    }
                    view?.findViewById<TextView>(R.id.tv_board_game_status)?.apply {
                        setTextColor(ContextCompat.getColor(ctx, R.color.color_red))
                    }
                }
            }
        }
    }

    /**
     * Replaces whatever screen is shown with the error layout and message. Because
     * updateGameScreen and showGameResult return early while this layout is visible, it stays on
     * screen until something hides it.
     */
    fun showError(message: String?, disconnect: Boolean) {
        view?.findViewById<ConstraintLayout>(R.id.layout_invite)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(R.id.layout_waiting)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(R.id.layout_incoming_question)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<View>(R.id.layout_board_game)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(R.id.layout_on_show_question)?.apply {
            visibility = View.GONE
        }

        view?.findViewById<RelativeLayout>(R.id.layout_error)?.apply {
            visibility = View.VISIBLE
        }

        view?.findViewById<TextView>(R.id.tv_error_response)?.apply {
            text = message
        }

        // The listener is replaced on each call, so it carries the latest disconnect flag.
        view?.findViewById<Button>(R.id.btn_error)?.apply {
            setOnClickListener(RepayRemindClickListener(disconnect, this@ZalteVanGameFragment))
        }

        // Disconnect on error
        if (disconnect) {
            // With disconnect set, the live session closes here; otherwise it keeps running behind
            // the error screen.
            socketClient?.disconnect()
        }
    }

    /**
     * Declines the game: closes the socket, records the refusal, and sets IGNORE, which makes
     * updateGameScreen send CLOSE to the parent unless an error or result screen is showing.
     * status is passed to the view model unchanged.
     */
    fun ignoreGame(status: Int) {
        socketClient?.disconnect()
        // If user logged in
        if (prefStorage.isLoggedIn()) {
            contentId?.let {
                viewModel.declineTerms(it, status)
            }
        } else {
            // If user not logged in, set preference ignored game
            contentId?.let {
                // Signed-out players are tracked in a comma-joined preference. Example:
                // ignoredGames "a" with id "b" becomes "a,b", and an empty value becomes ",b". A
                // second call with "b" finds it in the split list and adds nothing.
                if (!prefStorage.ignoredGames.split(",").contains(it)) {
                    prefStorage.ignoredGames = prefStorage.ignoredGames + "," + it
                }
            }
        }

        // Set after the socket is closed; the socket handler also drops messages once the state is
        // IGNORE.
        gameState = GameState.IGNORE
        updateGameScreen()
    }

    /**
     * Joins the game. Signed-in players accept the terms, and the reply reopens the socket through
     * termAccepted. Signed-out players have the id added to ignoredGames, and the parent is asked
     * for ACTION_FULLSCREEN. The current session is closed first in both cases.
     */
    fun joinGame(status: Int) {
        socketClient?.disconnect()
        contentId?.let {
            if (prefStorage.isLoggedIn()) {
                viewModel.acceptTerms(it, status)
            } else {

                if (!prefStorage.ignoredGames.split(",").contains(it)) {
                    prefStorage.ignoredGames = prefStorage.ignoredGames + "," + it
                }

                parentFragmentManager.setFragmentResult(resultKey,
                        bundleOf(
                                Pair("RAP_VIET_RESULT_ACTION", ResultAction.ACTION_FULLSCREEN)
                        )
                )
            }
        }
    }

    /**
     * Runs the invite's auto-decline timer, one tick per second, and declines the game when the
     * count runs out.
     */
    fun startCountdown() {
        // Cancels the view model's current poll before the new ticker is stored in the same
        // pollDisposable slot.
        viewModel.cancelPoll()
        // Bundle.getInt gives 0 when the key is missing, so a missing value and 0 both fall back
        // to 60 below.
        countdownValue = arguments?.getInt("CURRENT_COUNTDOWN_VALUE")
        if (countdownValue == 0) {
            countdownValue = 60
        }
        // The notice is HTML with the seconds in bold coloured text; it shows the full
        // countdownValue before the first tick arrives.
        val howMuchTimeLeft = "Sau <b><font color='#F1C21B'>${countdownValue} giây</font></b>, bạn không quyết định thì hệ thống tự động ghi nhận bạn không tham gia game"
        view?.findViewById<TextView>(R.id.tv_auto_ignore)?.apply {
            setText(Html.fromHtml(howMuchTimeLeft), TextView.BufferType.SPANNABLE)
        }
        // Ticks are produced on an io thread and handled on the main thread, since each tick
        // changes a TextView and may call ignoreGame.
        viewModel.pollDisposable = Observable
                .interval(1, TimeUnit.SECONDS)
                .take(countdownValue!!.toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->

                    val text = "Sau <b><font color='#F1C21B'>${countdownValue!! - t} giây</font></b>, bạn không quyết định thì hệ thống tự động ghi nhận bạn không tham gia game"
                    view?.findViewById<TextView>(R.id.tv_auto_ignore)?.apply {
                        setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE)
                    }
                    // interval emits 0, 1, 2 and so on, once per second, and take stops after
                    // countdownValue items. With 60, the label reads 60 at t=0 and 1 at t=59, and
                    // t=59 is the last item, so the game is declined with IGNORE_TIME_OUT once,
                    // about 60 seconds after the start.
                    if (t == countdownValue!!.toLong() - 1) {
                        ignoreGame(Constants.IGNORE_TIME_OUT)
                    }
                }
    }

    /**
     * Opens a socket session for contentId with gameEventListener as its callback; it does nothing
     * while contentId is null.
     */
    fun connectSocket() {
        if (contentId != null) {
            // GAME_SOCKET_URL from AppConfig is used as it is; when it is empty, a wss address is
            // built whose host is prefixed with the API_ENV value.
            val connectionObject = ZalteVanSocketConfig(AppConfig.INSTANCE["GAME_SOCKET_URL"].ifEmpty { "wss://${AppConfig.INSTANCE["API_ENV"]}game-socket.example/socketcluster/" }, contentId!!)
            // The old session is disconnected before the new one replaces it, so repeated calls
            // from a network change or accepted terms keep a single connection.
            socketClient?.disconnect()
            socketClient = SocketSession(gameEventListener)
            socketClient?.connect(connectionObject)
        }
    }

    /**
     * Draws the end-of-game screen from resultState and awardDetail, then tells the parent the
     * game ended with ON_END_GAME_ACTION. It does nothing while the error screen is visible. In
     * COMMING with no award, it shows the layout but returns before telling the parent.
     */
    fun showGameResult() {
        // If game show error
        if (view?.findViewById<RelativeLayout>(R.id.layout_error)?.visibility == View.VISIBLE) {
            // An error already on screen takes priority over the result.
            return
        }
        view?.findViewById<ConstraintLayout>(R.id.layout_invite)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(R.id.layout_waiting)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(R.id.layout_incoming_question)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<View>(R.id.layout_board_game)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(R.id.layout_error)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(R.id.layout_on_show_question)?.apply {
            visibility = View.GONE
        }

        // The result layout is shown for every resultState; the branches below only choose what it
        // contains.
        view?.findViewById<RelativeLayout>(R.id.layout_game_result)?.apply {
            visibility = View.VISIBLE
        }

        // Copied into a local val so that the null check below smart-casts for the whole branch.
        val resultAwardDetail = awardDetail

        when (resultState) {
            // Shows the waiting animation and hides every outcome view until the result arrives.
            ResultState.WAITING -> {
                view?.findViewById<FrameLayout>(R.id.waiting_animation)?.apply {
                    visibility = View.VISIBLE
                }

                view?.findViewById<TextView>(R.id.tv_result_status)?.apply {
                    text = getString(R.string.waiting_result_status)
                }

                view?.findViewById<TextView>(R.id.tv_result_status)?.apply {
                    visibility = View.VISIBLE
                }

                view?.findViewById<TextView>(R.id.tv_price)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<TextView>(R.id.tv_instrution)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<Button>(R.id.btn_share_award)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<TextView>(R.id.tv_winner_list)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<AppCompatImageView>(R.id.bg_game_result_top)?.apply {
                    visibility = View.VISIBLE
                }

                view?.findViewById<TextView>(R.id.tv_price_title)?.apply {
                    visibility = View.GONE
                }

                // Show the investor logo only when there is an image
                if (investorImageUrl.isNullOrEmpty()) {
                    view?.findViewById<LinearLayout>(R.id.layout_investor)?.apply {
                        visibility = View.GONE
                    }
                } else {
                    view?.findViewById<LinearLayout>(R.id.layout_investor)?.apply {
                        visibility = View.VISIBLE
                    }

                    view?.findViewById<ImageView>(R.id.im_result_ad_logo)?.apply {
                        Glide.with(this@ZalteVanGameFragment).load(investorImageUrl).into(this)
                    }
                }
            }

            // Shows the error image and message with a share button, and asks the view model for
            // the award again. The reply reaches the awardDetail observer, where updateGameScreen
            // returns early because this result layout is visible.
            ResultState.ERROR -> {
                view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                    setImageResource(R.drawable.ic_result_error)
                }

                view?.findViewById<TextView>(R.id.tv_result_status)?.apply {
                    text = getString(R.string.result_server_error)
                }

                view?.findViewById<Button>(R.id.btn_share_award)?.apply {
                    setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 9))
                }

                contentId?.let { viewModel.loadAward(it) }

                view?.findViewById<TextView>(R.id.tv_result_status)?.apply {
                    visibility = View.VISIBLE
                }

                view?.findViewById<TextView>(R.id.tv_price)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<TextView>(R.id.tv_instrution)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<Button>(R.id.btn_share_award)?.apply {
                    visibility = View.VISIBLE
                }

                view?.findViewById<TextView>(R.id.tv_winner_list)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                    visibility = View.VISIBLE
                }

                view?.findViewById<FrameLayout>(R.id.waiting_animation)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<AppCompatImageView>(R.id.bg_game_result_top)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<TextView>(R.id.tv_price_title)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<LinearLayout>(R.id.layout_investor)?.apply {
                    visibility = View.GONE
                }

            }

            ResultState.COMMING -> {
                // Handle data if received game award
                if (resultAwardDetail != null) {
                    // The player wins when maxWinners is at most correctAnswers. Example:
                    // maxWinners 10 with correctAnswers 10 wins. With 9 correct the loser branch
                    // runs, and it takes the zero-correct form only when correctAnswers is 0.
                    if (resultAwardDetail.maxWinners <= resultAwardDetail.correctAnswers) {
                        view?.findViewById<TextView>(R.id.tv_result_status)?.apply {
                            text = getString(R.string.winner_status, resultAwardDetail.correctAnswers.toString(), resultAwardDetail.maxWinners.toString(), resultAwardDetail.totalPlayers.toString())
                        }

                        view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                            setImageResource(R.drawable.ic_win)
                        }

                        view?.findViewById<TextView>(R.id.tv_price)?.apply {
                            // Formats with grouping and up to two decimals in the default locale,
                            // then appends the currency sign; 1500000 prints as 1,500,000 with
                            // English symbols.
                            text = DecimalFormat("#,###.##").format(resultAwardDetail.price) + "đ"
                        }

                        view?.findViewById<TextView>(R.id.tv_result_status)?.apply {
                            visibility = View.VISIBLE
                        }

                        view?.findViewById<TextView>(R.id.tv_price)?.apply {
                            visibility = View.VISIBLE
                        }

                        view?.findViewById<TextView>(R.id.tv_instrution)?.apply {
                            visibility = View.VISIBLE
                        }

                        view?.findViewById<Button>(R.id.btn_share_award)?.apply {
                            visibility = View.VISIBLE
                        }

                        view?.findViewById<TextView>(R.id.tv_winner_list)?.apply {
                            visibility = View.VISIBLE
                        }

                        view?.findViewById<TextView>(R.id.tv_price_title)?.apply {
                            visibility = View.VISIBLE
                        }

                        view?.findViewById<LinearLayout>(R.id.layout_investor)?.apply {
                            visibility = View.GONE
                        }

                        // The win image shows only in portrait; landscape hides it.
                        if (orientation == ScreenOrientation.PORTRAIT) {
                            view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                                visibility = View.VISIBLE
                            }
                        } else {
                            view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                                visibility = View.GONE
                            }
                        }

                        view?.findViewById<FrameLayout>(R.id.waiting_animation)?.apply {
                            visibility = View.GONE
                        }

                        view?.findViewById<AppCompatImageView>(R.id.bg_game_result_top)?.apply {
                            visibility = View.GONE
                        }


                        view?.findViewById<Button>(R.id.btn_share_award)?.apply {
                            setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 10))
                        }
                    } else {
                        // With no correct answers, the error-style image shows and the share
                        // button is hidden. With some correct, the share button stays with
                        // listener index 11 and the image depends on orientation.
                        if (resultAwardDetail.correctAnswers == 0) {
                            view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                                setImageResource(R.drawable.ic_complete_wrong)
                            }

                            view?.findViewById<TextView>(R.id.tv_result_status)?.apply {
                                text = getString(R.string.loser_status, resultAwardDetail.correctAnswers.toString(), resultAwardDetail.maxWinners.toString(), gamePrice)
                            }

                            view?.findViewById<TextView>(R.id.tv_result_status)?.apply {
                                visibility = View.VISIBLE
                            }

                            view?.findViewById<TextView>(R.id.tv_price)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<TextView>(R.id.tv_instrution)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<Button>(R.id.btn_share_award)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<TextView>(R.id.tv_winner_list)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                                visibility = View.VISIBLE
                            }

                            view?.findViewById<FrameLayout>(R.id.waiting_animation)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<AppCompatImageView>(R.id.bg_game_result_top)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<TextView>(R.id.tv_price_title)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<LinearLayout>(R.id.layout_investor)?.apply {
                                visibility = View.GONE
                            }
                        } else {
                            if (orientation == ScreenOrientation.PORTRAIT) {
                                view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                                    setImageResource(R.drawable.ic_have_wrong_answer)
                                }
                            } else {
                                view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                                    setImageResource(R.drawable.ic_have_wrong_answer_land)
                                }
                            }
                            view?.findViewById<TextView>(R.id.tv_result_status)?.apply {
                                text = getString(R.string.loser_status, resultAwardDetail.correctAnswers.toString(), resultAwardDetail.maxWinners.toString(), gamePrice)
                            }

                            view?.findViewById<Button>(R.id.btn_share_award)?.apply {
                                setOnClickListener(ZalteVanClickListener(this@ZalteVanGameFragment, 11))
                            }

                            view?.findViewById<TextView>(R.id.tv_result_status)?.apply {
                                visibility = View.VISIBLE
                            }

                            view?.findViewById<TextView>(R.id.tv_price)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<TextView>(R.id.tv_instrution)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<Button>(R.id.btn_share_award)?.apply {
                                visibility = View.VISIBLE
                            }

                            view?.findViewById<TextView>(R.id.tv_winner_list)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<AppCompatImageView>(R.id.im_game_result_status)?.apply {
                                visibility = View.VISIBLE
                            }

                            view?.findViewById<FrameLayout>(R.id.waiting_animation)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<AppCompatImageView>(R.id.bg_game_result_top)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<TextView>(R.id.tv_price_title)?.apply {
                                visibility = View.GONE
                            }

                            view?.findViewById<LinearLayout>(R.id.layout_investor)?.apply {
                                visibility = View.GONE
                            }
                        }
                    }
                } else {
                    // Returning here skips the end-of-game message to the parent, which is sent
                    // only after an outcome, the waiting screen or the error screen has been
                    // drawn.
                    return
                }
            }
        }

        // Tell the parent that the game is over
        parentFragmentManager.setFragmentResult(resultKey,
                bundleOf(
                    Pair("RAP_VIET_RESULT_ACTION", ResultAction.ON_END_GAME_ACTION)
                )
        )
    }

    /**
     * Draws the screen for gameState. It first hides the main layouts, then stops if the error or
     * result layout is showing, so those two stay on top. Otherwise it shows the layout for the
     * state. Some states also start timers, notify the parent, or change the state and call this
     * method again.
     */
    fun updateGameScreen() {
        // Hide all screen
        view?.findViewById<ConstraintLayout>(R.id.layout_invite)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(R.id.layout_waiting)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(R.id.layout_incoming_question)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<ImageView>(R.id.im_investor)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<LinearLayout>(R.id.layout_ignore_game)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(R.id.layout_on_show_question)?.apply {
            visibility = View.GONE
        }
        // These checks come after the hiding, so the hidden layouts stay hidden behind an error or
        // result screen.
        if (view?.findViewById<RelativeLayout>(R.id.layout_error)?.visibility == View.VISIBLE) {
            return
        }

        if (view?.findViewById<RelativeLayout>(R.id.layout_game_result)?.visibility == View.VISIBLE) {
            return
        }

        view?.findViewById<RelativeLayout>(R.id.layout_game_result)?.apply {
            visibility = View.GONE
        }

        view?.findViewById<RelativeLayout>(R.id.layout_error)?.apply {
            visibility = View.GONE
        }

        when (gameState) {
            GameState.IGNORE -> {
                // Hide all screen
                view?.findViewById<RelativeLayout>(R.id.layout_on_show_question)?.apply {
                    visibility = View.GONE
                }
                view?.findViewById<View>(R.id.layout_board_game)?.apply {
                    visibility = View.GONE
                }
                view?.findViewById<RelativeLayout>(R.id.layout_error)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<RelativeLayout>(R.id.layout_game_result)?.apply {
                    visibility = View.GONE
                }

                // Tells the parent to close this game and to allow back navigation.
                parentFragmentManager.setFragmentResult(resultKey,
                        bundleOf(
                                Pair("RAP_VIET_RESULT_ACTION", ResultAction.CLOSE),
                                Pair("RAP_VIET_ALLOW_BACK", true)
                        )
                )
            }

            // The invite screen; its auto-decline timer is started by startCountdown, not here.
            GameState.INVITE -> {
                view?.findViewById<ConstraintLayout>(R.id.layout_invite)?.apply {
                    visibility = View.VISIBLE
                }
                view?.findViewById<View>(R.id.layout_board_game)?.apply {
                    visibility = View.GONE
                }
            }
            // The waiting screen: the end-game controls follow endGameMode, and a one-shot
            // 15-second timer sets isReadyFlag.
            GameState.WAITING -> {
                view?.findViewById<RelativeLayout>(R.id.layout_waiting)?.apply {
                    visibility = View.VISIBLE
                }
                view?.findViewById<View>(R.id.layout_board_game)?.apply {
                    visibility = View.GONE
                }

                when (endGameMode) {
                    EndGameButtonMode.WITHOUT_END_GAME -> {
                        view?.findViewById<ImageButton>(R.id.ib_end_game)?.apply {
                            hide()
                        }
                        view?.findViewById<AppCompatImageView>(R.id.im_end_game_arrow)?.apply {
                            hide()
                        }
                        view?.findViewById<TextView>(R.id.tv_tool_tip)?.apply {
                            hide()
                        }
                    }
                    // Shows the button with its arrow and tooltip, then after 5 seconds switches
                    // to NORMAL and redraws, which hides the arrow and tooltip. Any earlier
                    // tooltip timer is disposed first, so only one is pending.
                    EndGameButtonMode.WITH_TOOL_TIP -> {

                        view?.findViewById<ImageButton>(R.id.ib_end_game)?.apply {
                            show()
                        }
                        view?.findViewById<AppCompatImageView>(R.id.im_end_game_arrow)?.apply {
                            show()
                        }
                        view?.findViewById<TextView>(R.id.tv_tool_tip)?.apply {
                            show()
                        }

                        viewModel.pendingDisposable?.dispose()
                        viewModel.pendingDisposable = null

                        // interval(5, 1, SECONDS) with take(1) emits a single item after 5 seconds
                        // and then completes.
                        viewModel.pendingDisposable = Observable
                                .interval(5, 1, TimeUnit.SECONDS)
                                .take(1)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    endGameMode = EndGameButtonMode.NORMAL
                                    updateGameScreen()
                                }
                    }

                    // FOREVER and NORMAL look the same here: the button is shown, and the arrow
                    // and tooltip are hidden.
                    EndGameButtonMode.FOREVER,
                    EndGameButtonMode.NORMAL -> {
                        view?.findViewById<ImageButton>(R.id.ib_end_game)?.apply {
                            show()
                        }
                        view?.findViewById<AppCompatImageView>(R.id.im_end_game_arrow)?.apply {
                            hide()
                        }
                        view?.findViewById<TextView>(R.id.tv_tool_tip)?.apply {
                            hide()
                        }
                    }
                }

                // Cancels the current poll before this timer is stored in the same slot.
                viewModel.cancelPoll()
                viewModel.pollDisposable = Observable
                        .interval(15, 1, TimeUnit.SECONDS)
                        .take(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            isReadyFlag = true
                        }
            }
            // A question is about to arrive, and only its notice layout shows.
            GameState.INCOMING_QUESTION -> {
                view?.findViewById<RelativeLayout>(R.id.layout_incoming_question)?.apply {
                    visibility = View.VISIBLE
                }
                view?.findViewById<View>(R.id.layout_board_game)?.apply {
                    visibility = View.GONE
                }
            }
            // Shows the prompt, the question layout and the board together.
            GameState.SHOW_QUESTION -> {
                view?.findViewById<TextView>(R.id.tv_pick_answer)?.apply {
                    show()
                }
                view?.findViewById<RelativeLayout>(R.id.layout_on_show_question)?.apply {
                    visibility = View.VISIBLE
                }
                view?.findViewById<View>(R.id.layout_board_game)?.apply {
                    visibility = View.VISIBLE
                }
            }

            // Shows the ad image with a 15-second ready timer when adImageUrl is set and the image
            // view exists. Otherwise it falls back to WAITING with a new end-game mode and
            // redraws.
            GameState.SHOW_AD -> {
                // The view is looked up twice: once to test that it exists and once to show it.
                if (!adImageUrl.isNullOrEmpty() && view?.findViewById<ImageView>(R.id.im_investor) != null) {
                    view?.findViewById<ImageView>(R.id.im_investor)?.apply {
                        visibility = View.VISIBLE

                        Glide.with(this@ZalteVanGameFragment).load(adImageUrl).into(this)
                        viewModel.cancelPoll()
                        viewModel.pollDisposable = Observable
                                .interval(15, 1, TimeUnit.SECONDS)
                                .take(1)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    isReadyFlag = true
                                }
                    }
                } else {
                    view?.findViewById<ImageView>(R.id.im_investor)?.apply {
                        visibility = View.GONE
                    }
                    // WITHOUT_END_GAME becomes WITH_TOOL_TIP, so the button first appears with its
                    // tooltip; any other mode becomes FOREVER. The recursion ends because the
                    // state is now WAITING rather than SHOW_AD.
                    if (endGameMode == EndGameButtonMode.WITHOUT_END_GAME) {
                        endGameMode = EndGameButtonMode.WITH_TOOL_TIP
                        gameState = GameState.WAITING
                        updateGameScreen()
                    } else {
                        gameState = GameState.WAITING
                        endGameMode = EndGameButtonMode.FOREVER
                        updateGameScreen()
                    }
                }
            }
            // Keeps the question layout and board visible after the reveal; the status board
            // itself is set by updateAnswerStatus.
            GameState.SHOW_ANSWER -> {
                view?.findViewById<RelativeLayout>(R.id.layout_on_show_question)?.apply {
                    visibility = View.VISIBLE
                }
                view?.findViewById<View>(R.id.layout_board_game)?.apply {
                    visibility = View.VISIBLE
                }
            }

            // Game over hands off to showGameResult, which draws the result layout.
            GameState.GAME_OVER -> {
                showGameResult()
            }
        }
    }

    // The socket's messages, each run by GameEventTask (the fuller handler of the same three
    // messages: it also draws the question's options and its answer timer); socketListener below
    // is the inline form of the same handling.
    private val gameEventListener: SocketSession.Callback = object : SocketSession.Callback() {
        // A null message is ignored; a known type whose payload has the expected class maps to a
        // task number, and anything else returns.
        override fun onServerManage(message: GameSocketServerManage?) {
            if (message != null) {
                // GameEventTask runs each message: 0 the countdown, 1 the question with its options
                // and answer timer, 2 the reveal of the right option.
                val type = when (message.type) {
                    "countdown_question" -> 0.takeIf { message.data is CountDownQuestion }
                    "display_question" -> 1.takeIf { message.data is DisplayQuestion }
                    "display_true_options" -> 2.takeIf { message.data is DisplayTrueQuestion }
                    else -> null
                } ?: return
                // Socket callbacks touch views and fragment state, so the task runs on the UI
                // thread. With no activity attached the message is dropped. Once the player has
                // declined, later question messages are dropped so the closed game does not reopen.
                activity?.runOnUiThread {
                    if (gameState != GameState.IGNORE) {
                        GameEventTask(this@ZalteVanGameFragment, message, type).run()
                    }
                }
            }
        }
    }

    private val socketListener: SocketSession.Callback = object : SocketSession.Callback() {
        override fun onServerManage(message: GameSocketServerManage?) {
            if (message != null) {
                when (message.type) {
                    "countdown_question" -> {
                        if (message.data is CountDownQuestion) {
                            activity?.runOnUiThread {
                                gameState = GameState.INCOMING_QUESTION
                                updateGameScreen()
                            }
                        }
                    }
                    "display_question" -> {
                        if (message.data is DisplayQuestion) {
                            activity?.runOnUiThread {
                                if (gameState == GameState.IGNORE) {
                                    return@runOnUiThread
                                }
                                view?.findViewById<TextView>(R.id.tv_pick_answer)?.apply {
                                    show()
                                }

                                answerResult = AnswerResult.NORMAL

                                updateAnswerStatus()

                                gameState = GameState.SHOW_QUESTION
                                currentQuestion = message.data as DisplayQuestion

                                updateGameScreen()
                            }
                        }
                    }
                    "display_true_options" -> {
                        if (message.data is DisplayTrueQuestion) {
                            activity?.runOnUiThread {
                                if (gameState == GameState.IGNORE) {
                                    return@runOnUiThread
                                }
                                val question = message.data as DisplayTrueQuestion
                                if (pickedAnswerId.isNullOrEmpty()) {
                                    // Missed answer
                                    answerResult = AnswerResult.NOT_SELECTED
                                }

                                if (pickedAnswerId == question.trueOptionId) {
                                    // Correct answer
                                    answerResult = AnswerResult.CORRECT
                                } else if (answerResult != AnswerResult.NOT_SELECTED) {
                                    // Incorrect answer
                                    answerResult = AnswerResult.INCORRECT
                                }

                                // Update UI after get result of question
                                updateAnswerStatus()
                                gameState = GameState.SHOW_ANSWER
                                updateGameScreen()
                            }
                        }
                    }
                    else -> { }
                }
            }
        }
    }

    /**
     * Puts the current question's text and a copy of its options into the list. Without a context,
     * a question or options, nothing changes. The copy is a new ArrayList, so the adapter's list
     * is separate from the question's.
     */
    fun showQuestionOptions() {
        if (context == null) {
            return
        }
        currentQuestion?.apply {
            this.options?.let {
                // Update question contents
                view?.findViewById<TextView>(R.id.question_content)?.apply {
                    text = currentQuestion?.content
                }

                answerAdapter?.apply {
                    this.options = ArrayList(it)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Sends an action to the parent under resultKey; unlike the other messages to the parent, this
     * one always carries gamePrice.
     */
    fun sendResultAction(action: ResultAction) {
        parentFragmentManager.setFragmentResult(resultKey,
                bundleOf(
                        Pair("RAP_VIET_RESULT_ACTION", action),
                        Pair("GAME_PRICE", gamePrice)
                )
        )
    }

    /**
     * This screen shows neither the toolbar nor, below, the bottom bar.
     */
    override fun isToolbarVisible(): Boolean {
        return false
    }

    override fun isBottomBarVisible(): Boolean {
        return false
    }

    /**
     * Layout resource id handed to the base fragment.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_livetv_indicator
    }

    /**
     * Cache of looked-up views by id, kept in insertion order; entries stay until
     * clearFindViewByIdCache empties it.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    // Finds a view in the fragment's root view, caching the lookups
    fun findCachedViewById(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        // With no view there is nothing to find, so null is returned and nothing is cached; a
        // found view is stored so the next call skips the search.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

}
