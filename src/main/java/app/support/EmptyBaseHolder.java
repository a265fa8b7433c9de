/*
 * Subclasses zzfsk without adding fields, methods or constructors.
 */
package app.support;

import com.google.android.gms.internal.ads.zzfsk;

public final class EmptyBaseHolder extends zzfsk {
}
