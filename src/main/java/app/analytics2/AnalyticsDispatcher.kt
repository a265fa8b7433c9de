/*
 * Takes analytics events on a private background handler thread, serializes each one into a
 * bounded payload queue held on disk or in memory, and uploads queued payloads as gzip-compressed
 * JSON batches. The screen, identify and track calls only post a dispatch message. The handler
 * then merges integrations, trims the queue at capacity, enqueues the bytes and triggers a flush
 * once enough are waiting. A flush checks connectivity when the permission allows and uploads
 * under a shared lock, streaming payloads straight from the queue through PayloadWriter. After a
 * successful batch, those payloads are removed and another batch follows while any remain.
 */
package app.analytics2

import analytics.dispatch.DispatcherArgs
import analytics.dispatch.JsonMapper
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import androidx.core.net.toUri
import app.auth.HttpConnector
import app.integrations.BaseDispatcher
import app.integrations.BasePayload
import app.integrations.IdentifyEvent
import app.integrations.ScreenEvent
import app.integrations.TrackEvent
import app.queue.BatchJsonWriter
import app.queue.DefaultPayloadQueue
import app.queue.PayloadQueue
import app.queue.QueueFile
import app.util.ContextUtils
import io.vallavik.sdk.Vallavik
import io.vallavik.sdk.extension.isTelevision
import io.vallavik.sdk.internal.InternalPayload
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.ConcurrentModificationException
import java.util.zip.GZIPOutputStream
import javax.net.ssl.HttpsURLConnection

internal
class AnalyticsDispatcher(private val context: Context,
                          private val writeKey: String,
                          private val endpoint: String,
                          private val bundleIntegrations: Map<String, Boolean>,
                          private val queue: PayloadQueue,
                          private val cartographer: JsonMapper
) : BaseDispatcher<Void?>() {

    private val client: HttpConnector
    /**
     * Guards queue trimming and uploads, so the handler thread and any other flush caller do not
     * remove payloads at the same time.
     */
    private val lock: Any
    private val handler: DispatcherHandler

    init {
        // All dispatch work runs on this background-priority thread, which keeps serialization and
        // disk writes off the caller's thread.
        val dispatcherThread: HandlerThread = HandlerThread(AnalyticsDispatcher.Companion.THREAD_NAME,
                Process.THREAD_PRIORITY_BACKGROUND)
        client = HttpConnector.getInstance(context)
        lock = Any()
        dispatcherThread.start()
        // The handler is built after start() because getLooper() only yields a looper for a
        // started thread.
        handler = AnalyticsDispatcher.DispatcherHandler(dispatcherThread.getLooper(), this)
    }

    override fun screen(payload: ScreenEvent) {
        // Only posts the event; merging, serialization and queuing happen later in
        // DispatcherHandler.handleMessage on the dispatcher thread.
        handler.sendMessage(handler.obtainMessage(AnalyticsDispatcher.Companion.REQUEST_DISPATCH, payload))
    }

    override fun identify(identifyEvent: IdentifyEvent) {
        handler.sendMessage(handler.obtainMessage(AnalyticsDispatcher.Companion.REQUEST_DISPATCH, identifyEvent))
    }

    override fun track(trackEvent: TrackEvent) {
        handler.sendMessage(handler.obtainMessage(AnalyticsDispatcher.Companion.REQUEST_DISPATCH, trackEvent))
    }

    fun uploadPayloads() {
        var connection: HttpsURLConnection
        try {
            // If the connection cannot be opened, nothing is read from the queue, so every payload
            // stays queued for a later flush.
            connection = client.openConnection(endpoint.toUri())
        } catch (e: IOException) {
            Vallavik.debug("Error while uploading payloads. $e")
            return
        }

        try {
            connection.setRequestProperty("Authorization", "$writeKey@android")
            connection.setRequestProperty("Content-Encoding", "gzip")
            // A chunk length of 0 selects the default chunk size, so the body length need not be
            // known before streaming starts.
            connection.setChunkedStreamingMode(0)
            connection.setDoOutput(true)
            connection.connect()
            val authStr = if (context.isTelevision()) "$writeKey@androidtv" else "$writeKey@android"
            // The batch JSON is written through gzip into the request body, matching the
            // Content-Encoding header set above.
            val gzipOutputStream: OutputStream = GZIPOutputStream(connection.getOutputStream())
            val batchJsonWriter: BatchJsonWriter = BatchJsonWriter(authStr, gzipOutputStream)
            batchJsonWriter.beginObject(null)
            batchJsonWriter.beginBatchArray()

            // Payloads are read from the queue and written straight into the connection stream.
            // The batch is bounded in size, and at least one payload must be written.
            val payloadWriter: app.analytics2.AnalyticsDispatcher.PayloadWriter = app.analytics2.AnalyticsDispatcher.PayloadWriter(batchJsonWriter)
            // The writer appends each payload it is handed and counts how many it accepted; that
            // count later decides how many entries are removed.
            queue.accept(payloadWriter)
            // An empty batch becomes an IOException, which the catch below logs, leaving the queue
            // untouched.
            if (!batchJsonWriter.hasPayloads()) {
                throw IOException("At least one payload must be provided.")
            }
            batchJsonWriter.endBatchArray()
            batchJsonWriter.endObject()
            batchJsonWriter.close()
            val payloadCount: Int = payloadWriter.payloadCount
            val statusCode = connection.getResponseCode()
            val serviceResponse = client.getServiceResponse<String>(statusCode, connection)
            if (serviceResponse.isSuccess) {
                // Only the payloads actually written are removed: with 30 queued and 25 fitting
                // under the byte cap, 5 remain for the next round.
                queue.remove(payloadCount)
                Vallavik.debug("Uploaded $payloadCount payloads - result = ${serviceResponse.data}. ${queue.size()} remain in the queue.")

                // Upload the next batch, ad infinitum.
                if (queue.size() > 0) {
                    // When reached through flushIfNeeded the lock is already held, and monitors
                    // are reentrant, so re-entering does not block; this connection is only
                    // disconnected after the nested upload returns.
                    synchronized(lock) { uploadPayloads() }
                }
            } else {
                // Network and server errors keep the batch queued for a later flush, while an
                // internal error removes it so those payloads are not sent again.
                if (serviceResponse.isNetworkError) {
                    Vallavik.debug("Error while uploading payloads.")
                } else if (serviceResponse.isServerError) {
                    Vallavik.debug("Server is temporarily unavailable.")
                } else if (serviceResponse.isInternalError) {
                    queue.remove(payloadCount)
                }
            }
        } catch (e: IOException) {
            Vallavik.debug("Error while uploading payloads. $e")
        } finally {
            // Runs on every path once the connection was opened, including the IOException path.
            connection.disconnect()
        }
    }

    /**
     * Uploads only when something is queued and, when the network-state permission is granted,
     * only if the active network has Wi-Fi or cellular transport.
     */
    fun flushIfNeeded() {
        val queueSize: Int = queue.size()
        if (queueSize > 0) {

            // Ok. Let's see if we have network connectivity.
            if (!ContextUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE", 0)) {
                // Without the network state permission connectivity is not checked; upload anyway.
            } else {
                val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                // With no active network the capabilities are null, which fails both checks and
                // skips the upload; other transports, such as Ethernet, skip it as well.
                if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) != true &&
                        networkCapabilities?.hasTransport( NetworkCapabilities.TRANSPORT_CELLULAR) != true) {
                    return
                }
            }

            // Holding the lock keeps this upload from overlapping the handler's removal of the
            // oldest payload.
            synchronized(lock) { uploadPayloads() }
        }
    }


    /** Writes payloads read from disk directly to the upload connection's output stream.  */
    private class PayloadWriter(val writer: BatchJsonWriter) : PayloadQueue.PayloadQueueVisitor {
        var byteCount: Int = 0
        var payloadCount: Int = 0
        /**
         * Returns false once this payload would push the batch past the byte cap. For example,
         * with 474000 bytes accepted, a 2000-byte payload gives 476000, so it is left for the next
         * batch. The length is the stored byte length.
         */
        override fun visit(stream: InputStream, length: Int): Boolean {
            // TODO: Get char length, not byte length
            val newByteCount = byteCount + length
            if (newByteCount > 475000) {
                return false
            }
            byteCount = newByteCount
            val payloadBytes = ByteArray(length)
            stream.read(payloadBytes, 0, length)

            val payloadJSON: String = String(payloadBytes,Charsets.UTF_8) .trim()
            // A comma precedes every payload except the first, so the entries form a JSON array
            // between beginBatchArray and endBatchArray.
            if (writer.hasPayloads()) {
                writer.getOutput().write(",")
            } else {
                // This flag is also what uploadPayloads checks to detect an empty batch.
                writer.setHasPayloads(true)
            }
            writer.getOutput().write(payloadJSON)
            payloadCount++
            return true
        }
    }

    internal class DispatcherHandler( looper: Looper,
                                      private val dispatcher: AnalyticsDispatcher
    ) : Handler(looper) {
        /**
         * Messages are handled one at a time on the dispatcher thread, so enqueueing never
         * overlaps flushes started from here.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                AnalyticsDispatcher.Companion.REQUEST_DISPATCH -> {
                    val basePayload = msg.obj as BasePayload

                    // We pull out integrations here since the key will just overwrite from below.
                    val originalIntegrations: InternalPayload? = basePayload.getValueMap("integrations")
                    val integrationsSize: Int = if (originalIntegrations == null) 0 else originalIntegrations.size
                    // Bundle integrations are added after the payload's own, so the bundle value
                    // wins on a shared key: payload {A=true} plus bundle {A=false, B=true} gives
                    // {A=false, B=true}.
                    val combinedIntegrations = LinkedHashMap<String, Any>(integrationsSize + dispatcher.bundleIntegrations.size)
                    if (originalIntegrations != null) {
                        combinedIntegrations.putAll(originalIntegrations)
                    }
                    combinedIntegrations.putAll(dispatcher.bundleIntegrations)
                    // The vallavik.io key is never sent, whichever map supplied it.
                    combinedIntegrations.remove("vallavik.io")
                    val payloadMap = InternalPayload()
                    payloadMap.putAll(basePayload)
                    // Replaces the integrations entry copied by putAll with the merged map.
                    payloadMap.put("integrations", combinedIntegrations)
                    // The size is checked again under the lock because an upload may have shrunk
                    // the queue in the meantime; one oldest entry is dropped per event that
                    // arrives at capacity.
                    if (dispatcher.queue.size() >= AnalyticsDispatcher.Companion.MAX_QUEUE_SIZE) {
                        synchronized(dispatcher.lock) {
                            if (dispatcher.queue.size() >= AnalyticsDispatcher.Companion.MAX_QUEUE_SIZE) {
                                Vallavik.info(
                                    "Queue is at max capacity " +
                                            dispatcher.queue.size() +
                                            ", removing oldest payload")
                                try {
                                    dispatcher.queue.remove(1)
                                } catch (e: IOException) {
                                    Vallavik.error(e, "Unable to remove oldest payload from queue.")
                                    // If the oldest entry cannot be removed, the new event is
                                    // discarded instead of being added beyond capacity.
                                    return
                                }
                            }
                        }
                    }
                    try {
                        val bao = ByteArrayOutputStream()
                        dispatcher.cartographer.toJson(payloadMap, OutputStreamWriter(bao))
                        val payloadBytes: ByteArray = bao.toByteArray()
                        // Empty output or more than 32000 bytes counts as a serialization failure,
                        // and the event is dropped rather than queued.
                        if (payloadBytes.isEmpty() || payloadBytes.size > 32000) {
                            throw IOException("Could not serialize payload $payloadMap")
                        }
                        dispatcher.queue.add(payloadBytes)
                    } catch (e: IOException) {
                        Vallavik.error(
                            e,"Could not add payload ${payloadMap} to queue: ${dispatcher.queue}")
                        return
                    } catch (e: ConcurrentModificationException) {
                        Vallavik.error(e, "Please send this log to sdk developers")
                        return
                    }
                    Vallavik.debug("" + dispatcher.queue.size() + " elements in the queue. " + AnalyticsDispatcher.Companion.FLUSH_QUEUE_SIZE)
                    // Reaching FLUSH_QUEUE_SIZE (20) flushes immediately; a smaller queue is
                    // uploaded only on a REQUEST_FLUSH message.
                    if (dispatcher.queue.size() >= AnalyticsDispatcher.Companion.FLUSH_QUEUE_SIZE) {
                        dispatcher.flushIfNeeded()
                    }
                }

                AnalyticsDispatcher.Companion.REQUEST_FLUSH -> dispatcher.flushIfNeeded()
                else -> throw AssertionError("Unknown dispatcher message " + msg.what)
            }
        }

    }

    private object DiskQueueFactory {
        @kotlin.Throws(IOException::class)
        fun createQueueFile(file: File, name: String): QueueFile {
            ContextUtils.ensureDirectory(file)
            var queueFile: File = File(file, name)
            try {
                return QueueFile(queueFile)
            } catch (e: IOException) {
                if (!queueFile.delete()) {
                    throw IOException(
                        "Could not create queue file $name in $file.")
                }
                return QueueFile(queueFile)
            }
        }
    }

    companion object {
        /**
         * Queue capacity; at this size the handler drops the oldest payload before adding a new
         * one.
         */
        private val MAX_QUEUE_SIZE: Int = 1000
        private val FLUSH_QUEUE_SIZE: Int = 20

        val FACTORY: BaseDispatcher.DispatcherFactory = object : BaseDispatcher.DispatcherFactory {
            // Builds a dispatcher over a disk queue in the app-private directory, and uses an
            // in-memory queue when the file cannot be created, so events are still buffered.
            override fun create(args: DispatcherArgs): BaseDispatcher<*> {
                val context = args.context
                val writeKey = args.writeKey
                val endpoint = args.endPoint
                var queueFile: QueueFile? = null
                var queue: PayloadQueue? = null
                val queueFileName = args.queueFileName
                val bundleIntegrations = args.bundleIntegrations
                try {
                    queueFile = DiskQueueFactory.createQueueFile(
                            context.getDir("vallavik-disk-queue", Context.MODE_PRIVATE),
                            queueFileName)
                    queue = DefaultPayloadQueue(queueFile)
                } catch (e: IOException) { // Corrupted or otherwise I/O failure, just use an in-memory queue.
                    Vallavik.error(e,"Could not create disk queue. Falling back to memory queue.")
                    queue = DefaultPayloadQueue()
                }
                return AnalyticsDispatcher(context,writeKey, endpoint, bundleIntegrations, queue, args.jsonMapper)
            }

            override fun release() {}
        }
        private val REQUEST_FLUSH: Int = 1
        private val REQUEST_DISPATCH: Int = 2
        private val THREAD_NAME: String = "Vallavik-VallavikDispatcher"
    }
}
