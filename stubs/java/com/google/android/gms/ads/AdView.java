// Stand-in for the Google Mobile Ads SDK (play-services-ads; no version whose API fits is served on Maven Central): only the members the app calls. No ad service here: every load fails with NO_FILL.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {
    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }
}
