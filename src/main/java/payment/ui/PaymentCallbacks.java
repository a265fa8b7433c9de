/*
 * Routes payment-screen events back into NewPaymentFragment. One class acts as a LiveData
 * observer, a billing purchases-updated listener and a SKU details listener, and the int kind
 * fixed at construction picks which branch of onChanged runs. Package lists fill the package
 * carousel, or for global users a banner and a preselected item. SKU ids are split into in-app and
 * subscription lists, queried as two batches, and the combined details go to the view model.
 * Permission results lead to dialogs, a second permission check or transaction creation; a created
 * transaction sends referral and deep-link data, launches billing, and status callbacks show
 * success, pending or failure. All shared state lives in the fragment and its payment view model,
 * which every branch reads and writes.
 */
package payment.ui;

import android.app.Activity;
import app.analytics4.MultiTypeCallback;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common2.BaseFragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import app.ui.AndroidUtils;
import app.ui.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import api.DorviVioApi;
import app.ribbon.PaymentPackageAdapter;
import app.util2.AppUtilsKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.billing.Items;
import dorvivio.phim.tv.shared.models.billing.PackageList;
import dorvivio.phim.tv.shared.models.billing.PackageListItem;
import dorvivio.phim.tv.shared.models.billing.PaymentCallBackGgResponse;
import dorvivio.phim.tv.shared.models.billing.PaymentPermission;
import dorvivio.phim.tv.shared.models.billing.TransactionGgResponse;
import dorvivio.phim.tv.shared.models.billing.TransactionTemporaryData;
import dorvivio.phim.tv.shared.models.configs.PaymentConfigResp;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.user.ReferralRequest;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;
import dorvivio.phim.tv.ui.payment.SubscribeLayoutManager;
import dorvivio.phim.tv.ui.payment.PaymentPendingFragment;
import dorvivio.phim.tv.ui.payment.PaymentViewModel;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Holds no state beyond kind and the fragment, so several instances with different kinds can serve
 * one fragment. The two billing callbacks never read kind, so they behave the same for any
 * instance registered with the billing client.
 */
public final class PaymentCallbacks implements androidx.lifecycle.Observer, com.android.billingclient.api.PurchasesUpdatedListener, com.android.billingclient.api.SkuDetailsResponseListener {
    // selects which observed value this instance handles
    public final int kind;
    /**
     * Shared target of every callback. The code dereferences it without a null check, so it must
     * be set for any callback to work.
     */
    public final NewPaymentFragment fragment;

    public PaymentCallbacks(final NewPaymentFragment fragment, final int kind) {
        this.kind = kind;
        // The switch has only a default branch, so every kind stores the same fragment and the
        // constructor accepts any int.
        switch (kind) {
            default: {
                this.fragment = fragment;
            }
        }
    }

    // consumes every purchase reported by the billing client
    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List purchases) {
        NewPaymentFragment fragment = this.fragment;
        // Response code 0 is the billing library's OK code. On any other code the purchases are
        // left unconsumed and nothing else happens.
        if (billingResult.getResponseCode() == 0) {
            // The purchases list is iterated without a null check, so this path expects a non-null
            // list whenever the result is OK.
            Iterator iterator = purchases.iterator();

            while (iterator.hasNext()) {
                Purchase element = (Purchase) iterator.next();
                String transactionId = element.getPurchaseToken();
                // A purchase without a token throws and ends the loop, so any later purchases in
                // the same update are not consumed.
                if (transactionId == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                // Consuming lets an in-app product be bought again. The same consume call is built
                // for every purchase, whatever its product type.
                com.android.billingclient.api.ConsumeParams consumeParams = com.android.billingclient.api.ConsumeParams.newBuilder().setPurchaseToken(transactionId).build();
                // The client is read again for each purchase. If it has been cleared, that
                // purchase is skipped but the loop carries on with the next one.
                com.android.billingclient.api.BillingClient localBillingClient = fragment.getBillingClient();
                if (localBillingClient == null) {
                    continue;
                }
                // Completion goes to a shared callback object, and the consume result is not
                // examined in this method.
                localBillingClient.consumeAsync(consumeParams, MultiTypeCallback.variant28);
            }
        }
    }

    // sku details arrive here; in-app skus are queried before subscription skus
    @Override
    public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List purchaseList) {
        // Which batch a response belongs to is decided only by which list is still non-empty.
        // While inAppSkus has entries, the response counts as the in-app batch; clearing it and
        // calling querySkus moves on. When only subsSkus has entries, the response counts as the
        // subscription batch and finishes the sequence. Example: in-app [a] and subs [b] give
        // response a, inAppSkus cleared, query again, response b, subsSkus cleared, packages
        // updated with both details.
        NewPaymentFragment fragment = this.fragment;
        if (billingResult.getResponseCode() == 0) {
            if (fragment.getInAppSkus().size() > 0) {
                fragment.getInAppSkus().clear();
                if (purchaseList != null) {
                    // Details from both phases build up in one list, so the view model later
                    // receives in-app and subscription entries together.
                    fragment.getSkuDetailsList().addAll(purchaseList);
                }

                // Resetting the counter gives the subscription phase its own three retries,
                // independent of failures in the in-app phase.
                fragment.setInternetRetryCount(0);
                fragment.querySkus();
            } else if (fragment.getSubsSkus().size() > 0) {
                fragment.getSubsSkus().clear();
                if (purchaseList != null) {
                    fragment.getSkuDetailsList().addAll(purchaseList);
                }

                // Reached only in the subscription phase. If both id lists are already empty,
                // neither branch runs and the view model is not updated.
                fragment.getMPaymentViewModel().updatePackagesWithSkuDetails(fragment.getSkuDetailsList());
            }
        } else {
            // On failure the same query is retried up to three times. Counts 0, 1 and 2 are raised
            // to 1, 2 and 3 and the query repeats. At 3 the current phase is given up.
            int retryCount = fragment.getInternetRetryCount();
            if (retryCount < 3) {
                retryCount++;
                fragment.setInternetRetryCount(retryCount);
                fragment.querySkus();
            } else if (fragment.getInAppSkus().size() > 0) {
                fragment.getInAppSkus().clear();
                fragment.setInternetRetryCount(0);
                fragment.querySkus();
            } else {
                // When the subscription phase fails for good, packages are updated with whatever
                // details were already collected. That may be only in-app entries, or none.
                fragment.getMPaymentViewModel().updatePackagesWithSkuDetails(fragment.getSkuDetailsList());
            }
        }
    }

    @Override
    public void onChanged(Object value) {
        // The branch is fixed by kind, and each branch casts value to the type it expects. A value
        // of another type would throw ClassCastException at the cast.
        int kd = kind;
        switch (kd) {
            case 0: {
                NewPaymentFragment fragment = this.fragment;
                // Case 0 receives the package list. It is used for size and iteration without a
                // null check, so it must not be null.
                ArrayList packageList = (ArrayList) value;
                fragment.hideLoading();
                // The adapter is created once and reused on later emissions. Global users never
                // get one, because they take the banner branch below.
                if (fragment.getPackageAdapter() == null && !fragment.getPreferenceStorage().isGlobalUser()) {
                    TooltipUpdater listener = new TooltipUpdater(fragment);
                    fragment.setPackageAdapter(new PaymentPackageAdapter(listener));
                }

                if (!fragment.getPreferenceStorage().isGlobalUser()) {
                    PaymentPackageAdapter packageAdapter = fragment.getPackageAdapter();
                    if (packageAdapter != null) {
                        // Each emission replaces the adapter's items and its config packages, so
                        // both follow the latest list.
                        packageAdapter.setPackageItems(packageList);
                    }

                    packageAdapter = fragment.getPackageAdapter();
                    if (packageAdapter != null) {
                        // Config packages come from the current value of the config LiveData,
                        // which may still be empty. In that case null is passed.
                        PaymentConfigResp config = fragment.getMPaymentViewModel().getPaymentConfigLiveData().getValue();
                        packageAdapter.setPaymentPackages(config == null ? null : config.getPackages());
                    }

                    RecyclerView tooltipView = (RecyclerView) fragment.findCachedViewById(R.id.rv_package);
                    if (tooltipView != null) {
                        // The custom layout manager is set only when there is more than one
                        // package. A single package keeps whatever manager the view already has.
                        if (packageList.size() > 1) {
                            Context ctx = fragment.getContext();
                            tooltipView.setLayoutManager(new SubscribeLayoutManager(tooltipView, ctx));
                        }

                        tooltipView.setAdapter(fragment.getPackageAdapter());
                    }

                    // The diff helper is attached and a new scroll listener is added on every
                    // emission that reaches this point.
                    fragment.getDiffHelper().attachToRecyclerView((RecyclerView) fragment.findCachedViewById(R.id.rv_package));
                    ((RecyclerView) fragment.findCachedViewById(R.id.rv_package)).addOnScrollListener(new PackageScrollListener(fragment));

                    // If a package was chosen before, that choice is restored by id in the new
                    // list. Otherwise the package id from the fragment arguments is used.
                    PackageListItem pkg = fragment.getMPaymentViewModel().getSelectedPackage();
                    int pkgId = -1;
                    if (pkg != null) {
                        PackageListItem current = fragment.getMPaymentViewModel().getSelectedPackage();
                        if (current != null) {
                            pkgId = current.getId();
                        }

                        // Matching is by id rather than by object, so a refreshed list with new
                        // objects keeps the choice. Example: previous id 7 and new ids [3, 7, 9]
                        // select the item at index 1.
                        PackageListItem selected = null;
                        Iterator iterator = packageList.iterator();
                        while (iterator.hasNext()) {
                            PackageListItem element = (PackageListItem) iterator.next();
                            if (element.getId() == pkgId) {
                                selected = element;
                                break;
                            }
                        }

                        int index;
                        // When the old id is no longer in the list, the highlight and scroll fall
                        // back to position 0.
                        if (selected == null) {
                            index = 0;
                        } else {
                            index = packageList.indexOf(selected);
                        }

                        fragment.getMPaymentViewModel().setSelectedPackage(selected);
                        PaymentPackageAdapter adapter = fragment.getPackageAdapter();
                        if (adapter != null) {
                            adapter.setSelectedPosition(index);
                            adapter.notifyDataSetChanged();
                        }

                        AppCompatButton button = (AppCompatButton) fragment.findCachedViewById(R.id.btnChooseThisPackage);
                        if (button != null) {
                            // The label is the chon_goi string, a space and the package name in
                            // upper case. Locale.ROOT keeps the case mapping independent of the
                            // device language.
                            StringBuilder sb = new StringBuilder().append(fragment.getString(R.string.chon_goi)).append(' ');
                            String upperName = null;
                            if (selected != null) {
                                String name = selected.getName();
                                if (name != null) {
                                    upperName = name.toUpperCase(Locale.ROOT);
                                }
                            }
                            button.setText(sb.append(upperName).toString());
                        }

                        RecyclerView dataSet2 = (RecyclerView) fragment.findCachedViewById(R.id.rv_package);
                        if (dataSet2 != null) {
                            dataSet2.smoothScrollToPosition(index);
                        }
                    } else {
                        // Without an arguments bundle, nothing is selected here and the button
                        // text is left as it was.
                        Bundle args = fragment.getArguments();
                        if (args != null) {
                            // getInt returns 0 when the key is absent, so a package whose id is 0
                            // would match in that case.
                            int pkgItemId = args.getInt("PACKAGE_ITEM_ID");
                            Object match = null;
                            Iterator iterator = packageList.iterator();
                            while (iterator.hasNext()) {
                                Object element = iterator.next();
                                if (((PackageListItem) element).getId() == pkgItemId) {
                                    match = element;
                                    break;
                                }
                            }

                            // A missing match leaves match as null, and indexOf then returns -1
                            // unless the list itself holds a null.
                            int index = CollectionsKt.indexOf(packageList, match);
                            // Not found: position 0 is highlighted, and the first package of the
                            // view model's package LiveData is selected. That LiveData is read
                            // separately from the emitted value.
                            if (index == -1) {
                                PaymentPackageAdapter adapter = fragment.getPackageAdapter();
                                if (adapter != null) {
                                    adapter.setSelectedPosition(0);
                                    adapter.notifyDataSetChanged();
                                }

                                ArrayList<PackageListItem> packages = fragment.getMPaymentViewModel().getPackageListLiveData().getValue();
                                PackageListItem item;
                                if (packages == null) {
                                    item = null;
                                } else {
                                    item = packages.get(0);
                                }

                                fragment.getMPaymentViewModel().setSelectedPackage(item);
                                AppCompatButton button = (AppCompatButton) fragment.findCachedViewById(R.id.btnChooseThisPackage);
                                if (button != null) {
                                    StringBuilder sb = new StringBuilder().append(fragment.getString(R.string.chon_goi)).append(' ');
                                    String upperName = null;
                                    if (item != null) {
                                        String name = item.getName();
                                        if (name != null) {
                                            upperName = name.toUpperCase(Locale.ROOT);
                                        }
                                    }
                                    button.setText(sb.append(upperName).toString());
                                }
                            } else {
                                PaymentPackageAdapter adapter = fragment.getPackageAdapter();
                                if (adapter != null) {
                                    adapter.setSelectedPosition(index);
                                    adapter.notifyDataSetChanged();
                                }

                                // The index found in the emitted list is reused to fetch the item
                                // from the view model's package LiveData.
                                ArrayList<PackageListItem> packages = fragment.getMPaymentViewModel().getPackageListLiveData().getValue();
                                PackageListItem item;
                                if (packages == null) {
                                    item = null;
                                } else {
                                    item = packages.get(index);
                                }

                                fragment.getMPaymentViewModel().setSelectedPackage(item);
                                RecyclerView packageView = (RecyclerView) fragment.findCachedViewById(R.id.rv_package);
                                if (packageView != null) {
                                    packageView.smoothScrollToPosition(index);
                                }

                                Bundle arguments = fragment.getArguments();
                                // For an ENGAGEMENT_TRIGGER popup, the choose button is clicked in
                                // code once the selection above is set, so the purchase flow
                                // starts without a tap.
                                String popupType = arguments == null ? null : arguments.getString("POPUP_TYPE");
                                if (kotlin.jvm.internal.Intrinsics.areEqual(popupType, "ENGAGEMENT_TRIGGER")) {
                                    AppCompatButton chooseButton = (AppCompatButton) fragment.findCachedViewById(R.id.btnChooseThisPackage);
                                    if (chooseButton != null) {
                                        chooseButton.performClick();
                                    }
                                }

                                // The label is written after the automatic click, using the item
                                // chosen in this branch.
                                AppCompatButton button = (AppCompatButton) fragment.findCachedViewById(R.id.btnChooseThisPackage);
                                if (button != null) {
                                    StringBuilder sb = new StringBuilder().append(fragment.getString(R.string.chon_goi)).append(' ');
                                    String upperName = null;
                                    if (item != null) {
                                        String name = item.getName();
                                        if (name != null) {
                                            upperName = name.toUpperCase(Locale.ROOT);
                                        }
                                    }
                                    button.setText(sb.append(upperName).toString());
                                }
                            }
                        }
                    }

                    // The list and the choose button are made visible only for non-global users,
                    // and only after the selection logic above has run.
                    View tooltipView2 = (RecyclerView) fragment.findCachedViewById(R.id.rv_package);
                    if (tooltipView2 != null) {
                        tooltipView2.setVisibility(View.VISIBLE);
                    }

                    View checkVipConfig = (AppCompatButton) fragment.findCachedViewById(R.id.btnChooseThisPackage);
                    if (checkVipConfig != null) {
                        checkVipConfig.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Global users see only the first package: its image fills the banner and its
                    // first item becomes the selection.
                    PackageListItem firstPackage = (PackageListItem) CollectionsKt.firstOrNull(packageList);
                    if (firstPackage != null) {
                        // Any exception while loading the banner is printed and swallowed, so the
                        // item selection below still runs.
                        try {
                            if ((AppCompatImageView) fragment.findCachedViewById(R.id.ivBannerGlobal) != null) {
                                Glide.with(((AppCompatImageView) fragment.findCachedViewById(R.id.ivBannerGlobal)).getContext())
                                        .load(firstPackage.getImage()).transition(DrawableTransitionOptions.withCrossFade())
                                        .into((AppCompatImageView) fragment.findCachedViewById(R.id.ivBannerGlobal));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // If the first package has no items, nothing further happens and no
                        // payment check can be triggered.
                        Items item = CollectionsKt.firstOrNull(firstPackage.getItems());
                        if (item != null) {
                            fragment.getMPaymentViewModel().setSelectedItem(item);
                            NavController navController = AppUtilsKt.findNavControllerSafe(fragment);
                            if (navController != null) {
                                androidx.navigation.NavBackStackEntry entry = navController.getCurrentBackStackEntry();
                                if (entry != null) {
                                    Bundle entryArgs = entry.getArguments();
                                    if (entryArgs != null) {
                                        // The MP_REQUEST_PAYMENT flag on the current back stack
                                        // entry triggers at most one permission check. Removing it
                                        // afterwards stops a later emission from triggering
                                        // another.
                                        boolean requestPayment = entryArgs.getBoolean("MP_REQUEST_PAYMENT", false);
                                        // The check runs only when the selected menu path is empty
                                        // or equals the stored user id.
                                        if (requestPayment && (fragment.getMActivityViewModel().getSelectedMenuPath().length() == 0 || kotlin.jvm.internal.Intrinsics.areEqual(fragment.getPreferenceStorage().getUserId(), fragment.getMActivityViewModel().getSelectedMenuPath()))) {
                                            fragment.checkPaymentPermission();
                                        }

                                        entryArgs.remove("MP_REQUEST_PAYMENT");
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                NewPaymentFragment fragment = this.fragment;
                // Case 1 handles a permission result and does nothing without a selected item. The
                // branch order sets priority: a step-2 callback creates the transaction before the
                // buy-permission or confirmation flags are looked at.
                PaymentPermission it = (PaymentPermission) value;
                Items item = fragment.getMPaymentViewModel().getSelectedItem();
                if (item != null) {
                    // transaction callback: current step is 2
                    if (it.isCallback() && it.getCurrentStep() == 2) {
                        Long usdPrice;
                        String currency;
                        // Price is the introductory price in micros when the SKU has a non-zero
                        // one, otherwise the regular price. Example: intro 990000 and regular
                        // 1990000 pass 990000. Without a SKU the price becomes 0 and the currency
                        // an empty string.
                        if (item.getSku() != null && item.getSku().getIntroductoryPriceAmountMicros() != 0L) {
                            usdPrice = item.getSku() == null ? null : item.getSku().getIntroductoryPriceAmountMicros();
                        } else {
                            usdPrice = item.getSku() == null ? null : item.getSku().getPriceAmountMicros();
                        }

                        PaymentViewModel viewModel = fragment.getMPaymentViewModel();
                        int itemId = item.getId();
                        long price = usdPrice == null ? 0L : usdPrice;
                        if (item.getSku() == null) {
                            currency = "";
                        } else {
                            String currencyCode = item.getSku().getPriceCurrencyCode();
                            if (currencyCode == null) {
                                currencyCode = "";
                            }

                            currency = currencyCode;
                        }
                        viewModel.createTransaction(itemId, price, currency);
                    } else if (kotlin.jvm.internal.Intrinsics.areEqual(it.getBuyPermission(), Boolean.FALSE)) {
                        fragment.hideLoading();
                        // Global users get one dialog type with an empty message, whatever the
                        // cause.
                        if (fragment.getPreferenceStorage().isGlobalUser()) {
                            fragment.showPermissionDialog("PAYMENT_GLOBAL_PERMISSION_OVERLAPSE", "");
                        } else {
                            fragment.showPermissionDialog("PAYMENT_PERMISSION_NOT_ALLOW", it.getPrePayConfirmMessage());
                        }
                    } else if (kotlin.jvm.internal.Intrinsics.areEqual(it.getPrePayConfirmNeed(), Boolean.TRUE)) {
                        fragment.hideLoading();
                        if (fragment.getPreferenceStorage().isGlobalUser()) {
                            fragment.showPermissionDialog("PAYMENT_GLOBAL_PERMISSION_OVERLAPSE", "");
                        } else if (it.getCurrentStep() == 1) {
                            fragment.showPermissionDialog("PAYMENT_PERMISSION_OVERLAPSE", it.getPrePayConfirmMessage());
                        } else {
                            fragment.showPermissionDialog("PAYMENT_PERMISSION_DOUBLE", it.getPrePayConfirmMessage());
                        }
                    } else if (it.getCurrentStep() == 1) {
                        // first step passed: check the permission again for step 2
                        Items target = fragment.getMPaymentViewModel().getSelectedItem();
                        if (target != null) {
                            // The item id is sent as its decimal string, so id 42 becomes "42",
                            // together with step 2.
                            fragment.getMPaymentViewModel().checkPaymentPermission(String.valueOf(target.getId()), 2);
                        }
                    } else {
                        // Any other step with no block and no confirmation creates the transaction
                        // directly, using the same price and currency rules as the callback
                        // branch.
                        Long usdPrice;
                        String currency;
                        if (item.getSku() != null && item.getSku().getIntroductoryPriceAmountMicros() != 0L) {
                            usdPrice = item.getSku() == null ? null : item.getSku().getIntroductoryPriceAmountMicros();
                        } else {
                            usdPrice = item.getSku() == null ? null : item.getSku().getPriceAmountMicros();
                        }

                        PaymentViewModel viewModel = fragment.getMPaymentViewModel();
                        int itemId = item.getId();
                        long price = usdPrice == null ? 0L : usdPrice;
                        if (item.getSku() == null) {
                            currency = "";
                        } else {
                            String currencyCode = item.getSku().getPriceCurrencyCode();
                            if (currencyCode == null) {
                                currencyCode = "";
                            }

                            currency = currencyCode;
                        }
                        viewModel.createTransaction(itemId, price, currency);
                    }
                }
                return;
            }
            case 2: {
                BaseFragment fragment = this.fragment;
                // Case 2 reacts to named UI events. A null event, or any name other than the two
                // handled here, is ignored.
                EventProperties event = (EventProperties) value;
                if (event != null) {
                    String key = event.eventName;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(key, "ui/hide_loading")) {
                        fragment.hideLoading();
                    } else if (kotlin.jvm.internal.Intrinsics.areEqual(key, "ui/show_toast")) {
                        Object message = event.params.get("message");
                        // Only a non-blank String message is shown. Other types, or blank text,
                        // produce no toast.
                        if (message instanceof String && !StringsKt.isBlank((CharSequence) message)) {
                            fragment.showToast((String) message);
                        }
                    }
                }
                return;
            }
            case 3: {
                NewPaymentFragment fragment = this.fragment;
                // Case 3 rebuilds both SKU id lists from scratch for each package list, so ids
                // from an earlier list do not linger.
                PackageList packageList = (PackageList) value;
                if (packageList != null) {
                    fragment.setInAppSkus(new ArrayList<>());
                    fragment.setSubsSkus(new ArrayList<>());

                    for (Object packageListItem : packageList) {
                        for (Items item : ((PackageListItem) packageListItem).getItems()) {
                            // recurring 0 goes to the in-app ids and 1 to the subscription ids.
                            // Other values and empty product ids are skipped, and an id shared by
                            // several items is added once per item.
                            switch (item.getRecurring()) {
                                case 0:
                                    if (item.getGoogleProductId().length() > 0) {
                                        fragment.getInAppSkus().add(item.getGoogleProductId());
                                    }
                                    break;
                                case 1:
                                    if (item.getGoogleProductId().length() > 0) {
                                        fragment.getSubsSkus().add(item.getGoogleProductId());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // SKUs are queried only when getShouldNavigateBack is true. Otherwise packages
                    // are updated with an empty details list and no billing query runs.
                    if (fragment.getShouldNavigateBack()) {
                        fragment.querySkus();
                    } else {
                        fragment.getMPaymentViewModel().updatePackagesWithSkuDetails(CollectionsKt.emptyList());
                    }
                }
                return;
            }
            case 4: {
                NewPaymentFragment fragment = this.fragment;
                TransactionGgResponse data1 = (TransactionGgResponse) value;
                if (data1 != null) {
                    // Case 4 runs once a transaction is created. Billing readiness is cleared
                    // first, then referral and deep-link data are sent, and billing is launched
                    // last.
                    fragment.setBillingReady(false);
                    // The referral is sent only when a code was entered. Its result is not used
                    // and does not affect the purchase.
                    if (fragment.getMPaymentViewModel().getReferralCode().length() > 0) {
                        PaymentViewModel referralModel = fragment.getMPaymentViewModel();
                        String transactionId = data1.getOrderID();
                        String referralCode = fragment.getMPaymentViewModel().getReferralCode();
                        ReferralRequest request = new ReferralRequest(transactionId, referralCode);
                        referralModel.addDisposable(AndroidUtils.subscribeWithResult(
                                AndroidUtils.applyIoMainSchedulers(referralModel.getApiServiceClass().applyReferral(request)),
                                result -> kotlin.Unit.INSTANCE));
                    }

                    Activity activity = fragment.getActivity();
                    Intent intent;
                    Uri deepLink;
                    // The deep link is the data URI of the intent that started the activity. With
                    // no activity or intent, no attribution is sent.
                    if (activity != null && (intent = activity.getIntent()) != null) {
                        deepLink = intent.getData();
                    } else {
                        deepLink = null;
                    }

                    String refID = data1.getOrderID();
                    if (deepLink != null) {
                        // All query parameters are copied into a map. A repeated name keeps only
                        // its first value, since getQueryParameter returns the first occurrence.
                        Set<String> queryNames = deepLink.getQueryParameterNames();
                        HashMap<String, String> queryKeys = new HashMap<>();
                        if (!queryNames.isEmpty()) {
                            for (String key : queryNames) {
                                queryKeys.put(key, deepLink.getQueryParameter(key));
                            }

                            PaymentViewModel reportModel = fragment.getMPaymentViewModel();
                            JSONObject parsedJson = null;
                            // query parameters that cannot be turned into JSON are not reported
                            try {
                                // Gson writes the map out as JSON text and JSONObject parses it
                                // back, giving an object that can be queried for utm_source and
                                // printed whole.
                                String json = new Gson().toJson(queryKeys);
                                try {
                                    parsedJson = new JSONObject(json);
                                } catch (JSONException ignored) {
                                }
                            } catch (com.google.gson.JsonIOException ignored) {
                            }

                            // Data is reported only when utm_source is present and the order id is
                            // non-empty, and the full parameter set is sent with it as a JSON
                            // string. Example: ?utm_source=ads&x=1 sends utm_source ads plus the
                            // JSON of both keys.
                            if (parsedJson != null && parsedJson.has("utm_source") && refID.length() > 0) {
                                String utmSource;
                                try {
                                    utmSource = parsedJson.getString("utm_source");
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                DorviVioApi repository = reportModel.getApiService();
                                String sources = parsedJson.toString();
                                // As with the referral call, the result is ignored, and neither
                                // request is awaited before billing starts below.
                                reportModel.addDisposable(AndroidUtils.subscribeWithResult(
                                        AndroidUtils.applyIoMainSchedulers(repository.updateTransactionTemporaryData(refID,
                                                new TransactionTemporaryData(utmSource, sources))),
                                        result -> kotlin.Unit.INSTANCE));
                            }
                        }
                    }

                    // Billing is launched with the selected item's SKU. With no item or no SKU, no
                    // purchase flow opens.
                    Items it1 = fragment.getMPaymentViewModel().getSelectedItem();
                    if (it1 != null) {
                        SkuDetails sku = it1.getSku();
                        if (sku != null) {
                            fragment.launchPayment(sku);
                        }
                    }
                }
                return;
            }
            case 5: {
                NewPaymentFragment fragment = this.fragment;
                // Case 5 handles a transaction status. Success, error and fail end the billing
                // connection and clear both the client and the last transaction; processing keeps
                // them.
                PaymentCallBackGgResponse trans = (PaymentCallBackGgResponse) value;
                if (trans != null) {
                    String status = trans.getMessage();
                    switch (status) {
                        case "STATUS_SUCCESS": {
                            // When the fragment is hidden, the first child of the parent's child
                            // fragment manager decides the path. If that child is not the pending
                            // screen, a toast with the package name and duration is shown.
                            if (!fragment.isVisible()) {
                                Fragment parent = fragment.getParentFragment();
                                FragmentManager childManager;
                                List<Fragment> children;
                                Fragment lastFragment;
                                if (parent != null && (childManager = parent.getChildFragmentManager()) != null
                                        && (children = childManager.getFragments()) != null) {
                                    lastFragment = CollectionsKt.first(children);
                                } else {
                                    lastFragment = null;
                                }

                                if (!(lastFragment instanceof PaymentPendingFragment)) {
                                    com.android.billingclient.api.BillingClient billingClient = fragment.getBillingClient();
                                    if (billingClient != null) {
                                        billingClient.endConnection();
                                    }

                                    String durationString;
                                    // Duration text: hours become months by integer division by 24
                                    // and then 30, so 720 gives 1 and 2160 gives 3. Years are
                                    // passed through unchanged. Months below 10 use
                                    // payment_months, and 10 or more use payment_month. Any other
                                    // type is divided like hours but formatted with payment_month.
                                    if (StringsKt.equals(trans.getDurationType(), "hours", true)) {
                                        durationString = fragment.getString(R.string.payment_months, Integer.valueOf(trans.getPackageDuration() / 24 / 30));
                                    } else if (StringsKt.equals(trans.getDurationType(), "years", true)) {
                                        durationString = fragment.getString(R.string.payment_years, Integer.valueOf(trans.getPackageDuration()));
                                    } else if (StringsKt.equals(trans.getDurationType(), "months", true)) {
                                        if (trans.getPackageDuration() < 10) {
                                            durationString = fragment.getString(R.string.payment_months, Integer.valueOf(trans.getPackageDuration()));
                                        } else {
                                            durationString = fragment.getString(R.string.payment_month, Integer.valueOf(trans.getPackageDuration()));
                                        }
                                    } else {
                                        durationString = fragment.getString(R.string.payment_month, Integer.valueOf(trans.getPackageDuration() / 24 / 30));
                                    }

                                    fragment.showToast(fragment.getString(R.string.payment_success, trans.getPackageName(), durationString));
                                    fragment.setBillingClient(null);
                                    fragment.getMPaymentViewModel().setLastTransaction(null);
                                } else {
                                    fragment.showPaymentSuccess(trans);
                                }
                            } else {
                                fragment.showPaymentSuccess(trans);
                            }

                            fragment.showPaymentSuccess(trans);
                            // Whichever path ran above, the connection is ended, the client
                            // cleared and the last transaction reset.
                            com.android.billingclient.api.BillingClient billingClient = fragment.getBillingClient();
                            if (billingClient != null) {
                                billingClient.endConnection();
                            }

                            fragment.setBillingClient(null);
                            fragment.getMPaymentViewModel().setLastTransaction(null);
                            return;
                        }
                        case "STATUS_PROCESSING":
                            // Processing shows the pending screen if the fragment is visible,
                            // otherwise only a toast. The billing client is kept in both cases.
                            if (fragment.isVisible()) {
                                fragment.showPaymentPending();
                                return;
                            }
                            fragment.showToast(fragment.getResources().getString(R.string.payment_pending));
                            return;
                        case "STATUS_ERROR":
                        case "STATUS_FAIL": {
                            // Error and fail are handled the same way: a fail screen when visible,
                            // otherwise a toast.
                            if (fragment.isVisible()) {
                                fragment.showPaymentFail(trans);
                            } else {
                                fragment.showToast(fragment.getResources().getString(R.string.payment_fail));
                            }

                            com.android.billingclient.api.BillingClient billingClient = fragment.getBillingClient();
                            if (billingClient != null) {
                                billingClient.endConnection();
                            }

                            fragment.setBillingClient(null);
                            fragment.getMPaymentViewModel().setLastTransaction(null);
                            return;
                        }
                        default:
                            // Unknown statuses only hide the loading indicator and leave the
                            // billing state untouched.
                            fragment.hideLoading();
                            break;
                    }
                }

                return;
            }
            case 6: {
                NewPaymentFragment fragment = this.fragment;
                // Case 6 maps the same status strings onto screens without checking visibility or
                // touching the billing client. Cancel and unknown statuses only hide loading.
                PaymentCallBackGgResponse payment = (PaymentCallBackGgResponse) value;
                if (payment != null) {
                    String msg = payment.getMessage();
                    switch (msg) {
                        case "STATUS_CANCEL":
                            fragment.hideLoading();
                            break;
                        case "STATUS_SUCCESS":
                            fragment.showPaymentSuccess(payment);
                            break;
                        case "STATUS_PROCESSING":
                            fragment.showPaymentPending();
                            break;
                        case "STATUS_FAIL":
                            fragment.showPaymentFail(payment);
                            break;
                        case "STATUS_ERROR":
                            fragment.showPaymentFail(payment);
                            break;
                        default:
                            fragment.hideLoading();
                    }
                }
                return;
            }
            case 7: {
                NewPaymentFragment fragment = this.fragment;
                // Case 7 ignores the emitted value and launches billing again for the selected
                // item's SKU, if there is one.
                Items item = fragment.getMPaymentViewModel().getSelectedItem();
                if (item != null) {
                    SkuDetails sku = item.getSku();
                    if (sku != null) {
                        fragment.launchPayment(sku);
                    }
                }
                return;
            }
            case 8: {
                NewPaymentFragment fragment = this.fragment;
                PaymentConfigResp data = (PaymentConfigResp) value;
                if (data != null) {
                    // Benefits are shown only to non-global users. A null or empty privilege list
                    // hides both the heading and the list.
                    if (!fragment.getPreferenceStorage().isGlobalUser()) {
                        Collection privileges = data.getVipPrivilege();
                        boolean noPrivileges = privileges == null || privileges.isEmpty();
                        if (noPrivileges) {
                            TextView priorityView = (TextView) fragment.findCachedViewById(R.id.tv_vip_priority);
                            if (priorityView != null) {
                                ViewAnimationUtils.hide(priorityView);
                            }

                            RecyclerView recyclerView = (RecyclerView) fragment.findCachedViewById(R.id.rv_vip_benefit);
                            if (recyclerView != null) {
                                ViewAnimationUtils.hide(recyclerView);
                            }
                        } else {
                            View priorityView = (TextView) fragment.findCachedViewById(R.id.tv_vip_priority);
                            if (priorityView != null) {
                                priorityView.setVisibility(View.VISIBLE);
                            }

                            View benefitView = (RecyclerView) fragment.findCachedViewById(R.id.rv_vip_benefit);
                            if (benefitView != null) {
                                benefitView.setVisibility(View.VISIBLE);
                            }

                            // Each config emission creates a new adapter and a horizontal layout
                            // manager (orientation 0), then fills the adapter with every
                            // privilege.
                            RecyclerView benefitList = (RecyclerView) fragment.findCachedViewById(R.id.rv_vip_benefit);
                            VipBenefitAdapter benefitAdapter = new VipBenefitAdapter();
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(benefitList.getContext(), 0, false);
                            benefitList.setLayoutManager(linearLayoutManager);
                            benefitList.setAdapter(benefitAdapter);
                            benefitAdapter.getListItems().clear();
                            benefitAdapter.getListItems().addAll(privileges);
                            benefitAdapter.notifyDataSetChanged();
                        }
                    }
                }
                return;
            }
            default: {
                NewPaymentFragment fragment = this.fragment;
                // The default kind reads a Boolean. True shows the referral input for non-global
                // users; false or null leaves its visibility unchanged.
                Boolean showReferral = (Boolean) value;
                if (showReferral != null) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(showReferral, Boolean.TRUE) && !fragment.getPreferenceStorage().isGlobalUser()) {
                        View referralInput = (ConstraintLayout) fragment.findCachedViewById(R.id.llInputReferralCode);
                        if (referralInput != null) {
                            referralInput.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
