/*
 * Lower-cases value with the given locale and compares it to other unchanged, so other must
 * already be lower case to match; "abc" matches but "ABC" does not.
 */
package app.ribbon;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class EqualsIgnoreCaseKt {
    public static boolean equalsIgnoreCase(String value, Locale locale, String message, String other) {
        String lowerCase = value.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, message);
        return Intrinsics.areEqual(other, lowerCase);
    }
}
