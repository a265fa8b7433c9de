/*
 * A single class serves as an RxJava 2 Function and Consumer and as an RxJava 3 Consumer, with the
 * behavior picked by a type code fixed at construction. TYPE_22 to TYPE_28 are shared instances
 * for codes 22 to 28. As a Function, type 22 turns a list of reminders into delayed timer
 * Observables, type 23 unwraps a billing-transaction response, and every other type unwraps a
 * billing response; an empty payload becomes an error. As a Consumer, it casts the argument to
 * Throwable and produces nothing visible.
 */
package app.analytics4;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dispatch2.RemindMapper;
import kotlin.collections.CollectionsKt;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.shared.models.DefaultResponse;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.billing.TVODBillingResp;
import dorvivio.phim.tv.shared.models.billing.TVODBillingTransaction;
import dorvivio.phim.tv.shared.models.billing.TVODBillingTransactionResp;
import dorvivio.phim.tv.shared.models.tvod.TvodRemind;
import dorvivio.phim.tv.ui.watchlater.WatchLaterFragment;

public final class MultiTypeHandler implements Function, Consumer, io.reactivex.rxjava3.functions.Consumer {
    public static final MultiTypeHandler TYPE_22 = new MultiTypeHandler(22);
    public static final MultiTypeHandler TYPE_23 = new MultiTypeHandler(23);
    public static final MultiTypeHandler TYPE_24 = new MultiTypeHandler(24);
    public static final MultiTypeHandler TYPE_25 = new MultiTypeHandler(25);
    public static final MultiTypeHandler TYPE_26 = new MultiTypeHandler(26);
    public static final MultiTypeHandler TYPE_27 = new MultiTypeHandler(27);
    public static final MultiTypeHandler TYPE_28 = new MultiTypeHandler(28);
    /**
     * Selects the branch in both accept and apply; it is final, so one instance always behaves the
     * same way.
     */
    public final int type;

    public MultiTypeHandler(int type) {
        this.type = type;
    }

    @Override
    public void accept(Object obj) {
        // Every type treats the argument as a Throwable, so a wrong argument type fails with
        // ClassCastException.
        switch (this.type) {
            // Type 25 reads the message and discards it; types 26 and 27 only perform the cast.
            case 25:
                ((Throwable) obj).getMessage();
                return;
            case 26: {
                Throwable throwable = (Throwable) obj;
                return;
            }
            case 27: {
                Throwable throwable = (Throwable) obj;
                return;
            }
            // Covers types 22, 23, 24 and 28 as well as any other code.
            default: {
                Throwable throwable = (Throwable) obj;
                int status = WatchLaterFragment.STATUS;
                throwable.getMessage();
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        // Types 22 and 23 have their own branches. Any other type treats the argument as a billing
        // response.
        switch (this.type) {
            case 22: {
                // The cast lets null through, so a null list is caught by the check on the next
                // line.
                Iterable iterable = (List) obj;
                Intrinsics.checkNotNullParameter(iterable, "it");
                ArrayList arrayList = new ArrayList();
                for (Object item : iterable) {
                    // Both times are compared as plain numbers, and their difference is used as
                    // seconds below. For example, eventTime 1000 and serverTime 400 pass the
                    // filter and give a 600-second timer, while an equal or earlier eventTime is
                    // dropped.
                    TvodRemind remind = (TvodRemind) item;
                    // only reminders that are due within the next day
                    if (remind.getEventTime() > remind.getServerTime() && remind.getEventTime() - remind.getServerTime() < 86400) {
                        arrayList.add(item);
                    }
                }
                // For a collection, collectionSizeOrDefault returns its size, so the list gets one
                // slot per kept reminder.
                ArrayList timers = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                for (TvodRemind remind : (ArrayList<TvodRemind>) arrayList) {
                    // Each timer emits once after its delay, and that tick is mapped through a
                    // RemindMapper built for the same reminder.
                    timers.add(Observable.timer(remind.getEventTime() - remind.getServerTime(), TimeUnit.SECONDS).map(new RemindMapper(remind)));
                }
                // The result emits one item, the whole list of timer Observables, not the timers'
                // own values.
                return Observable.just(timers);
            }
            case 23: {
                DefaultResponse defaultResponse = (DefaultResponse) obj;
                Intrinsics.checkNotNullParameter(defaultResponse, "it");
                Observable call;
                // A null payload becomes an error carrying a bare Throwable, so the subscriber
                // gets no message.
                if (defaultResponse.getData() != null) {
                    // A payload of another type fails with ClassCastException inside apply.
                    TVODBillingTransaction transaction = ((TVODBillingTransactionResp) defaultResponse.getData()).toTVODBillingTransaction();
                    call = Observable.just(transaction);
                } else {
                    Throwable throwable = new Throwable();
                    call = Observable.error(throwable);
                }
                return call;
            }
            // Here the payload is read as TVODBillingResp instead of a transaction response.
            default: {
                DefaultResponse defaultResponse = (DefaultResponse) obj;
                Intrinsics.checkNotNullParameter(defaultResponse, "it");
                Observable call;
                if (defaultResponse.getData() != null) {
                    TVODBilling billing = ((TVODBillingResp) defaultResponse.getData()).toTVODBilling();
                    call = Observable.just(billing);
                } else {
                    Throwable throwable = new Throwable();
                    call = Observable.error(throwable);
                }
                return call;
            }
        }
    }

}
