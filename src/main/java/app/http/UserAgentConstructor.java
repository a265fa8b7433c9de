/*
 * Kotlin function reference to the UserAgent(Context) constructor, passed by UserAgent's factory
 * to SingletonHolder as its creator.
 */
package app.http;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class UserAgentConstructor extends FunctionReferenceImpl implements Function1 {
    public static final UserAgentConstructor INSTANCE = new UserAgentConstructor();

    @Override
    public final Object invoke(Object contextArg) {
        Context context = (Context) contextArg;
        // Throws NullPointerException naming p0 on a null argument.
        Intrinsics.checkNotNullParameter(context, "p0");
        return new UserAgent(context);
    }

    public UserAgentConstructor() {
        // Arguments are the arity, the owner class, the constructor name and its JVM descriptor.
        super(1, UserAgent.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }
}
