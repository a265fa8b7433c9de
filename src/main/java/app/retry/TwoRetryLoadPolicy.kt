/*
 * Sets how ExoPlayer retries failed loads. Parser, missing-file, unexpected-loader and HTTP data
 * source errors are retried after a fixed delay, while other IOExceptions return C.TIME_UNSET, so
 * they are not retried. At least 2 retries are allowed before a retriable error is reported.
 */
package app.retry

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.Loader
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.TimeUnit

class TwoRetryLoadPolicy : DefaultLoadErrorHandlingPolicy() {

    override fun getRetryDelayMsFor(
        dataType: Int,
        loadDurationMs: Long,
        exception: IOException,
        errorCount: Int
    ): Long {
        return when (exception) {
            is ParserException, is FileNotFoundException, is Loader.UnexpectedLoaderException, is HttpDataSource.HttpDataSourceException -> {
                // A flat 5000 ms, whatever errorCount or loadDurationMs is.
                TimeUnit.SECONDS.toMillis(5)
            }

            else -> C.TIME_UNSET
        }
    }

    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        return 2
    }
}
