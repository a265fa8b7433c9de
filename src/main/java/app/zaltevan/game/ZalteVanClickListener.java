/*
 * Routes every click on the game fragment's buttons through one class, with the action index fixed
 * at construction selecting the branch. Most branches report to the hosting screen by posting a
 * bundle under the fragment's result key through the parent fragment manager, keyed by
 * RAP_VIET_RESULT_ACTION plus extra values. A few branches change the fragment directly by hiding
 * layouts or switching game and result state. Join, decline and cancel clicks each post a tracking
 * result as well, so one click can set two results under the same key, and if that key's listener
 * is not started the later result replaces the earlier one.
 */
package app.zaltevan.game;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Pair;
import gamestate.GameState;
import gamestate.ResultAction;
import gamestate.ResultState;
import dorvivio.phim.tv.R;
import androidx.core.os.BundleKt;

public final class ZalteVanClickListener implements View.OnClickListener {
    // Index of the clickable element on the game screen this listener serves
    public final int action;
    public final ZalteVanGameFragment fragment;

    public ZalteVanClickListener(ZalteVanGameFragment fragment, int action) {
        this.action = action;
        // The switch has only a default branch, so every action value stores the fragment the same
        // way; no value is rejected here, and values outside 0 to 10 reach the last branch of
        // onClick.
        switch (action) {
            default:
                this.fragment = fragment;
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // Join: a logged-in user accepts terms for the current content directly, while a
            // logged-out user is handed to the host with the game price and the join button's tag
            // as status.
            case 0: {
                ZalteVanGameFragment fragment = this.fragment;
                // Polling is cancelled on both paths before anything else runs.
                if (fragment.getPrefStorage().isLoggedIn()) {
                    fragment.getViewModel().cancelPoll();
                    fragment.getViewModel().cancelPoll();
                    String contentId = fragment.getContentId();
                    // A null content id skips acceptTerms, but the tracking result below is still
                    // posted.
                    if (contentId != null) {
                        fragment.getViewModel().acceptTerms(contentId, 1);
                    }
                } else {
                    fragment.getViewModel().cancelPoll();
                    // The status sent is whatever tag was last set on btn_join, read at click time
                    // rather than kept in a field.
                    fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.ATTEND), new Pair("GAME_PRICE", fragment.getGamePrice()), new Pair("GAME_STATUS", ((Button) fragment.findCachedViewById(R.id.btn_join)).getTag())));
                }
                // Posted on both paths, so a join click always tracks JOIN_STATUS true, even when
                // acceptTerms was skipped.
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.TRACKING_JOIN_GAME), new Pair("JOIN_STATUS", Boolean.TRUE)));
                return;
            }
            // Decline: JOIN_STATUS false is tracked first, then ignoreGame is called with 2.
            case 1: {
                ZalteVanGameFragment fragment = this.fragment;
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.TRACKING_JOIN_GAME), new Pair("JOIN_STATUS", Boolean.FALSE)));
                fragment.ignoreGame(2);
                return;
            }
            // Cases 2 and 3 run the same steps, both marking the stop as coming from the question
            // position; case 4 differs only by the infor-bar position.
            case 2: {
                ZalteVanGameFragment fragment = this.fragment;
                fragment.sendResultAction(ResultAction.CONFIRM_CANCEL_GAME);
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.TRACKING_STOP_GAME), new Pair("POSITION", "question")));
                return;
            }
            case 3: {
                ZalteVanGameFragment fragment = this.fragment;
                fragment.sendResultAction(ResultAction.CONFIRM_CANCEL_GAME);
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.TRACKING_STOP_GAME), new Pair("POSITION", "question")));
                return;
            }
            case 4: {
                ZalteVanGameFragment fragment = this.fragment;
                fragment.sendResultAction(ResultAction.CONFIRM_CANCEL_GAME);
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.TRACKING_STOP_GAME), new Pair("POSITION", "infor-bar")));
                return;
            }
            case 5: {
                ZalteVanGameFragment fragment = this.fragment;
                // Each of the six layouts is hidden only if its lookup returns a view, so a
                // missing one does not stop the others or the CLOSE result below.
                ConstraintLayout inviteLayout = (ConstraintLayout) fragment.findCachedViewById(R.id.layout_invite);
                if (inviteLayout != null) {
                    inviteLayout.setVisibility(View.GONE);
                }
                RelativeLayout waitingLayout = (RelativeLayout) fragment.findCachedViewById(R.id.layout_waiting);
                if (waitingLayout != null) {
                    waitingLayout.setVisibility(View.GONE);
                }
                RelativeLayout incomingQuestionLayout = (RelativeLayout) fragment.findCachedViewById(R.id.layout_incoming_question);
                if (incomingQuestionLayout != null) {
                    incomingQuestionLayout.setVisibility(View.GONE);
                }
                View boardGameLayout = fragment.findCachedViewById(R.id.layout_board_game);
                if (boardGameLayout != null) {
                    boardGameLayout.setVisibility(View.GONE);
                }
                RelativeLayout errorLayout = (RelativeLayout) fragment.findCachedViewById(R.id.layout_error);
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
                RelativeLayout gameResultLayout = (RelativeLayout) fragment.findCachedViewById(R.id.layout_game_result);
                if (gameResultLayout != null) {
                    gameResultLayout.setVisibility(View.GONE);
                }
                // Same CLOSE bundle as the close path of the game error view, with back navigation
                // disallowed.
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.CLOSE), new Pair("RAP_VIET_ALLOW_BACK", Boolean.FALSE)));
                return;
            }
            case 6: {
                ZalteVanGameFragment fragment = this.fragment;
                // The countdown is read before polling is cancelled, so the host receives the
                // value current at the click.
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.TERM), new Pair("CURRENT_COUNTDOWN_VALUE", fragment.getCountdownValue())));
                fragment.getViewModel().cancelPoll();
                return;
            }
            case 7: {
                ZalteVanGameFragment fragment = this.fragment;
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.AWARD)));
                return;
            }
            case 8: {
                ZalteVanGameFragment fragment = this.fragment;
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.WINNER_LIST)));
                return;
            }
            case 9: {
                ZalteVanGameFragment fragment = this.fragment;
                // Game and result states are both set before showGameResult, so it runs with
                // GAME_OVER and WAITING already in place.
                fragment.setGameState(GameState.GAME_OVER);
                fragment.setResultState(ResultState.WAITING);
                fragment.showGameResult();
                return;
            }
            case 10: {
                ZalteVanGameFragment fragment = this.fragment;
                // Shares as winner; any action above 10 falls into the default branch and shares
                // as loser instead.
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.SHARE_WINER)));
                return;
            }
            default: {
                ZalteVanGameFragment fragment = this.fragment;
                fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.SHARE_LOSER)));
                return;
            }
        }
    }
}
