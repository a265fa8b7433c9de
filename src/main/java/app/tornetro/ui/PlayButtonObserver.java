/*
 * Observes LiveData for EndscreenPlayerFragment's end screen, with kind choosing the handler. Kind
 * 0 takes a TVODBilling. Without a benefit it launches subscribeUiCoroutine on the fragment's
 * lifecycleScope, on the main dispatcher. With a benefit and at least one business model, it sets
 * btnPlayNow to watching_now. Any other kind takes a Details value. That handler sets the play
 * label, picks whether the trailer or the details button shows in both the endFull and endThumb
 * constraint sets, and starts a countdown when a trailer exists. It then chooses the full or
 * thumbnail transition by backdropType and runs it to its end.
 */
package app.tornetro.ui;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;

import com.google.android.material.button.MaterialButton;


import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PlayButtonObserver implements Observer {
    public final int kind;
    public final EndscreenPlayerFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        int observerKind = this.kind;
        EndscreenPlayerFragment endscreenPlayerFragment = this.fragment;
        String string;
        Button button;
        boolean premium;
        switch (observerKind) {
            case 0:
                TVODBilling tVODBilling = (TVODBilling) obj;
                // Benefit types 0 and -1 both count as no benefit and take the coroutine path.
                boolean hasBenefit = tVODBilling.getBenefitInfo().getType() != 0
                        && tVODBilling.getBenefitInfo().getType() != -1;
                if (!hasBenefit) {
                    Dispatchers dispatchers = Dispatchers.INSTANCE;
                    MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                    // Because it runs in lifecycleScope, the coroutine is cancelled with the
                    // fragment's lifecycle, so it cannot touch views of a destroyed fragment.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(endscreenPlayerFragment), mainDispatcher, CoroutineStart.DEFAULT,
                            (scope, continuation) -> SubscribeUiCoroutineKt.subscribeUiCoroutine(scope, 0L, endscreenPlayerFragment, tVODBilling, continuation));
                    return;
                }
                // With a benefit but an empty bizInfo list, the button text is left as it is.
                if (!tVODBilling.getBizInfo().isEmpty()) {
                    button = (MaterialButton) endscreenPlayerFragment.findViewByIdCached(R.id.btnPlayNow);
                    if (button != null) {
                        string = endscreenPlayerFragment.getString(R.string.watching_now);
                        button.setText(string);
                    }
                    return;
                }
                return;
            default:
                Details details = (Details) obj;
                // An empty HLS link is read as "no trailer" and selects the first branch below.
                String trailerLink = details.getTrailerLinkPlay().getHls_link_play();
                premium = details.isPremium() == 5;
                // getString needs the fragment attached, hence the isAdded check. isPremium()
                // == 5 keeps the current label.
                if (!premium && endscreenPlayerFragment.isAdded()) {
                    button = (MaterialButton) endscreenPlayerFragment.findViewByIdCached(R.id.btnPlayNow);
                    if (button != null) {
                        string = endscreenPlayerFragment.getString(R.string.watching_now);
                        button.setText(string);
                    }
                }
                if (trailerLink.length() == 0) {
                    // No trailer: hide the trailer button and show the details button
                    ConstraintSet fullSet = ((MotionLayout) endscreenPlayerFragment.findViewByIdCached(R.id.endscreenContainer)).getConstraintSet(R.id.endFull);
                    // Both constraint sets are edited so that the buttons match whichever
                    // transition is chosen further down. A null set, meaning that state is not in
                    // the scene, is skipped.
                    if (fullSet != null) {
                        fullSet.getConstraint(R.id.btnWatchTrailer).propertySet.visibility = View.GONE;
                        fullSet.getConstraint(R.id.btnWatchDetail).propertySet.visibility = View.VISIBLE;
                    }
                    ConstraintSet thumbSet = ((MotionLayout) endscreenPlayerFragment.findViewByIdCached(R.id.endscreenContainer)).getConstraintSet(R.id.endThumb);
                    if (thumbSet != null) {
                        thumbSet.getConstraint(R.id.btnWatchTrailer).propertySet.visibility = View.GONE;
                        thumbSet.getConstraint(R.id.btnWatchDetail).propertySet.visibility = View.VISIBLE;
                    }
                } else {
                    ConstraintSet fullSet = ((MotionLayout) endscreenPlayerFragment.findViewByIdCached(R.id.endscreenContainer)).getConstraintSet(R.id.endFull);
                    if (fullSet != null) {
                        fullSet.getConstraint(R.id.btnWatchTrailer).propertySet.visibility = View.VISIBLE;
                        fullSet.getConstraint(R.id.btnWatchDetail).propertySet.visibility = View.GONE;
                    }
                    ConstraintSet thumbSet = ((MotionLayout) endscreenPlayerFragment.findViewByIdCached(R.id.endscreenContainer)).getConstraintSet(R.id.endThumb);
                    if (thumbSet != null) {
                        thumbSet.getConstraint(R.id.btnWatchTrailer).propertySet.visibility = View.VISIBLE;
                        thumbSet.getConstraint(R.id.btnWatchDetail).propertySet.visibility = View.GONE;
                    }
                    // A new timer is stored and started each time a Details value with a trailer
                    // arrives.
                    endscreenPlayerFragment.setCountDownTimer(new TrailerCountdownTimer(endscreenPlayerFragment));
                    endscreenPlayerFragment.getCountDownTimer().start();
                }
                // Backdrop type 0 uses the startFull→endFull pair, and any other value uses
                // startThumb→endThumb. Either way, the visibilities set above take effect as the
                // layout moves to the end state.
                if (endscreenPlayerFragment.getBackdropType() == 0) {
                    ((MotionLayout) endscreenPlayerFragment.findViewByIdCached(R.id.endscreenContainer)).setTransition(R.id.startFull, R.id.endFull);
                } else {
                    ((MotionLayout) endscreenPlayerFragment.findViewByIdCached(R.id.endscreenContainer)).setTransition(R.id.startThumb, R.id.endThumb);
                }
                ((MotionLayout) endscreenPlayerFragment.findViewByIdCached(R.id.endscreenContainer)).transitionToEnd();
                return;
        }
    }

    public PlayButtonObserver(EndscreenPlayerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
