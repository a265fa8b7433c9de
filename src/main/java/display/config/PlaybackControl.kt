/*
 * Declares player controls for stopping, speed, seeking by offset, muting, volume and release;
 * three also take an instant flag.
 */
package display.config

interface PlaybackControl {
    fun stop()

    fun setSpeed(speed: Float, instant: Boolean)

    fun seekToOffset(offset: Int, instant: Boolean)

    fun setMuted(enabled: Boolean)

    fun setVolume(level: Float, instant: Boolean)

    fun release()
}
