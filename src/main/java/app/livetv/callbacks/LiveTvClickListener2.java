/*
 * Routes clicks from the live TV player's controls to one of several actions, chosen by an integer
 * code fixed when the listener is built, so one class can serve several buttons. Each branch reads
 * state from the owning fragment and its LiveTvViewModel, and most return early when that view
 * model is null. The branches toggle the channel-loading flag, add or remove the current channel
 * from My List through an Rx request whose Disposable is tracked on the view model, lock or unlock
 * the seek controls, run updateDvrPosition and seek a playing cast session, and toggle a debug
 * overlay.
 */
package app.livetv.callbacks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import app.tracking2.TrackingSession;
import app.ui.AndroidUtils;

import java.util.Map;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.customview.SeekBackwardButton;
import dorvivio.phim.tv.customview.SeekForwardButton;
import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dorvivio.phim.tv.shared.models.LiveTVChannel;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle;
import dorvivio.phim.tv.ui.livetv.LiveTvFragment;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;
import dorvivio.phim.tv.v2.DorviVioActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class LiveTvClickListener2 implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 and 1 toggle the loading flag, 2 handles My List, 3 the
     * control lock, 4 position and cast seeking, and any other value the debug overlay.
     */
    public final int action;
    /**
     * Fragment whose view model, cached views and host activity each branch reads and updates.
     */
    public final LiveTvPlayerFragment owner;

    public LiveTvClickListener2(LiveTvPlayerFragment liveTvPlayerFragment, int i) {
        this.action = i;
        this.owner = liveTvPlayerFragment;
    }

    /**
     * Dispatches on action; every case ends in return, so no case falls through into the next.
     */
    @Override
    public final void onClick(View view) {
        LiveTVChannel liveTVChannel;
        // Used as a flag only in case 4, where it is set to 1 when the host activity reports a
        // cast session playing.
        int i = 0;
        switch (this.action) {
            case 0:
                LiveTvPlayerFragment liveTvPlayerFragment = this.owner;
                LiveTvViewModel liveTvViewModel = liveTvPlayerFragment.getLiveTvViewModel();
                // Without a view model there is nothing to toggle, so the click is ignored.
                if (liveTvViewModel == null) {
                    return;
                }
                Fragment parentFragment = liveTvPlayerFragment.getParentFragment();
                // The flag flips only when the player sits inside a LiveTvFragment; with any other
                // parent, or none, the click does nothing.
                if (parentFragment instanceof LiveTvFragment) {
                    if (liveTvViewModel.isLoadingChannel()) {
                        liveTvViewModel.updateLoadingChannel(false);
                        return;
                    } else {
                        liveTvViewModel.updateLoadingChannel(true);
                        return;
                    }
                }
                return;
            // Behaves exactly as case 0: it inverts isLoadingChannel, but only under a
            // LiveTvFragment parent.
            case 1:
                LiveTvPlayerFragment liveTvPlayerFragment2 = this.owner;
                LiveTvViewModel liveTvViewModel2 = liveTvPlayerFragment2.getLiveTvViewModel();
                if (liveTvViewModel2 == null) {
                    return;
                }
                Fragment parentFragment2 = liveTvPlayerFragment2.getParentFragment();
                if (parentFragment2 instanceof LiveTvFragment) {
                    if (liveTvViewModel2.isLoadingChannel()) {
                        liveTvViewModel2.updateLoadingChannel(false);
                        return;
                    } else {
                        liveTvViewModel2.updateLoadingChannel(true);
                        return;
                    }
                }
                return;
            case 2:
                LiveTvPlayerFragment liveTvPlayerFragment3 = this.owner;
                // A user who is not logged in never reaches My List: the play source is tagged
                // "from_live_stream", cast playback is paused if possible, and the click ends.
                if (!liveTvPlayerFragment3.getPreferenceStorage().isLoggedIn()) {
                    LiveTvViewModel liveTvViewModel3 = liveTvPlayerFragment3.getLiveTvViewModel();
                    if (liveTvViewModel3 != null) {
                        liveTvViewModel3.setPlaySource("from_live_stream");
                    }
                    FragmentActivity activity = liveTvPlayerFragment3.getActivity();
                    // The cast pause happens only when the host is a DorviVioActivity; other
                    // activities skip it.
                    if ((activity instanceof DorviVioActivity ? (DorviVioActivity) activity : null) != null) {
                        ((DorviVioActivity) activity).pauseCast();
                        return;
                    }
                    return;
                }
                LiveTvViewModel liveTvViewModel4 = liveTvPlayerFragment3.getLiveTvViewModel();
                if (liveTvViewModel4 == null) {
                    return;
                }
                // The flag picks the direction: true subscribes with MyListRemoveHandler, false
                // logs an add event and subscribes with MyListAddHandler, and an unset value does
                // nothing.
                Boolean value = liveTvViewModel4.channelFlagLiveData.getValue();
                if (value == null) {
                    return;
                }
                if (value.booleanValue()) {
                    ChannelBundle channelBundle = liveTvViewModel4.channelBundle.getValue();
                    // Without a bundle or an id there is nothing to send, so no request is made.
                    Object channelId = channelBundle == null ? null : channelBundle.getId();
                    if (channelId == null) {
                        return;
                    }
                    // The previous My List subscription is removed from the view model before a
                    // new one starts, so myListDisposable names only the latest request.
                    io.reactivex.disposables.Disposable previous = liveTvViewModel4.myListDisposable;
                    if (previous != null) {
                        liveTvViewModel4.removeDisposable(previous);
                    }
                    // The id is wrapped as a one-element JSON-style array string; for example id
                    // 42 gives ["42"].
                    io.reactivex.disposables.Disposable disposable = AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(liveTvViewModel4.repository.toggleMyList("[\"" + channelId + "\"]")), new MyListRemoveHandler(liveTvViewModel4));
                    liveTvViewModel4.addDisposable(disposable);
                    // Stored after addDisposable so the next click can find and remove it.
                    liveTvViewModel4.myListDisposable = disposable;
                    return;
                }
                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "add livetv to mylist selected";
                Map<String, Object> params = eventProperties.params;
                // Shared session parameters go in first, so the two keys put below override any
                // entries with the same names.
                params.putAll(TrackingSession.commonParams);
                LiveTvViewModel currentViewModel = liveTvPlayerFragment3.viewModel;
                LiveData currentChannel;
                // Channel title, or null when the view model, its currentChannel LiveData or that
                // LiveData's value is missing.
                params.put("livetv_name", (currentViewModel == null || (currentChannel = currentViewModel.currentChannel) == null || (liveTVChannel = (LiveTVChannel) currentChannel.getValue()) == null) ? null : liveTVChannel.getTitle());
                NavBackStackEntry currentBackStackEntry = NavHostFragment.findNavController(liveTvPlayerFragment3).getCurrentBackStackEntry();
                NavDestination destination;
                // Label of the destination on top of the navigation back stack, or null when there
                // is none; findNavController throws IllegalStateException if the fragment has no
                // NavController.
                params.put("current_page", (currentBackStackEntry == null || (destination = currentBackStackEntry.getDestination()) == null) ? null : destination.getLabel());
                // The event is sent before the id check, so an add click is logged even when no
                // request follows.
                analyticsManager.trackEvent(eventProperties);
                ChannelBundle channelBundle2 = liveTvViewModel4.channelBundle.getValue();
                Object channelId2 = channelBundle2 == null ? null : channelBundle2.getId();
                if (channelId2 == null) {
                    return;
                }
                io.reactivex.disposables.Disposable previous2 = liveTvViewModel4.myListDisposable;
                if (previous2 != null) {
                    liveTvViewModel4.removeDisposable(previous2);
                }
                io.reactivex.disposables.Disposable disposable2 = AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(liveTvViewModel4.repository.toggleMyList("[\"" + channelId2 + "\"]")), new MyListAddHandler(liveTvViewModel4));
                liveTvViewModel4.addDisposable(disposable2);
                liveTvViewModel4.myListDisposable = disposable2;
                return;
            case 3:
                LiveTvPlayerFragment liveTvPlayerFragment4 = this.owner;
                LiveTvViewModel liveTvViewModel5 = liveTvPlayerFragment4.viewModel;
                Drawable drawable = null;
                // Locked controls get unlocked, and the other way round.
                if ((liveTvViewModel5 == null || !liveTvViewModel5.controlsLocked) ? false : true) {
                    // Unlocking path: skip-backward becomes VISIBLE (0), while skip-forward is
                    // shown only when the stream is not ready.
                    View findViewCached = liveTvPlayerFragment4.findViewCached(R.id.ibSkipBackward);
                    SeekBackwardButton seekBackwardButton = (SeekBackwardButton) findViewCached;
                    if (findViewCached != null) {
                        seekBackwardButton.setVisibility(0);
                    }
                    LiveTvViewModel liveTvViewModel6 = liveTvPlayerFragment4.viewModel;
                    // True only when a view model exists and isStreamReady is false; a null view
                    // model leaves skip-forward as it was.
                    if ((liveTvViewModel6 == null || liveTvViewModel6.isStreamReady) ? false : true) {
                        View findViewCached2 = liveTvPlayerFragment4.findViewCached(R.id.ibSkipForward);
                        SeekForwardButton seekForwardButton = (SeekForwardButton) findViewCached2;
                        if (findViewCached2 != null) {
                            seekForwardButton.setVisibility(0);
                        }
                    }
                    View findViewCached3 = liveTvPlayerFragment4.findViewCached(R.id.ic_lock);
                    Button button = (Button) findViewCached3;
                    if (findViewCached3 != null) {
                        // The button text switches to R.string.lock here, and the ic_unlock icon
                        // picked below is applied after the branch.
                        button.setText(R.string.lock);
                    }
                    Context requireContext = liveTvPlayerFragment4.requireContext();
                    drawable = ContextCompat.getDrawable(requireContext, R.drawable.ic_unlock);
                } else {
                    // Locking path: both seek buttons become INVISIBLE (4), which keeps their
                    // layout space, and the label switches to R.string.locked.
                    View findViewCached4 = liveTvPlayerFragment4.findViewCached(R.id.ibSkipBackward);
                    SeekBackwardButton seekBackwardButton2 = (SeekBackwardButton) findViewCached4;
                    if (findViewCached4 != null) {
                        seekBackwardButton2.setVisibility(4);
                    }
                    View findViewCached5 = liveTvPlayerFragment4.findViewCached(R.id.ibSkipForward);
                    SeekForwardButton seekForwardButton2 = (SeekForwardButton) findViewCached5;
                    if (findViewCached5 != null) {
                        seekForwardButton2.setVisibility(4);
                    }
                    View findViewCached6 = liveTvPlayerFragment4.findViewCached(R.id.ic_lock);
                    Button button2 = (Button) findViewCached6;
                    if (findViewCached6 != null) {
                        button2.setText(R.string.locked);
                    }
                    Context requireContext2 = liveTvPlayerFragment4.requireContext();
                    drawable = ContextCompat.getDrawable(requireContext2, R.drawable.ic_lock);
                }
                View findViewCached7 = liveTvPlayerFragment4.findViewCached(R.id.ic_lock);
                Button button3 = (Button) findViewCached7;
                if (findViewCached7 != null) {
                    // The chosen drawable is placed above the button text, and the other three
                    // sides are cleared.
                    button3.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
                LiveTvViewModel liveTvViewModel7 = liveTvPlayerFragment4.viewModel;
                if (liveTvViewModel7 != null) {
                    // The flag flips only after the views are set, because the branch above read
                    // its old value; with no view model the views change but no lock state is
                    // stored.
                    liveTvViewModel7.controlsLocked ^= true;
                }
                // These run after the flip, so any read of controlsLocked inside them sees the new
                // value.
                liveTvPlayerFragment4.refreshProgress();
                liveTvPlayerFragment4.updateLiveUi();
                return;
            case 4:
                LiveTvPlayerFragment liveTvPlayerFragment5 = this.owner;
                LiveTvViewModel liveTvViewModel8 = liveTvPlayerFragment5.viewModel;
                if ((liveTvViewModel8 == null || !liveTvViewModel8.isStreamReady) ? false : true) {
                    // Runs only for a ready stream with a time above zero; updateDvrPosition is
                    // called only then, and when it returns false DelayedLaunchJob is launched on
                    // the main dispatcher in the fragment's lifecycle scope, which cancels it when
                    // the lifecycle is destroyed.
                    if (liveTvPlayerFragment5.playerProps.getTime() > 0 && !liveTvPlayerFragment5.updateDvrPosition()) {
                        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(liveTvPlayerFragment5), mainDispatcher, CoroutineStart.DEFAULT, new DelayedLaunchJob(0L, null, liveTvPlayerFragment5));
                    }
                }
                // This check runs whether or not the stream is ready.
                FragmentActivity activity2 = liveTvPlayerFragment5.getActivity();
                DorviVioActivity dorviVioActivity = activity2 instanceof DorviVioActivity ? (DorviVioActivity) activity2 : null;
                if (dorviVioActivity != null && dorviVioActivity.isCastPlaying()) {
                    i = 1;
                }
                // i is non-zero only when dorviVioActivity was non-null and casting, so the seek
                // below cannot dereference null.
                if (i != 0) {
                    // Moves the cast session to the player's current time.
                    dorviVioActivity.seekTo(liveTvPlayerFragment5.playerProps.getTime());
                    return;
                }
                return;
            default:
                // Any action outside 0 to 4 ends up here.
                BasePlayerFragment basePlayerFragment = this.owner;
                basePlayerFragment.toggleDebugOverlay();
                return;
        }
    }
}
