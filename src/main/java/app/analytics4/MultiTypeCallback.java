/*
 * One object stands in for several RxJava and Play Billing callback types, and the final kind
 * chosen at construction decides which branch each method runs. The nine static instances preset
 * kinds 21 to 29. The single-argument apply unwraps a DefaultResponse into a Single, which fails
 * with a bare Throwable when the data is null. The two-argument apply pairs up its inputs, accept
 * treats its argument as a Throwable and drops it, and onConsumeResponse ignores its result.
 */
package app.analytics4;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import kotlin.Pair;

import dorvivio.phim.tv.shared.models.DefaultResponse;
import dorvivio.phim.tv.shared.models.billing.TVODBillingResult;
import dorvivio.phim.tv.shared.models.billing.TVODBillingResultResp;
import dorvivio.phim.tv.shared.models.zaltevan_reward.ImageUploadResp;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.ui.more.SettingAppFragment;
import dorvivio.phim.tv.ui.user.UserInfoFragment;

/**
 * Shared implementation of several callback interfaces; {@link #kind} selects the behaviour.
 */
public final class MultiTypeCallback implements BiFunction, Function, Consumer, io.reactivex.rxjava3.functions.Consumer, ConsumeResponseListener {
    /**
     * Any kind not matched by a case goes to the default branch of each method, so kind 24 in
     * apply(Object) takes the plain unwrap path.
     */
    public final int kind;
    /**
     * These hold no mutable state, so one instance can serve many streams.
     */
    public static final MultiTypeCallback variant21 = new MultiTypeCallback(21);
    public static final MultiTypeCallback variant22 = new MultiTypeCallback(22);
    public static final MultiTypeCallback variant23 = new MultiTypeCallback(23);
    public static final MultiTypeCallback variant24 = new MultiTypeCallback(24);
    public static final MultiTypeCallback variant25 = new MultiTypeCallback(25);
    public static final MultiTypeCallback variant26 = new MultiTypeCallback(26);
    public static final MultiTypeCallback variant27 = new MultiTypeCallback(27);
    public static final MultiTypeCallback variant28 = new MultiTypeCallback(28);
    public static final MultiTypeCallback variant29 = new MultiTypeCallback(29);

    public MultiTypeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object obj) {
        // Errors handed to these consumers are swallowed.
        switch (this.kind) {
            // Kind 25 only casts, so a non-Throwable argument throws ClassCastException here and
            // nowhere else is it used.
            case 25:
                {
                    Throwable error = (Throwable) obj;
                    return;
                }
            case 26:
                ((Throwable) obj).getMessage();
                return;
            case 27:
                {
                    Throwable error = (Throwable) obj;
                    int requestCode = SettingAppFragment.REQUEST_CODE;
                    error.getMessage();
                    return;
                }
            // Every kind other than 25, 26 and 27 lands here, including kinds preset for other
            // interfaces.
            default:
                {
                    Throwable error = (Throwable) obj;
                    int requestCode = UserInfoFragment.REQUEST_CODE;
                    error.getMessage();
                    return;
                }
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 23:
                {
                    DefaultResponse defaultResponse = (DefaultResponse) obj;
                    Single single;
                    // Null data becomes an error with no message, so subscribers cannot tell this
                    // failure apart by its text.
                    if (defaultResponse.getData() != null) {
                        // The cast assumes the payload is a TVODBillingResultResp; any other
                        // payload throws ClassCastException.
                        TVODBillingResult result = ((TVODBillingResultResp) defaultResponse.getData()).toTVODBillingResult();
                        single = Single.just(result);
                    } else {
                        single = Single.error(new Throwable());
                    }
                    return single;
                }
            default:
                {
                    DefaultResponse defaultResponse = (DefaultResponse) obj;
                    Single single;
                    if (defaultResponse.getData() != null) {
                        // The payload is emitted unchanged, keeping whatever type the response
                        // carried.
                        single = Single.just(defaultResponse.getData());
                    } else {
                        single = Single.error(new Throwable());
                    }
                    return single;
                }
        }
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        switch (this.kind) {
            case 21:
                // Only casts are done, so a null item or list ends up inside the Pair as is.
                return new Pair<>((RibbonResponseItem) obj, (List) obj2);
            default:
                ImageUploadResp front = (ImageUploadResp) obj;
                ImageUploadResp back = (ImageUploadResp) obj2;
                // The result holds the first argument's upload key, then the second's; a null
                // argument throws NullPointerException.
                return new Pair<>(front.getUploadKey(), back.getUploadKey());
        }
    }

    /**
     * Consume results, success or failure, are ignored.
     */
    @Override
    public void onConsumeResponse(BillingResult purchaseResult, String str) {
    }

}
