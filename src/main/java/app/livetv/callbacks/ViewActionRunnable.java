/*
 * Packs one small UI step for a given screen into a Runnable. Each constructor stores its argument
 * as target and fixes kind from that argument's type; run switches on kind, casts target back to
 * that type and performs one step. The steps are clearing or removing views, sizing a list or
 * container, expanding a bottom sheet, showing the keyboard, scrolling, reporting an event, or
 * launching a coroutine in the target's lifecycle scope. The target is held by a strong reference
 * for as long as the runnable lives.
 */
package app.livetv.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.bytes.NavigationUtils;
import app.dispatch2.UiUtils;
import app.fragments.DelayedLaunchCoroutine;
import app.fragments.ShortCommentDialog;
import app.livetv.LiveTvChannelFragment;
import app.popup.BasePopupDialog;
import app.popup.PopupDialog;
import app.popup.PopupDialogFragment;
import app.popup.PopupWarningCoroutine;
import app.remoteconfig.CacheHolder;
import app.ui.sheet.TvodPurchasedBenefitDialog;
import app.talrilin.product.ProductOrBrandFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Objects;

import packagedetails.PackageDetailsDialog;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.livetv.LiveTvFragment;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;
import dorvivio.phim.tv.ui.payment.PaymentSuccessFragment;
import dorvivio.phim.tv.ui.search.SearchNewFragment;
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingFragment;
import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget;
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment;
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordFragment;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Deferred UI action for one of several screens; {@code kind} selects the action and
 * {@code target} holds the object it works on.
 */
public final class ViewActionRunnable implements Runnable {
    /**
     * The kind is set only by the constructors, 0 to 18 but 8 (UnderConstructionDialog's retry,
     * which now stands in the dialog), and always matches the target's type, so
     * the casts in run() hold.
     */
    public final int kind;
    /**
     * Typed only as Object; run recovers the real type from kind, which each constructor sets
     * together with it.
     */
    public final Object target;

    public ViewActionRunnable(FrameLayout target) {
        this.kind = 0;
        this.target = target;
    }

    public ViewActionRunnable(LiveTvHolder target) {
        this.kind = 1;
        this.target = target;
    }

    public ViewActionRunnable(LiveTvChannelFragment target) {
        this.kind = 2;
        this.target = target;
    }

    public ViewActionRunnable(NewPaymentFragment target) {
        this.kind = 3;
        this.target = target;
    }

    public ViewActionRunnable(PaymentSuccessFragment target) {
        this.kind = 4;
        this.target = target;
    }

    public ViewActionRunnable(PackageDetailsDialog target) {
        this.kind = 5;
        this.target = target;
    }

    public ViewActionRunnable(BasePopupDialog target) {
        this.kind = 6;
        this.target = target;
    }

    public ViewActionRunnable(PopupDialog target) {
        this.kind = 7;
        this.target = target;
    }

    /**
     * No constructor sets kind 8, so run has no case for it.
     */
    public ViewActionRunnable(PopupDialogFragment target) {
        this.kind = 9;
        this.target = target;
    }

    public ViewActionRunnable(TvodPurchasedBenefitDialog target) {
        this.kind = 10;
        this.target = target;
    }

    public ViewActionRunnable(SearchNewFragment target) {
        this.kind = 11;
        this.target = target;
    }

    public ViewActionRunnable(ShortCommentDialog target) {
        this.kind = 12;
        this.target = target;
    }

    public ViewActionRunnable(ShortContentBrowsingFragment target) {
        this.kind = 13;
        this.target = target;
    }

    public ViewActionRunnable(InputPinWidget target) {
        this.kind = 14;
        this.target = target;
    }

    public ViewActionRunnable(EditUserProfileFragment target) {
        this.kind = 15;
        this.target = target;
    }

    public ViewActionRunnable(UpdatePasswordFragment target) {
        this.kind = 16;
        this.target = target;
    }

    public ViewActionRunnable(ProductOrBrandFragment target) {
        this.kind = 17;
        this.target = target;
    }

    @Override
    public final void run() {
        // There is no default branch: a kind with no case does nothing.
        switch (this.kind) {
            case 0: {
                FrameLayout thisRun = (FrameLayout) this.target;
                // Kotlin null check on the target, which fails at once if a null layout was passed
                // in.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(thisRun, "$this_run");
                thisRun.removeAllViews();
                break;
            }
            case 1: {
                LiveTvHolder holder = (LiveTvHolder) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "this$0");
                FrameLayout container = holder.getContainer();
                if (container != null) {
                    // Only the holder's title view is removed, and only when the holder has a
                    // container; pending callbacks are cancelled either way.
                    container.removeView(holder.getTitle());
                }

                holder.cancelPendingCallbacks();
                break;
            }
            case 2: {
                LiveTvChannelFragment channelFragment = (LiveTvChannelFragment) this.target;
                int DEFAULT_INDEX = LiveTvChannelFragment.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelFragment, "this$0");
                // getChildAt(0) gives the first child view currently attached to the list, not
                // necessarily adapter position 0; a missing list or one with no children skips the
                // onboarding.
                RecyclerView rvChannelList = (RecyclerView) channelFragment.findCachedView(R.id.rvChannel);
                View firstChild = rvChannelList != null ? rvChannelList.getChildAt(0) : null;
                if (firstChild != null) {
                    LiveTvFragment liveTvFragment = channelFragment.getLiveTvFragment();
                    if (liveTvFragment != null) {
                        // The row is passed as the anchor view for the add-channel onboarding, and
                        // only when getLiveTvFragment returns a fragment.
                        liveTvFragment.showAddChannelOnboarding(firstChild);
                    }
                }
                break;
            }
            case 3: {
                NewPaymentFragment paymentFragment = (NewPaymentFragment) this.target;
                NewPaymentFragment.Companion companion = NewPaymentFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(paymentFragment, "this$0");
                // Makes the payment container at least as tall as its scroll view: with a scroll
                // view 1200 px high, the container's minimum height becomes 1200. If either view
                // is missing nothing changes, and a height of 0, as before layout, sets a minimum
                // of 0.
                ConstraintLayout clPaymentGlobal = (ConstraintLayout) paymentFragment.findCachedViewById(R.id.clPaymentGlobal);
                if (clPaymentGlobal != null) {
                    NestedScrollView nestedScrollViewGlobal = (NestedScrollView) paymentFragment.findCachedViewById(R.id.nestedScrollViewGlobal);
                    Integer scrollHeight = nestedScrollViewGlobal != null ? nestedScrollViewGlobal.getHeight() : null;
                    if (scrollHeight != null) {
                        clPaymentGlobal.setMinHeight(scrollHeight.intValue());
                    }
                }
                break;
            }
            case 4: {
                PaymentSuccessFragment successFragment = (PaymentSuccessFragment) this.target;
                int NOT_SET = PaymentSuccessFragment.NOT_SET;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(successFragment, "this$0");
                // The email shown is the current text of etEmail; requireView throws
                // IllegalStateException when the fragment has no view.
                successFragment.showEmailUpdated(((EditText) successFragment.requireView().findViewById(R.id.etEmail)).getText().toString());
                // requireNonNull only checks that the view model exists; the update event then
                // goes to CacheHolder as an EventProperties with just its name set.
                Objects.requireNonNull(successFragment.getViewModel());
                CacheHolder cacheHolder = CacheHolder.INSTANCE;
                EventProperties properties = new EventProperties();
                properties.eventName = "global_event/update_user";
                cacheHolder.store(properties);
                break;
            }
            case 5: {
                PackageDetailsDialog detailsDialog = (PackageDetailsDialog) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detailsDialog, "this$0");

                try {
                    // requireContext throws if the dialog is detached; the catch below absorbs
                    // that before the list setup runs.
                    Context context = detailsDialog.requireContext();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    float buttonHeightDp = 50.0F;
                    int availableHeight = 0;
                    int minHeight = (int) NavigationUtils.dpToPx(buttonHeightDp, context);
                    View targetView = detailsDialog.requireView().findViewById(R.id.vBottomSpace);

                    // A missing bottom-space view counts as height 0.
                    if (targetView != null) {
                        availableHeight = targetView.getHeight();
                    }

                    // The bottom-space height is kept aside because availableHeight is reused for
                    // the screen-based value next.
                    int bottomSpaceHeight = availableHeight;
                    // Worked case: a screen 2000 px high gives 1800 at 90%; if dpToPx turns 50 dp
                    // into 150 px and vBottomSpace is 100 px high, the list's maximum height is
                    // 1800 - 150 - 100 = 1550 px.
                    double heightFactor = 0.9;
                    availableHeight = (int) (detailsDialog.getResources().getDisplayMetrics().heightPixels * heightFactor);
                    int additionalMargin = availableHeight - minHeight;
                    availableHeight = additionalMargin - bottomSpaceHeight;
                    // The list is looked up in the dialog's own view; a missing list skips the
                    // resize.
                    RecyclerView rvPackageDetails = (RecyclerView) detailsDialog.requireView().findViewById(R.id.rvPackageDetails);
                    ConstraintLayout.LayoutParams constraintLayoutParams;
                    // A result of 0 or less, such as on a short screen, leaves the list's layout
                    // params unchanged, as do params that are not ConstraintLayout ones.
                    if (rvPackageDetails != null && availableHeight > 0) {
                        ViewGroup.LayoutParams layoutParams = rvPackageDetails.getLayoutParams();
                        constraintLayoutParams = null;
                        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                            constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
                        }

                        if (constraintLayoutParams != null) {
                            // matchConstraintMaxHeight caps the list only while its height is a
                            // match-constraint dimension; setLayoutParams re-applies the params so
                            // the new cap takes effect.
                            constraintLayoutParams.matchConstraintMaxHeight = availableHeight;
                            rvPackageDetails.setLayoutParams(constraintLayoutParams);
                        }
                    }
                } catch (Exception e) {
                    // Errors while measuring are printed and swallowed, not rethrown.
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including after an exception, so the package list is set
                    // up once per run.
                    detailsDialog.setupPackageList();
                }
                break;
            }
            case 6: {
                BasePopupDialog popupDialog = (BasePopupDialog) this.target;
                int INITIAL_VALUE = BasePopupDialog.INITIAL_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(popupDialog, "this$0");
                // Kinds 6 and 10 differ only in the dialog type and the getter for its
                // bottom-sheet behavior; a null behavior leaves the sheet as it is.
                BottomSheetBehavior<View> behavior = popupDialog.getBehavior();
                if (behavior != null) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            }
            case 7: {
                PopupDialog popupDialog = (PopupDialog) this.target;
                PopupDialog.PopupDialogFactory factory = PopupDialog.PopupDialogFactory;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(popupDialog, "this$0");
                popupDialog.showForOrientation();
                break;
            }
            case 9: {
                PopupDialogFragment dialogFragment = (PopupDialogFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogFragment, "this$0");
                Dispatchers dispatchers = Dispatchers.INSTANCE;
                MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                // Launched in the dialog fragment's lifecycle scope on the main dispatcher, so the
                // coroutine is cancelled when that lifecycle is destroyed; PopupWarningCoroutine
                // is given 0 and the fragment.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(dialogFragment), mainDispatcher, CoroutineStart.DEFAULT, (scope, continuation) -> new PopupWarningCoroutine(0L, dialogFragment).start(scope, continuation));
                break;
            }
            case 10: {
                TvodPurchasedBenefitDialog benefitDialog = (TvodPurchasedBenefitDialog) this.target;
                int defaultFlag = TvodPurchasedBenefitDialog.defaultFlag;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(benefitDialog, "this$0");
                BottomSheetBehavior<View> bottomSheetBehavior = benefitDialog.getBottomSheetBehavior();
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            }
            case 11: {
                SearchNewFragment searchFragment = (SearchNewFragment) this.target;
                int DEFAULT_INDEX = SearchNewFragment.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                Context context = searchFragment.requireContext();
                SearchView searchView = (SearchView) searchFragment.findCachedView(R.id.searchView);
                // The keyboard is raised for the search view found through the fragment's view
                // cache.
                UiUtils.showKeyboard(context, searchView);
                break;
            }
            case 12: {
                ShortCommentDialog commentDialog = (ShortCommentDialog) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(commentDialog, "this$0");
                // The adapter is emptied first, so old comments are gone before the coroutine on
                // Dispatchers.getIO() starts.
                commentDialog.getAdapter().submitList(null);
                CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
                // Launched on the IO dispatcher inside the dialog's lifecycle scope, so it ends
                // with that lifecycle; DelayedLaunchCoroutine is given 400 and the dialog.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(commentDialog), ioDispatcher, CoroutineStart.DEFAULT, (scope, continuation) -> new DelayedLaunchCoroutine(400L, commentDialog).launchAfterDelay(scope, continuation));
                break;
            }
            case 13: {
                ShortContentBrowsingFragment browsingFragment = (ShortContentBrowsingFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browsingFragment, "this$0");
                // The progress event for the current video id is sent first, and progress updates
                // are started after it.
                browsingFragment.onObservePlayerEvents("player/progress", browsingFragment.currentVideoId, null);
                browsingFragment.startProgressUpdate();
                break;
            }
            case 14:
                InputPinWidget.attachListeners((InputPinWidget) this.target);
                break;
            case 15: {
                EditUserProfileFragment profileFragment = (EditUserProfileFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                // requireView throws when the fragment has no view; a layout without
                // toggleSetPinCode only skips the toggle update.
                ToggleButton toggleButton = (ToggleButton) profileFragment.requireView().findViewById(R.id.toggleSetPinCode);
                if (toggleButton != null) {
                    boolean checked;
                    // Any typed new PIN turns the toggle on. Otherwise the toggle is on only when
                    // the selected profile exists and has a PIN (the fragment's own flag is loaded
                    // from that profile); a null profile leaves it off.
                    if (profileFragment.getNewPinCode().length() > 0) {
                        checked = true;
                    } else {
                        UserProfile userProfile = profileFragment.getViewModel().getSelectedProfile();
                        checked = userProfile != null && userProfile.getHasPinCode();
                    }

                    toggleButton.setChecked(checked);
                }

                // Runs even when the toggle is missing, so the PIN view state is refreshed in
                // every case.
                profileFragment.setViewStatePinCode();
                break;
            }
            case 16: {
                UpdatePasswordFragment passwordFragment = (UpdatePasswordFragment) this.target;
                int DEFAULT_FLAG = UpdatePasswordFragment.DEFAULT_FLAG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(passwordFragment, "this$0");
                Context context = passwordFragment.requireContext();
                CustomInput inputPassWord = (CustomInput) passwordFragment.findCachedView(R.id.inputPassWord);
                // The same keyboard step as the search case, aimed at the password input.
                UiUtils.showKeyboard(context, inputPassWord);
                break;
            }
            case 17: {
                ProductOrBrandFragment productFragment = (ProductOrBrandFragment) this.target;
                ProductOrBrandFragment.Companion companion = ProductOrBrandFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(productFragment, "this$0");
                ((NestedScrollView) productFragment.findCachedView(R.id.mainContent)).scrollTo(0, productFragment.position);
                break;
            }
        }
    }
}
