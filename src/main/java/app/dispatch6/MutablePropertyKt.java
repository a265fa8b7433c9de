package app.dispatch6;

import kotlin.jvm.internal.Reflection;

public final class MutablePropertyKt {
    public static yk.j_2 mutableProperty(Class<?> cls, String str, String str2, int i) {
        // Goes through Kotlin's Reflection so the installed reflection factory can wrap the
        // reference.
        return Reflection.mutableProperty1(new sk.o_2(cls, str, str2, i));
    }
}
