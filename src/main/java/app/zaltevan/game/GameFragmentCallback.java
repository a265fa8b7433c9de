/*
 * Drives the game fragment's screen from two kinds of events: Rx emissions arrive through accept
 * and LiveData values through onChanged, and the case id fixed at construction picks one branch in
 * each. Handlers read and write the fragment's shared game state, end-game button mode and result
 * state, and only then call updateGameScreen or showGameResult. Case 1 turns the response detail
 * into an invite, waiting or result screen from its game status and join status. Other cases show
 * errors or award results, react to polling outcomes, or count down the invite. Closing,
 * fullscreen and error outcomes go back to the parent as fragment results under the fragment's
 * result key.
 */
package app.zaltevan.game;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import io.reactivex.functions.Consumer;
import gamestate.EndGameButtonMode;
import gamestate.GameState;
import app.dialog.LoginStatus;
import gamestate.ResultAction;
import gamestate.ResultState;
import app.ui.ViewAnimationUtils;
import kotlin.Pair;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.zaltevan.AwardDetail;
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponseDetail;
import androidx.core.os.BundleKt;

/**
 * Handles timer ticks and LiveData updates for {@link ZalteVanGameFragment};
 * {@code $case_id} selects which handler runs.
 */
public final class GameFragmentCallback implements Consumer, Observer {
    /**
     * Set at construction. accept acts on 0, 9, 10 and 11, and onChanged acts on 1 to 7. Any other
     * value falls into that method's default branch, so one id can mean different things in the
     * two methods; for example, id 1 runs the default branch of accept.
     */
    public final int $case_id;
    /**
     * Every branch reads or writes this fragment. Each findCachedViewById result is null-checked,
     * so if a view is gone its update is skipped while the state changes still happen.
     */
    public final ZalteVanGameFragment fragment;

    /**
     * The emitted value is never read; only the case id decides what each emission does.
     */
    @Override
    public void accept(Object o) {
        switch ($case_id) {
            // Ends the investor intro: hides the investor image, tells the view model and moves to
            // WAITING. The end-game mode is promoted from its previous value: WITHOUT_END_GAME
            // becomes WITH_TOOL_TIP, and any other mode, for example NORMAL, becomes FOREVER.
            case 0: {
                ImageView investorImage = (ImageView) fragment.findCachedViewById(R.id.im_investor);
                if (investorImage != null) {
                    investorImage.setVisibility(View.GONE);
                }
                fragment.getViewModel().onInvestorIntroFinished();
                if (fragment.getEndGameMode() == EndGameButtonMode.WITHOUT_END_GAME) {
                    fragment.setGameState(GameState.WAITING);
                    fragment.setEndGameMode(EndGameButtonMode.WITH_TOOL_TIP);
                    fragment.updateGameScreen();
                } else {
                    fragment.setGameState(GameState.WAITING);
                    fragment.setEndGameMode(EndGameButtonMode.FOREVER);
                    fragment.updateGameScreen();
                }
                return;
            }
            // With WITH_TOOL_TIP the state becomes INVITE and the mode FOREVER; this branch does
            // not call updateGameScreen. In WAITING with NORMAL or WITHOUT_END_GAME, the waiting
            // layout is hidden and the ad screen is shown. Any other pair, such as WAITING with
            // FOREVER or INVITE with NORMAL, changes nothing.
            case 9: {
                EndGameButtonMode endGameButtonMode = fragment.getEndGameMode();
                if (endGameButtonMode == EndGameButtonMode.WITH_TOOL_TIP) {
                    fragment.setGameState(GameState.INVITE);
                    fragment.setEndGameMode(EndGameButtonMode.FOREVER);
                } else if (fragment.getGameState() == GameState.WAITING
                        && (endGameButtonMode == EndGameButtonMode.NORMAL
                        || endGameButtonMode == EndGameButtonMode.WITHOUT_END_GAME)) {
                    RelativeLayout waitingLayout = (RelativeLayout) fragment.findCachedViewById(R.id.layout_waiting);
                    if (waitingLayout != null) {
                        waitingLayout.setVisibility(View.GONE);
                    }
                    fragment.setGameState(GameState.SHOW_AD);
                    fragment.updateGameScreen();
                }
                return;
            }
            // Only hides the end-game arrow and its tooltip through ViewAnimationUtils; no state
            // changes.
            case 10: {
                AppCompatImageView endGameArrow = (AppCompatImageView) fragment.findCachedViewById(R.id.im_end_game_arrow);
                if (endGameArrow != null) {
                    ViewAnimationUtils.hide(endGameArrow);
                }
                TextView toolTip = (TextView) fragment.findCachedViewById(R.id.tv_tool_tip);
                if (toolTip != null) {
                    ViewAnimationUtils.hide(toolTip);
                }
                return;
            }
            // One countdown tick. The text is built from the value before the decrement, so a
            // stored 3 is shown as 3 and then becomes 2.
            case 11: {
                // Html.fromHtml turns this markup, with the countdown value inside a bold coloured
                // span, into styled text that is set as a spannable.
                String message = "Sau <b><font color='#F1C21B'>" + fragment.getCountdownValue()
                        + " gi\u00e2y</font></b>, b\u1ea1n kh\u00f4ng quy\u1ebft \u0111\u1ecbnh th\u00ec h\u1ec7 th\u1ed1ng t\u1ef1 \u0111\u1ed9ng ghi nh\u1eadn b\u1ea1n kh\u00f4ng tham gia game";
                TextView autoIgnoreText = (TextView) fragment.findCachedViewById(R.id.tv_auto_ignore);
                if (autoIgnoreText != null) {
                    autoIgnoreText.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
                }
                Integer remaining = fragment.getCountdownValue();
                // A null countdown is left unchanged, so it never reaches the zero check below.
                if (remaining != null) {
                    fragment.setCountdownValue(remaining.intValue() - 1);
                }
                // The value is read again after the decrement, so a tick that starts at 1 shows 1,
                // stores 0 and ignores the game on that same tick.
                Integer updated = fragment.getCountdownValue();
                // No decision before the countdown ran out: counted as not joining.
                if (updated != null && updated.intValue() == 0) {
                    fragment.ignoreGame(2);
                }
                return;
            }
            // Runs for every case id other than 0, 9, 10 and 11. An ended game goes straight to
            // GAME_OVER with a WAITING result and requests the award if a content id exists.
            // Otherwise the player goes back to WAITING with the NORMAL end-game mode. The pending
            // disposable is cleared on both paths.
            default: {
                if (fragment.getGameEnded()) {
                    fragment.setGameState(GameState.GAME_OVER);
                    fragment.setResultState(ResultState.WAITING);
                    fragment.showGameResult();
                    String gameId = fragment.getContentId();
                    if (gameId != null) {
                        fragment.getViewModel().loadAward(gameId);
                    }
                } else {
                    fragment.setGameState(GameState.WAITING);
                    fragment.setEndGameMode(EndGameButtonMode.NORMAL);
                    fragment.updateGameScreen();
                }
                fragment.getViewModel().setPendingDisposable(null);
                return;
            }
        }
    }

    /**
     * The value's type depends on the case: a response detail for 1, an award detail for 5, a
     * Boolean for 6, and a String for 3, 4 and the default. Cases 2 and 7 ignore it. A value of
     * any other type makes the cast throw ClassCastException.
     */
    @Override
    public void onChanged(Object mode) {
        switch (this.$case_id) {
            // A null detail is ignored. For any non-null detail, the start time is reset to 0 and
            // the investor logo and name are stored before any status branch runs, so they update
            // whatever the status is.
            case 1: {
                TermConditionResponseDetail detail = (TermConditionResponseDetail) mode;
                if (detail != null) {
                    fragment.setStartTime(0L);
                    fragment.setInvestorImageUrl(detail.getInvestorLogo());
                    fragment.setInvestorName(detail.getInvestorName());
                    // Game status 2 either shows the result or closes. Join status 1 gets the
                    // result screen with a WAITING result and an award request; any other join
                    // status closes with back navigation disallowed.
                    if (detail.getGameStatus() == 2) {
                        if (detail.getJoinStatus() == 1) {
                            fragment.setResultState(ResultState.WAITING);
                            fragment.showGameResult();
                            String gameId = fragment.getContentId();
                            if (gameId != null) {
                                fragment.getViewModel().loadAward(gameId);
                            }
                            String logo = detail.getInvestorLogo();
                            // A null or empty logo URL hides the investor block. Otherwise the
                            // block is shown and the logo is loaded into the result logo view. The
                            // same test recurs in the branches below.
                            if (logo == null || logo.length() == 0) {
                                LinearLayout investorLayout = (LinearLayout) fragment.findCachedViewById(R.id.layout_investor);
                                if (investorLayout != null) {
                                    investorLayout.setVisibility(View.GONE);
                                }
                            } else {
                                LinearLayout investorLayout = (LinearLayout) fragment.findCachedViewById(R.id.layout_investor);
                                if (investorLayout != null) {
                                    investorLayout.setVisibility(View.VISIBLE);
                                }
                                ImageView resultLogo = (ImageView) fragment.findCachedViewById(R.id.im_result_ad_logo);
                                if (resultLogo != null) {
                                    AdLogoLoader.loadAdLogo(detail, GlideHelper.glideRequest(fragment, fragment), resultLogo);
                                }
                            }
                            // Here showGameResult runs before the state becomes GAME_OVER, while
                            // the ended-game path in accept sets GAME_OVER first.
                            fragment.setGameState(GameState.GAME_OVER);
                            fragment.setResultShown(true);
                        } else {
                            FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                            String requestKey = fragment.getResultKey();
                            Pair[] pairs = new Pair[2];
                            pairs[0] = new Pair<>("RAP_VIET_RESULT_ACTION", ResultAction.CLOSE);
                            pairs[1] = new Pair<>("RAP_VIET_ALLOW_BACK", Boolean.FALSE);
                            // bundleOf turns the pairs into a Bundle that the parent receives
                            // under the fragment's result key. This close sends CLOSE with
                            // RAP_VIET_ALLOW_BACK false; the other close branches send the same
                            // shape with their own flag.
                            parentFragmentManager.setFragmentResult(requestKey, BundleKt.bundleOf(pairs));
                        }
                    } else {
                        // For any game status other than 2, the join status decides: 0 leads to
                        // invite handling, 1 to waiting, and 2 or 3 to closing with back allowed.
                        // Any other value changes nothing beyond the start time and investor
                        // fields set above.
                        int joinStatus = detail.getJoinStatus();
                        if (joinStatus == 0) {
                            Bundle arguments = fragment.getArguments();
                            // Missing arguments count as not logged in. The LOGIN_STATUS entry is
                            // compared by reference with the enum constant; when it is LOGINED,
                            // the terms are accepted with 1 and no invite is built.
                            if ((arguments == null ? null : arguments.getSerializable("LOGIN_STATUS")) == LoginStatus.LOGINED) {
                                String gameId = fragment.getContentId();
                                if (gameId != null) {
                                    fragment.getViewModel().acceptTerms(gameId, 1);
                                }
                            } else if (!fragment.getPrefStorage().isLoggedIn() && fragment.getContentId() != null
                                    && java.util.Arrays.asList(fragment.getPrefStorage().getIgnoredGames().split(",")).contains(fragment.getContentId())) {
                                FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                                String requestKey = fragment.getResultKey();
                                Pair[] pairs = new Pair[2];
                                pairs[0] = new Pair<>("RAP_VIET_RESULT_ACTION", ResultAction.CLOSE);
                                pairs[1] = new Pair<>("RAP_VIET_ALLOW_BACK", Boolean.TRUE);
                                parentFragmentManager.setFragmentResult(requestKey, BundleKt.bundleOf(pairs));
                            } else {
                                // Game status 1 builds the already-started invite: the invite logo
                                // is hidden, the fixed started title and subtitle are shown, and
                                // any logo goes only into the result logo view.
                                if (detail.getGameStatus() == 1) {
                                    ImageView inviteLogo = (ImageView) fragment.findCachedViewById(R.id.im_invite_ad_logo);
                                    if (inviteLogo != null) {
                                        inviteLogo.setVisibility(View.GONE);
                                    }
                                    TextView title = (TextView) fragment.findCachedViewById(R.id.tv_title);
                                    if (title != null) {
                                        title.setText(fragment.getString(R.string.game_started));
                                    }
                                    TextView subTitle = (TextView) fragment.findCachedViewById(R.id.tv_sub_title);
                                    if (subTitle != null) {
                                        subTitle.setText(fragment.getString(R.string.invite_game_started));
                                    }
                                    TextView subTitleView = (TextView) fragment.findCachedViewById(R.id.tv_sub_title);
                                    if (subTitleView != null) {
                                        subTitleView.setVisibility(View.VISIBLE);
                                    }
                                    TextView titleView = (TextView) fragment.findCachedViewById(R.id.tv_title);
                                    if (titleView != null) {
                                        titleView.setVisibility(View.VISIBLE);
                                    }
                                    String logo = detail.getInvestorLogo();
                                    if (logo == null || logo.length() == 0) {
                                        LinearLayout investorLayout = (LinearLayout) fragment.findCachedViewById(R.id.layout_investor);
                                        if (investorLayout != null) {
                                            investorLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        LinearLayout investorLayout = (LinearLayout) fragment.findCachedViewById(R.id.layout_investor);
                                        if (investorLayout != null) {
                                            investorLayout.setVisibility(View.VISIBLE);
                                        }
                                        ImageView resultLogo = (ImageView) fragment.findCachedViewById(R.id.im_result_ad_logo);
                                        if (resultLogo != null) {
                                            AdLogoLoader.loadAdLogo(detail, GlideHelper.glideRequest(fragment, fragment), resultLogo);
                                        }
                                    }
                                    Button joinButton = (Button) fragment.findCachedViewById(R.id.btn_join);
                                    if (joinButton != null) {
                                        // The tag records which invite variant was built; the
                                        // other variant below sets GAME_NOT_STARTED_YET.
                                        joinButton.setTag("GAME_STARTED");
                                    }
                                } else {
                                    // Any other game status builds the not-started invite titled
                                    // from the response, and its subtitle and both logo views
                                    // follow the logo URL.
                                    TextView title = (TextView) fragment.findCachedViewById(R.id.tv_title);
                                    if (title != null) {
                                        title.setText(detail.getTitle());
                                    }
                                    String logo = detail.getInvestorLogo();
                                    // Without a logo, the subtitle reads ready_for_game and both
                                    // the investor block and the invite logo are hidden. With a
                                    // logo, it reads investment_by and the logo is loaded into
                                    // both the result view and the invite view.
                                    if (logo == null || logo.length() == 0) {
                                        TextView subTitle = (TextView) fragment.findCachedViewById(R.id.tv_sub_title);
                                        if (subTitle != null) {
                                            subTitle.setText(fragment.getString(R.string.ready_for_game));
                                        }
                                        LinearLayout investorLayout = (LinearLayout) fragment.findCachedViewById(R.id.layout_investor);
                                        if (investorLayout != null) {
                                            investorLayout.setVisibility(View.GONE);
                                        }
                                        ImageView inviteLogo = (ImageView) fragment.findCachedViewById(R.id.im_invite_ad_logo);
                                        if (inviteLogo != null) {
                                            inviteLogo.setVisibility(View.GONE);
                                        }
                                    } else {
                                        TextView subTitle = (TextView) fragment.findCachedViewById(R.id.tv_sub_title);
                                        if (subTitle != null) {
                                            subTitle.setText(fragment.getString(R.string.investment_by));
                                        }
                                        LinearLayout investorLayout = (LinearLayout) fragment.findCachedViewById(R.id.layout_investor);
                                        if (investorLayout != null) {
                                            investorLayout.setVisibility(View.VISIBLE);
                                        }
                                        ImageView inviteLogo = (ImageView) fragment.findCachedViewById(R.id.im_invite_ad_logo);
                                        if (inviteLogo != null) {
                                            inviteLogo.setVisibility(View.VISIBLE);
                                        }
                                        ImageView resultLogo = (ImageView) fragment.findCachedViewById(R.id.im_result_ad_logo);
                                        if (resultLogo != null) {
                                            AdLogoLoader.loadAdLogo(detail, GlideHelper.glideRequest(fragment, fragment), resultLogo);
                                        }
                                        ImageView inviteLogoView = (ImageView) fragment.findCachedViewById(R.id.im_invite_ad_logo);
                                        if (inviteLogoView != null) {
                                            AdLogoLoader.loadAdLogo(detail, GlideHelper.glideRequest(fragment, fragment), inviteLogoView);
                                        }
                                    }
                                    Button joinButton = (Button) fragment.findCachedViewById(R.id.btn_join);
                                    if (joinButton != null) {
                                        joinButton.setTag("GAME_NOT_STARTED_YET");
                                    }
                                }
                                // Both invite variants start the countdown before entering INVITE;
                                // the auto-accept and ignored-game paths above skip this step.
                                fragment.startCountdown();
                                fragment.setGameState(GameState.INVITE);
                                fragment.updateGameScreen();
                            }
                            // Stored on every join status 0 path, including the auto-accept and
                            // close paths that build no invite.
                            fragment.setJoinDeadline(detail.getJoinDeadline());
                        } else if (joinStatus == 1) {
                            // Join status 1 shows or hides the incoming logo and the investor
                            // block from the logo URL, then moves to WAITING with the FOREVER
                            // end-game mode.
                            String logo = detail.getInvestorLogo();
                            if (logo == null || logo.length() == 0) {
                                ImageView incomingLogo = (ImageView) fragment.findCachedViewById(R.id.im_incoming_ad_logo);
                                if (incomingLogo != null) {
                                    incomingLogo.setVisibility(View.GONE);
                                }
                                LinearLayout investorLayout = (LinearLayout) fragment.findCachedViewById(R.id.layout_investor);
                                if (investorLayout != null) {
                                    investorLayout.setVisibility(View.GONE);
                                }
                            } else {
                                ImageView incomingLogo = (ImageView) fragment.findCachedViewById(R.id.im_incoming_ad_logo);
                                if (incomingLogo != null) {
                                    incomingLogo.setVisibility(View.VISIBLE);
                                }
                                LinearLayout investorLayout = (LinearLayout) fragment.findCachedViewById(R.id.layout_investor);
                                if (investorLayout != null) {
                                    investorLayout.setVisibility(View.VISIBLE);
                                }
                                ImageView incomingLogoView = (ImageView) fragment.findCachedViewById(R.id.im_incoming_ad_logo);
                                if (incomingLogoView != null) {
                                    AdLogoLoader.loadAdLogo(detail, GlideHelper.glideRequest(fragment, fragment), incomingLogoView);
                                }
                                // This does the same load as AdLogoLoader.loadAdLogo written out
                                // directly, and it looks the view up a second time for the into
                                // call.
                                if ((ImageView) fragment.findCachedViewById(R.id.im_result_ad_logo) != null) {
                                    GlideHelper.glideRequest(fragment, fragment).load(detail.getInvestorLogo())
                                            .into((ImageView) fragment.findCachedViewById(R.id.im_result_ad_logo));
                                }
                            }
                            fragment.setJoinDeadline(detail.getJoinDeadline());
                            // Polling is cancelled before the state change, as in case 6.
                            fragment.getViewModel().cancelPoll();
                            fragment.setGameState(GameState.WAITING);
                            fragment.setEndGameMode(EndGameButtonMode.FOREVER);
                            fragment.updateGameScreen();
                        } else if (joinStatus == 2 || joinStatus == 3) {
                            FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                            String requestKey = fragment.getResultKey();
                            Pair[] pairs = new Pair[2];
                            pairs[0] = new Pair<>("RAP_VIET_RESULT_ACTION", ResultAction.CLOSE);
                            pairs[1] = new Pair<>("RAP_VIET_ALLOW_BACK", Boolean.TRUE);
                            parentFragmentManager.setFragmentResult(requestKey, BundleKt.bundleOf(pairs));
                        }
                    }
                }
                return;
            }
            // The value is ignored; any change closes the game with back navigation disallowed.
            case 2: {
                FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                String requestKey = fragment.getResultKey();
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<>("RAP_VIET_RESULT_ACTION", ResultAction.CLOSE);
                pairs[1] = new Pair<>("RAP_VIET_ALLOW_BACK", Boolean.FALSE);
                parentFragmentManager.setFragmentResult(requestKey, BundleKt.bundleOf(pairs));
                return;
            }
            // A non-null message is shown with the flag true; case 4 differs only by passing
            // false.
            case 3: {
                String message = (String) mode;
                if (message != null) {
                    fragment.showError(message, true);
                }
                return;
            }
            case 4: {
                String message = (String) mode;
                if (message != null) {
                    fragment.showError(message, false);
                }
                return;
            }
            // A non-null award moves to GAME_OVER with the COMMING result and stores the award
            // before the result is shown. A null award shows the ERROR result and leaves the game
            // state unchanged.
            case 5: {
                AwardDetail awardDetail = (AwardDetail) mode;
                if (awardDetail != null) {
                    fragment.setGameState(GameState.GAME_OVER);
                    fragment.setResultState(ResultState.COMMING);
                    fragment.setAwardDetail(awardDetail);
                    fragment.showGameResult();
                } else {
                    fragment.setResultState(ResultState.ERROR);
                    fragment.showGameResult();
                }
                return;
            }
            // Only true acts; false and null are ignored. The WITHOUT_END_GAME mode set here
            // matters to accept: case 0 later turns it into WITH_TOOL_TIP, and case 9 in WAITING
            // turns it into the ad screen.
            case 6: {
                Boolean value = (Boolean) mode;
                if (value != null && value) {
                    fragment.getViewModel().cancelPoll();
                    fragment.setEndGameMode(EndGameButtonMode.WITHOUT_END_GAME);
                    fragment.setGameState(GameState.WAITING);
                    fragment.updateGameScreen();
                }
                return;
            }
            // Asks the parent for fullscreen. Only the action key is sent, with no allow-back
            // flag, and the value is ignored.
            case 7: {
                FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                String requestKey = fragment.getResultKey();
                Pair[] pairs = new Pair[1];
                pairs[0] = new Pair<>("RAP_VIET_RESULT_ACTION", ResultAction.ACTION_FULLSCREEN);
                parentFragmentManager.setFragmentResult(requestKey, BundleKt.bundleOf(pairs));
                return;
            }
            // Runs for any case id outside 1 to 7. A non-null message goes up as ON_GAME_ERROR
            // with the type Api and the message itself; a null message sends nothing.
            default: {
                String errorMessage = (String) mode;
                if (errorMessage != null) {
                    FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                    String requestKey = fragment.getResultKey();
                    Pair[] pairs = new Pair[3];
                    pairs[0] = new Pair<>("RAP_VIET_RESULT_ACTION", ResultAction.ON_GAME_ERROR);
                    pairs[1] = new Pair<>("GAME_ERROR_TYPE", "Api");
                    pairs[2] = new Pair<>("GAME_ERROR_MESSAGE", errorMessage);
                    parentFragmentManager.setFragmentResult(requestKey, BundleKt.bundleOf(pairs));
                }
                return;
            }
        }
    }

    /**
     * The fragment comes first, then the case id. The id is not checked, so an unknown id selects
     * the default branch of each method.
     */
    public GameFragmentCallback(ZalteVanGameFragment fragment, int caseId) {
        this.$case_id = caseId;
        this.fragment = fragment;
    }
}
