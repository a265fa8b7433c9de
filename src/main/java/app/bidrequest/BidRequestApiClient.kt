/*
 * Runs one ad auction for an inventory and returns the winning bid, a passback bid, or a failure.
 * postBidRequest checks the blacklist, container, inventory and ad format. It then fills the first
 * impression from the inventory metadata and lists the sources to ask: the core URL first, then
 * each DSP that has a src. ResponseFlow walks those sources one at a time, and ResponseCollector
 * POSTs the shared BidRequest as JSON to each source and emits (source id, ApiResponse).
 * BidResponseCollector keeps only the successful bodies, all within a 2500 ms limit. The kept bids
 * are then filtered by floor price and ordered by price, and the top one is returned if it carries
 * adm.
 */
package app.bidrequest

import android.content.Context
import android.net.Uri
import app.auth.ApiResponse
import app.auth.AuthError
import app.auth.AuthResultCode
import app.auth.HttpConnector
import analytics.dispatch.BatchDispatcher
import analytics.dispatch.BlacklistChecker
import ads.vast.AdType
import app.log.SingletonHolder
import app.http.AnnotationSkipStrategy
import io.vallavik.sdk.Vallavik
import io.vallavik.sdk.adnetwork.ads.AdRequest
import io.vallavik.sdk.adnetwork.ads.AdSize
import io.vallavik.sdk.adnetwork.api.BidResponse
import io.vallavik.sdk.adnetwork.models.bid.ApplicationInfo
import io.vallavik.sdk.adnetwork.models.bid.Bid
import io.vallavik.sdk.adnetwork.models.bid.BidBatchType
import io.vallavik.sdk.adnetwork.models.bid.Device
import io.vallavik.sdk.adnetwork.models.bid.Impression
import io.vallavik.sdk.adnetwork.models.bid.PreBid
import io.vallavik.sdk.adnetwork.models.bid.User
import io.vallavik.sdk.adnetwork.models.container.Container
import io.vallavik.sdk.adnetwork.models.container.DemandSidePlatform
import io.vallavik.sdk.adnetwork.models.container.Inventory
import io.vallavik.sdk.analytics.Traits
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.withTimeoutOrNull
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR
import java.net.HttpURLConnection.HTTP_NO_CONTENT
import java.util.UUID
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.flow.asFlow

/**
 * A single instance per process comes from the SingletonHolder companion; it owns the HTTP
 * connector and the Gson used for every request body and analytics payload.
 */
internal class BidRequestApiClient(private val context: Context) {

    val httpClient = HttpConnector.FACTORY.getInstance(context)

    /**
     * Fields that AnnotationSkipStrategy excludes are left out of every JSON this class writes,
     * both bid request bodies and tracked events.
     */
    private val gson = GsonBuilder().setExclusionStrategies(AnnotationSkipStrategy())
        .create()

    companion object :
        SingletonHolder<BidRequestApiClient, Context>(::BidRequestApiClient)

    /**
     * Every early exit returns ApiResult.Failure without sending any request; only after all
     * checks pass are the sources called.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun postBidRequest(
        inventoryId: Int,
        adType: AdType,
        size: AdSize?,
        bidRequest: BidRequest
    ): ApiResult<Bid> {
        //ad blacklist checking
        BlacklistChecker.getInstance(context).capping?.let {
            // Only isBlacklist equal to 1 stops the request; a null capping lets it continue.
            if (it.isBlacklist == 1) return ApiResult.Failure(error = AuthError("Client is in blacklist"))
        }

        //inventory lookup
        val adNetworkContainer = Vallavik.getInstance(context).adNetworkContainer
            ?: return ApiResult.Failure(error = AuthError("Not found container"))

        val core = adNetworkContainer.core

        val inventory: Inventory? =
            adNetworkContainer.inventories.firstOrNull { it.id == inventoryId }
        inventory ?: return ApiResult.Failure(error = AuthError("Couldn't find any inventory"))

        //validate ad-type
        if (inventory.format != null && inventory.format != adType.value) return ApiResult.Failure(
            error = AuthError("Inventory not support this format: ${adType.value}")
        )

        //format imp before invoke api
        val metadata = inventory.metadata
        // Each dimension falls back separately: with size null, width and height both come from
        // metadata. The request must already hold at least one impression, as buildBidRequest
        // creates.
        if (adType == AdType.BANNER) {
            bidRequest.imp!!.first().banner?.also {
                it.width = size?.width ?: metadata.width
                it.height = size?.height ?: metadata.height
            }
        }

        if (adType == AdType.VIDEO) {
            bidRequest.imp!!.first().video?.also {
                it.width = size?.width ?: metadata.width
                it.height = size?.height ?: metadata.height
                // The mp4 default is used only when the metadata gives no mime list.
                it.mimes = metadata.mines ?:
                        listOf("video/mp4")

                it.linearity = metadata.linearity
                it.skip = metadata.skip
                it.skipMin = metadata.skipMin
                it.skipAfter = metadata.skipAfter
                it.startDelay = metadata.startDelay
                it.minBitrate = metadata.minBitrate
                it.maxBitrate = metadata.maxBitrate
                it.minDuration = metadata.minDuration
                it.maxDuration = metadata.maxDuration
                it.protocols = metadata.protocols
                it.loop = metadata.loop
            }
        }

        //Platforms: DSP + core => collect json
        val platforms: List<DemandSidePlatform>? = inventory.platforms?.map { dsp: DemandSidePlatform ->
            val src = adNetworkContainer.platforms?.find { it.id == dsp.id }?.src
            dsp.src = src
            dsp
        }

        // Core is always the first source and is never flagged, so it is also the first one
        // requested.
        var sources = arrayOf(Source(id = "core", src = core.url, type = "core", flag = false))
        platforms?.forEach {
            // A platform that the container doesn't list has no src to ask, so it is left out.
            if (it.src == null) return@forEach
            // A DSP is flagged when isActive is above zero; flagging decides below whose response
            // is read.
            sources += Source(id = it.id, src = it.src!!, type = "dsp", flag = it.isActive > 0)
        }

        //Api invoking
        val builder =
            Traits.Builder(context, configurationID = adNetworkContainer.configurationID!!).build()
        // anonymousId can be null when build() returns null. It is later used with !! for
        // tracking, so a null id throws at the first tracked event.
        val anonymousId = builder?.anonymousId()

        bidRequest.user?.anonymousId = anonymousId
        val batchDispatcher = analytics.dispatch.BatchDispatcher.getInstance(context)

        val responseFlow = ResponseFlow(
            sources.asFlow(),
            bidRequest,
            adNetworkContainer,
            inventoryId,
            batchDispatcher,
            anonymousId
        )

        val responses = ArrayList<Pair<String, BidResponse>>()
        // Sources are asked one after another, so responses holds only what was collected before
        // the limit ended the block. A slow core call can leave no time for the DSPs.
        withTimeoutOrNull(2500) {//wait max 2500ms
            responseFlow.collect(
                BidResponseCollector(
                    responses,
                    batchDispatcher,
                    anonymousId
                )
            )
        }

        val rawBids = mutableListOf<Pair<String, Bid>>()
        // Example: with sources core, A (isActive 0) and B (isActive 2), only B's response is
        // read, even if core and A returned bids.
        val core2 = sources.firstOrNull { it.flag }
        // When any source is flagged, only the response from the first flagged source is read.
        // Otherwise bids from every collected response compete together.
        // A flagged source without a response (failed, empty or too late) leaves no bids.
        val r = core2?.let { listOfNotNull(responses.firstOrNull { r -> r.first == it.id }) } ?: responses

        for (i in r) {
            i.second.seatBids?.forEach { sb ->
                sb.bids.forEach { b -> rawBids.add(i.first to b) }
            }
        }

        //sort by bid-score
        val bids = rawBids.filter { it.second.price >= inventory.floorPrice }

        val finalBids = bids.toMutableList()

        // sortWith is stable, so bids with equal prices keep the order in which their sources
        // responded.
        if (finalBids.size > 1) {
            finalBids.sortWith(BidScoreComparator())
        }

        // Only the highest bid is checked; if it has no adm, lower bids are not tried and the
        // passback path follows.
        finalBids.firstOrNull()?.also {
            //remove bid does not contain ad
            if (it.second.adm != null) {
                val bid = it.second

                // The dsp fields come from matching the source id against the inventory platforms,
                // so a winner from core gets null dsp_id, null dsp_name and false
                // is_header_bidding.
                val response = mapOf(
                    "id" to bid.id,
                    "imp_id" to bid.impId,
                    "price" to bid.price,
                    "adm" to bid.adm,
                    "dsp_id" to platforms?.firstOrNull { d -> d.id == it.first }?.id,
                    "dsp_name" to platforms?.firstOrNull { d -> d.id == it.first }?.name,
                    "is_header_bidding" to (platforms?.firstOrNull { d -> d.id == it.first }?.headerBidding == 1),
                    "container_id" to adNetworkContainer.configurationID,
                    "inventory_id" to inventory.id
                )

                batchDispatcher.trackEvent(BidBatchType.BID_WINNER, anonymousId!!, gson.toJson(response))
                // The winning bid carries the request id so the caller can tie the ad back to this
                // auction.
                bid.requestId = bidRequest.id
                return ApiResult.Success(data = bid)
            }
        }

        (inventory.metadata.passBack)?.also {
            if (it.isNotEmpty()) {
                val bid = Bid(UUID.randomUUID().toString(), UUID.randomUUID().toString())
                bid.adm = it
                bid.requestId = bidRequest.id

                return ApiResult.Success(data = bid)
            }
        }

        //tracking no bids
        val errorResponse = mapOf(
            "bid_request_id" to bidRequest.id,
            "error_code" to "04-NO_CONTENT",
            "error_reason" to "no adm or no src or src no url to request ad"
        )
        // The no-bid event is tracked whether the failure came from no responses, floor filtering,
        // or a top bid without adm.
        batchDispatcher.trackEvent(
            BidBatchType.BID_ERROR,
            anonymousId!!,
            gson.toJson(errorResponse)
        )

        return ApiResult.Failure(error = AuthError("No available ads"))
    }

    /**
     * A cold flow: every collect walks the sources again and sends a fresh request to each.
     */
    inner class ResponseFlow(
        private val source: Flow<Source>,
        private val bidRequest: BidRequest,
        private val container: Container,
        private val inventoryId: Int,
        private val batchDispatcher: BatchDispatcher,
        private val key: String?
    ) :
        Flow<Pair<String, ApiResponse<BidResponse>>> {

        override suspend fun collect(collector: FlowCollector<Pair<String, ApiResponse<BidResponse>>>) {
            source.collect(
                ResponseCollector(
                    collector,
                    bidRequest,
                    container,
                    inventoryId,
                    batchDispatcher,
                    key
                )
            )
        }
    }

    /**
     * Turns each Source into one blocking HTTPS POST and passes the outcome on as (source id,
     * ApiResponse), whether it succeeded or not.
     */
    private inner class ResponseCollector(
        private val collector: FlowCollector<Pair<String, ApiResponse<BidResponse>>>,
        private val bidRequest: BidRequest,
        private val container: Container,
        private val inventoryId: Int,
        private val batchDispatcher: BatchDispatcher,
        private val key: String?
    ) :
        FlowCollector<Source> {

        @Suppress("UNCHECKED_CAST")
        override suspend fun emit(value: Source) {
            val urlString = value.src
            val b = Uri.parse(urlString).buildUpon()

            // The core source replaces the first impression's extension with one carrying the
            // container and inventory ids and an empty platform list. Because the same bidRequest
            // is reused and core comes first, later DSP bodies are serialized with this extension
            // still set.
            if (value.type == "core") {
                bidRequest.imp?.first()?.extension = Impression.Extension()

                bidRequest.imp?.first()?.extension?.preBid = PreBid()
                bidRequest.imp?.first()?.extension?.apply {
                    aiCactusAd =
                        Impression.Extension.AiCactusAd()

                    aiCactusAd?.containerId = container.id
                    aiCactusAd?.inventoryId = inventoryId
                    aiCactusAd?.platforms = listOf()
                }
            }

            //DSP request body
            val parameters = gson.toJson(bidRequest)

            val url = b.build()
            var conn: HttpsURLConnection? = null
            var apiResponse: ApiResponse<BidResponse>
            try {
                val output: ByteArray = parameters.toByteArray()
                // The content length is the UTF-8 byte count, which can exceed the character count
                // for non-ASCII text.
                conn = httpClient.createPostConnection(url, output.size)
                val headers = emptyMap<String, String>()
                HttpConnector.applyHeaders(conn, headers)
                conn.connect()
                val os: OutputStream = conn.outputStream
                os.write(output)
                os.flush()
                //perform request
                val responseCode: Int = conn.responseCode
                try {
                    // The body is read the same way for every status code, so error bodies reach
                    // the 400 branch as text.
                    val errorInput: InputStream = HttpConnector.openInputStream(conn)
                    val s: String = InputStreamReader(errorInput).readText()
                    val parser = Gson()
                    // Status mapping: 400 gives INTERNAL_ERROR with the body, 500 and 204 give
                    // SERVER_ERROR. Any other code, including other error codes, is parsed as a
                    // BidResponse.
                    if (responseCode == HTTP_BAD_REQUEST) {
                        apiResponse = ApiResponse.ApiResponseFactory.createAsError(
                            AuthResultCode.INTERNAL_ERROR,
                            AuthError.Factory.create(responseCode, s)
                        )
                    } else if (responseCode == HTTP_INTERNAL_ERROR) {
                        val error = AuthError(
                            responseCode,
                            "Server Internal Error",
                            AuthError.ErrorCode.NOT_DEFINED
                        )
                        apiResponse = ApiResponse.ApiResponseFactory.createAsError(
                            AuthResultCode.SERVER_ERROR, error
                        )
                    } else if (responseCode == HTTP_NO_CONTENT) {
                        val error = AuthError(
                            responseCode,
                            "No Content",
                            AuthError.ErrorCode.NOT_DEFINED
                        )
                        apiResponse =
                            ApiResponse.ApiResponseFactory.createAsError(AuthResultCode.SERVER_ERROR, error)
                    } else {
                        apiResponse = if (BidResponse::class == String::class) {
                            ApiResponse.ApiResponseFactory.createAsSuccess(s as BidResponse)
                        } else {
                            val data: BidResponse = parser.fromJson(s, BidResponse::class.java)
                            ApiResponse.ApiResponseFactory.createAsSuccess(data)
                        }
                    }
                } catch (throwable: Exception) {
                    Vallavik.error(throwable, "getServiceResponse error")
                    apiResponse = if (throwable is IOException) {
                        ApiResponse.ApiResponseFactory.createAsError(
                            AuthResultCode.NETWORK_ERROR,
                            AuthError(throwable)
                        )
                    } else {
                        val error = AuthError(
                            -1,
                            "Internal Server Error",
                            AuthError.ErrorCode.NOT_DEFINED
                        )
                        ApiResponse.ApiResponseFactory.createAsError(AuthResultCode.INTERNAL_ERROR, error)
                    }
                }
            } catch (e: IOException) {
                val error = AuthError(-1, "${e}", AuthError.ErrorCode.NOT_DEFINED)
                apiResponse = ApiResponse.ApiResponseFactory.createAsError(
                    AuthResultCode.NETWORK_ERROR, error
                )
            } finally {
                // The connection is released on every path, including after a failed parse.
                conn?.disconnect()
            }

            val response = mapOf(
                "id" to bidRequest.id,
                "imp" to bidRequest.imp,
            )

            // A BID_REQUEST event is tracked for each source after its call, whatever the outcome,
            // with the body that was sent.
            batchDispatcher.trackEvent(BidBatchType.BID_REQUEST, key!!, gson.toJson(response))

            // The source id travels with the response so the auction can match bids to their
            // platform.
            collector.emit(value.id to apiResponse)
        }
    }

    /**
     * Keeps a response only when it is marked successful and has data, and tracks a BID_RESPONSE
     * event for each one kept; failed sources leave no trace in the list.
     */
    private inner class BidResponseCollector(
        private val list: ArrayList<Pair<String, BidResponse>>,
        private val batchDispatcher: BatchDispatcher,
        private val key: String?
    ) : FlowCollector<Pair<String, ApiResponse<BidResponse>>> {

        override suspend fun emit(value: Pair<String, ApiResponse<BidResponse>>) {
            val (id, response) = value
            response.data?.also {
                if (response.success) {
                    list.add(id to it)
                    //tracking bid response
                    batchDispatcher.trackEvent(BidBatchType.BID_RESPONSE, key!!, gson.toJson(it))
                }
            }
        }
    }

    /**
     * Gives a request and its single impression fresh random ids and attaches device and app info;
     * the user starts empty, and postBidRequest sets its anonymousId later.
     */
    fun buildBidRequest(request: AdRequest): BidRequest {
        val bidRequest = BidRequest(UUID.randomUUID().toString())
        bidRequest.device = Device.getInstance(context)
        bidRequest.app = ApplicationInfo.getInstance(context)
        bidRequest.imp = arrayOf(Impression(UUID.randomUUID().toString()))
        bidRequest.user = User()

        //extra context from platforms request to dsp request
        bidRequest.context = request.context

        return bidRequest
    }

    /**
     * Orders by price from highest to lowest: bids at 2.0 and 1.5 compare with 2.0 first, since
     * the arguments are swapped in compareValues.
     */
    class BidScoreComparator : Comparator<Pair<String, Bid>> {
        override fun compare(
            b1: Pair<String, Bid>,
            b2: Pair<String, Bid>
        ) = compareValues(b2.second.price, b1.second.price)
    }
}
