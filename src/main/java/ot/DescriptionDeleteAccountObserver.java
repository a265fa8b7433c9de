/*
 * One observer class serves four streams for the delete-account description screen and picks its
 * behaviour from the kind passed to the constructor. Kind 0 inserts a row for each rented TVOD
 * item, kind 1 inserts a row for each subscription, and kind 2 rewrites the third row's text when
 * given true. Any other kind handles the delete-account response. The two list handlers insert
 * rows into the llDes2 container at computed indices and set the view model's hasPurchases flag to
 * true. The response handler hides loading and then shows an error, opens the OTP screen, or
 * clears the stored session and opens the success screen.
 */
package ot;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import java.util.Arrays;

import app.util2.AppUtilsKt;

import kotlin.collections.CollectionsKt;

import app.common2.BaseFragment;

import app.timeunit.DateTimeUtils;

import app.bytes.NavigationUtils;

import kotlin.Pair;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.shared.models.tvod.TvodDetail;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.OtpResponse;
import dorvivio.phim.tv.shared.models.user.SubscriptionUse;
import dorvivio.phim.tv.shared.models.user.SubscriptionUseItem;
import dorvivio.phim.tv.shared.models.user.TvodInfo;
import dorvivio.phim.tv.ui.user.delete.DescriptionDeleteAccountFragment;
import androidx.core.os.BundleKt;

public final class DescriptionDeleteAccountObserver implements Observer {
    /**
     * Chooses the branch in onChanged: 0, 1 and 2 pick their own cases, and every other value
     * falls to the response handler.
     */
    public final int kind;
    public final DescriptionDeleteAccountFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        // Row text for a subscription, used only by case 1.
        String name;
        switch (this.kind) {
            case 0:
                // Adds one description row per rented TVOD item
                DescriptionDeleteAccountFragment fragment = this.fragment;
                TvodInfo tvodInfo = (TvodInfo) obj;
                int defValue = DescriptionDeleteAccountFragment.DEFAULT_VALUE;
                if (tvodInfo != null) {
                    int i = 0;
                    for (Object element : tvodInfo.getItems()) {
                        int i2 = i + 1;
                        // i goes negative only if the int index overflows; throwIndexOverflow
                        // throws, so the following throw is never reached.
                        if (i < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        DetailsItem detailsItem = (DetailsItem) element;
                        String string = fragment.getString(R.string.account_deletion_format_tvod);
                        Object[] objArr = new Object[2];
                        objArr[0] = detailsItem.getTitle();
                        DateTimeUtils dateUtils = DateTimeUtils.INSTANCE;
                        TvodDetail tvod = detailsItem.getTvod();
                        // A missing tvod or end time falls back to 0L, so the row shows whatever
                        // formatWithPattern gives for 0.
                        Long benefit_ended_at = tvod == null ? null : tvod.getBenefit_ended_at();
                        objArr[1] = dateUtils.formatWithPattern(benefit_ended_at == null ? 0L : benefit_ended_at.longValue(), "HH:mm dd/MM/yyyy");
                        String format = String.format(string, Arrays.copyOf(objArr, 2));
                        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) fragment.findCachedView(R.id.llDes2);
                        View createDescriptionRow = fragment.createDescriptionRow(linearLayoutCompat, format);
                        LinearLayoutCompat linearLayoutCompat2 = (LinearLayoutCompat) fragment.findCachedView(R.id.llDes2);
                        if (linearLayoutCompat2 != null) {
                            // Index i + 3 puts TVOD rows after the container's first three
                            // children, so items 0 and 1 land at indices 3 and 4; addView throws
                            // IndexOutOfBoundsException if the container holds fewer than i + 3
                            // children.
                            linearLayoutCompat2.addView(createDescriptionRow, i + 2 + 1);
                        }
                        Boolean shown = fragment.getViewModel().hasPurchases.getValue();
                        // Posts only when the flag is not already true, with null treated as
                        // false, so later items do not queue repeat updates.
                        if (shown != null ? !shown.booleanValue() : true) {
                            fragment.getViewModel().hasPurchases.postValue(true);
                        }
                        i = i2;
                    }
                    return;
                }
                return;
            case 1:
                // Adds one description row per active subscription, placed after the TVOD rows
                DescriptionDeleteAccountFragment fragment2 = this.fragment;
                SubscriptionUse subscriptionUse = (SubscriptionUse) obj;
                int defValue2 = DescriptionDeleteAccountFragment.DEFAULT_VALUE;
                if (subscriptionUse != null) {
                    int i3 = 0;
                    for (Object element : subscriptionUse.getItems()) {
                        int i4 = i3 + 1;
                        if (i3 < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        SubscriptionUseItem subscriptionUseItem = (SubscriptionUseItem) element;
                        // A recurring value of 1 shows the next renewal date; any other value
                        // shows the expiry date.
                        if (subscriptionUseItem.getRecurring() == 1) {
                            String string2 = fragment2.getString(R.string.account_deletion_format_purchased_next_recurring_date);
                            name = String.format(string2, Arrays.copyOf(new Object[]{subscriptionUseItem.getName(), subscriptionUseItem.getNextRecurringDate()}, 2));
                        } else {
                            String string3 = fragment2.getString(R.string.account_deletion_format_purchased_expired_date);
                            name = String.format(string3, Arrays.copyOf(new Object[]{subscriptionUseItem.getName(), subscriptionUseItem.getExpiredDate()}, 2));
                        }
                        LinearLayoutCompat linearLayoutCompat3 = (LinearLayoutCompat) fragment2.findCachedView(R.id.llDes2);
                        View createDescriptionRow2 = fragment2.createDescriptionRow(linearLayoutCompat3, name);
                        LinearLayoutCompat linearLayoutCompat4 = (LinearLayoutCompat) fragment2.findCachedView(R.id.llDes2);
                        if (linearLayoutCompat4 != null) {
                            // Offsetting by tvodItemCount places subscriptions after the TVOD
                            // rows: with tvodItemCount 2, subscription 0 goes to index 5 and
                            // subscription 1 to 6. The count must match the TVOD rows already
                            // inserted, or the rows interleave or addView goes out of range.
                            linearLayoutCompat4.addView(createDescriptionRow2, fragment2.getViewModel().tvodItemCount + 2 + i3 + 1);
                        }
                        Boolean shown2 = fragment2.getViewModel().hasPurchases.getValue();
                        // As in case 0, null counts as false and a flag that is already true is
                        // not posted again.
                        if (shown2 != null ? !shown2.booleanValue() : true) {
                            fragment2.getViewModel().hasPurchases.postValue(true);
                        }
                        i3 = i4;
                    }
                    return;
                }
                return;
            case 2:
                // Switches the third description row to the text shown when purchases exist
                DescriptionDeleteAccountFragment fragment3 = this.fragment;
                Boolean bool = (Boolean) obj;
                int defValue3 = DescriptionDeleteAccountFragment.DEFAULT_VALUE;
                // Null and false leave the row untouched; only true reaches the text update.
                if (bool != null && (!bool.equals(Boolean.FALSE))) {
                    LinearLayoutCompat linearLayoutCompat5 = (LinearLayoutCompat) fragment3.findCachedView(R.id.llDes2);
                    // Child 2 is the container's third row; if the container, that child or its
                    // tvContent view is missing, the handler returns without changes.
                    View childAt = linearLayoutCompat5 == null ? null : linearLayoutCompat5.getChildAt(2);
                    AppCompatTextView appCompatTextView = childAt != null ? (AppCompatTextView) childAt.findViewById(R.id.tvContent) : null;
                    if (appCompatTextView == null) {
                        return;
                    }
                    appCompatTextView.setText(fragment3.getString(R.string.account_deletion_des_2_3_a));
                    return;
                }
                return;
            default:
                // Handles the account deletion response
                DescriptionDeleteAccountFragment fragment4 = this.fragment;
                BaseResp baseResp = (BaseResp) obj;
                int defValue4 = DescriptionDeleteAccountFragment.DEFAULT_VALUE;
                // Loading is hidden before the null check, so a null response still clears the
                // loading state.
                fragment4.hideLoading();
                if (baseResp != null) {
                    // Login type 1 identifies the user by phone, and any other type by email; the
                    // OTP screens receive this value.
                    String userName = fragment4.getPreferenceStorage().getLoginType() == 1 ? fragment4.getPreferenceStorage().getLoginPhone() : fragment4.getPreferenceStorage().getLoginEmail();
                    int code = baseResp.getCode();
                    // Code 0 is success, 4010 means an OTP is required before deletion, and any
                    // other code is shown as an error.
                    if (code != 0) {
                        if (code != 4010) {
                            String errorMessage = baseResp.getErrorMessage();
                            // An empty server message is replaced with a generic error string.
                            if (errorMessage.length() == 0) {
                                errorMessage = fragment4.getString(R.string.multi_profile_error_msg);
                            }
                            fragment4.showMessage(errorMessage, 0, null);
                            return;
                        }
                        OtpResponse retryResponse = (OtpResponse) baseResp.getResult();
                        // The retry delay is null when the result is missing.
                        Bundle otpBundle = BundleKt.bundleOf(new Pair[]{new Pair("DESTINATION", "REGISTER"), new Pair("USER_NAME", userName), new Pair("OTP_RETRY_AFTER_TIME", retryResponse == null ? null : retryResponse.getRetryAfterTime())});
                        NavController findNavControllerSafe = AppUtilsKt.findNavControllerSafe(fragment4);
                        // If no NavController is found, the response is dropped without
                        // navigating.
                        if (findNavControllerSafe != null) {
                            NavigationUtils.navigate(findNavControllerSafe, R.id.action_to_otpFragment, otpBundle, null);
                            return;
                        }
                        return;
                    } else if (baseResp.getResult() == null) {
                        // These are read before the session is cleared below, so the bundle
                        // carries the values of the account being deleted.
                        Pair[] pair2Arr = new Pair[3];
                        pair2Arr[0] = new Pair("login_method", fragment4.getPreferenceStorage().getLoginMethod());
                        pair2Arr[1] = new Pair("is_user_vip", fragment4.getPreferenceStorage().isUserVip());
                        pair2Arr[2] = new Pair("user_mobile_verify", fragment4.getPreferenceStorage().isMobileVerified());
                        Bundle deletedBundle = BundleKt.bundleOf(pair2Arr);
                        fragment4.getPreferenceStorage().clearUser();
                        fragment4.getPreferenceStorage().setAccessToken("");
                        fragment4.getPreferenceStorage().setRefreshToken("");
                        fragment4.getPreferenceStorage().setLoggedIn(false);
                        fragment4.getPreferenceStorage().setUserInfo(null);
                        // Unlike the OTP branches, this uses NavHostFragment.findNavController,
                        // which throws IllegalStateException when no controller is found.
                        NavigationUtils.navigate(NavHostFragment.findNavController(fragment4), R.id.action_to_accountDeletedSuccessfullyFragment, deletedBundle, null);
                        return;
                    } else {
                        Pair[] pair2Arr2 = new Pair[4];
                        pair2Arr2[0] = new Pair("USER_NAME", userName);
                        OtpResponse otpResponse = (OtpResponse) baseResp.getResult();
                        String confirmationNo = otpResponse == null ? null : otpResponse.getConfirmationNo();
                        // A missing confirmation number is sent as an empty string, and a missing
                        // expiry below is sent as 0.
                        if (confirmationNo == null) {
                            confirmationNo = "";
                        }
                        pair2Arr2[1] = new Pair("CONFIRMATION_NO", confirmationNo);
                        OtpResponse otpResponse2 = (OtpResponse) baseResp.getResult();
                        Long expiresIn = otpResponse2 == null ? null : otpResponse2.getExpiresIn();
                        pair2Arr2[2] = new Pair("EXPIRES_IN", Long.valueOf(expiresIn == null ? 0L : expiresIn.longValue()));
                        pair2Arr2[3] = new Pair("DESTINATION", "FROM_ACCOUNT_DELETION");
                        Bundle confirmBundle = BundleKt.bundleOf(pair2Arr2);
                        NavController findNavControllerSafe2 = AppUtilsKt.findNavControllerSafe(fragment4);
                        // With no NavController, nothing happens and the user stays on this
                        // screen.
                        if (findNavControllerSafe2 != null) {
                            NavigationUtils.navigate(findNavControllerSafe2, R.id.action_to_otpFragment, confirmBundle, null);
                            return;
                        }
                        return;
                    }
                }
                return;
        }
    }

    /**
     * The kind is fixed at construction, so each observer instance handles only one stream.
     */
    public DescriptionDeleteAccountObserver(DescriptionDeleteAccountFragment descriptionDeleteAccountFragment, int i) {
        this.kind = i;
        this.fragment = descriptionDeleteAccountFragment;
    }
}
