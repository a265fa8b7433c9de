/*
 * Handles clicks for two screens through one listener, chosen by the constructor used: the game
 * fragment's error view and the repay reminder's postpone button. In game mode, closeFlow either
 * posts a CLOSE result to the parent fragment manager with back navigation disallowed, or hides
 * the error layout and resets the game to WAITING before redrawing. In reminder mode it stores the
 * postpone time and tracks the event, then pops the back stack, navigating to home only if the pop
 * fails.
 */
package app.zaltevan.game;

import android.view.View;
import app.bytes.NavigationUtilsKt;
import android.widget.RelativeLayout;

import androidx.navigation.NavController;

import kotlin.Pair;
import app.util2.AppUtilsKt;
import gamestate.GameState;
import gamestate.ResultAction;
import app.bytes.NavigationUtils;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindFragment;
import androidx.core.os.BundleKt;

public final class RepayRemindClickListener implements View.OnClickListener {
    // 0: error screen of the game fragment, 1: "later" button of the repay reminder
    public final int mode;
    /**
     * In game mode true closes the game instead of retrying; in reminder mode it is only passed on
     * to the tracked event.
     */
    public final boolean closeFlow;
    /**
     * Holds either a ZalteVanGameFragment or a RepayRemindFragment, and onClick casts it by mode,
     * so each constructor pairs the matching owner with its mode value.
     */
    public final Object owner;

    public RepayRemindClickListener(boolean closeFlow, ZalteVanGameFragment fragment) {
        this.mode = 0;
        this.closeFlow = closeFlow;
        this.owner = fragment;
    }

    public RepayRemindClickListener(RepayRemindFragment repayRemindFragment, boolean closeFlow) {
        this.mode = 1;
        this.owner = repayRemindFragment;
        this.closeFlow = closeFlow;
    }

    @Override
    public final void onClick(View view) {
        int currentMode = this.mode;
        // Starts true so only a failed pop in the reminder branch flips it; the game branch never
        // reads it.
        boolean handled = true;
        switch (currentMode) {
            case 0: {
                boolean shouldClose = this.closeFlow;
                ZalteVanGameFragment fragment = (ZalteVanGameFragment) this.owner;
                if (shouldClose) {
                    // Returning here leaves the error layout and game state untouched when the
                    // game is being closed.
                    fragment.getParentFragmentManager().setFragmentResult(fragment.getResultKey(), BundleKt.bundleOf(new Pair("RAP_VIET_RESULT_ACTION", ResultAction.CLOSE), new Pair("RAP_VIET_ALLOW_BACK", Boolean.FALSE)));
                    return;
                }
                RelativeLayout errorLayout = (RelativeLayout) fragment.findCachedViewById(R.id.layout_error);
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
                // The state is set before the redraw call, so updateGameScreen runs with WAITING
                // already in place.
                fragment.setGameState(GameState.WAITING);
                fragment.updateGameScreen();
                return;
            }
            default: {
                RepayRemindFragment fragment = (RepayRemindFragment) this.owner;
                boolean closeFlow = this.closeFlow;
                // Remember when the reminder was postponed
                long currentTimeMillis = System.currentTimeMillis();
                fragment.getPreferenceStorage().setRepayFullLastShowTimeInMillis(currentTimeMillis);
                fragment.trackRemindEvent(closeFlow, "Để sau");
                NavController navController = AppUtilsKt.findNavControllerSafe(fragment);
                // handled becomes false when no controller is found or its popBackStack() call returns false.
                if (!(navController != null && navController.popBackStack())) {
                    handled = false;
                }
                // Fall back to the home screen when the controller did not handle it
                if (!handled) {
                    // The controller is looked up again; when it is null the click ends with no
                    // navigation at all.
                    NavController homeController = AppUtilsKt.findNavControllerSafe(fragment);
                    if (homeController != null) {
                        NavigationUtilsKt.navigateSafe(homeController, R.id.action_to_homeFragment, null, null);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
