/*
 * Handles fragment results for a LiveTvFragment, with a mode fixed at construction choosing the
 * branch. Mode 0 stores the BACK_FROM_NEW_PAYMENT flag, which LiveTvObserver's permission-0 branch
 * consumes once. Mode 1 applies a category from RESULT_CATEGORY by switching the selected ribbon.
 * Any other mode applies a channel from RESULT_CHANNEL, the picker LiveTvObserver opens: it ends
 * the current play session, selects the new channel and tracks a content selected event. Both
 * dialog branches first clear categoryDialogShown and update the channel list state.
 */
package app.livetv.callbacks;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.Filter;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.shared.models.ribbon.details.Tags;
import dorvivio.phim.tv.ui.livetv.LiveTvFragment;
import dorvivio.phim.tv.v2.ActivityViewModel;

public final class LiveTvResultListener implements FragmentResultListener {

    /**
     * 0 and 1 have their own branches; every other value takes the channel-result branch.
     */
    public final int mode;

    public final LiveTvFragment fragment;

    public LiveTvResultListener(LiveTvFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        LiveTvFragment fragment = this.fragment;
        switch (this.mode) {
            case 0:
                // A missing key reads as false, which clears any earlier flag.
                fragment.getViewModel().setBackFromNewPayment(bundle.getBoolean("BACK_FROM_NEW_PAYMENT", false));
                return;
            case 1:
                // The request key is checked again, so results arriving under another key are
                // ignored.
                if (Intrinsics.areEqual(requestKey, "RESULT_CATEGORY")) {
                    fragment.categoryDialogShown = false;
                    if (!Boolean.TRUE.equals(fragment.getViewModel().isFullScreen().getValue())) {
                        // showChannelList receives TRUE here only in portrait; landscape leaves it
                        // untouched.
                        fragment.getViewModel().getShowChannelList().setValue(Boolean.TRUE);
                    }
                    // A missing or null filter leaves the ribbon selection unchanged.
                    Filter categoryFilter = (Filter) bundle.getParcelable("SELECTED_FILTER");
                    if (categoryFilter != null) {
                        String categoryId = categoryFilter.getId();
                        // The ribbon changes only for a non-null id that differs from the current
                        // selection, and the page is reset to 0 before selectRibbon.
                        if (categoryId != null && !Intrinsics.areEqual(fragment.getViewModel().getSelectedRibbonId().getValue(), categoryId)) {
                            fragment.getViewModel().setRibbonPage(0);
                            fragment.getViewModel().selectRibbon(categoryId);
                        }
                    }
                }
                return;
            default:
                if (Intrinsics.areEqual(requestKey, "RESULT_CHANNEL")) {
                    fragment.categoryDialogShown = false;
                    // Portrait shows the channel list again, while full screen marks it as showing
                    // through setChannelListShowing instead.
                    if (!Boolean.TRUE.equals(fragment.getViewModel().isFullScreen().getValue())) {
                        fragment.getViewModel().getShowChannelList().setValue(Boolean.TRUE);
                    } else {
                        fragment.getViewModel().setChannelListShowing(true);
                    }
                    // getInt gives 0 when SELECTED_INDEX is absent, so such a result records index
                    // 0.
                    fragment.pendingSelectedIndex = bundle.getInt("SELECTED_INDEX");
                    Filter channelFilter = (Filter) bundle.getParcelable("SELECTED_FILTER");
                    if (channelFilter != null) {
                        String channelId = channelFilter.getId();
                        if (channelId != null) {
                            // The id is matched against the selected ribbon's items, found by the
                            // same id-to-index-to-item lookup LiveTvObserver uses to build the
                            // picker. A missing ribbon, null items or an id not among them ends
                            // the handling.
                            RibbonResponseItem ribbon = fragment.getViewModel().ribbonAt(fragment.getViewModel().indexOfRibbon(fragment.getViewModel().getSelectedRibbonId().getValue()));
                            if (ribbon != null) {
                                ArrayList<DetailsItem> items = ribbon.getItems();
                                if (items != null) {
                                    DetailsItem selected = null;
                                    Iterator<DetailsItem> iterator = items.iterator();
                                    while (iterator.hasNext()) {
                                        DetailsItem candidate = iterator.next();
                                        if (Intrinsics.areEqual(candidate.getId(), channelId)) {
                                            selected = candidate;
                                            break;
                                        }
                                    }
                                    if (selected == null) {
                                        return;
                                    }
                                    ChannelBundle currentBundle = fragment.getViewModel().getChannelBundle().getValue();
                                    // Only switch and track when a different channel was picked
                                    if (!Intrinsics.areEqual(currentBundle == null ? null : currentBundle.getChannelId(), selected.getId())) {
                                        // The old play session and EPG timer are stopped and the
                                        // fragment prepared before selectChannel switches to the
                                        // new id.
                                        fragment.getViewModel().endPlaySession();
                                        fragment.getViewModel().cancelEpgTimer();
                                        fragment.prepareChannelChange();
                                        // The bundle carries only the id; no EPG entry is passed.
                                        fragment.getViewModel().selectChannel(new ChannelBundle(selected.getId()), null);
                                        AnalyticsManager analytics = AnalyticsManager.INSTANCE;
                                        EventProperties properties = new EventProperties();
                                        properties.eventName = "content selected";
                                        Map<String, Object> params = properties.params;
                                        NavBackStackEntry backStackEntry = NavHostFragment.findNavController(fragment).getCurrentBackStackEntry();
                                        CharSequence currentPage;
                                        NavDestination destination;
                                        // current_page is the current destination's label, or null
                                        // when there is no entry or destination.
                                        if (backStackEntry != null && (destination = backStackEntry.getDestination()) != null) {
                                            currentPage = destination.getLabel();
                                        } else {
                                            currentPage = null;
                                        }
                                        params.put("current_page", currentPage);
                                        params.put("content_id", selected.getId());
                                        params.put("content_name", selected.getTitle());
                                        String contentType;
                                        // Example: type 5 gives channel and type 7 gives epg; -1
                                        // and any type above 7 give an empty string.
                                        switch (selected.getType()) {
                                            case -2:
                                                contentType = "artist";
                                                break;
                                            case 0:
                                                contentType = "livestream";
                                                break;
                                            case 1:
                                                contentType = "movie";
                                                break;
                                            case 2:
                                                contentType = "show";
                                                break;
                                            case 3:
                                                contentType = "season";
                                                break;
                                            case 4:
                                                contentType = "episode";
                                                break;
                                            case 5:
                                                contentType = "channel";
                                                break;
                                            case 6:
                                                contentType = "trailer";
                                                break;
                                            case 7:
                                                contentType = "epg";
                                                break;
                                            default:
                                                contentType = "";
                                                break;
                                        }
                                        params.put("content_type", contentType);
                                        // Position in the ribbon's item list, e.g. the third item
                                        // gives 2.
                                        params.put("content_order", items.indexOf(selected));
                                        String genre = null;
                                        // Genre is the name of the first tag whose type is genre,
                                        // or null when there are no tags or no such tag.
                                        Iterable tagList = selected.getTags();
                                        if (tagList != null) {
                                            Tags genreTag = null;
                                            for (Object tag : tagList) {
                                                if (Intrinsics.areEqual(((Tags) tag).getType(), "genre")) {
                                                    genreTag = (Tags) tag;
                                                    break;
                                                }
                                            }
                                            if (genreTag != null) {
                                                genre = genreTag.getName();
                                            }
                                        }
                                        params.put("genre", genre);
                                        // Ribbon params are merged over menu params and then over
                                        // the content fields already in params, and sub-menu
                                        // params go in last, so on a key clash the later source
                                        // wins.
                                        HashMap<String, Object> trackingParams = fragment.activityViewModelLazy.getValue().buildAnalyticsMenuParams();
                                        trackingParams.putAll(fragment.getViewModel().buildRibbonTrackingParams());
                                        params.putAll(trackingParams);
                                        params.putAll(fragment.getViewModel().buildSubMenuTrackingParams());
                                        analytics.trackEvent(properties);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
                return;
        }
    }
}
