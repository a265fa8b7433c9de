/*
 * Null-checks billing, naming parameterName if it fails, then returns the type of its benefit info
 * as the status code.
 */
package app.billing3;

import dorvivio.phim.tv.shared.models.billing.TVODBilling;

public final class TvodBillingUtils {

    public static int getBillingStatusCode(final TVODBilling billing, final String parameterName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billing, parameterName);
        return billing.getBenefitInfo().getType();
    }
}
