/*
 * Wraps an okio Sink so the first IOException from write, flush or close is handed to onError
 * instead of thrown, after which the sink stays failed. Later writes consume and discard their
 * bytes, and later flush or close calls do nothing.
 */
package app.io

import okio.Buffer
import okio.ForwardingSink
import okio.Sink
import java.io.IOException

internal open class ErrorReportingSink(
    delegate: Sink,
    val onError: (IOException) -> Unit
) : ForwardingSink(delegate) {
    var failed = false

    override fun write(source: Buffer, byteCount: Long) {
        // After a failure the data is discarded instead of written
        if (failed) {
            // Skipping consumes the bytes just as a successful write would, so the caller's buffer
            // doesn't keep the unwritten data.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }

    override fun close() {
        // Once failed, the delegate is never closed by this sink.
        if (failed) return
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }

    override fun flush() {
        if (failed) return
        try {
            delegate.flush()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }
}
