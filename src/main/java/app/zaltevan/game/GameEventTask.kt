/*
 * Applies one game socket event to the game fragment, with the branch chosen by type: 0 sets up
 * the countdown before a question, 1 shows a question with its answer timer, and any other value
 * reveals the answer. Each branch reads its payload from socketManager.getData() and casts it to
 * the type that branch expects, so the type and the payload must match. The fragment's state
 * fields (gameState, answerResult, currentQuestion, pickedAnswerId, isAnswerCorrect) are set
 * before the calls to updateGameScreen and updateAnswerStatus. Timers are held in
 * viewModel.pollDisposable, and each branch that starts one calls cancelPoll first so the earlier
 * chain is disposed.
 */
package app.zaltevan.game

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import callback.BillingPurchaseCallback
import com.bumptech.glide.Glide
import gamestate.AnswerResult
import gamestate.GameState
import gamestate.ResultAction
import gamestate.ScreenOrientation
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.zaltevan.customview.CountdownView
import dorvivio.phim.tv.shared.models.zaltevan_game.CountDownQuestion
import dorvivio.phim.tv.shared.models.zaltevan_game.DisplayQuestion
import dorvivio.phim.tv.shared.models.zaltevan_game.DisplayTrueQuestion
import dorvivio.phim.tv.shared.models.zaltevan_game.GameSocketServerManage
import dorvivio.phim.tv.shared.models.zaltevan_game.OptionStatus
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

/**
 * A Runnable whose type selects the branch in run. socketManager must already hold the payload for
 * that type when run executes.
 */
class GameEventTask(
    val fragment: ZalteVanGameFragment,
    val socketManager: GameSocketServerManage,
    val type: Int,
) :
    Runnable {
    override fun run() {
        // Only 0 and 1 are matched explicitly; every other type value, not just 2, falls into the
        // answer-reveal branch.
        when (type) {
            // Countdown to the next question
            0 -> {
                // The cast has no null check, so the payload must be a CountDownQuestion; null or
                // any other type throws.
                val question = socketManager.getData() as CountDownQuestion
                // Here current and total are numbers. The flag is true when they are equal, e.g.
                // question 10 of 10; then both end-game buttons are hidden, and otherwise both are
                // shown again.
                fragment.isAnswerCorrect = question.current == question.total
                // Views are cast to nullable types and updated with ?., so a view missing from the
                // current layout is skipped instead of throwing.
                if (fragment.isAnswerCorrect) {
                    (fragment.findCachedViewById(R.id.ib_end_game_incoming_question) as ImageButton?)
                        ?.hide()
                    (fragment.findCachedViewById(R.id.ib_end_game_show_question) as ImageButton?)
                        ?.hide()
                } else {
                    (fragment.findCachedViewById(R.id.ib_end_game_incoming_question) as ImageButton?)?.visibility =
                        View.VISIBLE
                    (fragment.findCachedViewById(R.id.ib_end_game_show_question) as ImageButton?)?.visibility =
                        View.VISIBLE
                }
                (fragment.findCachedViewById(R.id.tv_count_down_question) as TextView?)?.text =
                    fragment.getString(
                        R.string.prepare_for_question_comming,
                        question.current.toString(),
                        question.total.toString()
                    )
                // remain question
                (fragment.findCachedViewById(R.id.tv_board_game_status_sub_description) as TextView?)?.text =
                    fragment.getString(
                        R.string.remain_question,
                        (question.total - question.current).toString(),
                        question.total.toString()
                    )
                // Landscape uses its own format string for the same pair, e.g. current 3 and total
                // 10 passed as "3" and "10".
                if (fragment.orientation == ScreenOrientation.LANDSCAPE) {
                    (fragment.findCachedViewById(R.id.tv_quest_number) as TextView?)?.text =
                        fragment.getString(
                            R.string.current_question_number_land,
                            question.current.toString(),
                            question.total.toString()
                        )
                } else {
                    (fragment.findCachedViewById(R.id.tv_quest_number) as TextView?)?.text =
                        fragment.getString(
                            R.string.current_question,
                            question.current.toString(),
                            question.total.toString()
                        )
                }
                // An IntRef box is used so that BillingPurchaseCallback receives the same mutable
                // counter object that this branch fills in and pads.
                val currentTime = Ref.IntRef()
                // endTime is compared with currentTimeMillis/1000, so it is in epoch seconds, and
                // the difference is turned into milliseconds. For example, an endTime 8 s ahead
                // gives 8000. Integer division drops the sub-second part of now.
                currentTime.element =
                    ((question.endTime - System.currentTimeMillis() / 1000).toInt()) * 1000
                // If endTime has already passed, the value is negative and all screen and timer
                // setup is skipped; answerResult is still reset below.
                if (currentTime.element >= 0) {
                    // Switches the fragment to the incoming-question state and redraws it before
                    // the countdown views are filled in.
                    fragment.gameState = GameState.INCOMING_QUESTION
                    fragment.updateGameScreen()
                    (fragment.findCachedViewById(R.id.tv_count_down_time) as TextView?)?.text =
                        (question.endTime - System.currentTimeMillis() / 1000).toString()
                    (fragment.findCachedViewById(R.id.layout_countdown_incoming) as FrameLayout?)?.visibility =
                        View.VISIBLE
                    (fragment.findCachedViewById(R.id.countdown_process) as CountdownView?)
                        ?.setProgressMax(currentTime.element)
                    // Disposes any running timer so that only the new countdown is held in
                    // pollDisposable.
                    fragment.viewModel.cancelPoll()
                    // The progress maximum was set above from the unpadded value, while the ticker
                    // gets 10000 more ticks: 8000 max but 18000 ticks.
                    currentTime.element = currentTime.element + 10000
                    // interval emits one tick per millisecond and take stops after currentTime
                    // ticks, so the chain lasts about that many milliseconds (18000 ticks is about
                    // 18 s). Ticks reach BillingPurchaseCallback on the main thread, and errors go
                    // to RxJava's global error handler through ON_ERROR_MISSING.
                    fragment.viewModel.pollDisposable = io.reactivex.Observable.interval(1L, TimeUnit.MILLISECONDS)
                        .take(currentTime.element.toLong())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            BillingPurchaseCallback(
                                currentTime,
                                fragment,
                                question
                            ), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()
                        )
                    // Null and empty imageUrl are treated alike: the logo view is hidden instead
                    // of loaded.
                    if (question.imageUrl.isNullOrEmpty()) {
                        (fragment.findCachedViewById(R.id.im_incoming_ad_logo) as ImageView?)
                            ?.visibility = View.GONE
                    } else {
                        (fragment.findCachedViewById(R.id.im_incoming_ad_logo) as ImageView?)
                            ?.visibility = View.VISIBLE
                        (fragment.findCachedViewById(R.id.im_incoming_ad_logo) as ImageView?)
                            ?.let {
                                // Glide.with(fragment) ties the load to the fragment's lifecycle;
                                // ImageLoadListener is given the same view the image is loaded
                                // into.
                                Glide
                                    .with(fragment)
                                    .load(question.imageUrl)
                                    .listener(ImageLoadListener(it))
                                    .into(it)
                            }
                    }
                }
                // Runs whether or not the countdown was set up, so every countdown event resets
                // answerResult to NORMAL and refreshes the answer status.
                fragment.answerResult = AnswerResult.NORMAL
                fragment.updateAnswerStatus()
            }
            // A question is shown
            1 -> {
                // Stops the ticker left by the previous event before the question's own timer
                // starts.
                fragment.viewModel.cancelPoll()
                // Clears the previous pick, so the reveal branch can tell an unanswered question
                // (null) from a picked one.
                fragment.pickedAnswerId = null
                // Unlike branch 0, this branch keeps the payload on the fragment, because the
                // reveal branch later reads its options, name, current and total.
                fragment.currentQuestion = socketManager.getData() as DisplayQuestion
                fragment.answerResult = AnswerResult.NORMAL
                fragment.updateAnswerStatus()
                if (fragment.currentQuestion != null) {
                    // Options are enabled for picking here; the reveal branch disables them again.
                    fragment.answerAdapter?.enabled = true
                    // Here current and total are strings; the count lines are only updated when
                    // both are non-empty.
                    if (!fragment.currentQuestion?.current.isNullOrEmpty() &&
                        !fragment.currentQuestion?.total.isNullOrEmpty()
                    ) {
                        // String equality, e.g. "10" == "10", drives the same end-game button
                        // toggle as branch 0.
                        fragment.isAnswerCorrect =
                            fragment.currentQuestion?.current == fragment.currentQuestion?.total
                        if (fragment.isAnswerCorrect) {
                            (fragment.findCachedViewById(R.id.ib_end_game_incoming_question) as ImageButton?)
                                ?.hide()
                            (fragment.findCachedViewById(R.id.ib_end_game_show_question) as ImageButton?)
                                ?.hide()
                        } else {
                            (fragment.findCachedViewById(R.id.ib_end_game_incoming_question) as ImageButton?)?.visibility =
                                View.VISIBLE
                            (fragment.findCachedViewById(R.id.ib_end_game_show_question) as ImageButton?)?.visibility =
                                View.VISIBLE
                        }
                        (fragment.findCachedViewById(R.id.tv_pick_answer) as TextView?)?.text =
                            fragment.getString(R.string.pick_your_answer)
                        // Both strings must parse as integers, since toInt throws otherwise;
                        // current "3" and total "10" give 7 remaining.
                        val remainQuestion =
                            fragment.currentQuestion?.total!!.toInt() - fragment.currentQuestion?.current!!.toInt()
                        (fragment.findCachedViewById(R.id.tv_board_game_status_sub_description) as TextView?)?.text =
                            fragment.getString(
                                R.string.remain_question,
                                remainQuestion.toString(),
                                fragment.currentQuestion!!.total
                            )
                        if (fragment.orientation == ScreenOrientation.LANDSCAPE) {
                            (fragment.findCachedViewById(R.id.tv_quest_number) as TextView?)?.text =
                                fragment.getString(
                                    R.string.current_question_number_land,
                                    fragment.currentQuestion?.current,
                                    fragment.currentQuestion?.total
                                )
                        } else {
                            (fragment.findCachedViewById(R.id.tv_quest_number) as TextView?)?.text =
                                fragment.getString(
                                    R.string.current_question,
                                    fragment.currentQuestion?.current,
                                    fragment.currentQuestion?.total
                                )
                        }
                    }
                    // Without a time string, no options are shown and no answer timer starts, yet
                    // the state still switches to SHOW_QUESTION below.
                    if (!fragment.currentQuestion?.time.isNullOrEmpty()) {
                        fragment.showQuestionOptions()
                        val currentTime = Ref.IntRef()
                        // time is in seconds and must parse as an integer. "15" becomes 15000,
                        // which is both the progress maximum and the tick count, about 15 s.
                        currentTime.element =
                            fragment.currentQuestion?.time!!.toInt() * 1000
                        (fragment.findCachedViewById(R.id.tv_answer_time) as TextView?)
                            ?.text = (currentTime.element / 1000).toString()
                        (fragment.findCachedViewById(R.id.process_answer_time) as CountdownView?)
                            ?.setProgressMax(
                                currentTime.element
                            )
                        // Disposes whatever timer is held right before the answer timer replaces
                        // it.
                        fragment.viewModel.cancelPoll()
                        // Unlike the countdown, no extra 10000 ticks are added, so the ticker ends
                        // together with the answer time.
                        fragment.viewModel.pollDisposable =
                            io.reactivex.Observable.interval(1L, TimeUnit.MILLISECONDS)
                                .take(currentTime.element.toLong())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    BillingPurchaseCallback(
                                        currentTime, fragment, fragment.currentQuestion
                                    ), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()
                                )
                        // Stored only when a time is present; a question without a time leaves the
                        // earlier adImageUrl in place.
                        fragment.adImageUrl = fragment.currentQuestion!!.imageUrl
                    }
                }
                // Set even when currentQuestion is null or has no time, so every type 1 event ends
                // on the question screen.
                fragment.gameState = GameState.SHOW_QUESTION
                fragment.updateGameScreen()
                // VibrationEffect exists from API 26 (O); older devices use the deprecated
                // vibrate(long). Both vibrate for 500 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // requireContext throws when the fragment is not attached, so this branch
                    // expects an attached fragment.
                    val v = fragment.requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    val vibrator = fragment.requireContext()
                        .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(500)
                }
                // Posts ON_HIDE_KEYBOARD under resultKey to the parent fragment manager, where a
                // listener registered for that key receives it.
                fragment.parentFragmentManager.setFragmentResult(
                    fragment.resultKey,
                    bundleOf("RAP_VIET_RESULT_ACTION" to ResultAction.ON_HIDE_KEYBOARD)
                )
            }
            // The correct answer is revealed
            else -> {
                // Remove timer when check answer
                if (fragment.currentQuestion != null) {
                    // Stops the answer timer as soon as the reveal arrives; none of this runs when
                    // no question was shown.
                    fragment.viewModel.cancelPoll()
                    // fragment.context is null once the fragment is detached; the colour change is
                    // then skipped instead of throwing as requireContext would.
                    val context = fragment.context
                    if (context != null) {
                        (fragment.findCachedViewById(R.id.tv_answer_time) as TextView?)
                            ?.setTextColor(ContextCompat.getColor(context, R.color.gray60))
                    }
                    fragment.gameState = GameState.SHOW_ANSWER
                    fragment.updateGameScreen()
                    // The payload must be a DisplayTrueQuestion. The cast comes after the screen
                    // switch, so a wrong payload throws with SHOW_ANSWER already set.
                    val checkResult = socketManager.getData() as DisplayTrueQuestion
                    // Set only when the pick matches the solution; it then decides which option
                    // statuses are used.
                    var isCorrect = false
                    // The result is applied only while the error layout is not visible. A missing
                    // view gives null, which is not VISIBLE, so the result is applied as well.
                    if ((fragment.findCachedViewById(R.id.layout_error) as RelativeLayout?)?.visibility
                        != View.VISIBLE
                    ) {
                        // Options are locked so that no pick can change after the reveal.
                        fragment.answerAdapter?.enabled = false
                        // Only the first entry of answers counts as the solution; a null or empty
                        // list gives an empty string.
                        val solution: String = if (!checkResult.answers.isNullOrEmpty()) {
                            checkResult.answers[0]
                        } else {
                            ""
                        }
                        // No pick is tracked with CORRECT_FLAG false, like a wrong pick, but
                        // answerResult becomes NOT_SELECTED instead of INCORRECT.
                        if (fragment.pickedAnswerId == null) { // Not choose any answers
                            fragment.parentFragmentManager.setFragmentResult(
                                fragment.resultKey,
                                bundleOf(
                                    "RAP_VIET_RESULT_ACTION" to ResultAction.TRACKING_QUESTION_SELECTED,
                                    "QUESTION_NAME" to fragment.currentQuestion?.name,
                                    "QUESTION_ID" to checkResult.id,
                                    "CORRECT_FLAG" to false
                                )
                            )
                            fragment.answerResult = AnswerResult.NOT_SELECTED
                            fragment.updateAnswerStatus()
                        } else {
                            // Plain string equality between the picked option id and the solution
                            // decides between CORRECT and INCORRECT.
                            if (fragment.pickedAnswerId == solution) {
                                fragment.answerResult = AnswerResult.CORRECT
                                fragment.updateAnswerStatus()
                                // Each of the three outcomes posts the same
                                // TRACKING_QUESTION_SELECTED bundle, and only CORRECT_FLAG
                                // differs.
                                fragment.parentFragmentManager.setFragmentResult(
                                    fragment.resultKey,
                                    bundleOf(
                                        "RAP_VIET_RESULT_ACTION" to ResultAction.TRACKING_QUESTION_SELECTED,
                                        "QUESTION_NAME" to fragment.currentQuestion?.name,
                                        "QUESTION_ID" to checkResult.id,
                                        "CORRECT_FLAG" to true
                                    )
                                )
                                isCorrect = true
                            } else {
                                fragment.parentFragmentManager.setFragmentResult(
                                    fragment.resultKey,
                                    bundleOf(
                                        "RAP_VIET_RESULT_ACTION" to ResultAction.TRACKING_QUESTION_SELECTED,
                                        "QUESTION_NAME" to fragment.currentQuestion?.name,
                                        "QUESTION_ID" to checkResult.id,
                                        "CORRECT_FLAG" to false
                                    )
                                )
                                fragment.answerResult = AnswerResult.INCORRECT
                                fragment.updateAnswerStatus()
                            }
                        }
                        // Change option status
                        val oldOptions = fragment.currentQuestion?.options
                        if (oldOptions != null) {
                            // Server options are matched to the shown ones by id, and their values
                            // are copied in. A shown option with no match keeps its old value;
                            // with duplicate ids, the last match wins.
                            val serverOptions = checkResult.options
                            if (serverOptions != null) {
                                // The nested loops compare every pair, so the work grows with the
                                // number of shown options times server options.
                                for (optionA in oldOptions) {
                                    for (optionB in serverOptions) {
                                        if (optionB.id == optionA.id) {
                                            optionA.setValue(optionB.value)
                                        }
                                    }
                                }
                            }
                            // Example: with pick "b" and solution "a", b becomes INCORRECT, a
                            // becomes CORRECT and the rest RESPONSE_NORMAL. A correct pick "a"
                            // marks a SUCCESS and the rest RESPONSE_NORMAL; with no pick, a is
                            // marked CORRECT.
                            for (option in oldOptions) {
                                if (isCorrect && option.id == solution) { // Correct
                                    option.setStatus(OptionStatus.SUCCESS)
                                } else if (!isCorrect && option.id == fragment.pickedAnswerId) { // Incorrect
                                    option.setStatus(OptionStatus.INCORRECT)
                                } else if (!isCorrect && option.id == solution) { // Miss
                                    option.setStatus(OptionStatus.CORRECT)
                                } else {
                                    option.setStatus(OptionStatus.RESPONSE_NORMAL)
                                }
                            }
                            fragment.showQuestionOptions()
                        }
                        (fragment.findCachedViewById(R.id.tv_pick_answer) as TextView?)?.text =
                            fragment.getString(R.string.show_answer_result)
                        fragment.viewModel.cancelPoll() // Count time up to next question
                        // interval(10, 1, SECONDS) with take(1) emits once, 10 s after the reveal,
                        // then completes, so GameFragmentCallback runs a single time.
                        fragment.viewModel.pollDisposable =
                            io.reactivex.Observable.interval(10L, 1L, TimeUnit.SECONDS).take(1L)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    GameFragmentCallback(
                                        fragment, 12
                                    ), Functions.ON_ERROR_MISSING,
                                    Functions.EMPTY_ACTION, Functions.emptyConsumer()
                                )
                    }
                }
                // Runs for every reveal event, even without a current question, and copies the
                // flag last set by a countdown or question event.
                fragment.isReadyFlag = fragment.isAnswerCorrect
                // The last question's reveal ends the game: the timer above then opens the result.
                fragment.currentQuestion?.let { fragment.gameEnded = it.current == it.total }
            }
        }
    }
}
