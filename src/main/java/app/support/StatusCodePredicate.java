/*
 * Shared zzgsh predicate whose c accepts only the codes 1 and 2.
 */
package app.support;

import com.google.android.gms.internal.ads.zzgsh;

public final class StatusCodePredicate implements zzgsh {

    public static final zzgsh instance = new StatusCodePredicate();

    @Override
    public final boolean c(int statusCode) {
        return statusCode == 1 || statusCode == 2;
    }
}
