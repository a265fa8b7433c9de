/*
 * Builds a Kotlin one-receiver mutable property reference from owner class, name, signature and
 * flags, returned through Reflection.mutableProperty1.
 */
package app.dispatch6;

import kotlin.jvm.internal.Reflection;

public final class MutablePropertyKt {
    public static kotlin.reflect.KMutableProperty1 mutableProperty(Class<?> cls, String str, String str2, int i) {
        return Reflection.mutableProperty1(new kotlin.jvm.internal.MutablePropertyReference1Impl(cls, str, str2, i));
    }
}
