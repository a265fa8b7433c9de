/*
 * Routes clicks from many screens and widgets through one View.OnClickListener. Each constructor
 * stores the object the click acts on and fixes an action code; onClick switches on that code,
 * casts the stored object back to the type its constructor took, and runs that action. The actions
 * pop or jump the navigation back stack, toggle a stored mute flag, move seek buttons and restart
 * their delayed updater, dismiss dialogs, reopen the screen for the media being cast, and send
 * analytics events. A code and its target type must stay paired, because a mismatched cast would
 * fail only when the view is clicked.
 */
package app.analytics4;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.functions.Function0;

import app.bytes.NavigationUtils;
import app.concurrent.ConcurrentScreenDialog;
import app.ribbon.TouchPointAdapter;
import app.shop.CommentFragment;
import app.shop.ShopPlayerFragment;
import app.tornetro.ui.EndlessIntroFragment;
import app.util2.AppUtilsKt;
import app.dratero.StoryFragment;

import com.google.android.gms.cast.MediaInfo;



import java.util.Locale;
import java.util.Map;

import dorvivio.phim.tv.customview.SeekBackwardButton;
import dorvivio.phim.tv.customview.SeekForwardButton;

import org.json.JSONException;

import submenu.SubMenuChildFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlin.Pair;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.feature.sport.SportInfoFullFragment;
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment;
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment;
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitResultFragment;
import dorvivio.phim.tv.features.zaltevan_reward.RewardCollectFragment;
import dorvivio.phim.tv.features.vieshop.VieShopProductListFragment;
import dorvivio.phim.tv.features.voting_zaltevan_s2.result.VotingHistoryResultFragment;
import dorvivio.phim.tv.features.year_wrapped.DrateRoFragment;
import dorvivio.phim.tv.shared.const_.EpgStatus;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.tvod.WelveRaFragment;
import dorvivio.phim.tv.ui.artist.ArtistFragment;
import dorvivio.phim.tv.ui.cast.CastMiniControllerFragment;
import androidx.core.os.BundleKt;

/**
 * Both fields are final, so one instance serves one target and one action for its whole life.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Typed as Object so one class can hold every target type; onClick casts it back according to
     * actionId.
     */
    public final Object target;
    /**
     * Set only by the constructors, each of which pairs one code with one parameter type; every
     * value from 6 to 29 is used exactly once.
     */
    public final int actionId;

    @Override
    public final void onClick(View view) {
        // There is no default branch; a code without a case would make the click do nothing.
        switch (actionId) {
            case 28: {
                EndlessIntroFragment fragment = (EndlessIntroFragment) target;
                // The stored flag is read first and the new state is its opposite; for example,
                // when it is false the button gets the mute icon and the flag becomes true.
                if (!fragment.getPreferenceStorage().getConfigIntroPreviewIsMuted()) {
                    // A null view only skips the icon change; the flag below is still flipped.
                    ImageButton button = (ImageButton) fragment.findCachedView(R.id.ibMute);
                    if (button != null)
                        button.setBackgroundResource(R.drawable.ic_intro_mute);
                    fragment.getPreferenceStorage().setConfigIntroPreviewIsMuted(true);
                } else {
                    ImageButton button = (ImageButton) fragment.findCachedView(R.id.ibMute);
                    if (button != null)
                        button.setBackgroundResource(R.drawable.ic_intro_un_mute);
                    fragment.getPreferenceStorage().setConfigIntroPreviewIsMuted(false);
                }

                break;
            }
            case 6: {
                SeekBackwardButton ctl = (SeekBackwardButton) target;
                // Each click shifts the shared position by 10000 before the updater is
                // rescheduled, so quick clicks add up. For example, three clicks from 50000 leave
                // 20000, and because each click removes the pending post, the updater runs once,
                // 100 ms after the last click.
                ctl.position -= 10000L;
                // The handler is created on the first click; new Handler() binds to the calling
                // thread's looper, which for a click listener is the main thread.
                if (ctl.handler != null)
                    ctl.handler.removeCallbacks(ctl.repeatUpdater);
                else
                    ctl.handler = new Handler();
                if (ctl.handler != null)
                    ctl.handler.postDelayed(ctl.repeatUpdater, 100);
                break;
            }
            case 7: {
                SeekForwardButton ctl = (SeekForwardButton) target;
                // Same rescheduling as action 6, but each click adds 10000 instead of subtracting
                // it.
                ctl.position += 10000L;
                if (ctl.handler != null)
                    ctl.handler.removeCallbacks(ctl.repeatUpdater);
                else
                    ctl.handler = new Handler();
                if (ctl.handler != null)
                    ctl.handler.postDelayed(ctl.repeatUpdater, 100);
                break;
            }
            case 8: {
                ((TouchPointAdapter.TouchPointHolder) target).getOnItemSelected().invoke();
                break;
            }
            case 9: {
                // The same button type and steps as action 6; the two codes differ only by
                // constructor, and the one taking the extra boolean gives 6.
                dorvivio.phim.tv.customview.SeekBackwardButton ctl = (dorvivio.phim.tv.customview.SeekBackwardButton) target;
                ctl.position -= 10000L;
                if (ctl.handler != null)
                    ctl.handler.removeCallbacks(ctl.repeatUpdater);
                else
                    ctl.handler = new Handler();
                if (ctl.handler != null)
                    ctl.handler.postDelayed(ctl.repeatUpdater, 100);
                break;
            }
            case 10: {
                // The same button type and steps as action 7; the constructor with the extra
                // boolean gives 7, the one-argument form gives 10.
                dorvivio.phim.tv.customview.SeekForwardButton ctl = (dorvivio.phim.tv.customview.SeekForwardButton) target;
                ctl.position += 10000L;
                if (ctl.handler != null)
                    ctl.handler.removeCallbacks(ctl.repeatUpdater);
                else
                    ctl.handler = new Handler();
                if (ctl.handler != null)
                    ctl.handler.postDelayed(ctl.repeatUpdater, 100);
                break;
            }
            case 11: {
                SportInfoFullFragment fragment = (SportInfoFullFragment) target;
                // A single pop back to the previous destination; popBackStack returns false and
                // changes nothing when there is nothing to pop.
                NavHostFragment.findNavController(fragment).popBackStack();

                break;
            }
            case 12: {
                DeviceManagementFragment fragment = (DeviceManagementFragment) target;
                NavHostFragment.findNavController(fragment).popBackStack();

                break;
            }
            case 13: {
                InfoSubmitFormFragment fragment = (InfoSubmitFormFragment) target;
                NavHostFragment.findNavController(fragment).popBackStack();

                break;
            }
            case 14: {
                InfoSubmitResultFragment fragment = (InfoSubmitResultFragment) target;
                // Pops every destination down to rewardCollectFragment and, because inclusive is
                // true, that one too, so the result screen and the reward-collect screen both
                // leave the stack in one step. If rewardCollectFragment is not on the stack,
                // nothing is popped.
                NavHostFragment.findNavController(fragment).popBackStack(R.id.rewardCollectFragment, true);

                break;
            }
            case 15: {
                RewardCollectFragment fragment = (RewardCollectFragment) target;
                NavController nav = NavHostFragment.findNavController(fragment);
                nav.popBackStack();

                break;
            }
            case 16: {
                CommentFragment fragment = (CommentFragment) target;
                // The cast result is used without a null check, so the progress bar must be
                // present in the fragment's view when clicked.
                View progressBar = (ProgressBar) fragment.findCachedView(R.id.progressBar);
                // The bar is shown even when the view model is null and no load starts; nothing
                // here hides it again.
                progressBar.setVisibility(View.VISIBLE);
                if (fragment.getViewModel() != null) {
                    String contentId = fragment.getProductId();
                    // A null product id is sent as an empty string; the page comes from the
                    // fragment and is not advanced here.
                    fragment.getViewModel().loadComments(contentId != null ? contentId : "", fragment.getPage());
                }

                break;
            }
            case 17: {
                ShopPlayerFragment fragment = (ShopPlayerFragment) target;
                // When the stored flag says muted, the button gets the un-mute icon, the player is
                // unmuted and the flag is cleared; otherwise the player is muted and the flag is
                // set. The cast view is used without a null check.
                if (fragment.getPreferenceStorage().getConfigIntroPreviewIsMuted()) {
                    ((ImageButton) fragment.findViewCached(R.id.ibMuteCtl)).setBackgroundResource(R.drawable.ic_intro_un_mute);
                    fragment.unmute();
                    fragment.getPreferenceStorage().setConfigIntroPreviewIsMuted(false);
                } else {
                    fragment.mute();
                    fragment.getPreferenceStorage().setConfigIntroPreviewIsMuted(true);
                }
                break;
            }
            case 18: {
                VieShopProductListFragment fragment = (VieShopProductListFragment) target;
                NavHostFragment.findNavController(fragment).popBackStack();

                break;
            }
            case 19: {
                VotingHistoryResultFragment fragment = (VotingHistoryResultFragment) target;
                NavHostFragment.findNavController(fragment).popBackStack();

                break;
            }
            case 20: {
                // A Ref.ObjectRef holds the dialog so it can be assigned after this listener is
                // created; element is read at click time, and when it is still null the click does
                // nothing.
                Ref.ObjectRef dialog = (Ref.ObjectRef) target;
                AlertDialog dlg = (AlertDialog) dialog.element;

                if (dlg != null) {
                    dlg.dismiss();
                }
                break;
            }
            case 21: {
                StoryFragment fragment = (StoryFragment) target;

                Uri uri = Uri.parse("mediaapp://app.example/home?reloadAll=true&keepPosition=true&submenuIndex=0");
                NavController nav = NavHostFragment.findNavController(fragment);
                NavigationUtils.navigate(nav, uri);

                // The event is built after navigation is requested; params is written to directly,
                // so a new EventProperties must start with a non-null map.
                AnalyticsManager am = AnalyticsManager.INSTANCE;
                EventProperties ep = new EventProperties();
                ep.eventName = "open_home";
                ep.params.put("flow_name", "1 n\u0103m nh\u00ecn l\u1ea1i");

                am.trackEvent(ep);
                break;
            }
            case 22: {
                DrateRoFragment fragment = (DrateRoFragment) target;
                fragment.handleClick();

                break;
            }
            case 23: {
                Function0 callback = (Function0) target;

                // A null callback makes the click a no-op.
                if (callback != null)
                    callback.invoke();

                break;
            }
            case 24: {
                WelveRaFragment fragment = (WelveRaFragment) target;
                NavHostFragment.findNavController(fragment).popBackStack();

                break;
            }
            case 25: {
                ArtistFragment fragment = (ArtistFragment) target;
                // Uses the fragment's own back handling rather than popping the nav stack like the
                // other back actions.
                fragment.onBackPressed();

                break;
            }
            case 26: {
                CastMiniControllerFragment fragment = (CastMiniControllerFragment) target;

                // Runs before any cast data is read and only while the fragment is attached to an
                // activity.
                if (fragment.getActivity() != null)
                    app.ui.AndroidUtils.prepareForNavigation(fragment.getActivity());

                // Only a DorviVioActivity supplies cast media info; with any other activity, or
                // none, the fields keep the values they held before this click.
                dorvivio.phim.tv.v2.DorviVioActivity activity = fragment.getActivity() instanceof dorvivio.phim.tv.v2.DorviVioActivity
                        ? (dorvivio.phim.tv.v2.DorviVioActivity) fragment.getActivity()
                        : null;

                if (activity != null) {
                    MediaInfo mediaInfo = activity.getCastMediaInfo();

                    if (mediaInfo != null) {
                        try {
                            // Keys are lowercased with Locale.ROOT, so the lookups are the same on
                            // every device locale. selectedIndex is -1 when there is no metadata.
                            // If mediaInfo is null, selectedIndex keeps its previous value. On
                            // JSONException, title and subtitle not yet read stay empty.
                            fragment.title = "";
                            fragment.subtitle = "";
                            // The switch below navigates only for 0, 1 and 2; -1 and any other
                            // media type leave the click without navigation.
                            fragment.selectedIndex = mediaInfo.getMetadata() == null ? -1 : mediaInfo.getMetadata().getMediaType();
                            // Custom-data keys are looked up in lowercase, for example
                            // "detail_id", while the bundles built below use the uppercase names.
                            String detailId = mediaInfo.getCustomData() != null ? mediaInfo.getCustomData().getString("DETAIL_ID".toLowerCase(Locale.ROOT)) : "";
                            fragment.title = detailId != null ? detailId : "";
                            String episodeId = mediaInfo.getCustomData() != null ? mediaInfo.getCustomData().getString("EPISODE_ID".toLowerCase(Locale.ROOT)) : "";
                            fragment.subtitle = episodeId != null ? episodeId : "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The branch reads the fields as they stand after the block above, so a read that
                // failed partway still navigates with the values already set.
                switch (fragment.selectedIndex) {
                    case 0: {
                        // Stays UNKNOWN when custom data is missing, when the status is not one of
                        // the three names, or when a read before the status check throws.
                        EpgStatus epgStatus = EpgStatus.UNKNOWN;
                        dorvivio.phim.tv.v2.DorviVioActivity dorviVioActivity = fragment.getActivity() instanceof dorvivio.phim.tv.v2.DorviVioActivity
                                ? (dorvivio.phim.tv.v2.DorviVioActivity) fragment.getActivity()
                                : null;

                        // These defaults travel in the bundle whenever no cast media info can be
                        // read.
                        boolean isCatchUp = false;
                        String slug = "";

                        if (dorviVioActivity != null) {
                            MediaInfo mediaInfo = dorviVioActivity.getCastMediaInfo();
                            if (mediaInfo != null) {
                                try {
                                    // These reads overwrite the detail and episode values set
                                    // above with channel and EPG ids. String.valueOf turns null
                                    // into the text "null", so with no custom data title, subtitle
                                    // and slug become "null" rather than empty.
                                    fragment.title = String.valueOf(mediaInfo.getCustomData() == null ? null : mediaInfo.getCustomData().getString("CHANNEL_ID".toLowerCase(Locale.ROOT)));
                                    fragment.subtitle = String.valueOf(mediaInfo.getCustomData() == null ? null : mediaInfo.getCustomData().getString("EPG_ID".toLowerCase(Locale.ROOT)));
                                    slug = String.valueOf(mediaInfo.getCustomData() == null ? null : mediaInfo.getCustomData().getString("EPG_SLUG".toLowerCase(Locale.ROOT)));
                                    // getBoolean throws when the key is absent, and the status
                                    // read comes after it, so a missing catch-up flag also leaves
                                    // epgStatus UNKNOWN.
                                    isCatchUp = mediaInfo.getCustomData() != null && mediaInfo.getCustomData().getBoolean("EPG_CATCH_UP".toLowerCase(Locale.ROOT));
                                    Object status = mediaInfo.getCustomData() != null ? mediaInfo.getCustomData().get("EPG_STATUS".toLowerCase(Locale.ROOT)) : null;
                                    // The status is compared with each constant's toString(), so
                                    // the sender must use exactly those names; areEqual accepts
                                    // null, which happens when custom data is absent.
                                    if (Intrinsics.areEqual(status, EpgStatus.IN_PAST.toString())) {
                                        epgStatus = EpgStatus.IN_PAST;
                                    } else if (Intrinsics.areEqual(status, EpgStatus.IN_CURRENT.toString())) {
                                        epgStatus = EpgStatus.IN_CURRENT;
                                    } else if (Intrinsics.areEqual(status, EpgStatus.IN_FUTURE.toString())) {
                                        epgStatus = EpgStatus.IN_FUTURE;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // bundleOf stores each value by its runtime type, so isCatchUp goes in as
                        // a boolean and the EpgStatus enum as a Serializable.
                        Pair[] elements = new Pair[]{
                                new Pair<>("CHANNEL_ID", fragment.title),
                                new Pair<>("EPG_ID", fragment.subtitle),
                                new Pair<>("EPG_SLUG", slug),
                                new Pair<>("EPG_CATCH_UP", isCatchUp),
                                new Pair<>("EPG_STATUS", epgStatus)
                        };
                        Bundle args = BundleKt.bundleOf(elements);
                        // A null controller skips navigation instead of throwing.
                        NavController nav = AppUtilsKt.findNavControllerOrNull(fragment);
                        if (nav != null)
                            NavigationUtils.navigate(nav, R.id.action_to_liveTvFragment, args, null);

                        break;
                    }
                    case 1: {
                        // Passes the detail and episode ids to the video-on-demand player
                        // destination.
                        Pair[] elements = new Pair[]{
                                new Pair<>("DETAIL_ID", fragment.title),
                                new Pair<>("EPISODE_ID", fragment.subtitle)
                        };
                        Bundle args = BundleKt.bundleOf(elements);
                        NavController nav = AppUtilsKt.findNavControllerOrNull(fragment);
                        if (nav != null)
                            NavigationUtils.navigate(nav, R.id.action_to_videoPlayerVodFragment, args, null);

                        break;
                    }
                    case 2: {
                        // Only the detail id is passed on; the subtitle value is not used for this
                        // destination.
                        Pair[] elements = new Pair[]{
                                new Pair<>("DETAIL_ID", fragment.title)
                        };
                        Bundle args = BundleKt.bundleOf(elements);
                        NavController nav = AppUtilsKt.findNavControllerOrNull(fragment);
                        if (nav != null)
                            NavigationUtils.navigate(nav, R.id.action_to_liveStreamDetailFragment, args, null);

                        break;
                    }
                }

                break;
            }
            case 27: {
                ConcurrentScreenDialog dialog = (ConcurrentScreenDialog) target;
                // The dialog is dismissed before its listener is told, and a null listener only
                // skips the onClose callback.
                dialog.dismiss();

                if (dialog.getListener() != null)
                    dialog.getListener().onClose();

                break;
            }
            case 29: {
                SubMenuChildFragment fragment = (SubMenuChildFragment) target;
                // The tutorial flag is cleared and the guide hidden before updateTopBar runs.
                fragment.setTutorialShowing(false);

                if (fragment.getTouchPointGuide() != null)
                    fragment.getTouchPointGuide().hide();

                fragment.updateTopBar();

                AnalyticsManager am = AnalyticsManager.INSTANCE;
                EventProperties ep = new EventProperties();

                ep.eventName = "recommendation_tutorial_dialog_closed";

                Map<String, Object> params = ep.params;
                params.put("flow_name", "recommendation_touchpoint");
                // The login check comes first, so a logged-out user is "guest" whatever isVipUser
                // returns; a logged-in user is "VIP" or "free".
                params.put("user_type", (!fragment.getPreferenceStorage().isLoggedIn()) ? "guest" :
                        (fragment.getPreferenceStorage().isVipUser()) ? "VIP" : "free");
                // The user id is sent whatever the login state.
                params.put("user_id", fragment.getPreferenceStorage().getUserId());

                am.trackEvent(ep);
            }
        }
    }

    public ClickDispatcher(StoryFragment target) {
        this.actionId = 21;
        this.target = target;
    }

    public ClickDispatcher(Function0 target) {
        this.actionId = 23;
        this.target = target;
    }

    /**
     * The boolean is not stored; it only selects this constructor, giving code 6 rather than the 9
     * from the one-argument form for the same button type.
     */
    public ClickDispatcher(SeekBackwardButton target, boolean layoutVariant) {
        this.actionId = 6;
        this.target = target;
    }

    /**
     * As with the backward button, the boolean only selects this constructor, giving code 7 rather
     * than 10.
     */
    public ClickDispatcher(SeekForwardButton target, boolean layoutVariant) {
        this.actionId = 7;
        this.target = target;
    }

    public ClickDispatcher(ConcurrentScreenDialog target) {
        this.actionId = 27;
        this.target = target;
    }

    public ClickDispatcher(Ref.ObjectRef target) {
        this.actionId = 20;
        this.target = target;
    }

    public ClickDispatcher(EndlessIntroFragment target) {
        this.actionId = 28;
        this.target = target;
    }

    public ClickDispatcher(dorvivio.phim.tv.customview.SeekBackwardButton target) {
        this.actionId = 9;
        this.target = target;
    }

    public ClickDispatcher(dorvivio.phim.tv.customview.SeekForwardButton target) {
        this.actionId = 10;
        this.target = target;
    }

    public ClickDispatcher(SportInfoFullFragment target) {
        this.actionId = 11;
        this.target = target;
    }

    public ClickDispatcher(DeviceManagementFragment target) {
        this.actionId = 12;
        this.target = target;
    }

    public ClickDispatcher(InfoSubmitFormFragment target) {
        this.actionId = 13;
        this.target = target;
    }

    public ClickDispatcher(InfoSubmitResultFragment target) {
        this.actionId = 14;
        this.target = target;
    }

    public ClickDispatcher(RewardCollectFragment target) {
        this.actionId = 15;
        this.target = target;
    }

    public ClickDispatcher(VieShopProductListFragment target) {
        this.actionId = 18;
        this.target = target;
    }

    public ClickDispatcher(VotingHistoryResultFragment target) {
        this.actionId = 19;
        this.target = target;
    }

    public ClickDispatcher(DrateRoFragment target) {
        this.actionId = 22;
        this.target = target;
    }

    public ClickDispatcher(WelveRaFragment target) {
        this.actionId = 24;
        this.target = target;
    }

    public ClickDispatcher(ArtistFragment target) {
        this.actionId = 25;
        this.target = target;
    }

    public ClickDispatcher(CastMiniControllerFragment target) {
        this.actionId = 26;
        this.target = target;
    }

    public ClickDispatcher(SubMenuChildFragment target) {
        this.actionId = 29;
        this.target = target;
    }

    public ClickDispatcher(TouchPointAdapter.TouchPointHolder target) {
        this.actionId = 8;
        this.target = target;
    }

    public ClickDispatcher(CommentFragment target) {
        this.actionId = 16;
        this.target = target;
    }

    public ClickDispatcher(ShopPlayerFragment target) {
        this.actionId = 17;
        this.target = target;
    }
}
