// Stand-in for Google's InMobi mediation adapter (com.google.ads.mediation:inmobi, not served on Maven Central): only what the app names, the adapter class its ad requests pass extras for.
package com.google.ads.mediation.inmobi;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class InMobiAdapter implements MediationExtrasReceiver {
}
