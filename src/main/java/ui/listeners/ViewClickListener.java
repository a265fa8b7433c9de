/*
 * Routes a click to one of four actions chosen by kind. The actions are: subscribing to content
 * from a sub-menu dialog, logging an event and opening the payment screen from the VOD player,
 * opening related results for a tapped search keyword, and retrying a failed short video. Each
 * constructor stores its three arguments as Object, and onClick casts them back by kind, so no
 * state passes between branches. Kind 3 passes the chosen package ID, a referral string and a
 * return action to the payment destination in a navigation bundle.
 */
package ui.listeners;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Pair;

import java.util.List;
import java.util.Map;

import api.DorviVioApi;

import app.bytes.NavigationUtils;

import app.remoteconfig.CacheHolder;

import kotlin.jvm.functions.Function1;

import app.ui.AndroidUtils;
import app.ui.ViewAnimationUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.const_.PackageFeature;
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.PlayableData;
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem;
import dorvivio.phim.tv.shared.models.search.history.Item;
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.ui.search.SearchNewFragment;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel;

import submenu.SubMenuChildFragment;
import submenu.SuccessFlagHandler;

import app.util2.AppUtilsKt;
import androidx.core.os.BundleKt;

/**
 * One click listener shared by four screens. The constructors set kind to 2–5 (kinds 0 and 1, the ad
 * SDK's, stand in {@link SdkViewClickListener}), and kind fixes the runtime types of first, second and
 * third. The default branch handles kind 5.
 */
public final class ViewClickListener
implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ViewClickListener(View view, ShortVideoPlayerFragment shortVideoPlayerFragment, ShortVideoItem shortVideoItem) {
        this.kind = 5;
        this.first = view;
        this.second = shortVideoPlayerFragment;
        this.third = shortVideoItem;
    }

    public ViewClickListener(Dialog dialog, SubMenuChildFragment subMenuChildFragment, String string) {
        this.kind = 2;
        this.first = dialog;
        this.second = subMenuChildFragment;
        this.third = string;
    }

    public ViewClickListener(VideoPlayerVodFragment videoPlayerVodFragment, PackageFeature packageFeature, TriggerObj triggerObj) {
        this.kind = 3;
        this.first = videoPlayerVodFragment;
        this.second = packageFeature;
        this.third = triggerObj;
    }

    public ViewClickListener(SearchNewFragment searchNewFragment, List list, Item item) {
        this.kind = 4;
        this.first = searchNewFragment;
        this.second = list;
        this.third = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                Dialog dialog = (Dialog) this.first;
                SubMenuChildFragment subMenuChildFragment = (SubMenuChildFragment) this.second;
                String string = (String) this.third;
                // The dialog is dismissed before the login check, so it closes for guests too, and
                // for them nothing else happens.
                dialog.dismiss();
                SubMenuChildViewModel subMenuChildViewModel = subMenuChildFragment.getSubMenuViewModel();
                // Only logged-in users send the request; guests skip it entirely.
                if (subMenuChildViewModel.getPreferenceStorage().isLoggedIn()) {
                    DorviVioApi dorviVioApi = subMenuChildViewModel.getApi();
                    String string2 = Build.MODEL;
                    // The device model, app device ID, FCM token and the stored string go to
                    // subscribeContent. The call is wrapped by applyIoMainSchedulers and its
                    // result is handed to SuccessFlagHandler. addDisposable ties the subscription
                    // to the view model.
                    subMenuChildViewModel.addDisposable(AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(dorviVioApi.subscribeContent(string2, subMenuChildViewModel.getPreferenceStorage().getAppDeviceId(), subMenuChildViewModel.getPreferenceStorage().getFcmToken(), string)), new SuccessFlagHandler(subMenuChildViewModel)));
                }
                return;
            }
            case 3: {
                VideoPlayerVodFragment videoPlayerVodFragment = (VideoPlayerVodFragment) this.first;
                PackageFeature packageFeature = (PackageFeature) this.second;
                TriggerObj triggerObj = (TriggerObj) this.third;
                // The table turns the PackageFeature ordinal into a case number 1 to 4. Any other
                // value takes the default branch, which logs no event here and later leaves
                // referral empty.
                int[] nArray = PackageFeatureCases.TABLE;
                int n11 = nArray[packageFeature.ordinal()];
                switch (n11) {
                    default: {
                        break;
                    }
                    case 1: {
                        AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                        EventProperties eventProperties = new EventProperties();
                        eventProperties.eventName = "remove_ads_subscribe_package_button_selected";
                        Map<String, Object> map = eventProperties.params;
                        int n12 = videoPlayerVodFragment.getPreferenceStorage().getUserType();
                        // Maps the stored user type to a label: -1 guest, 1 VIP, 2 VIP K+, 3 VIP
                        // HBO GO, 4 All Access, and any other value, for example 0, Non VIP. The
                        // same mapping repeats in the cases below.
                        map.put("user_type", n12 == -1 ? "guest" : n12 == 1 ? "VIP" : n12 == 2 ? "VIP K+" : n12 == 3 ? "VIP HBO GO" : n12 == 4 ? "All Access" : "Non VIP");
                        analyticsManager.trackEvent(eventProperties);
                        break;
                    }
                    case 2: {
                        AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                        EventProperties eventProperties = new EventProperties();
                        eventProperties.eventName = "quality_sub_subscribe_package_button_selected";
                        Map<String, Object> map = eventProperties.params;
                        int n13 = videoPlayerVodFragment.getPreferenceStorage().getUserType();
                        map.put("user_type", n13 == -1 ? "guest" : n13 == 1 ? "VIP" : n13 == 2 ? "VIP K+" : n13 == 3 ? "VIP HBO GO" : n13 == 4 ? "All Access" : "Non VIP");
                        // Cases 2 and 3 send the same event name and differ only in trigger_from.
                        map.put("trigger_from", "sub_audio_inforbox");
                        analyticsManager.trackEvent(eventProperties);
                        break;
                    }
                    case 3: {
                        AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                        EventProperties eventProperties = new EventProperties();
                        eventProperties.eventName = "quality_sub_subscribe_package_button_selected";
                        Map<String, Object> map = eventProperties.params;
                        int n14 = videoPlayerVodFragment.getPreferenceStorage().getUserType();
                        map.put("user_type", n14 == -1 ? "guest" : n14 == 1 ? "VIP" : n14 == 2 ? "VIP K+" : n14 == 3 ? "VIP HBO GO" : n14 == 4 ? "All Access" : "Non VIP");
                        map.put("trigger_from", "quality_inforbox");
                        analyticsManager.trackEvent(eventProperties);
                        break;
                    }
                    case 4: {
                        AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                        EventProperties eventProperties = new EventProperties();
                        eventProperties.eventName = "svod_trial_subscribe_package_button_selected";
                        Map<String, Object> map = eventProperties.params;
                        int n15 = videoPlayerVodFragment.getPreferenceStorage().getUserType();
                        map.put("user_type", n15 == -1 ? "guest" : n15 == 1 ? "VIP" : n15 == 2 ? "VIP K+" : n15 == 3 ? "VIP HBO GO" : n15 == 4 ? "All Access" : "Non VIP");
                        map.put("trigger_from", "svod_trial_inforbox");
                        analyticsManager.trackEvent(eventProperties);
                        break;
                    }
                }
                // In kids mode the subscribe event above has already been sent. Instead of going
                // to payment, a display event is passed to CacheHolder.store, the ad flag is set
                // and the VIP kid dialog opens.
                if (videoPlayerVodFragment.getPreferenceStorage().isKidsMode()) {
                    EventProperties eventProperties = new EventProperties();
                    eventProperties.eventName = "global_event/display_dialog_content_vip_kid";
                    eventProperties.params.put("package_name", "NO");
                    CacheHolder.INSTANCE.store(eventProperties);
                    videoPlayerVodFragment.setAdShown(true);
                    videoPlayerVodFragment.openVipKidDialog();
                    return;
                }
                // The same table lookup now picks the referral for the payment screen. Cases 2 and
                // 3 share one value, and the default leaves it empty.
                n11 = nArray[packageFeature.ordinal()];
                String referral = "";
                switch (n11) {
                    default: {
                        break;
                    }
                    case 4: {
                        referral = "svod_trial_subcribe_package";
                        break;
                    }
                    case 2: 
                    case 3: {
                        referral = "quality_sub_subscribe_package";
                        break;
                    }
                    case 1: {
                        referral = "remove_ads_subscribe_package";
                    }
                }
                int packageId;
                try {
                    // idCheck gives the fallback package ID: "12" yields 12, while empty or
                    // non-numeric text such as "abc" yields 0.
                    if (triggerObj.getIdCheck().length() > 0) {
                        packageId = Integer.parseInt(triggerObj.getIdCheck());
                    } else {
                        packageId = 0;
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    packageId = 0;
                }
                // When present, the id of the first package in the current playable data overrides
                // the idCheck value. Episode mode reads playableLiveData, other modes read
                // playableDataLiveData. With no data, an empty list or a null id, the idCheck
                // value stands.
                if (videoPlayerVodFragment.getViewModel().isEpisodeMode) {
                    PlayableData playableData = videoPlayerVodFragment.getViewModel().playableLiveData.getValue();
                    if (playableData != null) {
                        List<dorvivio.phim.tv.shared.models.player.Package> packages = playableData.getPackages();
                        if (packages != null && !packages.isEmpty()) {
                            Integer id = packages.get(0).getId();
                            if (id != null) {
                                packageId = id;
                            }
                        }
                    }
                } else {
                    PlayableData playableData = videoPlayerVodFragment.getViewModel().playableDataLiveData.getValue();
                    if (playableData != null) {
                        List<dorvivio.phim.tv.shared.models.player.Package> packages = playableData.getPackages();
                        if (packages != null && !packages.isEmpty()) {
                            Integer id = packages.get(0).getId();
                            if (id != null) {
                                packageId = id;
                            }
                        }
                    }
                }
                // isProfileB decides which of two action IDs the payment flow receives as
                // NAVIGATE_ACTION.
                int navigateAction = videoPlayerVodFragment.isProfileB() ? R.id.action_paymentSuccessFragment_pop_including_detailsFragmentVersionB : R.id.action_paymentSuccessFragment_pop_including_playerFragment;
                Pair[] pairArray = new Pair[]{new Pair<>("DETAIL_ID", videoPlayerVodFragment.getViewModel().currentContentId), new Pair<>("EPISODE_ID", videoPlayerVodFragment.getViewModel().currentEpisodeId), new Pair<>("PACKAGE_ITEM_ID", packageId), new Pair<>("REFERAL", referral), new Pair<>("NAVIGATE_ACTION", navigateAction)};
                Bundle bundle = BundleKt.bundleOf(pairArray);
                // Trial users get an extra CURRENT_PAGE entry; for other users it is left unset.
                if (videoPlayerVodFragment.getPreferenceStorage().isTrialUser()) {
                    bundle.putString("CURRENT_PAGE", "trial_content");
                }
                NavController navController = AppUtilsKt.findNavControllerSafe(videoPlayerVodFragment);
                // With no controller, the click ends here, after the analytics event has already
                // been logged.
                if (navController == null) return;
                NavigationUtils.navigate(navController, R.id.action_to_paymentFragment, bundle, null);
                return;
            }
            case 4: {
                SearchNewFragment searchNewFragment = (SearchNewFragment) this.first;
                List list = (List) this.second;
                Item item = (Item) this.third;
                Object tag = view.getTag();
                // Only views tagged with a String keyword are handled; any other tag ends the
                // click before navigation or logging.
                if (!(tag instanceof String)) return;
                // pendingKeyword is read for keyword_inputted before it is set for navigating.
                Object keywordInputted = searchNewFragment.getPendingKeyword();
                searchNewFragment.setPendingKeyword((String) tag);
                Bundle bundle = BundleKt.bundleOf(new Pair<>("TITLE_SUGGEST", tag));
                NavHostFragment.findNavController(searchNewFragment).navigate(R.id.action_to_searchRelatedFragment, bundle, null);
                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "related keyword selected";
                Map<String, Object> map = eventProperties.params;
                // indexOf is 0-based, so adding 1 gives a 1-based position: the third item logs 3,
                // and an item missing from the list logs 0.
                map.put("keyword_position", list.indexOf(item) + 1);
                map.put("keyword_name", view.getTag());
                map.put("keyword_inputted", keywordInputted);
                analyticsManager.trackEvent(eventProperties);
                return;
            }
            default: {
                View itemView = (View) this.first;
                ShortVideoPlayerFragment shortVideoPlayerFragment = (ShortVideoPlayerFragment) this.second;
                ShortVideoItem shortVideoItem = (ShortVideoItem) this.third;
                // The error overlay is looked up in the item's own view; if it is absent, the
                // retry still goes ahead.
                FrameLayout errorLayout = (FrameLayout) itemView.findViewById(R.id.flCatError);
                if (errorLayout != null) {
                    ViewAnimationUtils.hide(errorLayout);
                }
                ShortVideoPlayerViewModel shortVideoPlayerViewModel = shortVideoPlayerFragment.getViewModel();
                String id = shortVideoItem.getId();
                // Clears the link play type for this item to an empty string before onRetry and
                // preparePlayer are called with the same ID and item view.
                shortVideoPlayerViewModel.setLinkPlayType(id, "");
                shortVideoPlayerFragment.onRetry(shortVideoItem.getId());
                shortVideoPlayerFragment.preparePlayer(shortVideoItem.getId(), itemView);
                return;
            }
        }
    }
}
