package io.vallavik.sdk;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

// Function reference to the Vallavik(Context) constructor
public final class VallavikConstructorRef extends FunctionReferenceImpl implements Function1 {
    public static final VallavikConstructorRef INSTANCE = new VallavikConstructorRef();
    
    public VallavikConstructorRef() {
        // Arity 1 and this JVM signature make the reference describe the Vallavik(Context)
        // constructor.
        super(1, Vallavik.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }
    
    @Override
    public final Object invoke(Object contextArg) {
        Context context = (Context) contextArg;
        // A null context fails here, before any Vallavik is built.
        Intrinsics.checkNotNullParameter(context, "p0");
        return new Vallavik(context);
    }
}
