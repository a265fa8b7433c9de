/*
 * Collects analytics track events into a queue and uploads them in gzipped JSON batches.
 * trackEvent builds an event on the caller's thread and posts it to DispatchHandler, whose
 * background looper serializes it into payloadQueue, drops the oldest entry once 1000 are queued
 * and calls flush once 20 are queued. flush and uploadPayloads send as many queued payloads as fit
 * in 475000 bytes in one request, remove them on success and repeat while entries remain. lock
 * serializes uploads and the overflow removal, and setup must run before any other call.
 */
package analytics.dispatch

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import androidx.core.net.toUri
import app.analytics2.AnalyticsContext
import app.auth.ApiResponse
import app.auth.AuthError
import app.auth.AuthResultCode
import app.auth.HttpConnector
import app.log.SingletonHolder
import com.google.gson.Gson
import integrations.BasePayload
import integrations.TrackEvent
import io.vallavik.sdk.Vallavik
import io.vallavik.sdk.adnetwork.models.bid.BidBatchType
import io.vallavik.sdk.extension.isTelevision
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Date
import java.util.UUID
import java.util.zip.GZIPOutputStream
import javax.net.ssl.HttpsURLConnection
import queue.BatchJsonWriter
import queue.PayloadQueue
import queue.QueueFile
import utils.ContextUtils

/**
 * Process-wide singleton. Enqueueing runs on its own background HandlerThread. setup assigns
 * payloadQueue, endpoint, analyticsContext, writeKey and handler; trackEvent or flush before it
 * throws UninitializedPropertyAccessException.
 */
class BatchDispatcher(private val context: Context) {

    private lateinit var payloadQueue: PayloadQueue
    private lateinit var endpoint: String
    private lateinit var analyticsContext: AnalyticsContext
    private lateinit var writeKey: String
    private lateinit var handler: DispatchHandler

    /**
     * Started only in setup, before the handler is built on its looper; the looper does not exist
     * until the thread runs.
     */
    private val thread: HandlerThread = HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND)
    private val jsonMapper: JsonMapper = JsonMapper.defaultInstance
    /**
     * Guards uploads and the overflow removal so a flush from another thread cannot interleave
     * with them; JVM monitors are reentrant, which lets uploadPayloads call itself while holding
     * this lock.
     */
    private val lock = Any()
    private val httpClient: HttpConnector

    companion object : SingletonHolder<BatchDispatcher, Context>(::BatchDispatcher) {
        private const val THREAD_NAME = "Vallavik-BatchDispatcher"

        /**
         * Runs on the dispatcher's background thread, so each enqueue, and any flush it triggers,
         * runs one message at a time in the order the messages were posted.
         */
        class DispatchHandler(
            looper: Looper,
            private val factory: BatchDispatcher
        ) : Handler(looper) {
            override fun handleMessage(msg: Message) {
                // 1 flushes the queue, 2 adds a payload to it
                when (msg.what) {
                    1 -> performFlush()
                    // Message 2 carries the BasePayload posted by trackEvent in msg.obj.
                    2 -> performEnqueue(msg.obj as BasePayload)
                    else -> throw AssertionError("Unknown dispatcher message ${msg.what}")
                }
            }

            private fun performEnqueue(payload: BasePayload) {
                // Drop the oldest payload when the queue is full
                if (factory.payloadQueue.size() >= 1000) {
                    synchronized(factory.lock) {
                        if (factory.payloadQueue.size() >= 1000) {
                            try {
                                factory.payloadQueue.remove(1)
                            } catch (e: IOException) {
                                // If the oldest entry can't be removed, the new payload is
                                // discarded instead, so the queue never grows past 1000.
                                return
                            }
                        }
                    }
                }

                try {
                    // The user id is stripped before storage, so queued JSON never carries it.
                    payload.remove("userId")
                    val outputStream = ByteArrayOutputStream()
                    // toJson closes its JsonWriter, which closes and flushes the
                    // OutputStreamWriter into outputStream; without that, the byte array read next
                    // could still be empty.
                    factory.jsonMapper.toJson(payload, OutputStreamWriter(outputStream))
                    val bytes = outputStream.toByteArray()

                    // Payloads that serialize to nothing or to more than 32000 bytes are rejected
                    // and logged, never queued.
                    if (bytes.isEmpty() || bytes.size > 32000) {
                        throw IOException("Could not serialize payload $payload")
                    } else {
                        factory.payloadQueue.add(bytes)
                    }
                } catch (e: IOException) {
                    Vallavik.error(e, "performEnqueue error")
                    return
                }

                Vallavik.debug("${factory.payloadQueue.size()} elements in the queue. 20")
                // The flush runs inline on the handler thread, so later enqueues wait until the
                // upload ends; the 20th queued payload is what starts an upload.
                if (factory.payloadQueue.size() >= 20) {
                    factory.flush()
                }
            }

            private fun performFlush() {
                // The same synchronous flush as the size trigger, started by message 1.
                factory.flush()
            }
        }

        /**
         * Creates dataDirectory if needed and opens the named queue file there. A file that can't
         * be opened is deleted and opened once more as a new queue, losing its contents; an
         * IOException from the delete or the second open reaches the caller, which in setup means
         * falling back to a memory queue.
         */
        fun createQueue(dataDirectory: File, name: String): QueueFile {
            ContextUtils.ensureDirectory(dataDirectory)
            val queueFile = File(dataDirectory, name)

            return try {
                QueueFile(queueFile)
            } catch (e: IOException) {
                if (!queueFile.delete())
                    throw IOException("Could not create queue file $name in $dataDirectory")

                QueueFile(queueFile)
            }
        }
    }

    init {
        httpClient = HttpConnector.FACTORY.getInstance(context)
    }

    /**
     * Points the dispatcher at its batch endpoint and write key (from the SDK's configuration),
     * opens its file queue (in memory when the file can't be opened) and starts its thread.
     */
    @Synchronized
    fun setup(endpoint: String, writeKey: String) {
        // Only the first call takes effect; later calls return here even with a different endpoint
        // or write key, because handler is assigned last.
        if (::handler.isInitialized) return
        this.endpoint = endpoint
        this.writeKey = writeKey
        analyticsContext = AnalyticsContext.create(context)
        payloadQueue = try {
            // The disk queue sits in the app's private directory and is named after the write key,
            // so each key gets its own file.
            PayloadQueue.PersistentQueue(createQueue(context.getDir("vallavik-disk-queue", Context.MODE_PRIVATE), writeKey))
        } catch (e: IOException) {
            Vallavik.error(e, "Could not create disk queue. Falling back to memory queue.")
            PayloadQueue.MemoryQueue()
        }
        // The thread must be running before thread.looper is read, or no looper exists for the
        // handler.
        thread.start()
        handler = DispatchHandler(thread.looper, this)
    }

    /**
     * Sends one batch over HTTPS and acts on the reply while the caller holds lock. Payloads are
     * streamed from the queue into a gzip body, and only after a successful reply is the same
     * number of entries removed from the head of the queue.
     */
    private fun uploadPayloads() {
        val connection: HttpsURLConnection
        try {
            // A failed connection is logged and leaves the queue untouched for the next flush.
            connection = HttpConnector.openConnection(endpoint.toUri())
        } catch (e: IOException) {
            Vallavik.debug("Error while uploading payloads. $e")
            return
        }

        try {
            connection.setRequestProperty("Authorization", "$writeKey@android")
            connection.setRequestProperty("Content-Encoding", "gzip")
            connection.setChunkedStreamingMode(0)
            connection.doOutput = true
            connection.connect()

            val gzippedOutputStream = GZIPOutputStream(connection.outputStream)
            // The write key gets an @androidtv suffix on television devices and @android
            // otherwise; key abc on a TV gives abc@androidtv.
            val target = if (context.isTelevision)  "@androidtv" else "@android"

            val batchJsonWriter = BatchJsonWriter("$writeKey$target", gzippedOutputStream)
            batchJsonWriter.writeHeader("adNetwork")

            batchJsonWriter.jsonWriter.name("batch").beginArray()
            // Reset so PayloadWriter writes no comma before the first entry, and so an empty visit
            // can be detected below.
            batchJsonWriter.hasPayloads = false

            val payloadVisitor = PayloadWriter(batchJsonWriter)
            // PayloadWriter copies queued entries in order while they fit the 475000-byte budget,
            // counting each one it writes.
            payloadQueue.visit(payloadVisitor)
            if (!batchJsonWriter.hasPayloads) {
                // With nothing written there is nothing to send; the exception is caught below and
                // logged, and the connection is closed.
                throw IOException("At least one payload must be provided.")
            } else {
                batchJsonWriter.jsonWriter.endArray()
                batchJsonWriter.flush()
                // The JSON and gzip streams are finished before responseCode is read, because
                // reading the code completes the request.
                batchJsonWriter.jsonWriter.close()
                val numberOfPayloads = payloadVisitor.payloadCount
                val responseCode = connection.responseCode
                val responseString: String
                val res = try {
                    val inputStream = HttpConnector.openInputStream(connection)
                    responseString = InputStreamReader(inputStream).readText()
                    val serviceResponse: ApiResponse<String>
                    val gson = Gson()
                    // A 400 reply maps to an internal error, 500 and 204 map to server errors, and
                    // any other code counts as success with the raw body text.
                    serviceResponse = if (responseCode == 400) {
                        val error = AuthError.Factory.create(responseCode, responseString)
                        ApiResponse.createAsError(AuthResultCode.INTERNAL_ERROR, error)
                    } else if (responseCode == 500) {
                        val error = AuthError.Factory.create(responseCode, "Server Internal Error")
                        ApiResponse.createAsError(AuthResultCode.SERVER_ERROR, error)
                    } else if (responseCode == 204) {
                        val error = AuthError.Factory.create(responseCode, "No Content")
                        ApiResponse.createAsError(AuthResultCode.SERVER_ERROR, error)
                    } else if (String::class == String::class) {
                        ApiResponse.createAsSuccess(responseString)
                    } else {
                        val modelResponse = gson.fromJson(responseString, String::class.java)
                        ApiResponse.createAsSuccess(modelResponse)
                    }
                    serviceResponse
                } catch (ex: Exception) {
                    Vallavik.error(ex, "getServiceResponse error")
                    val resultCode: AuthResultCode
                    val error = if (ex is IOException) {
                        resultCode = AuthResultCode.NETWORK_ERROR
                        AuthError(ex)
                    } else {
                        resultCode = AuthResultCode.INTERNAL_ERROR
                        AuthError("Internal Server Error")
                    }

                    ApiResponse.createAsError(resultCode, error)
                }

                if (res.success) {
                    // Only the count actually written is removed, so entries past the byte budget
                    // stay queued; if any remain, another batch is sent at once, recursing until
                    // the queue drains or a request fails.
                    payloadQueue.remove(numberOfPayloads)
                    if (payloadQueue.size() > 0) {
                        synchronized(lock) {
                            uploadPayloads()
                        }
                    }
                } else if (res.networkError) {
                    // Network and server errors leave the batch queued, so a later flush sends it
                    // again.
                    Vallavik.debug("Error while uploading payloads.")
                } else if (res.serverError) {
                    Vallavik.debug("Server is temporarily unavailable.")
                } else if (res.internalError) {
                    // An internal error, such as a 400 reply, drops the batch so the same rejected
                    // entries are not sent again.
                    payloadQueue.remove(numberOfPayloads)
                }
            }
        } catch (e: IOException) {
            Vallavik.debug("Error while uploading payloads. $e")
        } finally {
            // Runs on every path once the connection is open, including the empty-batch and error
            // cases.
            connection.disconnect()
        }
    }

    /**
     * Builds the event on the caller's thread with a random UUID message id and the current time,
     * then hands it to the background handler. The properties string must hold a JSON object; an
     * empty string makes fromJson throw here, before anything is queued.
     */
    fun trackEvent(type: BidBatchType, userId: String, jsonEncodedProperties: String){
        val eventName = type.value
        val messageId = UUID.randomUUID().toString()
        val timestamp = Date()
        val properties = jsonMapper.fromJson(jsonEncodedProperties)

        val event = TrackEvent(messageId, timestamp, analyticsContext, event = eventName, properties= properties, userId = userId)
        handler.sendMessage(handler.obtainMessage(2, event))
    }

    fun flush() {
        // A queue emptied between this check and taking the lock still reaches uploadPayloads,
        // which then sends nothing and logs the empty-batch error.
        if (payloadQueue.size() <= 0) return

        synchronized(lock) {
            // Runs on the calling thread, which is either the handler thread or any external
            // caller of flush.
            uploadPayloads()
        }
    }

    /**
     * Appends raw queued JSON entries to the open batch array, separated by commas, and keeps
     * count of the entries and bytes it has written.
     */
    class PayloadWriter(
        private val writer: BatchJsonWriter
    ) : PayloadQueue.PayloadQueueVisitor {
        var payloadCount: Int = 0
        private var bytesWritten: Int = 0

        override fun writePayload(stream: InputStream, length: Int): Boolean {
            // The running total caps a batch at 475000 uncompressed bytes; with 474000 already
            // written, a 1500-byte entry makes 475500, so it is refused with false and not
            // counted.
            if (!(bytesWritten + length > 475000)) {
                bytesWritten += length
                val byteArray = ByteArray(length)
                stream.read(byteArray, 0, length)
                // Entries are decoded as UTF-8 and trimmed of surrounding whitespace, then written
                // as they are.
                val payload = String(byteArray, Charsets.UTF_8).trim()
                if (writer.hasPayloads) {
                    writer.writer.write(",")
                } else
                    writer.hasPayloads = true
                
                writer.writer.write(payload)
                ++payloadCount
                return true
            } else {
                return false
            }
        }

    }

}
