/*
 * Routes clicks from many screens through one listener class. Each constructor takes one fragment,
 * dialog, adapter, view holder or view and records a matching kind number. onClick switches on
 * that number, casts target back to that type and runs its action. Most kinds pop the navigation
 * back stack or dismiss a dialog. A few also record analytics or cached events, show or hide the
 * keyboard, navigate forward with arguments, or pass a tap to a player view or an adapter
 * listener. Both fields are final, so one instance always performs the same action.
 */
package app.player.sheets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Map;

import app.util2.AppUtilsKt;
import app.common2.BaseDialog;
import app.remoteconfig.CacheHolder;
import app.fragments.ShortCommentDialog;
import app.livetv.LiveTvChannelFragment;
import app.bytes.NavigationUtils;
import packagedetails.PackageDetailsDialog;
import app.popup.RestrictionDialog;
import app.popup.TouchPointDialog;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import shortvideo.ShortVideoAdapter;
import kotlin.Pair;
import app.dispatch2.UiUtils;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.customview.otptextview.CustomOtpEditText;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;
import dorvivio.phim.tv.ui.more.FaoFragment;
import dorvivio.phim.tv.ui.more.MoreWebviewFragment;
import dorvivio.phim.tv.ui.payment_history.HistoryPaymentFragment;
import dorvivio.phim.tv.ui.personalize.GenrePersonalizeFragment;
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment;
import dorvivio.phim.tv.ui.resume.ContinueWatchingFragment;
import dorvivio.phim.tv.ui.ribbonlist.RibbonListByTagsFragment;
import dorvivio.phim.tv.ui.ribbonlist.RibbonListFragment;
import dorvivio.phim.tv.ui.ribbonlist.taldatia.TaldaTiaFragment;
import dorvivio.phim.tv.ui.search.SearchNewFragment;
import dorvivio.phim.tv.ui.search.SearchRelatedFragment;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment;
import dorvivio.phim.tv.ui.user.PromotionFragment;
import dorvivio.phim.tv.ui.user.UserInfoFragment;
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment;
import dorvivio.phim.tv.ui.user.delete.DescriptionDeleteAccountFragment;
import dorvivio.phim.tv.ui.user.kid.KidActivityHistoryFragment;
import dorvivio.phim.tv.ui.user.kid.KidManagementFragment;
import dorvivio.phim.tv.ui.user.language.ChooseLanguageFragment;
import androidx.core.os.BundleKt;

/**
 * Click listener shared by many screens; {@link #kind} selects the action performed on
 * {@link #target}.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Set once by the constructor. Values 0 to 28 each have their own case. 29, used for
     * ChooseLanguageFragment, falls to the default branch, as does any unlisted value.
     */
    public final int kind;
    /**
     * Object the action works on. onClick casts it to the type that matches kind, so the pairing
     * made in each constructor is what keeps every cast valid.
     */
    public final Object target;

    /**
     * Runs one action per click and keeps no state between clicks, so a repeated click repeats the
     * action; for example, a second click pops the back stack again.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String userType;
        // Each case begins with Intrinsics.checkNotNullParameter, which throws a
        // NullPointerException for a null target before any action runs.
        switch (this.kind) {
            case 0:
                // The assignment compiles only because SettingMenuBottomSheet is a
                // BottomSheetDialogFragment.
                BottomSheetDialogFragment playerFragment = (SettingMenuBottomSheet) this.target;
                Intrinsics.checkNotNullParameter(playerFragment, "this$0");
                playerFragment.dismiss();
                return;
            case 1:
                LiveTvChannelFragment liveTvChannelFragment = (LiveTvChannelFragment) this.target;
                int liveTvDefaultIndex = LiveTvChannelFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveTvChannelFragment, "this$0");
                // The reload request is sent only when both the view model and its reload LiveData
                // exist. setValue must run on the main thread, which a click callback does.
                LiveTvViewModel liveTvViewModel = liveTvChannelFragment.getLiveTvViewModel();
                if (liveTvViewModel != null) {
                    androidx.lifecycle.MutableLiveData loginEvents = liveTvViewModel.getReloadEvent();
                    if (loginEvents != null) {
                        loginEvents.setValue(Boolean.TRUE);
                    }
                }
                return;
            case 2:
                FaoFragment faoFragment = (FaoFragment) this.target;
                int faoDefaultIndex = FaoFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(faoFragment, "this$0");
                // NavHostFragment.findNavController throws IllegalStateException when the fragment
                // is not inside a navigation host. The findNavControllerSafe calls in other cases
                // return null instead, and the pop is then skipped.
                NavHostFragment.findNavController(faoFragment).popBackStack();
                return;
            case 3:
                MoreWebviewFragment moreWebviewFragment = (MoreWebviewFragment) this.target;
                int webviewDefaultFlag = MoreWebviewFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(moreWebviewFragment, "this$0");
                // Back handling is left to the fragment's own navigateBack method instead of
                // popping the back stack here.
                moreWebviewFragment.navigateBack();
                return;
            case 4:
                PackageDetailsDialog packageDetailsDialog = (PackageDetailsDialog) this.target;
                int i = PackageDetailsDialog.NO_ID;
                Intrinsics.checkNotNullParameter(packageDetailsDialog, "this$0");
                packageDetailsDialog.dismiss();
                return;
            case 5:
                HistoryPaymentFragment historyPaymentFragment = (HistoryPaymentFragment) this.target;
                int historyDefaultValue = HistoryPaymentFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(historyPaymentFragment, "this$0");
                NavHostFragment.findNavController(historyPaymentFragment).popBackStack();
                return;
            case 6:
                GenrePersonalizeFragment genrePersonalizeFragment = (GenrePersonalizeFragment) this.target;
                int genreDefaultIndex = GenrePersonalizeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(genrePersonalizeFragment, "this$0");
                // When cancelable is false the click does nothing: no event is stored and the
                // screen stays open.
                if (genrePersonalizeFragment.cancelable) {
                    CacheHolder cacheHolder = CacheHolder.INSTANCE;
                    EventProperties guestFlowEvent = new EventProperties();
                    guestFlowEvent.eventName = "global_event/guest_flow_init";
                    // The guest-flow event is handed to CacheHolder before the pop, so it is
                    // stored even though this screen leaves right after.
                    CacheHolder.INSTANCE.store(guestFlowEvent);
                    NavHostFragment.findNavController(genrePersonalizeFragment).popBackStack();
                    return;
                }
                return;
            case 7:
                BaseDialog restrictionDialog = (RestrictionDialog) this.target;
                int restrictionCode = RestrictionDialog.defaultCode;
                Intrinsics.checkNotNullParameter(restrictionDialog, "this$0");
                restrictionDialog.dismiss();
                return;
            case 8:
                TouchPointDialog touchPointDialog = (TouchPointDialog) this.target;
                int touchPointIndex = TouchPointDialog.defaultIndex;
                Intrinsics.checkNotNullParameter(touchPointDialog, "this$0");
                // The dialog is dismissed first; the analytics event is built and sent afterwards
                // from the same dialog object's storage and arguments.
                touchPointDialog.dismiss();
                AnalyticsManager instance = AnalyticsManager.INSTANCE;
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "recommendation_content_dialog_closed";
                Map<String, Object> params = eventProperties.params;
                params.put("flow_name", "recommendation_touchpoint");
                String ribbonId = null;
                // user_type is chosen as follows. Logged out gives "guest" whatever the VIP flag
                // says. Logged in with isVipUser true gives "VIP". Logged in otherwise gives
                // "free".
                if (!touchPointDialog.getPreferenceStorage().isLoggedIn()) {
                    userType = "guest";
                } else if (touchPointDialog.getPreferenceStorage().isVipUser()) {
                    userType = "VIP";
                } else {
                    userType = "free";
                }
                params.put("user_type", userType);
                params.put("user_id", touchPointDialog.getPreferenceStorage().getUserId());
                Bundle arguments = touchPointDialog.getArguments();
                // With no arguments bundle, all three recommendation fields are null. With a
                // bundle that lacks RIBBON_POSITION, Bundle.getLong returns 0, so the order is 0
                // rather than null, while missing string keys give null.
                params.put("recommended_content_order", arguments != null ? Long.valueOf(arguments.getLong("RIBBON_POSITION")) : null);
                Bundle arguments2 = touchPointDialog.getArguments();
                params.put("recommended_content_name", arguments2 != null ? arguments2.getString("RIBBON_NAME") : null);
                Bundle arguments3 = touchPointDialog.getArguments();
                if (arguments3 != null) {
                    ribbonId = arguments3.getString("RIBBON_ID");
                }
                params.put("recommended_content_id", ribbonId);
                // Sent through the AnalyticsManager singleton once per click.
                instance.trackEvent(eventProperties);
                return;
            case 9:
                TitleRestrictionDetailFragment titleRestrictionDetailFragment = (TitleRestrictionDetailFragment) this.target;
                int restrictionDefaultPosition = TitleRestrictionDetailFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(titleRestrictionDetailFragment, "this$0");
                // findNavControllerSafe may return null, and the click then leaves navigation
                // unchanged.
                NavController findNavControllerSafe = AppUtilsKt.findNavControllerSafe(titleRestrictionDetailFragment);
                if (findNavControllerSafe != null) {
                    findNavControllerSafe.popBackStack();
                    return;
                }
                return;
            case 10:
                ContinueWatchingFragment continueWatchingFragment = (ContinueWatchingFragment) this.target;
                int continueDefaultPage = ContinueWatchingFragment.defaultPage;
                Intrinsics.checkNotNullParameter(continueWatchingFragment, "this$0");
                NavController findNavControllerSafe2 = AppUtilsKt.findNavControllerSafe(continueWatchingFragment);
                if (findNavControllerSafe2 != null) {
                    findNavControllerSafe2.popBackStack();
                    return;
                }
                return;
            case 11:
                RibbonListByTagsFragment ribbonListByTagsFragment = (RibbonListByTagsFragment) this.target;
                int tagsDefaultPage = RibbonListByTagsFragment.defaultPage;
                Intrinsics.checkNotNullParameter(ribbonListByTagsFragment, "this$0");
                NavHostFragment.findNavController(ribbonListByTagsFragment).popBackStack();
                return;
            case 12:
                RibbonListFragment ribbonListFragment = (RibbonListFragment) this.target;
                int ribbonInitialPage = RibbonListFragment.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(ribbonListFragment, "this$0");
                NavHostFragment.findNavController(ribbonListFragment).popBackStack();
                return;
            case 13:
                TaldaTiaFragment taldaTiaFragment = (TaldaTiaFragment) this.target;
                int collectionInitialPage = TaldaTiaFragment.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(taldaTiaFragment, "this$0");
                NavHostFragment.findNavController(taldaTiaFragment).popBackStack();
                return;
            case 14:
                SearchNewFragment searchNewFragment = (SearchNewFragment) this.target;
                int searchDefaultIndex = SearchNewFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(searchNewFragment, "this$0");
                // The clicked view's tag, whatever object it holds, becomes the TITLE_SUGGEST
                // argument. A view without a tag passes null.
                Object tag = view.getTag();
                Bundle bundle = BundleKt.bundleOf(
                        new Pair[]{new Pair<>("TITLE_SUGGEST", tag)}
                );
                // Navigation to the related-search screen runs first. The keyboard is hidden
                // afterwards, and is still hidden when no NavController is found.
                NavController findNavControllerSafe3 = AppUtilsKt.findNavControllerSafe(searchNewFragment);
                if (findNavControllerSafe3 != null) {
                    NavigationUtils.navigate(findNavControllerSafe3, R.id.action_to_searchRelatedFragment, bundle, null);
                }
                Context context = searchNewFragment.getContext();
                // Fragment.getContext returns null once the fragment is detached, and the keyboard
                // step is then skipped.
                if (context != null) {
                    UiUtils.hideKeyboard(context, (SearchView) searchNewFragment.findCachedView(R.id.searchView));
                    return;
                }
                return;
            case 15:
                SearchRelatedFragment searchRelatedFragment = (SearchRelatedFragment) this.target;
                int relatedDefaultPage = SearchRelatedFragment.DEFAULT_PAGE;
                Intrinsics.checkNotNullParameter(searchRelatedFragment, "this$0");
                NavHostFragment.findNavController(searchRelatedFragment).popBackStack();
                return;
            case 16:
                // Here the target is the item's root view, not a fragment, which is why the null
                // check names it $itemView.
                View itemView = (View) this.target;
                int itemViewIndex = ShortVideoAdapter.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(itemView, "$itemView");
                // The player view is looked up by id on every click. If the item has no such view,
                // the tap is ignored.
                CustomExoPlayerView playerView = (CustomExoPlayerView) itemView.findViewById(R.id.shortVideoPlayerView);
                if (playerView != null) {
                    playerView.handleTap();
                }
                return;
            case 17:
                ShortVideoAdapter shortVideoAdapter = (ShortVideoAdapter) this.target;
                int adapterHolderIndex = ShortVideoAdapter.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(shortVideoAdapter, "this$0");
                ShortVideoAdapter.ItemActionListener listener = shortVideoAdapter.getItemActionListener();
                if (listener != null) {
                    // Only the action name "back_press" is sent, with both payload arguments null.
                    // Nothing happens when no listener is set.
                    listener.onItemAction("back_press", null, null);
                }
                return;
            case 18:
                ShortVideoAdapter.ShortVideoViewHolder shortVideoViewHolder = (ShortVideoAdapter.ShortVideoViewHolder) this.target;
                int holderIndex = ShortVideoAdapter.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(shortVideoViewHolder, "this$0");
                // toggleDescription runs only after collapseDescription and resetPlaybackIcons, so
                // it always starts from the state those two calls leave.
                shortVideoViewHolder.collapseDescription();
                shortVideoViewHolder.resetPlaybackIcons();
                shortVideoViewHolder.toggleDescription();
                return;
            case 19:
                ShortVideoPlayerFragment shortVideoPlayerFragment = (ShortVideoPlayerFragment) this.target;
                int shortVideoDefaultIndex = ShortVideoPlayerFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(shortVideoPlayerFragment, "this$0");
                NavController findNavControllerSafe4 = AppUtilsKt.findNavControllerSafe(shortVideoPlayerFragment);
                if (findNavControllerSafe4 != null) {
                    findNavControllerSafe4.popBackStack();
                    return;
                }
                return;
            case 20:
                ShortCommentDialog shortCommentDialog = (ShortCommentDialog) this.target;
                int commentInitialPosition = ShortCommentDialog.INITIAL_POSITION;
                Intrinsics.checkNotNullParameter(shortCommentDialog, "this$0");
                // requireView throws IllegalStateException when the dialog has no view yet. The
                // keyboard is then shown for the comment field, using that field's own context.
                EditText etComment = (EditText) shortCommentDialog.requireView().findViewById(R.id.etComment);
                UiUtils.showKeyboard(etComment.getContext(), etComment);
                return;
            case 21:
                AccountFragment accountFragment = (AccountFragment) this.target;
                int accountDefaultIndex = AccountFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(accountFragment, "this$0");
                // Unlike case 6, whether the guest-flow event is stored depends on login state,
                // not a cancelable flag. The pop happens for both logged-in and logged-out users.
                if (!accountFragment.getPreferenceStorage().isLoggedIn()) {
                    CacheHolder cacheHolder = CacheHolder.INSTANCE;
                    EventProperties guestFlowEvent = new EventProperties();
                    guestFlowEvent.eventName = "global_event/guest_flow_init";
                    CacheHolder.INSTANCE.store(guestFlowEvent);
                }
                NavHostFragment.findNavController(accountFragment).popBackStack();
                return;
            case 22:
                ForgotResultOTPFragment forgotResultOTPFragment = (ForgotResultOTPFragment) this.target;
                int forgotDefaultFlag = ForgotResultOTPFragment.defaultFlag;
                Intrinsics.checkNotNullParameter(forgotResultOTPFragment, "this$0");
                NavHostFragment.findNavController(forgotResultOTPFragment).popBackStack();
                return;
            case 23:
                PromotionFragment promotionFragment = (PromotionFragment) this.target;
                int promotionDefaultValue = PromotionFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(promotionFragment, "this$0");
                NavHostFragment.findNavController(promotionFragment).popBackStack();
                return;
            case 24:
                UserInfoFragment userInfoFragment = (UserInfoFragment) this.target;
                int userInfoDefaultIndex = UserInfoFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(userInfoFragment, "this$0");
                NavHostFragment.findNavController(userInfoFragment).popBackStack();
                return;
            case 25:
                AuthenOtpFragment authenOtpFragment = (AuthenOtpFragment) this.target;
                int authenDefaultIndex = AuthenOtpFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(authenOtpFragment, "this$0");
                // context2 may be null when the fragment is detached; it is passed to hideKeyboard
                // as it is.
                Context context2 = authenOtpFragment.getContext();
                CustomOtpEditText customOtpEditText = (CustomOtpEditText) authenOtpFragment.findCachedView(R.id.edt_otp);
                // The keyboard is hidden first, so it closes even when the flowType check fails or
                // no NavController is found.
                UiUtils.hideKeyboard(context2, customOtpEditText);
                // authen_screen_back is tracked only in the branch gated on flowType
                // "FROM_ACCOUNT_DELETION".
                if (Intrinsics.areEqual(authenOtpFragment.getAuthenOtpViewModel().getFlowType(), "FROM_ACCOUNT_DELETION")) {
                    authenOtpFragment.getAuthenOtpViewModel().trackEvent("authen_screen_back");
                }
                NavController findNavControllerSafe5 = AppUtilsKt.findNavControllerSafe(authenOtpFragment);
                if (findNavControllerSafe5 != null) {
                    findNavControllerSafe5.popBackStack();
                    return;
                }
                return;
            case 26:
                DescriptionDeleteAccountFragment descriptionDeleteAccountFragment = (DescriptionDeleteAccountFragment) this.target;
                int deleteDefaultValue = DescriptionDeleteAccountFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(descriptionDeleteAccountFragment, "this$0");
                // The back event is tracked before the NavController lookup, so it is recorded
                // even when findNavController throws.
                descriptionDeleteAccountFragment.trackScreenEvent("deletion_account_screen_back");
                NavHostFragment.findNavController(descriptionDeleteAccountFragment).popBackStack();
                return;
            case 27:
                KidActivityHistoryFragment kidActivityHistoryFragment = (KidActivityHistoryFragment) this.target;
                KProperty[] delegatedProperties = new KProperty[0];
                Intrinsics.checkNotNullParameter(kidActivityHistoryFragment, "this$0");
                NavHostFragment.findNavController(kidActivityHistoryFragment).popBackStack();
                return;
            case 28:
                KidManagementFragment kidManagementFragment = (KidManagementFragment) this.target;
                int kidDefaultIndex = KidManagementFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(kidManagementFragment, "this$0");
                NavHostFragment.findNavController(kidManagementFragment).popBackStack();
                return;
            default:
                // Reached by kind 29 from the ChooseLanguageFragment constructor and by any other
                // unlisted value. With any other target type, the cast throws ClassCastException.
                ChooseLanguageFragment chooseLanguageFragment = (ChooseLanguageFragment) this.target;
                int languageInitialPosition = ChooseLanguageFragment.INITIAL_POSITION;
                Intrinsics.checkNotNullParameter(chooseLanguageFragment, "this$0");
                NavHostFragment.findNavController(chooseLanguageFragment).popBackStack();
                return;
        }
    }

    /**
     * Each constructor binds one target type to one fixed kind. The constructors do not appear in
     * kind order, so the switch in onClick is the reference for what each kind does.
     */
    public ActionClickListener(RestrictionDialog restrictionDialog) {
        this.kind = 7;
        this.target = restrictionDialog;
    }

    public ActionClickListener(UserInfoFragment userInfoFragment) {
        this.kind = 24;
        this.target = userInfoFragment;
    }

    /**
     * The only constructor taking a plain View. Kind 16 makes a click pass a tap to that view's
     * short-video player.
     */
    public ActionClickListener(View view) {
        this.kind = 16;
        this.target = view;
    }

    public ActionClickListener(AuthenOtpFragment authenOtpFragment) {
        this.kind = 25;
        this.target = authenOtpFragment;
    }

    public ActionClickListener(SearchNewFragment searchNewFragment) {
        this.kind = 14;
        this.target = searchNewFragment;
    }

    public ActionClickListener(SearchRelatedFragment searchRelatedFragment) {
        this.kind = 15;
        this.target = searchRelatedFragment;
    }

    public ActionClickListener(RibbonListByTagsFragment ribbonListByTagsFragment) {
        this.kind = 11;
        this.target = ribbonListByTagsFragment;
    }

    public ActionClickListener(GenrePersonalizeFragment genrePersonalizeFragment) {
        this.kind = 6;
        this.target = genrePersonalizeFragment;
    }

    public ActionClickListener(FaoFragment faoFragment) {
        this.kind = 2;
        this.target = faoFragment;
    }

    public ActionClickListener(AccountFragment accountFragment) {
        this.kind = 21;
        this.target = accountFragment;
    }

    public ActionClickListener(KidActivityHistoryFragment kidActivityHistoryFragment) {
        this.kind = 27;
        this.target = kidActivityHistoryFragment;
    }

    public ActionClickListener(TaldaTiaFragment taldaTiaFragment) {
        this.kind = 13;
        this.target = taldaTiaFragment;
    }

    public ActionClickListener(MoreWebviewFragment moreWebviewFragment) {
        this.kind = 3;
        this.target = moreWebviewFragment;
    }

    /**
     * 29 has no case of its own and is handled by the default branch.
     */
    public ActionClickListener(ChooseLanguageFragment chooseLanguageFragment) {
        this.kind = 29;
        this.target = chooseLanguageFragment;
    }

    public ActionClickListener(ContinueWatchingFragment continueWatchingFragment) {
        this.kind = 10;
        this.target = continueWatchingFragment;
    }

    public ActionClickListener(KidManagementFragment kidManagementFragment) {
        this.kind = 28;
        this.target = kidManagementFragment;
    }

    public ActionClickListener(DescriptionDeleteAccountFragment descriptionDeleteAccountFragment) {
        this.kind = 26;
        this.target = descriptionDeleteAccountFragment;
    }

    /**
     * Adapter-level listener: kind 17 sends "back_press" to the adapter's item action listener.
     */
    public ActionClickListener(ShortVideoAdapter shortVideoAdapter) {
        this.kind = 17;
        this.target = shortVideoAdapter;
    }

    public ActionClickListener(ForgotResultOTPFragment forgotResultOTPFragment) {
        this.kind = 22;
        this.target = forgotResultOTPFragment;
    }

    public ActionClickListener(HistoryPaymentFragment historyPaymentFragment) {
        this.kind = 5;
        this.target = historyPaymentFragment;
    }

    public ActionClickListener(PackageDetailsDialog packageDetailsDialog) {
        this.kind = 4;
        this.target = packageDetailsDialog;
    }

    public ActionClickListener(LiveTvChannelFragment liveTvChannelFragment) {
        this.kind = 1;
        this.target = liveTvChannelFragment;
    }

    public ActionClickListener(ShortVideoPlayerFragment shortVideoPlayerFragment) {
        this.kind = 19;
        this.target = shortVideoPlayerFragment;
    }

    public ActionClickListener(ShortCommentDialog shortCommentDialog) {
        this.kind = 20;
        this.target = shortCommentDialog;
    }

    public ActionClickListener(PromotionFragment promotionFragment) {
        this.kind = 23;
        this.target = promotionFragment;
    }

    public ActionClickListener(TouchPointDialog touchPointDialog) {
        this.kind = 8;
        this.target = touchPointDialog;
    }

    /**
     * Holder-level listener, separate from the adapter one: kind 18 resets and toggles this
     * holder's description.
     */
    public ActionClickListener(ShortVideoAdapter.ShortVideoViewHolder shortVideoViewHolder) {
        this.kind = 18;
        this.target = shortVideoViewHolder;
    }

    /**
     * Kind 0 dismisses the settings bottom sheet.
     */
    public ActionClickListener(SettingMenuBottomSheet playerFragment) {
        this.kind = 0;
        this.target = playerFragment;
    }

    public ActionClickListener(RibbonListFragment ribbonListFragment) {
        this.kind = 12;
        this.target = ribbonListFragment;
    }

    public ActionClickListener(TitleRestrictionDetailFragment titleRestrictionDetailFragment) {
        this.kind = 9;
        this.target = titleRestrictionDetailFragment;
    }
}
