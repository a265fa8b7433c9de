/*
 * Supplies RxJava consumers, functions and bi-functions plus a LiveData observer from one class,
 * with kind choosing the branch inside each method. The error consumers take a Throwable and end
 * there. The single-argument functions turn billing results and responses into Single or
 * Completable values, and the bi-functions join two loaded values into a kotlin Pair. The static
 * VARIANT instances are shared, and each caller must supply the argument types its kind casts to.
 */
package app.analytics4;

import dorvivio.phim.tv.shared.models.DefaultResponse;
import dorvivio.phim.tv.shared.models.artist.content.Content;
import dorvivio.phim.tv.shared.models.artist.related.Related;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.billing.TVODBillingResp;
import dorvivio.phim.tv.shared.models.billing.TVODBillingResult;
import dorvivio.phim.tv.shared.models.shop.PageRibbon;
import dorvivio.phim.tv.shared.models.shop.ProductList;
import dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindFragment;
import dorvivio.phim.tv.shared.const_.LoadState;
import payment.repayremind.RepayRemindViewState;

import io.reactivex.Completable;
import io.reactivex.Single;
import kotlin.jvm.internal.Intrinsics;

/** Shared callback object; {@link #kind} selects which behaviour each method runs. */
public final class PipelineDispatcher implements io.reactivex.functions.Consumer, io.reactivex.rxjava3.functions.Consumer, io.reactivex.functions.Function, io.reactivex.functions.BiFunction, androidx.lifecycle.Observer {
    /**
     * Fixed per instance; unmatched kinds use each method's default branch, so one instance can
     * act as both a Function and a BiFunction with different behaviour.
     */
    public final int kind;

    public static final PipelineDispatcher VARIANT_20 = new PipelineDispatcher(20);

    public static final PipelineDispatcher VARIANT_21 = new PipelineDispatcher(21);

    public static final PipelineDispatcher VARIANT_22 = new PipelineDispatcher(22);

    public static final PipelineDispatcher VARIANT_23 = new PipelineDispatcher(23);

    public static final PipelineDispatcher VARIANT_24 = new PipelineDispatcher(24);

    public static final PipelineDispatcher VARIANT_25 = new PipelineDispatcher(25);

    public static final PipelineDispatcher VARIANT_26 = new PipelineDispatcher(26);

    public static final PipelineDispatcher VARIANT_27 = new PipelineDispatcher(27);

    public static final PipelineDispatcher VARIANT_28 = new PipelineDispatcher(28);

    public static final PipelineDispatcher VARIANT_29 = new PipelineDispatcher(29);


    public PipelineDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object o) {
        // Every kind takes a Throwable and returns without rethrowing, so an error delivered here
        // goes no further; only kind 26 reads the message, and a non-Throwable argument throws
        // ClassCastException.
        switch (kind) {
            case 25:
                {
                    Throwable e = (Throwable) o;
                    return;
                }
            case 26:
                {
                    ((Throwable) o).getMessage();
                    return;
                }
            case 27:
                {
                    Throwable e = (Throwable) o;
                    return;
                }
            default:
                {
                    Throwable e = (Throwable) o;
                    return;
                }
        }
    }

    @Override
    public Object apply(Object o) {
        switch (kind) {
            case 20:
                {
                    TVODBillingResult result = (TVODBillingResult) o;
                    Intrinsics.checkNotNullParameter(result, "it");
                    Single single;
                    // Status 0 becomes an error Single with the message "Need retry", while any
                    // other status, such as 1, emits the result unchanged.
                    if (result.getStatus() == 0) {
                        Throwable e = new Throwable("Need retry");
                        single = Single.error(e);
                    } else {
                        single = Single.just(result);
                    }
                    return single;
                }
            case 22:
                {
                    DefaultResponse response = (DefaultResponse) o;
                    Intrinsics.checkNotNullParameter(response, "it");
                    Single single;
                    // Null data yields an error Single with a Throwable that has no message;
                    // otherwise the TVODBillingResp payload is converted and emitted.
                    if (response.getData() != null) {
                        TVODBilling billing = ((TVODBillingResp) response.getData()).toTVODBilling();
                        single = Single.just(billing);
                    } else {
                        Throwable e = new Throwable();
                        single = Single.error(e);
                    }
                    return single;
                }
            default:
                // A non-null String is accepted and otherwise ignored, and the Completable
                // finishes at once; a null string throws before that.
                Intrinsics.checkNotNullParameter((String) o, "it");
                return Completable.complete();
        }
    }

    @Override
    public void onChanged(Object o) {
        // Runs the same for every kind; a null state or null ui state throws NullPointerException
        // when it is read.
        RepayRemindViewState state = (RepayRemindViewState) o;
        int defaultArg = RepayRemindFragment.DEFAULT_ARG;
        LoadState uiState = state.getUiState();
        uiState.ordinal();
    }

    @Override
    public Object apply(Object o, Object o1) {
        // Kind 21 pairs a banner ProductList with a PageRibbon, and every other kind pairs Content
        // with Related; the first argument becomes the Pair's first element, and either null
        // argument throws before the Pair is made.
        switch (kind) {
            case 21:
                {
                    ProductList list = (ProductList) o;
                    PageRibbon ribbon = (PageRibbon) o1;
                    Intrinsics.checkNotNullParameter(list, "pageBanner");
                    Intrinsics.checkNotNullParameter(ribbon, "pageRibbon");
                    return new kotlin.Pair<>(list, ribbon);
                }
            default:
                {
                    Content content = (Content) o;
                    Related related = (Related) o1;
                    Intrinsics.checkNotNullParameter(content, "content");
                    Intrinsics.checkNotNullParameter(related, "related");
                    return new kotlin.Pair<>(content, related);
                }
        }
    }
}
