/*
 * Click listener for the live stream detail fragment, with four actions chosen by kind: the return
 * button, closing the outstream ad layout, accepting an invite, and opening the game rules page.
 * The invite and rules actions both dispose the invite countdown first. Accepting an invite
 * records the content id locally for guests and through the view model for logged-in users. The
 * rules action reads its URL from Firebase Remote Config and navigates to the web view fragment.
 */
package app.details.actions;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import app.bytes.NavigationUtils;

import app.remoteconfig.RemoteConfigHolder;

import app.ui.ViewAnimationUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;
import androidx.core.os.BundleKt;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class LiveStreamDetailClickListener implements View.OnClickListener {
    /**
     * 0 return, 1 close outstream ads, 2 invite, anything else the rules page.
     */
    public final int kind;

    public final LiveStreamDetailFragment fragment;

    public LiveStreamDetailClickListener(LiveStreamDetailFragment liveStreamDetailFragment, int i) {
        this.kind = i;
        this.fragment = liveStreamDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LiveStreamDetailFragment liveStreamDetailFragment = this.fragment;
                final int i = LiveStreamDetailFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(liveStreamDetailFragment, "this$0");
                // Tracks the return click with the current id and title, then asks the view model
                // to load terms for that same id.
                ContentAnalyticsKt.trackReturnButton(liveStreamDetailFragment.getViewModel().getCurrentContentId(), liveStreamDetailFragment.getViewModel().getStreamTitle());
                liveStreamDetailFragment.getViewModel().loadTermsContent(liveStreamDetailFragment.getViewModel().getCurrentContentId());
                return;
            case 1:
                LiveStreamDetailFragment liveStreamDetailFragment2 = this.fragment;
                final int i2 = LiveStreamDetailFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(liveStreamDetailFragment2, "this$0");
                ConstraintLayout constraintLayout = (ConstraintLayout) liveStreamDetailFragment2.findViewCached(R.id.layout_ads_outstream);
                if (constraintLayout != null) {
                    ViewAnimationUtils.hide(constraintLayout);
                }
                // The outstream layout is hidden only when present, but the first-play flag is
                // cleared either way.
                liveStreamDetailFragment2.getViewModel().setFirstPlay(false);
                return;
            case 2:
                LiveStreamDetailFragment liveStreamDetailFragment3 = this.fragment;
                final int i3 = LiveStreamDetailFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(liveStreamDetailFragment3, "this$0");
                io.reactivex.disposables.Disposable disposable = liveStreamDetailFragment3.getInviteCountdownDisposable();
                // A null disposable means there is no countdown to stop.
                if (disposable != null) {
                    disposable.dispose();
                }
                ConstraintLayout constraintLayout2 = (ConstraintLayout) liveStreamDetailFragment3.findViewCached(R.id.layout_invite);
                if (constraintLayout2 != null) {
                    ViewAnimationUtils.hide(constraintLayout2);
                }
                // Without a login the content id is remembered locally, otherwise on the server
                if (!liveStreamDetailFragment3.getPreferenceStorage().isLoggedIn()) {
                    // Appends the current id after a comma. For example, stored "a" and current id
                    // "b" become "a,b".
                    liveStreamDetailFragment3.getPreferenceStorage().setInvitedIds(liveStreamDetailFragment3.getPreferenceStorage().getInvitedIds() + "," + liveStreamDetailFragment3.getViewModel().getCurrentContentId());
                } else {
                    // Logged-in users pass the current id with the value 2 to checkTermsAccepted.
                    liveStreamDetailFragment3.getViewModel().checkTermsAccepted(liveStreamDetailFragment3.getViewModel().getCurrentContentId(), 2);
                }
                // Both paths end by dismissing the game overlay with true and false.
                liveStreamDetailFragment3.dismissGameOverlay(true, false);
                return;
            default:
                LiveStreamDetailFragment liveStreamDetailFragment4 = this.fragment;
                final int i4 = LiveStreamDetailFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(liveStreamDetailFragment4, "this$0");
                io.reactivex.disposables.Disposable disposable2 = liveStreamDetailFragment4.getInviteCountdownDisposable();
                if (disposable2 != null) {
                    disposable2.dispose();
                }
                // paused is flipped only when it is true, so the net effect is to set it to false.
                if (liveStreamDetailFragment4.getViewModel().isPaused()) {
                    liveStreamDetailFragment4.getViewModel().setPaused(!liveStreamDetailFragment4.getViewModel().isPaused());
                }
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<>("TITLE", "");
                // The URL stays null when the holder or its config is missing. The bundle then
                // carries a null URL next to the empty title.
                RemoteConfigHolder remoteConfigHolder = RemoteConfigHolder.Companion.getInstance();
                String gameRulesUrl = null;
                FirebaseRemoteConfig remoteConfig;
                if (remoteConfigHolder != null && (remoteConfig = remoteConfigHolder.getConfig()) != null) {
                    gameRulesUrl = remoteConfig.getString("rv_game_rules_url");
                }
                pairs[1] = new Pair<>("URL", gameRulesUrl);
                Bundle bundle = BundleKt.bundleOf(pairs);
                // Navigates with the TITLE and URL bundle and no navigation options.
                NavigationUtils.navigate(NavHostFragment.findNavController(liveStreamDetailFragment4), R.id.action_to_moreWebviewFragment, bundle, null);
                return;
        }
    }
}
