/*
 * Adapts a typed ApiResult<Bid> callback to the raw Function1 that AdViewController.requestBid
 * accepts. invoke casts its argument to ApiResult, forwards it and returns Unit; an argument of
 * any other type throws ClassCastException.
 */
package io.vallavik.sdk.adnetwork.ads;

import kotlin.Unit;

import app.bidrequest.ApiResult;

import io.vallavik.sdk.adnetwork.models.bid.Bid;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ResponseCallback extends Lambda implements Function1 {
    public final Function1<ApiResult<Bid>, Unit> callback;

    @Override
    public final Object invoke(Object obj) {
        ApiResult apiResult = (ApiResult) obj;
        this.callback.invoke(apiResult);
        return Unit.INSTANCE;
    }

    public ResponseCallback(Function1<? super ApiResult<Bid>, Unit> callback) {
        // Arity 1, matching Function1.
        super(1);
        this.callback = (Function1<ApiResult<Bid>, Unit>) (Function1) callback;
    }
}
