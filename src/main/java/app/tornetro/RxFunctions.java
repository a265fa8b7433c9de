/*
 * Groups several small RxJava and billing callbacks into one class, using kind to choose the
 * behaviour, with one shared instance for each kind. The single-argument apply either maps a list
 * of TvodRemindResp to TvodRemind values, or turns a comment Data item into a 500 ms ticker. The
 * two-argument apply pairs two ribbon results, and accept ends error paths without rethrowing. The
 * billing consume callback does nothing.
 */
package app.tornetro;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.details.actions.LiveStreamCommentFragment;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.shared.models.comment.Data;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.shared.models.tvod.TvodRemindResp;
import dorvivio.phim.tv.ui.more.SettingAppFragment;
import kotlin.collections.CollectionsKt;


public final class RxFunctions implements io.reactivex.functions.Function, io.reactivex.functions.BiFunction, io.reactivex.functions.Consumer, com.android.billingclient.api.ConsumeResponseListener {
    public static final RxFunctions TVOD_LIST_MAPPER = new RxFunctions(0);
    public static final RxFunctions REMIND_DELAY_MAPPER = new RxFunctions(1);
    public static final RxFunctions RIBBON_ZIPPER = new RxFunctions(2);
    public static final RxFunctions IGNORING_ERROR_HANDLER = new RxFunctions(3);
    public static final RxFunctions IGNORING_ERROR_HANDLER_ALT = new RxFunctions(4);
    public static final RxFunctions LOGGING_ERROR_HANDLER = new RxFunctions(5);
    public static final RxFunctions NOOP_LOG_CALLBACK = new RxFunctions(6);
    public static final RxFunctions NOOP_CALLBACK = new RxFunctions(7);
    /**
     * Only accept and the single-argument apply read kind; the two-argument apply and
     * onConsumeResponse behave the same for every instance.
     */
    public final int kind;

    public RxFunctions(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object obj) {
        // No branch rethrows, so an error routed to any of these instances ends silently after the
        // cast.
        switch (this.kind) {
            case 3: {
                Throwable th = (Throwable) obj;
                return;
            }
            case 4: {
                Throwable th = (Throwable) obj;
                return;
            }
            case 5: {
                Throwable th = (Throwable) obj;
                int initFlag = SettingAppFragment.INIT_FLAG;
                th.getMessage();
                return;
            }
            default: {
                Throwable th = (Throwable) obj;
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                Iterable it = (List) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // Capacity is the collection's size when the input is a collection, and 10
                // otherwise.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(it, 10));
                Iterator it2 = it.iterator();
                while (it2.hasNext()) {
                    arrayList.add(((TvodRemindResp) it2.next()).toTvodRemind());
                }
                // Emits the whole mapped list as one item and then completes; an empty input list
                // yields one empty list.
                return io.reactivex.Observable.just(arrayList);
            }
            default: {
                Data it = (Data) obj;
                int initFlag = LiveStreamCommentFragment.INIT_FLAG;
                Intrinsics.checkNotNullParameter(it, "it");
                // The Data is only null-checked. The ticker emits 0, 1, 2 and so on every 500 ms,
                // starting 500 ms after subscription.
                return io.reactivex.Flowable.interval(500L, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        RibbonResponseItem preOrderResult = (RibbonResponseItem) obj;
        RibbonResponseItem rentResult = (RibbonResponseItem) obj2;
        Intrinsics.checkNotNullParameter(preOrderResult, "preOrderResult");
        Intrinsics.checkNotNullParameter(rentResult, "rentResult");
        // Order matters to consumers: first is the pre-order result and second is the rent result.
        return new kotlin.Pair<>(preOrderResult, rentResult);
    }

    @Override
    public void onConsumeResponse(com.android.billingclient.api.BillingResult billingResult, String purchaseToken) {
    }
}
