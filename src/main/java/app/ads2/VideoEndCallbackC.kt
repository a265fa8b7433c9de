/*
 * Video lifecycle callback whose onVideoEnd only calls the superclass version.
 */
package app.ads2

import com.google.android.gms.ads.VideoController

class VideoEndCallbackC() : VideoController.VideoLifecycleCallbacks(){
    override fun onVideoEnd() {
        super.onVideoEnd()
    }
}
