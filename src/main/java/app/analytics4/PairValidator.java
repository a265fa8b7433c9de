package app.analytics4;

import kotlin.jvm.internal.Intrinsics;

/**
 * Checks run in argument order, so the first null value decides which name is reported.
 */
public final class PairValidator {
    // Each value is checked for null, with the string after it as its name.
    public static void checkPairs(String left1, String right1, String left2, String right2, String left3, String right3) {
        Intrinsics.checkNotNullParameter(left1, right1);
        Intrinsics.checkNotNullParameter(left2, right2);
        Intrinsics.checkNotNullParameter(left3, right3);
    }
}
