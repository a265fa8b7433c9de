/*
 * Turns a click on one of the game dialog's buttons into a fragment result for the parent fragment
 * manager. The button code chosen at construction maps 0 to CANCEL, 1 to POSITIVE and every other
 * value to NEGATIVE, and each branch builds a one-entry bundle that holds that DialogAction.
 * Nothing is dismissed or changed here; the side that listens for the result decides what the
 * action does.
 */
package app.zaltevan.game;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.dialog.DialogAction;
import kotlin.Pair;
import androidx.core.os.BundleKt;

public final class DialogButtonListener implements View.OnClickListener {
    public final int button;
    public final GameDialogFragment fragment;

    public DialogButtonListener(GameDialogFragment fragment, int button) {
        this.button = button;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The switch falls back to NEGATIVE, so an unexpected code such as 5 still sends a result
        // instead of doing nothing.
        switch (this.button) {
            case 0:
                {
                    Fragment fragment = this.fragment;
                    // getParentFragmentManager throws IllegalStateException if the fragment is no
                    // longer attached to a fragment manager.
                    FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                    Pair[] pairs = new Pair[1];
                    DialogAction action = DialogAction.CANCEL;
                    pairs[0] = new Pair<>("ON_ZALTEVAN_DIALOG_ACTION", action);
                    // The parent receives this only through a listener registered with the same
                    // request key, and it reads the action under ON_ZALTEVAN_DIALOG_ACTION.
                    // Renaming either key on one side alone stops the action from arriving.
                    parentFragmentManager.setFragmentResult("GAME_DIALOG_RESULT_KEY", BundleKt.bundleOf(pairs));
                    return;
                }
            case 1:
                {
                    Fragment fragment = this.fragment;
                    FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                    Pair[] pairs = new Pair[1];
                    DialogAction action = DialogAction.POSITIVE;
                    pairs[0] = new Pair<>("ON_ZALTEVAN_DIALOG_ACTION", action);
                    // Uses the same request key and bundle key as the cancel branch; only the
                    // DialogAction value differs.
                    parentFragmentManager.setFragmentResult("GAME_DIALOG_RESULT_KEY", BundleKt.bundleOf(pairs));
                    return;
                }
            default:
                {
                    Fragment fragment = this.fragment;
                    FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                    Pair[] pairs = new Pair[1];
                    DialogAction action = DialogAction.NEGATIVE;
                    pairs[0] = new Pair<>("ON_ZALTEVAN_DIALOG_ACTION", action);
                    parentFragmentManager.setFragmentResult("GAME_DIALOG_RESULT_KEY", BundleKt.bundleOf(pairs));
                    return;
                }
        }
    }
}
