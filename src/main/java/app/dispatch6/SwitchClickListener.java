/*
 * Serves as one View.OnClickListener for many unrelated screens. Each constructor pins kind to its
 * own value and stores a screen object as owner and a per-click value as argument. onClick
 * switches on kind, casts both fields back to the types that constructor took, and runs that
 * screen's action. Because owner and argument are plain Objects, the constructor-to-case pairing
 * is what keeps the casts valid; a mismatch would only surface as a ClassCastException at click
 * time. Actions include forwarding to stored callbacks, toggling preview sound, dismissing
 * dialogs, navigating with argument bundles and recording analytics events.
 */
package app.dispatch6;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.exoplayer2.SimpleExoPlayer;

import app.home.banner.RepayBannerViewHolder;
import app.home.banner.RibbonDetailsViewHolder;
import app.common.RibbonActionListener;
import app.analytics.TrackerDispatcher;
import app.episode.EpisodeListFragment;
import app.remoteconfig.CacheHolder;
import androidx.core.app.ShareCompat;
import app.dialog.LoginStatus;
import app.dialog.DialogType;
import app.bytes.NavigationUtils;
import app.retry.PlayerHolder;
import app.popup.PopupPayload;
import app.popup.TvodPopupFragment;
import app.prefs.AppPreferences;
import app.ribbon.SubMenuAdapter;
import seasons.ui.SeasonAdapter;
import tracking.PopupTrackingHelper;
import app.ui.AndroidUtils;
import app.ui.ViewAnimationUtils;
import app.util2.AppUtilsKt;
import app.dratero.StoryFragment;

import java.util.Map;
import java.util.Objects;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.features.year_wrapped.ShareStoryFragment;
import dorvivio.phim.tv.shared.models.billing.Subscription;
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj;
import dorvivio.phim.tv.shared.models.detailvod.Season;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.menu.SubMenu;
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponseDetail;
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.shared.models.year_wrapped.Content;
import dorvivio.phim.tv.shared.models.year_wrapped.UserStatic;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.ui.ribbonlist.taldatia.TaldaTiaFragment;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment;
import dorvivio.phim.tv.ui.user.ForgotRequestOTPFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import androidx.core.os.BundleKt;

/** Click listener shared by several screens; {@code kind} selects which handler runs. */
public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Set once per constructor to a value from 1 to 15. Value 15 has no case of its own and is
     * handled by the default branch.
     */
    public final int kind;
    /**
     * The screen-side object whose action runs, such as a fragment, adapter, view holder, dialog,
     * activity or a Ref holding a dialog. onClick casts it to the type its constructor took.
     */
    public final Object owner;
    /**
     * Per-click data paired with owner, such as a model item, payload, callback, dialog or phone
     * string. It is cast in onClick the same way as owner.
     */
    public final Object argument;

    @Override
    public final void onClick(View view) {
        // Most cases first call checkNotNullParameter on owner and argument, which throws
        // NullPointerException before any side effect if either is null. Cases 9, 12 and the
        // default check only one of them.
        switch (this.kind) {
            case 1:
                SubMenuAdapter.SubMenuViewHolder viewHolder = (SubMenuAdapter.SubMenuViewHolder) this.owner;
                SubMenu data = (SubMenu) this.argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "$data");
                // Forwards the clicked submenu item to the holder's stored callback and does
                // nothing else.
                viewHolder.onItemClick.invoke(data);
                return;
            case 2:
                RepayBannerViewHolder bannerHolder = (RepayBannerViewHolder) this.owner;
                Subscription subscription = (Subscription) this.argument;
                int bannerPosition = RepayBannerViewHolder.DEFAULT_POSITION;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bannerHolder, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subscription, "$subscription");
                // Does not hide the banner here. It wraps the subscription in an ActionWrapper
                // under the dismiss key, with the remaining fields null or 0L, and lets the
                // holder's dispatcher act on it.
                bannerHolder.getActionDispatcher().dispatch(new ActionWrapper("ui/repay_banner/dismiss", subscription, null, null, 0L, null, null));
                return;
            case 3:
                RibbonDetailsViewHolder ribbonHolder = (RibbonDetailsViewHolder) this.owner;
                RibbonResponseItem ribbonItem = (RibbonResponseItem) this.argument;
                int ribbonState = RibbonDetailsViewHolder.IDLE_STATE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ribbonHolder, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ribbonItem, "$data");
                // When the preview has ended, a click replays the item instead of toggling sound,
                // and the volume icon is left unchanged.
                if (ribbonHolder.isEnded()) {
                    ribbonHolder.getOnReplay$main().invoke(ribbonItem);
                    return;
                }
                // Read once before toggling, and the icon choice further down uses this old value.
                // A click that mutes therefore shows ic_mute, and one that unmutes shows
                // ic_unmute.
                boolean isMuted = ribbonHolder.getDependencyEntryPoint$main().getPreferenceStorage().getConfigIntroPreviewIsMuted();
                if (isMuted) {
                    // Unmute: restore the volume saved when muting, or full volume if none was saved.
                    PlayerHolder playerHolder = ribbonHolder.getPlayerController();
                    SimpleExoPlayer mutedPlayer = playerHolder == null ? null : playerHolder.getPlayer();
                    if (mutedPlayer != null) {
                        Float savedVolume = ribbonHolder.getSavedVolume$main();
                        mutedPlayer.setVolume(savedVolume == null ? 1.0f : savedVolume.floatValue());
                    }
                    // The preference is written even when no player exists, so the sound state
                    // survives for the next preview.
                    ribbonHolder.getDependencyEntryPoint$main().getPreferenceStorage().setConfigIntroPreviewIsMuted(false);
                } else {
                    // Mute: remember the current volume, then silence the player.
                    PlayerHolder volumeHolder = ribbonHolder.getPlayerController();
                    SimpleExoPlayer currentPlayer;
                    // Null when there is no controller or player, and a later unmute then falls
                    // back to 1.0. For example, a saved 0.6 is restored as 0.6.
                    Float currentVolume = (volumeHolder == null || (currentPlayer = volumeHolder.getPlayer()) == null) ? null : Float.valueOf(currentPlayer.getVolume());
                    ribbonHolder.setSavedVolume$main(currentVolume);
                    PlayerHolder muteHolder = ribbonHolder.getPlayerController();
                    SimpleExoPlayer playerToMute = muteHolder == null ? null : muteHolder.getPlayer();
                    if (playerToMute != null) {
                        playerToMute.setVolume(0.0f);
                    }
                    ribbonHolder.getDependencyEntryPoint$main().getPreferenceStorage().setConfigIntroPreviewIsMuted(true);
                }
                if (!isMuted) {
                    ImageView imageView = (ImageView) ribbonHolder.itemView.findViewById(R.id.ic_volume);
                    // If the icon view is missing, the click ends here; the player volume and
                    // preference were already changed above.
                    if (imageView == null) {
                        return;
                    }
                    imageView.setImageResource(R.drawable.ic_mute);
                    return;
                }
                ImageView imageView2 = (ImageView) ribbonHolder.itemView.findViewById(R.id.ic_volume);
                if (imageView2 == null) {
                    return;
                }
                imageView2.setImageResource(R.drawable.ic_unmute);
                return;
            case 4:
                kotlin.jvm.internal.Ref.ObjectRef dialogRef = (kotlin.jvm.internal.Ref.ObjectRef) this.owner;
                ShareStoryFragment shareFragment = (ShareStoryFragment) this.argument;
                int shareIndex = ShareStoryFragment.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogRef, "$dialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(shareFragment, "this$0");
                // The Ref's element may be null. In that case only the settings screen opens, with
                // no dialog to dismiss.
                AlertDialog alertDialog = (AlertDialog) dialogRef.element;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a package URI from the fragment's own package name, so the settings page
                // shown is this app's details page.
                intent.setData(Uri.fromParts("package", shareFragment.requireContext().getPackageName(), null));
                shareFragment.startActivity(intent);
                return;
            case 5:
                StoryFragment storyFragment = (StoryFragment) this.owner;
                UserStatic payload = (UserStatic) this.argument;
                int storyIndex = StoryFragment.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storyFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(payload, "$payload");
                NavController storyNavController = NavHostFragment.findNavController(storyFragment);
                kotlin.Pair[] storyArgs = new kotlin.Pair[2];
                Content content;
                String poster;
                Integer totalSessionDuration;
                String firstContent = "";
                // Falls back to an empty string when there is no first content or it has no
                // poster. FIRST_CONTENT is therefore never null in the bundle.
                if ((content = payload.getFirstContents()) != null && (poster = content.getPoster()) != null) {
                    firstContent = poster;
                }
                storyArgs[0] = new kotlin.Pair<>("FIRST_CONTENT", firstContent);
                int totalDuration;
                // A missing total session duration is sent as 0.
                if ((totalSessionDuration = payload.getTotalSessionDuration()) == null) {
                    totalDuration = 0;
                } else {
                    totalDuration = totalSessionDuration.intValue();
                }
                storyArgs[1] = new kotlin.Pair<>("TOTAL_DURATION", Integer.valueOf(totalDuration));
                // Navigation happens first and the share event is tracked afterwards. If navigate
                // throws, no event is recorded.
                storyNavController.navigate(R.id.action_to_share_story_fragment, BundleKt.bundleOf(storyArgs), null);
                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "share";
                eventProperties.params.put("flow_name", "1 n\u0103m nh\u00ecn l\u1ea1i");
                analyticsManager.trackEvent(eventProperties);
                return;
            case 6:
                LiveStreamDetailFragment liveFragment = (LiveStreamDetailFragment) this.owner;
                TermConditionResponseDetail gameDetail = (TermConditionResponseDetail) this.argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(liveFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(gameDetail, "$gameDetail");
                // The invite layout may be absent from the cached views; it is hidden only if
                // found.
                ConstraintLayout constraintLayout = (ConstraintLayout) liveFragment.findViewCached(R.id.layout_invite);
                if (constraintLayout != null) {
                    ViewAnimationUtils.hide(constraintLayout);
                }
                // Disposing stops the invite countdown so it cannot fire after this click.
                io.reactivex.disposables.Disposable disposable = liveFragment.getInviteCountdownDisposable();
                if (disposable != null) {
                    disposable.dispose();
                }
                // This flips isPaused only when it is true, so the net effect is to set it
                // false.
                if (liveFragment.getViewModel().isPaused()) {
                    liveFragment.getViewModel().setPaused(!liveFragment.getViewModel().isPaused());
                }
                // Guests get the login popup, filled with the game detail's popup content, and the
                // game does not open. Logged-in users have the handle state set to LOGINED before
                // the game fragment is shown.
                if (!liveFragment.getPreferenceStorage().isLoggedIn()) {
                    liveFragment.showPopupFullscreen(DialogType.LOGIN, gameDetail.getPopupContent());
                    return;
                }
                liveFragment.getViewModel().setHandleState(LoginStatus.LOGINED);
                liveFragment.showGameFragment();
                return;
            case 7:
                EpisodeListFragment episodeFragment = (EpisodeListFragment) this.owner;
                TriggerObj config = (TriggerObj) this.argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(episodeFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(config, "$config");
                // In kids mode the subscribe flow is blocked: only a dialog event with package
                // name NO is stored, and no analytics or navigation follow.
                if (episodeFragment.getPreferenceStorage().isKidsMode()) {
                    CacheHolder cacheHolder = CacheHolder.INSTANCE;
                    EventProperties kidEvent = new EventProperties();
                    kidEvent.eventName = "global_event/display_dialog_content_vip_kid";
                    kidEvent.params.put("package_name", "NO");
                    CacheHolder.INSTANCE.store(kidEvent);
                    return;
                }
                AnalyticsManager subscribeAnalytics = AnalyticsManager.INSTANCE;
                EventProperties subscribeEvent = new EventProperties();
                subscribeEvent.eventName = "exclusive_hot_content_subscribe_package_button_selected";
                Map<String, Object> subscribeParams = subscribeEvent.params;
                String membershipLabel;
                // Maps the stored user type to a label: -1 guest, 1 VIP, 2 VIP K+, 3 VIP HBO GO, 4
                // All Access. Any other value, including 0, becomes Non VIP.
                switch (episodeFragment.getPreferenceStorage().getUserType()) {
                    case -1:
                        membershipLabel = "guest";
                        break;
                    case 1:
                        membershipLabel = "VIP";
                        break;
                    case 2:
                        membershipLabel = "VIP K+";
                        break;
                    case 3:
                        membershipLabel = "VIP HBO GO";
                        break;
                    case 4:
                        membershipLabel = "All Access";
                        break;
                    default:
                        membershipLabel = "Non VIP";
                        break;
                }
                subscribeParams.put("user_type", membershipLabel);
                subscribeParams.put("trigger_from", "exculsive_hot_content_infor");
                subscribeAnalytics.trackEvent(subscribeEvent);
                Bundle arguments = episodeFragment.getArguments();
                // Both ids are null when the fragment has no arguments or lacks the key. They are
                // put into the payment bundle as null.
                String groupId = arguments == null ? null : arguments.getString("GROUP_ID");
                Bundle arguments2 = episodeFragment.getArguments();
                String contentId = arguments2 == null ? null : arguments2.getString("CONTENT_ID");
                int packageItemId;
                try {
                    // An empty id gives 0. A numeric id such as "42" gives 42. A non-numeric one
                    // such as "12a" throws NumberFormatException, which is caught and also gives
                    // 0.
                    boolean hasIdCheck = config.getIdCheck().length() > 0;
                    packageItemId = hasIdCheck ? Integer.parseInt(config.getIdCheck()) : 0;
                } catch (NumberFormatException e) {
                    packageItemId = 0;
                }
                kotlin.Pair[] paymentArgs = new kotlin.Pair[5];
                paymentArgs[0] = new kotlin.Pair<>("DETAIL_ID", groupId);
                paymentArgs[1] = new kotlin.Pair<>("EPISODE_ID", contentId);
                paymentArgs[2] = new kotlin.Pair<>("REFERAL", "exclusive_hot_content_subscribe_package");
                paymentArgs[3] = new kotlin.Pair<>("PACKAGE_ITEM_ID", Integer.valueOf(packageItemId));
                // Passes a navigation action id inside the bundle as an int, alongside the
                // referral string and package item id.
                paymentArgs[4] = new kotlin.Pair<>("NAVIGATE_ACTION", Integer.valueOf(R.id.action_paymentSuccessFragment_pop_including_playerFragment));
                Bundle videoPlay = BundleKt.bundleOf(paymentArgs);
                NavHostFragment.findNavController(episodeFragment).navigate(R.id.action_to_paymentFragment, videoPlay, null);
                return;
            case 8:
                VideoIntroVersionBFragment introFragment = (VideoIntroVersionBFragment) this.owner;
                kotlin.jvm.functions.Function0 clickAction = (kotlin.jvm.functions.Function0) this.argument;
                int introIndex = VideoIntroVersionBFragment.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(introFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clickAction, "$clickAction");
                // Kids mode suppresses the supplied action and records a dialog event with package
                // name TVOD instead.
                if (introFragment.getPreferenceStorage().isKidsMode()) {
                    CacheHolder cacheHolder2 = CacheHolder.INSTANCE;
                    EventProperties tvodEvent = new EventProperties();
                    tvodEvent.eventName = "global_event/display_dialog_content_vip_kid";
                    tvodEvent.params.put("package_name", "TVOD");
                    CacheHolder.INSTANCE.store(tvodEvent);
                    return;
                }
                // Otherwise the caller-supplied action runs with no further checks here.
                clickAction.invoke();
                return;
            case 9:
                Dialog errorDialog = (Dialog) this.owner;
                VideoPlayerVodFragment vodFragment = (VideoPlayerVodFragment) this.argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vodFragment, "this$0");
                errorDialog.dismiss();
                // Clears the fragment's reference after dismissing, so it no longer points at a
                // closed dialog.
                vodFragment.dialog = null;
                // Fullscreen is reapplied by orientation: landscape sets it and portrait clears
                // it. Playback then resumes.
                if (vodFragment.isLandscape()) {
                    AndroidUtils.setFullscreen(vodFragment.getHostActivity());
                } else {
                    AndroidUtils.clearFullscreen(vodFragment.getHostActivity());
                }
                vodFragment.resumePlayback();
                CustomExoPlayerView customExoPlayerView = (CustomExoPlayerView) vodFragment.findViewCached(R.id.playerView);
                if (customExoPlayerView != null) {
                    // The controller is hidden only if the player view is present; otherwise the
                    // click ends after resuming.
                    customExoPlayerView.hideController();
                    return;
                }
                return;
            case 10:
                TvodPopupFragment popupFragment = (TvodPopupFragment) this.owner;
                PopupPayload.PopupLiveRemindSinglePayload remindPayload = (PopupPayload.PopupLiveRemindSinglePayload) this.argument;
                int popupState = TvodPopupFragment.NONE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(popupFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(remindPayload, "$payload");
                PopupTrackingHelper popupTrackingHelper = popupFragment.getViewModel().getTracking();
                String remindContentId = remindPayload.getContentId();
                String contentTitle = remindPayload.getContentTitle();
                // Throws NullPointerException if the view model has no tracking helper, before
                // anything is logged or hidden.
                Objects.requireNonNull(popupTrackingHelper);
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(remindContentId, "contentId");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentTitle, "contentName");
                TrackerDispatcher trackerDispatcher = popupTrackingHelper.tracker;
                EventProperties watchEvent = new EventProperties();
                watchEvent.eventName = "dialog_event_happening_watch";
                Map<String, Object> watchParams = watchEvent.params;
                String viewerType;
                // user_type is guest when not logged in, free when logged in without VIP, and VIP
                // otherwise.
                if (!popupTrackingHelper.preferences.isLoggedIn()) {
                    viewerType = "guest";
                } else if (!popupTrackingHelper.preferences.isVipUser()) {
                    viewerType = "free";
                } else {
                    viewerType = "VIP";
                }
                watchParams.put("user_type", viewerType);
                watchParams.put("content_name", contentTitle);
                watchParams.put("content_id", remindContentId);
                watchParams.put("flow_name", "event_happening_reminder");
                trackerDispatcher.dispatchEvent(watchEvent);
                // The popup is marked inactive before the sheet is hidden. The play action is then
                // sent with no payload.
                popupFragment.isActive = false;
                popupFragment.hideSheet();
                RibbonActionListener actionListener = popupFragment.actionListener;
                // Without a listener the sheet still closes, but nothing is played.
                if (actionListener != null) {
                    actionListener.onAction(new ActionWrapper("ui/ribbon/item/play", null, null, null, 0L, null, null));
                }
                return;
            case 11:
                TaldaTiaFragment collectionFragment = (TaldaTiaFragment) this.owner;
                RibbonResponseItem rib = (RibbonResponseItem) this.argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(collectionFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rib, "$rib");
                FragmentActivity requireActivity = collectionFragment.requireActivity();
                // Opens the system share chooser for plain text, titled with the ribbon name and
                // carrying its SEO URL as the text.
                ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(requireActivity);
                shareBuilder.setType("text/plain");
                shareBuilder.setChooserTitle(rib.getName());
                shareBuilder.setText(rib.getSeo().getUrl());
                shareBuilder.startChooser();
                return;
            case 12:
                Dialog reportDialog = (Dialog) this.owner;
                ShortVideoPlayerFragment shortVideoFragment = (ShortVideoPlayerFragment) this.argument;
                int shortVideoIndex = ShortVideoPlayerFragment.ZERO_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(shortVideoFragment, "this$0");
                reportDialog.dismiss();
                // Clears the fragment's reference once the report dialog is dismissed.
                shortVideoFragment.reportDialog = null;
                // Resumes only the player for the current item. If none is found, playback is left
                // as is, but the event below is still tracked.
                SimpleExoPlayer playerById = shortVideoFragment.getPlayerById(shortVideoFragment.currentItemId);
                if (playerById != null) {
                    playerById.setPlayWhenReady(true);
                }
                shortVideoFragment.trackPlayerEvent("error_submit_vertical_button_selected");
                return;
            case 13:
                SeasonAdapter seasonAdapter = (SeasonAdapter) this.owner;
                Season model = (Season) this.argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(seasonAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(model, "$model");
                // Forwards the clicked season to the adapter's callback; the adapter does nothing
                // else here.
                seasonAdapter.getOnSeasonClick().invoke(model);
                return;
            case 14:
                ForgotRequestOTPFragment otpFragment = (ForgotRequestOTPFragment) this.owner;
                Dialog otpDialog = (Dialog) this.argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(otpFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(otpDialog, "$dialog");
                // Falls back to an empty phone number when no arguments or number are given.
                String phoneNumber = "";
                Bundle otpArguments = otpFragment.getArguments();
                String savedPhone;
                if (otpArguments != null && (savedPhone = otpArguments.getString("PHONE_NUMBER")) != null) {
                    phoneNumber = savedPhone;
                }
                // The bundle carries the phone number and POPBACK_ACTION. POPBACK_ACTION is the
                // previous back-stack destination id, or 0 when there is no nav controller, no
                // previous entry or no destination.
                kotlin.Pair[] registerArgs = new kotlin.Pair[2];
                registerArgs[0] = new kotlin.Pair<>("PHONE_NUMBER", phoneNumber);
                NavController navController = AppUtilsKt.findNavControllerSafe(otpFragment);
                int popBackAction;
                if (navController == null) {
                    popBackAction = 0;
                } else {
                    androidx.navigation.NavBackStackEntry backStackEntry = navController.getPreviousBackStackEntry();
                    androidx.navigation.NavDestination destination;
                    if (backStackEntry == null || (destination = backStackEntry.getDestination()) == null) {
                        popBackAction = 0;
                    } else {
                        popBackAction = destination.getId();
                    }
                }
                registerArgs[1] = new kotlin.Pair<>("POPBACK_ACTION", Integer.valueOf(popBackAction));
                Bundle registerBundle = BundleKt.bundleOf(registerArgs);
                // The dialog is dismissed after the bundle is built and before navigating. With no
                // nav controller, it is still dismissed but nothing navigates.
                otpDialog.dismiss();
                NavController findNavControllerSafe = AppUtilsKt.findNavControllerSafe(otpFragment);
                if (findNavControllerSafe != null) {
                    NavigationUtils.navigate(findNavControllerSafe, R.id.action_to_registerAccountOrLoginFragment, registerBundle, null);
                    return;
                }
                return;
            default:
                // Reached for kind 15, which only the activity-and-phone constructor sets. Any
                // other unmatched kind would also land here and fail the cast.
                DorviVioActivity dorviVioActivity = (DorviVioActivity) this.owner;
                String phone = (String) this.argument;
                DorviVioActivity.Companion activityCompanion = DorviVioActivity.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dorviVioActivity, "this$0");
                androidx.appcompat.app.AlertDialog contactDialog = dorviVioActivity.alertDialog;
                if (contactDialog != null) {
                    contactDialog.dismiss();
                }
                // Builds a tel: URI from the phone string. ACTION_DIAL only opens the dialer with
                // the number filled in and does not place the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(kotlin.jvm.internal.Intrinsics.stringPlus("tel:", phone)));
                // With no dialer app, the exception is caught and printed. The guest event is
                // still stored and the dialog reference still cleared.
                try {
                    dorviVioActivity.startActivity(dialIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                CacheHolder cacheHolder3 = CacheHolder.INSTANCE;
                EventProperties guestEvent = new EventProperties();
                guestEvent.eventName = "global_event/guest_flow_init";
                CacheHolder.INSTANCE.store(guestEvent);
                // Cleared last, so the activity no longer holds the dismissed dialog.
                dorviVioActivity.alertDialog = null;
                return;
        }
    }

    /**
     * Each constructor pins kind to the case that reads owner and argument in the order given.
     * This one pairs with case 9: the error dialog is owner and the VOD fragment is argument.
     */
    public SwitchClickListener(Dialog dialog, VideoPlayerVodFragment fragment) {
        kind = 9;
        owner = dialog;
        this.argument = fragment;
    }

    /**
     * Pairs with case 12, where owner is the report dialog and argument is the short-video
     * fragment.
     */
    public SwitchClickListener(Dialog dialog, ShortVideoPlayerFragment fragment) {
        kind = 12;
        owner = dialog;
        this.argument = fragment;
    }

    /**
     * Pairs with case 5, which navigates to the share story screen with values from the payload.
     */
    public SwitchClickListener(StoryFragment fragment, UserStatic payload) {
        kind = 5;
        owner = fragment;
        this.argument = payload;
    }

    /**
     * Pairs with case 13: a season item click routed to the adapter's callback.
     */
    public SwitchClickListener(SeasonAdapter adapter, Season model) {
        kind = 13;
        owner = adapter;
        this.argument = model;
    }

    /**
     * Pairs with case 10, the live-reminder watch button.
     */
    public SwitchClickListener(TvodPopupFragment fragment, PopupPayload.PopupLiveRemindSinglePayload payload) {
        kind = 10;
        owner = fragment;
        this.argument = payload;
    }

    /**
     * Pairs with case 4. The Ref is kept rather than its element, so the dialog read at click time
     * is whatever the Ref holds then.
     */
    public SwitchClickListener(kotlin.jvm.internal.Ref.ObjectRef dialogRef, ShareStoryFragment fragment) {
        kind = 4;
        owner = dialogRef;
        this.argument = fragment;
    }

    /**
     * Pairs with case 7, the subscribe-package flow.
     */
    public SwitchClickListener(EpisodeListFragment fragment, TriggerObj config) {
        kind = 7;
        owner = fragment;
        this.argument = config;
    }

    /**
     * Pairs with case 6, the invite click on the live stream screen.
     */
    public SwitchClickListener(LiveStreamDetailFragment fragment, TermConditionResponseDetail gameDetail) {
        kind = 6;
        owner = fragment;
        this.argument = gameDetail;
    }

    /**
     * Pairs with case 8, where clickAction runs unless kids mode is on.
     */
    public SwitchClickListener(VideoIntroVersionBFragment fragment, kotlin.jvm.functions.Function0 clickAction) {
        kind = 8;
        owner = fragment;
        this.argument = clickAction;
    }

    /**
     * Pairs with case 11, the ribbon share.
     */
    public SwitchClickListener(TaldaTiaFragment fragment, RibbonResponseItem rib) {
        kind = 11;
        owner = fragment;
        this.argument = rib;
    }

    /**
     * Pairs with case 14. Here the fragment is owner and the dialog is argument, the reverse of
     * cases 9 and 12.
     */
    public SwitchClickListener(ForgotRequestOTPFragment fragment, Dialog dialog) {
        kind = 14;
        owner = fragment;
        this.argument = dialog;
    }

    /**
     * Sets kind 15, which onClick handles in its default branch.
     */
    public SwitchClickListener(DorviVioActivity activity, String phone) {
        kind = 15;
        owner = activity;
        this.argument = phone;
    }

    /**
     * Pairs with case 1, the submenu item click.
     */
    public SwitchClickListener(SubMenuAdapter.SubMenuViewHolder viewHolder, SubMenu data) {
        kind = 1;
        owner = viewHolder;
        this.argument = data;
    }

    /**
     * Pairs with case 2, the repay banner dismiss.
     */
    public SwitchClickListener(RepayBannerViewHolder viewHolder, Subscription subscription) {
        kind = 2;
        owner = viewHolder;
        this.argument = subscription;
    }

    /**
     * Pairs with case 3, the preview replay or mute toggle.
     */
    public SwitchClickListener(RibbonDetailsViewHolder viewHolder, RibbonResponseItem data) {
        kind = 3;
        owner = viewHolder;
        this.argument = data;
    }
}
