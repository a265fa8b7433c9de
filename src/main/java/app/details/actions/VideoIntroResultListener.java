/*
 * Receives fragment results posted to the video intro screen and applies them to the fragment
 * given at construction. Each mode first checks its own request key and ignores any other. Mode 0
 * takes a picked episode and either gates it behind renting, login or a kids-mode block, or passes
 * it to the fragment's VIP check and player navigation. Mode 1 reacts to the comment screen by
 * opening login or refreshing the count on the second tab. Other modes apply a chosen season,
 * reload the view model and store it per season id.
 */
package app.details.actions;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentResultListener;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;

import app.common2.BaseFragment;
import app.billing.DisplayUtils;
import app.remoteconfig.CacheHolder;
import app.util2.AppUtilsKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.Filter;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.comment.Metadata;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.details.VideoIntroViewModel;
import androidx.core.os.BundleKt;

/**
 * Fragment result listener of the video intro screen.
 * Mode 0 handles the picked episode, mode 1 the comment screen result, any other mode the season filter.
 */
public final class VideoIntroResultListener implements FragmentResultListener {

    public final int mode;
    public final VideoIntroFragment fragment;

    public VideoIntroResultListener(final VideoIntroFragment fragment, final int mode) {

        // Both branches store the same fragment, so mode matters only in onFragmentResult.
        this.mode = mode;
        if (mode != 1) {
            this.fragment = fragment;
            return;
        }
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle resultBundle) {
        // Declared once for all branches; each stays null unless its lookup succeeds, and that
        // null check guards the steps that use it.
        VideoIntroPlayerFragment introPlayer = null;
        TextView tvCount = null;
        switch (mode) {
            case 0: {
                VideoIntroFragment fragment = this.fragment;
                if (kotlin.jvm.internal.Intrinsics.areEqual(requestKey, "EPISODE_RESULT_KEY")) {
                    Serializable episodeResultData = resultBundle.getSerializable("EPISODE_RESULT");
                    if (episodeResultData instanceof EpisodeResultWrapper) {
                        // Content details and billing data are read from the view model when the
                        // result arrives; if details are still null, the rental gate is skipped
                        // and the episode goes straight to the VIP check.
                        Details currentModules = fragment.getViewModel().getContentDetails().getValue();
                        TVODBilling benefitInfo = fragment.getViewModel().getBillingData().getValue();
                        if (currentModules != null) {
                            int isPremium = currentModules.isPremium();
                            int popBackId = 0;
                            // The rental gate applies only when isPremium() returns 5, billing
                            // data exists, and its benefit type is 0 or -1; any other benefit type
                            // falls through to the VIP check.
                            if ((isPremium == 5 ? 1 : 0) != 0 && benefitInfo != null
                                    && (benefitInfo.getBenefitInfo().getType() != 0 && benefitInfo.getBenefitInfo().getType() != -1 ? 1 : 0) == 0) {
                                if (fragment.getPreferenceStorage().isLoggedIn()) {
                                    // A logged-in kids-mode user gets no purchase: the display
                                    // event is stored in CacheHolder, and the intro player, when
                                    // it is the current player, is paused after the fragment
                                    // records whether it was playing.
                                    if (fragment.getPreferenceStorage().isKidsMode()) {
                                        EventProperties eventProperties = new EventProperties();
                                        eventProperties.eventName = "global_event/display_dialog_content_vip_kid";
                                        eventProperties.params.put("package_name", "TVOD");
                                        CacheHolder.INSTANCE.store(eventProperties);
                                        BaseFragment currentPlayer = fragment.getPlayerFragment();
                                        boolean isIntroPlayer = currentPlayer instanceof VideoIntroPlayerFragment;
                                        if (isIntroPlayer) {
                                            if (isIntroPlayer) {
                                                introPlayer = (VideoIntroPlayerFragment) currentPlayer;
                                            }
                                            if (introPlayer == null) {
                                                return;
                                            }
                                            fragment.setPlayerPaused(introPlayer.isPlaying());
                                            introPlayer.pausePlayback();
                                        }
                                        return;
                                    }
                                    // Logged-in users outside kids mode start the TVOD purchase,
                                    // with the large-screen flag taken from the fragment's
                                    // context.
                                    fragment.getViewModel().purchaseTvod(fragment.getPaymentProtocol(), DisplayUtils.isLargeScreen(fragment.getContext()));
                                    return;
                                }

                                // not logged in: open login, then come back to renting this episode
                                NavController navController = NavHostFragment.findNavController(fragment);
                                // Seven arguments tell the login screen that it is in the TVOD
                                // flow, which content and episode to come back to, and which
                                // request to resume; slot 6 is filled last because it needs the
                                // current destination.
                                kotlin.Pair[] loginArgs = new kotlin.Pair[7];
                                Boolean enabled = Boolean.TRUE;
                                loginArgs[0] = new kotlin.Pair<>("IsInTvodFlow", enabled);
                                loginArgs[1] = new kotlin.Pair<>("ALLOW_SOCIAL_LOGIN", enabled);
                                String contentId = fragment.getViewModel().getContentId();
                                loginArgs[2] = new kotlin.Pair<>("DETAIL_ID", contentId);
                                String episodeId = ((EpisodeResultWrapper) episodeResultData).getId();
                                loginArgs[3] = new kotlin.Pair<>("EPISODE_ID", episodeId);
                                Integer navigateAction = R.id.detailsFragment;
                                loginArgs[4] = new kotlin.Pair<>("NAVIGATE_ACTION", navigateAction);
                                loginArgs[5] = new kotlin.Pair<>("REQUESTED_ACTION", "ui/ribbon/item/rent");
                                NavController safeController = AppUtilsKt.findNavControllerSafe(fragment);
                                if (safeController != null) {
                                    androidx.navigation.NavBackStackEntry backStackEntry = safeController.getCurrentBackStackEntry();
                                    if (backStackEntry != null) {
                                        androidx.navigation.NavDestination destination = backStackEntry.getDestination();
                                        if (destination != null) {
                                            // popBackId stays 0 when there is no safe controller,
                                            // back stack entry or destination.
                                            popBackId = destination.getId();
                                        }
                                    }
                                }
                                Integer popBackAction = popBackId;
                                loginArgs[6] = new kotlin.Pair<>("POPBACK_ACTION", popBackAction);
                                // Navigation uses the plain controller lookup; the safe lookup
                                // above only supplies the pop-back id.
                                navController.navigate(R.id.registerAccountOrLoginFragment, BundleKt.bundleOf(loginArgs),
                                        null);
                                return;
                            }
                        }

                        EpisodeResultWrapper episodeResult = (EpisodeResultWrapper) episodeResultData;
                        // handleVipCheck receives the episode's permission, premium flag, trial
                        // duration, playable data, package and group ids, and only a true result
                        // opens the player for that group and episode.
                        if (fragment.handleVipCheck(episodeResult.getPermission(), episodeResult.is_premium(), episodeResult.getTrialDuration(), episodeResult.getPlayableData(), episodeResult.getPackageId(), episodeResult.getGroupId(),
                                episodeResult.getId())) {
                            fragment.navigateToPlayer(episodeResult.getGroupId(), episodeResult.getId(), null, false);
                        }
                    }
                }

                return;
            }
            case 1: {
                VideoIntroFragment fragment = this.fragment;
                if (kotlin.jvm.internal.Intrinsics.areEqual(requestKey, "COMMENT_RESULT")) {
                    // Bundle.getInt gives 0 when the key is missing, so such a result is ignored
                    // like any value other than 1 and 2.
                    int action = resultBundle.getInt("ACTION_DELEGATE");
                    // Action 1 opens login with the comment source; action 2 carries updated
                    // comment metadata.
                    if (action != 1) {
                        if (action == 2) {
                            Serializable metadataResult = resultBundle.getSerializable("RESULT_KEY_METADATA");
                            if (metadataResult instanceof Metadata) {
                                Metadata metadata = (Metadata) metadataResult;
                                // A positive total is shown in short form on the comment count
                                // badge; zero or less clears the badge text instead of showing 0.
                                if (metadata.getTotal() > 0L) {
                                    // The badge lives in the custom view of tab index 1 of the
                                    // main tab layout; if any piece is missing, tvCount stays null
                                    // and nothing is written.
                                    TabLayout tabLayout = (TabLayout) fragment.findCachedView(R.id.tlMain);
                                    if (tabLayout != null) {
                                        TabLayout.Tab commentTab = tabLayout.getTabAt(1);
                                        if (commentTab != null) {
                                            View customView = commentTab.getCustomView();
                                            if (customView != null) {
                                                tvCount = (TextView) customView.findViewById(R.id.tvCommentCount);
                                            }
                                        }
                                    }

                                    if (tvCount != null) {
                                        tvCount.setText(AppUtilsKt.formatShortNumber(Long.valueOf(metadata.getTotal())));
                                    }
                                } else {
                                    TabLayout tabLayout = (TabLayout) fragment.findCachedView(R.id.tlMain);
                                    if (tabLayout != null) {
                                        TabLayout.Tab commentTab = tabLayout.getTabAt(1);
                                        if (commentTab != null) {
                                            View customView = commentTab.getCustomView();
                                            if (customView != null) {
                                                tvCount = (TextView) customView.findViewById(R.id.tvCommentCount);
                                            }
                                        }
                                    }

                                    if (tvCount != null) {
                                        tvCount.setText("");
                                    }
                                }
                            }
                        }
                    } else {
                        fragment.navigateToLogin("from_comment", "");
                    }
                }

                return;
            }
            default: {
                VideoIntroFragment fragment = this.fragment;
                if (kotlin.jvm.internal.Intrinsics.areEqual(requestKey, "SeasonFilter")) {
                    // Results with no filter, or with a filter whose id is null, are ignored.
                    Filter selectedFilter = (Filter) resultBundle.getParcelable("SELECTED_FILTER");
                    if (selectedFilter != null && selectedFilter.getId() != null) {
                        TextView tvSeasonPicker = (TextView) fragment.findCachedView(R.id.tvSeasonPicker);
                        tvSeasonPicker.setText(selectedFilter.getName());
                        String seasonId = selectedFilter.getId();
                        if (seasonId != null) {
                            // The reloading flag is raised before setContent requests the new
                            // season's content.
                            fragment.getViewModel().setReloading(true);
                            fragment.getViewModel().setContent(seasonId, "", null);
                            // The activity-level map keyed by season id receives this view model
                            // only when no VideoIntroViewModel is stored there yet, so an existing
                            // entry is kept when the same season is picked again.
                            if (!(fragment.getActivityViewModel().getRateLimiter().get(seasonId) instanceof VideoIntroViewModel)) {
                                fragment.getActivityViewModel().getRateLimiter().put(seasonId, fragment.getViewModel());
                            }
                        }
                    }
                }

                return;
            }
        }
    }
}
