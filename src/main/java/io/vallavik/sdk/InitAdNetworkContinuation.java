/*
 * Carries a suspended initAdNetwork call between resumptions: invokeSuspend records the value the
 * coroutine resumed with, flags the label, and re-enters initAdNetwork with this object so it
 * continues from its saved state.
 */
package io.vallavik.sdk;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Continuation state for Vallavik.initAdNetwork
@DebugMetadata(
    c = "io.vallavik.sdk.Vallavik",
    f = "Vallavik.kt",
    l = {111},
    m = "initAdNetwork"
)
public final class InitAdNetworkContinuation extends ContinuationImpl {
    public final Vallavik vallavik;
    public Object result;
    public int label;
    
    public InitAdNetworkContinuation(Vallavik vallavik, Continuation<? super InitAdNetworkContinuation> completion) {
        super((Continuation) completion);
        this.vallavik = vallavik;
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the high bit marks this call as a resumption through an existing continuation
        // rather than a fresh call.
        this.label |= Integer.MIN_VALUE;
        return vallavik.initAdNetwork(null, this);
    }
}
