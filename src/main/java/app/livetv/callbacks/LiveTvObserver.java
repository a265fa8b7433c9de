/*
 * Routes LiveData updates for a LiveTvFragment through a single Observer class whose mode, fixed
 * at construction, picks the branch of onChanged and the type the value is cast to. Modes 0, 1 and
 * 5 take Booleans and adjust orientation, layout, tabs and the gesture coach mark. Mode 2 stops
 * the socket and playback and shows a disconnect popup, and mode 3 turns a channel's permission
 * into a kids-mode event, a login redirect or a VIP popup. Mode 4 reposts an event to the
 * fragment's handler, and any other mode opens the channel picker. The class keeps no state beyond
 * mode and fragment.
 */
package app.livetv.callbacks;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.tasks.ActionRunnable;
import app.billing3.PopupFormatter;
import app.common2.BaseDialog;
import app.common2.PlayerListener;
import app.filter.FilterDialogFragment;
import app.mapping.FilterMapper;
import app.mapping.ProviderMessageParserKt;
import app.popup.PopupDialogFragment;
import app.remoteconfig.CacheHolder;
import app.ui.ViewAnimationUtils;
import app.util2.AppUtilsKt;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.const_.Orientation;
import dorvivio.phim.tv.shared.models.LiveTVChannel;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.live.KplusValidateResp;
import dorvivio.phim.tv.shared.models.mobile_kplus.MessageSyntax;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.ui.livetv.LiveTvFragment;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;
import kotlin.collections.CollectionsKt;

/**
 * Each mode must be registered on LiveData of the matching type, because onChanged casts the value
 * without checking and a mismatch throws ClassCastException.
 */
public final class LiveTvObserver implements Observer {

    /**
     * Modes 0 to 5 have their own branches; any other value falls to the channel-picker branch.
     */
    public final int mode;

    public final LiveTvFragment fragment;

    public LiveTvObserver(LiveTvFragment fragment, int mode) {
        this.mode = mode;
        // The switch has only a default, so the fragment is stored the same way for every mode.
        switch (mode) {
            default:
                this.fragment = fragment;
                return;
        }
    }

    @Override
    public final void onChanged(Object obj) {
        int mode = this.mode;
        LiveTvFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                Boolean orientation = (Boolean) obj;
                // Only true acts; false returns with nothing changed.
                if (orientation) {
                    // category_container may be absent from the cached views, hence the null check
                    // before hiding it.
                    View view = (View) ((ConstraintLayout) fragment.findCachedView(R.id.category_container));
                    if (view != null) {
                        ViewAnimationUtils.hide(view);
                    }
                    fragment.handleOrientationChange(Orientation.PORTRAIT);
                    // After the portrait switch, REQUEST_DISPLAY_PORTRAIT is reset to false in the
                    // current back stack entry's saved state; with no current entry nothing is
                    // stored.
                    NavBackStackEntry backStackEntry = NavHostFragment.findNavController(fragment).getCurrentBackStackEntry();
                    if (backStackEntry != null) {
                        SavedStateHandle savedStateHandle = backStackEntry.getSavedStateHandle();
                        if (savedStateHandle != null) {
                            savedStateHandle.set("REQUEST_DISPLAY_PORTRAIT", Boolean.FALSE);
                        }
                    }
                    return;
                }
                return;
            case 1:
                Boolean isLandscape = (Boolean) obj;
                // Whatever Boolean arrives, the constraints are reapplied with false.
                fragment.applyLayoutConstraints(false);
                return;
            case 2:
                KplusValidateResp response = (KplusValidateResp) obj;
                // The socket is disconnected and playback paused only when socket configs have a
                // value; the popup below is shown either way.
                if (fragment.getViewModel().getSocketConfigs().getValue() != null) {
                    fragment.getViewModel().disconnectSocket(null);
                    LiveTvPlayerFragment playerFragment = fragment.videoFragment;
                    if (playerFragment != null) {
                        playerFragment.pausePlayback();
                    }
                }
                PopupDialogFragment dialogFragment = PopupDialogFragment.Companion.newInstance();
                Dialog dialog = dialogFragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                // popupType and listener are set on the popup before show is called at the end of
                // this branch.
                dialogFragment.popupType = "disconnect_socket";
                dialogFragment.listener = new PhoneDialCallback(fragment);
                // The player gets the current channel's image link, or null when no channel is
                // loaded, and then code 208 for both its play button and its error handling.
                LiveTVChannel liveTVChannel = fragment.getViewModel().getLiveChannel().getValue();
                LiveTvPlayerFragment liveTvPlayerFragment = fragment.videoFragment;
                if (liveTvPlayerFragment != null) {
                    liveTvPlayerFragment.loadChannelThumb(liveTVChannel != null ? liveTVChannel.getImageLink() : null);
                }
                LiveTvPlayerFragment liveTvPlayerFragment2 = fragment.videoFragment;
                if (liveTvPlayerFragment2 != null) {
                    liveTvPlayerFragment2.updatePlayButton(208);
                }
                LiveTvPlayerFragment liveTvPlayerFragment3 = fragment.videoFragment;
                if (liveTvPlayerFragment3 != null) {
                    liveTvPlayerFragment3.handleErrorCode(208);
                }
                dialogFragment.show(fragment.getParentFragmentManager(), "dialog disconnect socket");
                return;
            case 3:
                LiveTVChannel channel = (LiveTVChannel) obj;
                // A null channel skips the whole branch.
                if (channel != null) {
                    // Parsed up front from the channel's network and the kplus_mobile_syntax
                    // remote config, because two non-login paths below pass it to
                    // showNonLoginVipPopup.
                    MessageSyntax mobileKplusSyntax = ProviderMessageParserKt.parseSyntax(channel.getNetwork(), fragment.getRemoteConfigs().getString("kplus_mobile_syntax"));
                    fragment.collapseBottomSheet();
                    // Permission 0 goes to the non-login handling further down, and 208 goes to
                    // the VIP handling. Null or any other value does nothing after the sheet
                    // collapses.
                    Integer message = channel.getPermission();
                    // Stays the key only for a sport package while logged out; every other case of
                    // the switch below overwrites it.
                    String popupKey = "NON_LOGIN_CONTENT_VIP_SPORT";
                    // Holds the first package's name, and stays empty when there are no packages,
                    // the list is empty or the first has no name.
                    String str = "";
                    if (message == null || message.intValue() != 0) {
                        if (message != null && message.intValue() == 208) {
                            // In kids mode the first check only clears the flag. Later checks
                            // store a kid VIP dialog event, and this branch shows no popup.
                            if (fragment.getPreferenceStorage().isKidsMode()) {
                                if (fragment.getViewModel().isFirstKidCheck()) {
                                    fragment.getViewModel().setFirstKidCheck(false);
                                } else {
                                    List<dorvivio.phim.tv.shared.models.player.Package> packages = channel.getPackages();
                                    dorvivio.phim.tv.shared.models.player.Package firstPackage;
                                    String packageName;
                                    if (!(packages == null || (firstPackage = CollectionsKt.firstOrNull(packages)) == null || (packageName = firstPackage.getName()) == null)) {
                                        str = packageName;
                                    }
                                    if (Boolean.TRUE.equals(fragment.getViewModel().isFullScreen().getValue())) {
                                        ConstraintLayout constraintLayout = (ConstraintLayout) fragment.findCachedView(R.id.category_container);
                                        if (constraintLayout != null) {
                                            constraintLayout.clearAnimation();
                                        }
                                    }
                                    EventProperties eventProperties = new EventProperties();
                                    eventProperties.eventName = "global_event/display_dialog_content_vip_kid";
                                    Map<String, Object> params = eventProperties.params;
                                    String provider;
                                    // Example: an empty name gives VIP, hbo gives HBO GO, and
                                    // sport gives SPORT. Locale.ROOT keeps the upper-casing
                                    // independent of the device locale.
                                    if (Intrinsics.areEqual(str, "")) {
                                        provider = "VIP";
                                    } else if (Intrinsics.areEqual(str, "hbo")) {
                                        provider = "HBO GO";
                                    } else {
                                        provider = str.toUpperCase(Locale.ROOT);
                                    }
                                    params.put("package_name", provider);
                                    CacheHolder.INSTANCE.store(eventProperties);
                                }
                            } else {
                                // In full screen the loading state is cleared before the popup
                                // appears.
                                if (Boolean.TRUE.equals(fragment.getViewModel().isFullScreen().getValue())) {
                                    fragment.getViewModel().updateLoadingChannel(false);
                                }
                                LiveTvViewModel viewModel = fragment.getViewModel();
                                // Login state is read once and decides every key in the switch.
                                boolean loggedIn = viewModel.getPreferenceStorage().isLoggedIn();
                                List<dorvivio.phim.tv.shared.models.player.Package> vipPackages = channel.getPackages();
                                if (vipPackages != null) {
                                    dorvivio.phim.tv.shared.models.player.Package vipPackage = CollectionsKt.firstOrNull(vipPackages);
                                    if (vipPackage != null) {
                                        String vipPackageName = vipPackage.getName();
                                        if (vipPackageName != null) {
                                            str = vipPackageName;
                                        }
                                    }
                                }
                                // Pick the popup message key from the package and the login state
                                switch (str) {
                                    // Example: sport while logged out keeps
                                    // NON_LOGIN_CONTENT_VIP_SPORT, and while logged in it becomes
                                    // LOGIN_CONTENT_VIP_SPORT; an empty or unknown name takes the
                                    // generic VIP_CONTENT pair.
                                    case "sport":
                                        if (loggedIn) {
                                            popupKey = "LOGIN_CONTENT_VIP_SPORT";
                                        }
                                        break;
                                    case "hbo":
                                        popupKey = !loggedIn ? "NON_LOGIN_CONTENT_VIP_HBO" : "LOGIN_CONTENT_VIP_HBO";
                                        break;
                                    case "family":
                                        popupKey = !loggedIn ? "NON_LOGIN_CONTENT_VIP_FAMILY" : "LOGIN_CONTENT_VIP_FAMILY";
                                        break;
                                    default:
                                        popupKey = !loggedIn ? "NON_LOGIN_VIP_CONTENT" : "LOGIN_VIP_CONTENT";
                                        break;
                                }
                                String localizedMessage = viewModel.resolveDialogType(popupKey);
                                // An empty string from resolveDialogType falls back to
                                // PopupFormatter's text for LOGIN_CONTENT_VIP_HBO, whichever key
                                // was chosen.
                                if (localizedMessage.length() > 0) {
                                    fragment.getViewModel().showDialog(localizedMessage);
                                } else {
                                    fragment.getViewModel().showDialog(PopupFormatter.INSTANCE.resolvePopupType(fragment.getPreferenceStorage(), "LOGIN_CONTENT_VIP_HBO"));
                                }
                            }
                        }
                    } else {
                        if (Boolean.TRUE.equals(fragment.getViewModel().isFullScreen().getValue())) {
                            fragment.getViewModel().updateLoadingChannel(false);
                        }
                        // The new-payment flag, set by LiveTvResultListener mode 0, is consumed
                        // once and nothing is shown; the next emission runs the checks below
                        // again.
                        if (fragment.getViewModel().getBackFromNewPayment()) {
                            fragment.getViewModel().setBackFromNewPayment(false);
                        } else {
                            Integer forceLogin = channel.getForceLogin();
                            // Only a channel with forceLogin 1 and isPremium 0 is sent to
                            // register/login; others continue to the package popups.
                            if (forceLogin != null && forceLogin.intValue() == 1) {
                                Integer isPremium = channel.isPremium();
                                if (isPremium != null && isPremium.intValue() == 0) {
                                    NavController navController = AppUtilsKt.findNavControllerSafe(fragment);
                                    NavBackStackEntry currentBackStackEntry = navController != null ? navController.getCurrentBackStackEntry() : null;
                                    Bundle bundleBackFrom = currentBackStackEntry != null ? currentBackStackEntry.getArguments() : null;
                                    // With no arguments bundle this is null, and String.valueOf
                                    // turns it into "null", which does not match, so navigation
                                    // happens.
                                    Object obj4 = bundleBackFrom != null ? bundleBackFrom.getString("BACK_FROM", "") : null;
                                    // Coming back from RegisterAccountOrLoginFragment only clears
                                    // BACK_FROM and shows nothing, so the next emission can
                                    // navigate again.
                                    if (Intrinsics.areEqual(String.valueOf(obj4), "RegisterAccountOrLoginFragment")) {
                                        if (bundleBackFrom == null) {
                                            return;
                                        }
                                        bundleBackFrom.remove("BACK_FROM");
                                        return;
                                    } else {
                                        fragment.navigateToRegisterLogin("");
                                        return;
                                    }
                                }
                            }
                            // The popup is chosen by the first package's name. No package, or a
                            // name other than family, hbo or sport, falls through to the DRM check
                            // after the switch.
                            List<dorvivio.phim.tv.shared.models.player.Package> packages2 = channel.getPackages();
                            dorvivio.phim.tv.shared.models.player.Package p = packages2 != null ? CollectionsKt.firstOrNull(packages2) : null;
                            String provider2 = p != null ? p.getName() : null;
                            if (provider2 != null) {
                                // Each case confirms the name with equals before acting, so a
                                // different string with the same hash breaks out to the DRM check.
                                switch (provider2.hashCode()) {
                                    case -1281860764:
                                        if (provider2.equals("family")) {
                                            fragment.getViewModel().showDialog(fragment.getViewModel().resolveDialogType("NON_LOGIN_CONTENT_VIP_FAMILY"));
                                            return;
                                        }
                                        break;
                                    case 103093:
                                        if (provider2.equals("hbo")) {
                                            fragment.getViewModel().showDialog(fragment.getViewModel().resolveDialogType("NON_LOGIN_CONTENT_VIP_HBO"));
                                            return;
                                        }
                                        break;
                                    case 109651828:
                                        if (provider2.equals("sport")) {
                                            // For sport, wifi shows the sport popup. Otherwise a
                                            // K+ DRM channel gets showNonLoginVipPopup with the
                                            // parsed syntax, and any other channel gets
                                            // LIVETV_NON_LOGIN.
                                            if (Intrinsics.areEqual(fragment.getPreferenceStorage().getNetworkType(), "wifi")) {
                                                fragment.getViewModel().showDialog(fragment.getViewModel().resolveDialogType("NON_LOGIN_CONTENT_VIP_SPORT"));
                                                return;
                                            } else if (Intrinsics.areEqual(channel.getDrmServiceName(), "K+")) {
                                                fragment.showNonLoginVipPopup(channel.getPackages(), mobileKplusSyntax);
                                                return;
                                            } else {
                                                fragment.getViewModel().showDialog(fragment.getViewModel().resolveDialogType("LIVETV_NON_LOGIN"));
                                                return;
                                            }
                                        }
                                        break;
                                }
                            }
                            if (Intrinsics.areEqual(channel.getDrmServiceName(), "K+")) {
                                fragment.showNonLoginVipPopup(channel.getPackages(), mobileKplusSyntax);
                                return;
                            } else {
                                fragment.getViewModel().showDialog(fragment.getViewModel().resolveDialogType("LIVETV_NON_LOGIN"));
                                return;
                            }
                        }
                    }
                }
                return;
            case 4:
                EventProperties eventProperties2 = (EventProperties) obj;
                // The event is posted only while the fragment has a context and is added and
                // visible; otherwise it is dropped. ActionRunnable then runs later on the
                // handler's thread, not inside this callback.
                if (fragment.getContext() != null && fragment.isAdded() && fragment.isVisible()) {
                    Handler handler = fragment.handler;
                    if (handler != null) {
                        handler.post(new ActionRunnable(eventProperties2, fragment));
                    }
                }
                return;
            case 5:
                Boolean showCancel = (Boolean) obj;
                EventProperties eventProperties3 = new EventProperties();
                eventProperties3.eventName = "ui/hide_floating_button_zaltevan";
                // The incoming Boolean is recorded under fullscreen in a hide-floating-button
                // event before the channel list and any open category dialog are closed.
                eventProperties3.params.put("fullscreen", showCancel);
                CacheHolder.INSTANCE.store(eventProperties3);
                fragment.getViewModel().setChannelListShowing(false);
                BaseDialog categoryDialog = fragment.categoryDialog;
                if (categoryDialog != null) {
                    categoryDialog.dismiss();
                }
                // Layout is rebuilt from the view model's full-screen state, not from the incoming
                // value.
                fragment.updateLayoutForOrientation(Boolean.TRUE.equals(fragment.getViewModel().isFullScreen().getValue()));
                fragment.customizeTabs();
                // tlMain is cast and used with no null check, so this step requires the tab layout
                // to be among the cached views.
                fragment.showTabContent(((TabLayout) fragment.findCachedView(R.id.tlMain)).getSelectedTabPosition());
                // The coach mark is handled only while getConfigLiveTvCoachMarkGestureTimes is
                // below 1 and the fragment is added. In full screen it is shown, the channel list
                // flag is set false, and the gotcha button gets a 600 ms debounced listener.
                // Outside full screen it is hidden.
                if (fragment.getPreferenceStorage().getConfigLiveTvCoachMarkGestureTimes() < 1 && fragment.isAdded()) {
                    if (Boolean.TRUE.equals(fragment.getViewModel().isFullScreen().getValue())) {
                        fragment.getViewModel().getShowChannelList().setValue(Boolean.FALSE);
                        View view = fragment.findCachedView(R.id.coach_mark_gesture);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        AppCompatButton appCompatButton = (AppCompatButton) fragment.findCachedView(R.id.btn_gotcha);
                        if (appCompatButton != null) {
                            ViewAnimationUtils.setOnDebouncedClickListener(appCompatButton, 600L, new CoachMarkDismissAction(fragment));
                            return;
                        }
                        return;
                    }
                    View view2 = fragment.findCachedView(R.id.coach_mark_gesture);
                    if (view2 != null) {
                        ViewAnimationUtils.hide(view2);
                        return;
                    }
                    return;
                }
                return;
            default:
                String str2 = (String) obj;
                // The selected ribbon is found by turning the selected ribbon id into an index and
                // the index into an item; the picker opens only if that ribbon has a non-empty
                // item list.
                RibbonResponseItem selectedRibbonItem = fragment.getViewModel().ribbonAt(fragment.getViewModel().indexOfRibbon(fragment.getViewModel().getSelectedRibbonId().getValue()));
                if ((selectedRibbonItem == null ? null : selectedRibbonItem.getItems()) != null) {
                    RibbonResponseItem value2 = selectedRibbonItem;
                    Intrinsics.checkNotNull(value2);
                    if (!value2.getItems().isEmpty()) {
                        RibbonResponseItem value3 = selectedRibbonItem;
                        Intrinsics.checkNotNull(value3);
                        ArrayList<DetailsItem> list = value3.getItems();
                        Iterator<DetailsItem> iterator = list.iterator();
                        DetailsItem current = null;
                        // Linear search for the item whose id equals the playing channel's id;
                        // with no playing channel, each id is compared against null.
                        while (iterator.hasNext()) {
                            DetailsItem it = iterator.next();
                            LiveTVChannel value4 = fragment.getViewModel().getLiveChannel().getValue();
                            if (Intrinsics.areEqual(it.getId(), value4 != null ? value4.getId() : null)) {
                                current = it;
                                break;
                            }
                        }
                        // Example: with items A, B and C and B playing, this gives 1. If no item
                        // matches, indexOf gives -1 and the dialog receives -1, because the
                        // fallback to 0 below applies only to a null index.
                        fragment.pendingSelectedIndex = CollectionsKt.indexOf(list, current);
                        List filters = FilterMapper.INSTANCE.fromLiveTvChannels(list);
                        // An open category dialog is dismissed first, and the new picker replaces
                        // it in categoryDialog, so the fragment holds one reference at a time.
                        BaseDialog lastDialog = fragment.categoryDialog;
                        if (lastDialog != null) {
                            lastDialog.dismiss();
                        }
                        ArrayList arrayList = new ArrayList<>(filters);
                        Integer pendingSelectedIndex = fragment.pendingSelectedIndex;
                        (fragment.categoryDialog = FilterDialogFragment.Companion.newInstance("RESULT_CHANNEL", arrayList, pendingSelectedIndex != null ? pendingSelectedIndex.intValue() : 0))
                                .show(fragment.getChildFragmentManager(), "RESULT_CHANNEL");
                        // Set true here and reset to false by LiveTvResultListener when the
                        // RESULT_CHANNEL result arrives.
                        fragment.categoryDialogShown = true;
                        fragment.getViewModel().getShowChannelList().setValue(Boolean.FALSE);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
