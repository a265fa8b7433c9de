/*
 * Handles fragment results posted back to the video intro fragment, with kind picking one request
 * key: 0 for a chosen episode, 1 for comment-screen results, and anything else for a season
 * filter. Each branch returns at once when the request key or payload type does not match, so one
 * listener ignores results meant for the others. The episode branch either switches playback in
 * place, starts a TVOD purchase or sends the user to login. The other branches update views and
 * the fragment's view models.
 */
package app.intro.actions;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentResultListener;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;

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
import dorvivio.phim.tv.ui.details.VideoIntroViewModel;
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;

import app.ribbon.RelatedAdapter;
import androidx.core.os.BundleKt;

public final class EpisodeResultListener implements FragmentResultListener {
    public final int kind;

    public final VideoIntroVersionBFragment fragment;

    public EpisodeResultListener(VideoIntroVersionBFragment videoIntroVersionBFragment, int n) {
        this.kind = n;
        this.fragment = videoIntroVersionBFragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        // This stays null unless every lookup along the comment tab's custom view succeeds, and
        // only then is the count text updated.
        TextView commentCountView = null;
        switch (this.kind) {
            case 0: {
                if (!"EPISODE_RESULT_KEY".equals(requestKey)) return;
                Serializable serializable = result.getSerializable("EPISODE_RESULT");
                if (!(serializable instanceof EpisodeResultWrapper)) return;
                // Content details and billing are the view model's current values and may be null,
                // in which case no rent is required.
                Details details = fragment.getViewModel().getContentDetails().getValue();
                TVODBilling billing = fragment.getViewModel().getBillingData().getValue();
                // A TVOD title without a valid benefit has to be rented first.
                boolean needsRent = details != null && details.isPremium() == 5 && billing != null
                        && (billing.getBenefitInfo().getType() == 0 || billing.getBenefitInfo().getType() == -1);
                // With no rent needed, playback still goes through checkPlaybackPermission, and
                // the episode is loaded only when that returns true.
                if (!needsRent) {
                    EpisodeResultWrapper wrapper = (EpisodeResultWrapper) serializable;
                    if (fragment.checkPlaybackPermission(wrapper.getPermission(), wrapper.is_premium(), wrapper.getTrialDuration(), wrapper.getPlayableData(), wrapper.getPackageId(), wrapper.getGroupId(), wrapper.getId())) {
                        RelatedAdapter relatedAdapter = fragment.relatedAdapter;
                        if (relatedAdapter != null) {
                            relatedAdapter.setSelectedId("");
                        }
                        // Paging restarts from the first page. A scrollPosition of -1 makes
                        // RelatedScrollRunnable kind 0 scroll the related list to position 0,
                        // because negative values are clamped.
                        fragment.pageIndex = 0;
                        fragment.scrollPosition = -1;
                        fragment.loadEpisode(wrapper.getGroupId(), wrapper.getId(), false);
                    }
                } else if (fragment.getPreferenceStorage().isLoggedIn()) {
                    // In kids mode a display event is recorded in CacheHolder instead of starting
                    // the purchase.
                    if (fragment.getPreferenceStorage().isKidsMode()) {
                        EventProperties properties = new EventProperties();
                        properties.eventName = "global_event/display_dialog_content_vip_kid";
                        properties.params.put("package_name", "TVOD");
                        CacheHolder.INSTANCE.store(properties);
                    } else {
                        fragment.getViewModel().purchaseTvod(fragment.getPaymentProtocol(), DisplayUtils.isLargeScreen(fragment.getContext()));
                    }
                } else {
                    // When the user is not logged in, the login screen receives the content and
                    // episode ids, the detail destination and the rent action to request.
                    NavController controller = NavHostFragment.findNavController(fragment);
                    kotlin.Pair[] pairs = new kotlin.Pair[]{
                            new kotlin.Pair<>("IsInTvodFlow", Boolean.TRUE),
                            new kotlin.Pair<>("ALLOW_SOCIAL_LOGIN", Boolean.TRUE),
                            new kotlin.Pair<>("DETAIL_ID", fragment.getViewModel().getContentId()),
                            new kotlin.Pair<>("EPISODE_ID", ((EpisodeResultWrapper) serializable).getId()),
                            new kotlin.Pair<>("NAVIGATE_ACTION", R.id.detailsFragment),
                            new kotlin.Pair<>("REQUESTED_ACTION", "ui/ribbon/item/rent"),
                            new kotlin.Pair<>("action_from", "from_payment_tvod")};
                    controller.navigate(R.id.registerAccountOrLoginFragment, BundleKt.bundleOf(pairs), null);
                }
                return;
            }
            case 1: {
                if (!"COMMENT_RESULT".equals(requestKey)) return;
                int action = result.getInt("ACTION_DELEGATE");
                // ACTION_DELEGATE 1 sends the user to login, 2 refreshes the comment count from
                // the returned Metadata, and any other value is ignored.
                if (action != 1) {
                    if (action != 2) return;
                    Serializable serializable = result.getSerializable("RESULT_KEY_METADATA");
                    if (!(serializable instanceof Metadata)) return;
                    Metadata metadata = (Metadata) serializable;
                    TabLayout tabLayout = (TabLayout) fragment.findCachedViewById(R.id.tlMain);
                    if (tabLayout != null) {
                        // Tab index 1 is the tab whose custom view holds the comment count.
                        TabLayout.Tab tab = tabLayout.getTabAt(1);
                        if (tab != null) {
                            View customView = tab.getCustomView();
                            if (customView != null) {
                                commentCountView = (TextView) customView.findViewById(R.id.tvCommentCount);
                            }
                        }
                    }
                    if (commentCountView != null) {
                        // A count above zero is shown in short form through formatShortCount,
                        // while zero or less clears the text instead of showing 0.
                        if (metadata.getCommentCount() > 0L) {
                            commentCountView.setText(AppUtilsKt.formatShortCount(Long.valueOf(metadata.getCommentCount())));
                        } else {
                            commentCountView.setText("");
                        }
                    }
                    return;
                }
                fragment.navigateToLogin("from_comment");
                return;
            }
            default: {
                if (!"SeasonFilter".equals(requestKey)) return;
                Filter filter = (Filter) result.getParcelable("SELECTED_FILTER");
                // A missing filter, or one without an id, is dropped before any view or view model
                // changes.
                if (filter == null || filter.getId() == null) {
                    return;
                }
                TextView seasonPicker = (TextView) fragment.findCachedViewById(R.id.tvSeasonPicker);
                if (seasonPicker != null) {
                    seasonPicker.setText(filter.getName());
                }
                String filterId = filter.getId();
                if (filterId == null) return;
                // The view model is flagged as reloading and then pointed at the season's id as
                // its new content.
                fragment.getViewModel().setReloading(true);
                fragment.getViewModel().setContent(filterId, "", null);
                // The view model is cached in the activity's rate limiter under the season id only
                // when no VideoIntroViewModel is stored there yet. Choosing the same season again
                // therefore keeps the first entry.
                if (fragment.getActivityViewModel().getRateLimiter().get(filterId) instanceof VideoIntroViewModel) return;
                fragment.getActivityViewModel().getRateLimiter().put(filterId, fragment.getViewModel());
                return;
            }
        }
    }
}
