/*
 * Builds Retrofit services whose OkHttp client adds session headers, optional extra query
 * parameters, optional body logging and status-code events. Each createService call reads the
 * current field values and builds a fresh OkHttpClient, then attaches it to the shared
 * retrofitBuilder. Reassigning a field or changing a timeout therefore affects only services
 * created afterwards. Entries put into the same sessionHeaders or extraHeaders map do reach
 * existing clients, because their interceptors hold the map itself. Interceptors run in the order
 * they are added: ErrorCodeInterceptor is outermost and sees the final response, and the logger
 * sees each request before the header and query interceptors change it. Events go to
 * CacheHolder.store, and none of the three inner classes alters a response.
 */
package api

import app.common.AppConfig
import app.interceptor.RxErrorHandlingInterceptor
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import android.util.Log
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.retrofit.converter.ScalarConverterFactory
import dorvivio.phim.tv.shared.models.event.EventProperties

class ApiClient(
        val baseUrl: String,
        val preferenceStorage: AppPreferences?,
        envConfigs: AppConfig
) {
    /**
     * When non-null, its entries are appended to each request as URL query parameters by
     * DebugOverlayInterceptor, not sent as headers. When null, that interceptor is not added at
     * all.
     */
    var extraHeaders: HashMap<String, String>? = null
    /**
     * Timeouts in seconds, read only when createService runs; OkHttp treats 0 as no timeout.
     */
    var connectTimeoutSeconds: Int = 30
    var writeTimeoutSeconds: Int = 30
    var readTimeoutSeconds: Int = 30
    /**
     * Factories are tried in the order added, so ScalarConverterFactory gets the first chance at
     * each type and Gson converts only what it declines. The call adapter lets service methods
     * return RxJava 2 Observables.
     */
    var retrofitBuilder: Retrofit.Builder = Retrofit.Builder().apply {
        addConverterFactory(ScalarConverterFactory())
        addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        addConverterFactory(GsonConverterFactory.create(Gson()))
    }
    /**
     * Shared by reference with every AuthHeaderInterceptor this client creates. Those interceptors
     * overwrite Authorization and Profile-Token on each request and send any other entries placed
     * here as headers.
     */
    var sessionHeaders: HashMap<String, String> = HashMap<String, String>()
    /**
     * True only when the ENV config value is exactly dev or testing; it enables BODY logging in
     * clients created afterwards.
     */
    var debugMode: Boolean = envConfigs["ENV"] == "dev" || envConfigs["ENV"] == "testing";

    fun <S> createService(serviceClass: Class<S>): S {
        // The base URL has to end with '/'
        val parsedBaseUrl = baseUrl.toHttpUrl()
        val pathSegments = parsedBaseUrl.pathSegments
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $parsedBaseUrl")
        }
        // Mutates the shared builder; here it is always set to this client's baseUrl before
        // build().
        retrofitBuilder.baseUrl(parsedBaseUrl)
        val builder = OkHttpClient.Builder()
        val unit = TimeUnit.SECONDS
        builder.connectTimeout(connectTimeoutSeconds.toLong(), unit)
        builder.readTimeout(readTimeoutSeconds.toLong(), unit)
        builder.writeTimeout(writeTimeoutSeconds.toLong(), unit)
        // The whole call may last as long as the longest of them, so raising one takes effect.
        builder.callTimeout(maxOf(connectTimeoutSeconds, writeTimeoutSeconds, readTimeoutSeconds).toLong(), unit)

        // Added first, so it is the outermost application interceptor and inspects the response
        // after every later interceptor has run.
        builder.addInterceptor(ErrorCodeInterceptor())
        if (debugMode) {
            // Added before the header interceptors, so logged requests lack the Authorization,
            // Profile-Token and extra query parameters added later. BODY level also logs full
            // request and response bodies.
            val logging = HttpLoggingInterceptor { Log.i("NetworkLogging", it) }
            logging.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(logging)
        }
        builder.addInterceptor(AuthHeaderInterceptor(sessionHeaders))
        // Runs after AuthHeaderInterceptor, so the request it rewrites already carries the session
        // headers.
        extraHeaders?.let { builder.addInterceptor(DebugOverlayInterceptor(it)) }
        // Innermost of the interceptors added here, nearest the network call.
        builder.addInterceptor(RxErrorHandlingInterceptor())

        val retrofit = retrofitBuilder
        val client = builder.build()
        // build() copies the factory lists, so retrofitBuilder is unchanged between calls; create()
        // checks that serviceClass is a non-generic interface and proxies it.
        val retrofitInstance = retrofit.client(client).build()
        return retrofitInstance.create(serviceClass)
    }

    /**
     * The response is always returned unchanged. The only effect is a global event per status
     * code, skipped when the URL contains one of the listed substrings. Codes not listed dispatch
     * nothing.
     */
    inner class ErrorCodeInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val realChain = chain
            // proceed runs first, so events fire only once a response arrives. A thrown
            // IOException skips all of this and propagates to the caller.
            val response = realChain.proceed(realChain.request())
            val u = realChain.request().url.toString()
            // Each listed code checks its own exemption list in order, and the first matching
            // substring returns at once without storing an event. The lists are separate code, so
            // an exclusion added under one code does not apply to the others.
            when (response.code) {
                401 -> {
                    // Matching is by substring, so any URL containing a path counts, wherever it
                    // appears.
                    if (u.contains("backend/user/login/anonymous")) {
                        return response
                    }

                    if (u.contains("msky-partner.example") || u.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.contains("backend/cm/v5/kplus/validate")) {
                        return response
                    }

                    // Example: a 401 from .../backend/user/profile/avatar also returns here, since
                    // the substring matches longer paths too.
                    if (u.contains("backend/user/profile")) {
                        return response
                    }

                    if (u.contains("backend/user/tvod/reminder/") || u.contains("backend/user/tvod/reminders")) {
                        return response
                    }

                    if (u.contains("backend/user/logout")) {
                        return response
                    }

                    // A 401 from the refresh endpoint itself never stores this event; any other
                    // URL that passes the checks above stores refresh_token.
                    if (!u.contains("auth/token/refresh")) {
                        CacheHolder.store(EventProperties().apply {
                            eventName = "global_event/refresh_token"
                        })
                    }
                }

                403 -> {
                    if (u.contains("backend/user/login/anonymous")) {
                        return response
                    }

                    if (u.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.contains("backend/user/tvod/reminder/") || u.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/expired_login"
                    })
                }

                // Unlike 403, 409, 410, 491 and 494, this list does not exempt the refresh
                // endpoint; it exempts the geo-check path instead.
                406 -> {
                    if (u.contains("backend/user/login/anonymous")) {
                        return response
                    }
                    if (u.contains("msky-partner.example")) {
                        return response
                    }

                    if (u.contains("backend/cm/v5/geo-check")) {
                        return response
                    }

                    if (u.contains("recommend-engine.example")) {
                        return response
                    }
                    if (u.contains("backend/user/tvod/reminder/") || u.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/kick_out_device"
                    })
                }

                409 -> {
                    if (u.contains("backend/user/login/anonymous")) {
                        return response
                    }

                    if (u.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.contains("backend/user/tvod/reminder/") || u.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/account_deleted"
                    })
                }

                410 -> {
                    if (u.contains("backend/user/login/anonymous")) {
                        return response
                    }

                    if (u.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.contains("backend/user/tvod/reminder/") || u.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/logout"
                    })
                }

                // Exempts the same substrings as 401 and stores the same event name, though the
                // refresh check here is an early return rather than a negated condition.
                426 -> {
                    if (u.contains("backend/user/login/anonymous")) {
                        return response
                    }

                    if (u.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.contains("backend/cm/v5/kplus/validate")) {
                        return response
                    }

                    if (u.contains("backend/user/profile")) {
                        return response
                    }

                    if (u.contains("backend/user/tvod/reminder/") || u.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    if (u.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.contains("backend/user/logout")) {
                        return response
                    }
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/refresh_token"
                    })
                }

                // Exemptions are the same as for 403, 409, 410 and 494; only the event name
                // differs.
                491 -> {
                    if (u.contains("backend/user/login/anonymous")) {
                        return response
                    }
                    if (u.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.contains("backend/user/tvod/reminder/") || u.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/profile_token_invalid"
                    })
                }

                494 -> {
                    if (u.contains("backend/user/login/anonymous")) {
                        return response
                    }
                    if (u.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.contains("backend/user/tvod/reminder/") || u.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/profile_deleted"
                    })
                }

                // No exemptions: any URL answering 511 stores this event.
                511 -> {
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/under_construction"
                        params.apply {
                            try {
                                // peekBody copies up to the given byte count without consuming the
                                // body, so the returned response stays readable by the caller.
                                // This throws if the body is not a JSON object, has no message
                                // field, or holds an object or array there.
                                val message = com.google.gson.JsonParser.parseString(response.peekBody(Long.MAX_VALUE).string()).asJsonObject.get("message").asString
                                put("under_construction_message", message)
                            } catch (e: Exception) {
                                // The failure is only printed; the event is still stored, just
                                // without under_construction_message.
                                e.printStackTrace()
                            }
                        }
                    })
                }
            }
            // Reached for unlisted codes, including every 2xx, and after any event has been
            // stored.
            return response
        }
    }

    /**
     * Refreshes the token entries of the shared map from preferenceStorage, then copies every
     * entry onto the outgoing request. With a null map the request passes through with its headers
     * unchanged.
     */
    inner class AuthHeaderInterceptor(val sessionHeaders: HashMap<String, String>?) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val realChain = chain
            val original = realChain.request()
            val url = original.url.newBuilder().build()
            val method = original.method
            val body = original.body
            val requestBuilder = original.newBuilder()
            val headersBuilder = original.headers.newBuilder()
            // Locking the shared map keeps one request's token writes and copy loop from
            // interleaving with another request on a different thread.
            if (sessionHeaders != null) synchronized(sessionHeaders) {
                // The refresh endpoint is authorized with the refresh token, everything else with the access token
                if (original.url.toString().contains("auth/token/refresh")) {
                    // A null preferenceStorage or a missing token yields an empty header value
                    // rather than omitting the header.
                    val refreshToken = preferenceStorage?.refreshToken?:""
                    sessionHeaders["Authorization"] = refreshToken
                } else {
                    val accessToken = preferenceStorage?.accessToken?:""
                    sessionHeaders["Authorization"] = accessToken
                }

                val profileToken = preferenceStorage?.profileToken?:""
                sessionHeaders["Profile-Token"] = profileToken

                for ((key, value) in sessionHeaders) {
                    // add appends, so a header of the same name already on the original request is
                    // kept alongside this one.
                    headersBuilder.add(key, value)
                }
            }
            val headers = headersBuilder.build()
            // URL, method and body are taken from the original request; only the headers differ.
            return realChain.proceed(requestBuilder.url(url).method(method, body).headers(headers).build())
        }
    }

    /**
     * Records one event for every response of a client built while extraHeaders was non-null.
     */
    inner class DebugOverlayInterceptor(val headers: HashMap<String, String>): Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val realChain = chain
            val request = realChain.request()
            val urlBuilder = request.url.newBuilder()
            headers.forEach {
                // Only add query parameters that the request does not already carry
                val existing: String? = request.url.queryParameter(it.key)
                // Example: with entries {lang=en}, a request to ...?lang=vi keeps lang=vi, while a
                // request without lang gains lang=en.
                if (existing == null) {
                    urlBuilder.addQueryParameter(it.key, it.value)
                }
            }
            val url = urlBuilder.build()
            // If proceed throws, no event is stored.
            val response = realChain.proceed(request.newBuilder().url(url).build())
            EventProperties().apply {
                eventName = "global_event/debug_overlay"
                // The message uses the rewritten URL, so the added query parameters appear in it.
                params.put("message", "Status: ${response.code} - ${response.message} - ${url}")
            }.also {
                CacheHolder.store(it)
            }
            return response
        }
    }
}
