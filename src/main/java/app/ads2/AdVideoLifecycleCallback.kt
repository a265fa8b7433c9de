/*
 * Video lifecycle callback whose end-of-video handler only calls the base behavior.
 */
package app.ads2

import com.google.android.gms.ads.VideoController

class AdVideoLifecycleCallback : VideoController.VideoLifecycleCallbacks() {
    override fun onVideoEnd() = super.onVideoEnd()
}
