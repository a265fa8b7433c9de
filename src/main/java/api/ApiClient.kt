package api

import app.common.AppConfig
import app.dispatch2.CallbackDispatcher
import app.interceptor.RxErrorHandlingInterceptor
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import ao.a0_2
import ao.c0_2
import ao.g0_2
import ao.w_2
import ao.x_2
import com.google.gson.Gson
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import ro.d0_2
import ro.e0_2
import ro.u_2
import ro.y_2
import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * Every createService call builds a new client from the current timeouts, headers and debugMode,
 * so change those before calling it.
 */
class ApiClient(
        val baseUrl: String,
        val preferenceStorage: AppPreferences?,
        envConfigs: AppConfig
) {
    /**
     * Entries become query parameters, not headers. When this is null, DebugOverlayInterceptor is
     * never installed.
     */
    var extraHeaders: HashMap<String, String>? = null
    var connectTimeoutSeconds: Int = 30
    var writeTimeoutSeconds: Int = 30
    var readTimeoutSeconds: Int = 30
    /**
     * The lists filled here are copied in createService, so repeated calls never add to them.
     */
    var retrofitBuilder: e0_2.a_2 = e0_2.a_2().apply {
        d.add(uo.k_2())
        e.add(so.g_2(null, false))
        d.add(to.a_2(Gson()))
    }
    /**
     * This map is shared with AuthHeaderInterceptor, which overwrites Authorization and
     * Profile-Token on every request. Any other entries are sent as they are.
     */
    var sessionHeaders: HashMap<String, String> = HashMap<String, String>()
    /**
     * Only an ENV of "dev" or "testing" enables debug mode. A missing or other value leaves
     * logging off.
     */
    var debugMode: Boolean = envConfigs["ENV"] == "dev" || envConfigs["ENV"] == "testing";

    fun <S> createService(serviceClass: Class<S>): S {
        // The base URL has to end with '/'
        val parsedBaseUrl = w_2.l.c(baseUrl)
        val pathSegments = parsedBaseUrl.g
        // A trailing slash leaves an empty last segment. For example, host/api/ gives [api, ""]
        // and passes, while host/api gives [api] and throws.
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $parsedBaseUrl")
        }
        retrofitBuilder.c = parsedBaseUrl
        val builder = a0_2.a_2()
        val unit = TimeUnit.SECONDS
        // All values are in seconds. With the defaults, every timeout is 30.
        builder.x = bo.c_2.b("timeout", connectTimeoutSeconds.toLong(), unit)
        builder.v = bo.c_2.b("timeout", readTimeoutSeconds.toLong(), unit)
        builder.w = bo.c_2.b("timeout", writeTimeoutSeconds.toLong(), unit)
        builder.y = bo.c_2.b("timeout", writeTimeoutSeconds.toLong(), unit)

        // Registration order is: error codes, optional logging, auth headers, optional query
        // parameters, then error dispatch.
        builder.c.add(ErrorCodeInterceptor())
        // Body-level logging is added only in debug mode.
        if (debugMode) {
            val logging = rd.d_2.a_2()
            logging.d = rd.b_2.BODY
            rd.d_2.a_2.e = "NetworkLogging"
            builder.c.add(rd.d_2(logging, null))
        }
        builder.c.add(AuthHeaderInterceptor(sessionHeaders))
        // An empty map still installs the interceptor. It then adds no parameters but still
        // dispatches a debug_overlay event for every response.
        extraHeaders?.let { builder.c.add(DebugOverlayInterceptor(it)) }
        builder.c.add(RxErrorHandlingInterceptor(CallbackDispatcher(this)))

        val retrofit = retrofitBuilder
        val client = a0_2(builder)
        retrofit.b = client
        if (retrofit.c == null) {
            throw IllegalStateException("Base URL required.")
        }
        val executor = retrofit.a.a()
        // These are copies, so inserting built-ins leaves retrofitBuilder unchanged between calls.
        val callAdapterFactories = ArrayList(retrofit.e)
        val platform = retrofit.a
        val defaultCallAdapter = ro.k_2(executor)
        callAdapterFactories.addAll(
                if (platform.a) Arrays.asList<ro.c_2.a_2>(ro.g_2.a, defaultCallAdapter)
                else Collections.singletonList<ro.c_2.a_2>(defaultCallAdapter))
        // Built-in converters come before the configured ones
        val converterFactories = ArrayList(retrofit.d)
        converterFactories.add(0, ro.a_2())
        converterFactories.addAll(if (retrofit.a.a) Collections.singletonList(u_2.a) else Collections.emptyList())
        val retrofitInstance = e0_2(client, retrofit.c, Collections.unmodifiableList(converterFactories),
                Collections.unmodifiableList(callAdapterFactories), executor, false)

        // This check runs after the client is built, so a class argument fails only here.
        if (!serviceClass.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // Walks serviceClass and all of its superinterfaces breadth-first. A generic one anywhere
        // fails, for example Api<T> or an interface extending Repo<T>.
        val check = ArrayDeque<Class<*>>(1)
        check.add(serviceClass)
        while (!check.isEmpty()) {
            val candidate = check.removeFirst()
            if (candidate.typeParameters.size != 0) {
                val message = StringBuilder("Type parameters are unsupported on ")
                message.append(candidate.name)
                if (candidate != serviceClass) {
                    message.append(" which is an interface of ")
                    message.append(serviceClass.name)
                }
                throw IllegalArgumentException(message.toString())
            }
            Collections.addAll(check, *candidate.interfaces)
        }
        if (retrofitInstance.g) {
            val currentPlatform = y_2.b
            for (method in serviceClass.declaredMethods) {
                // Static methods are never prepared. Default methods are skipped only when
                // currentPlatform.a is set.
                if (!(currentPlatform.a && method.isDefault) && !Modifier.isStatic(method.modifiers)) {
                    retrofitInstance.b(method)
                }
            }
        }

        // The proxy implements only serviceClass, which is why the cast to S is unchecked.
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(serviceClass.classLoader, arrayOf<Class<*>>(serviceClass),
                d0_2(retrofitInstance, serviceClass)) as S
    }

    /**
     * The response is always returned unchanged. The only effect is a global event per status
     * code, skipped when u.j contains one of the listed substrings. Codes not listed dispatch
     * nothing.
     */
    inner class ErrorCodeInterceptor : x_2 {
        override fun a(chain: x_2.a_2): g0_2 {
            val realChain = chain as fo.g_2
            val response = realChain.b(realChain.f)
            val u = realChain.f.b
            when (response.e) {
                401 -> {
                    // Matching is by substring, so any u.j containing a path counts, wherever it
                    // appears.
                    if (u.j.contains("backend/user/login/anonymous")) {
                        return response
                    }

                    if (u.j.contains("msky-partner.example") || u.j.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.j.contains("backend/cm/v5/kplus/validate")) {
                        return response
                    }

                    if (u.j.contains("backend/user/profile")) {
                        return response
                    }

                    if (u.j.contains("backend/user/tvod/reminder/") || u.j.contains("backend/user/tvod/reminders")) {
                        return response
                    }

                    if (u.j.contains("backend/user/logout")) {
                        return response
                    }

                    // A 401 from the refresh call itself asks for no further refresh.
                    if (!u.j.contains("auth/token/refresh")) {
                        CacheHolder.cache.dispatch(EventProperties().apply {
                            eventName = "global_event/refresh_token"
                        })
                    }
                }

                403 -> {
                    if (u.j.contains("backend/user/login/anonymous")) {
                        return response
                    }

                    if (u.j.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.j.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.j.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.j.contains("backend/user/tvod/reminder/") || u.j.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.cache.dispatch(EventProperties().apply {
                        eventName = "global_event/expired_login"
                    })
                }

                406 -> {
                    if (u.j.contains("backend/user/login/anonymous")) {
                        return response
                    }
                    if (u.j.contains("msky-partner.example")) {
                        return response
                    }

                    // geo-check is exempt only for 406.
                    if (u.j.contains("backend/cm/v5/geo-check")) {
                        return response
                    }

                    if (u.j.contains("recommend-engine.example")) {
                        return response
                    }
                    if (u.j.contains("backend/user/tvod/reminder/") || u.j.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.cache.dispatch(EventProperties().apply {
                        eventName = "global_event/kick_out_device"
                    })
                }

                409 -> {
                    if (u.j.contains("backend/user/login/anonymous")) {
                        return response
                    }

                    if (u.j.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.j.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.j.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.j.contains("backend/user/tvod/reminder/") || u.j.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.cache.dispatch(EventProperties().apply {
                        eventName = "global_event/account_deleted"
                    })
                }

                410 -> {
                    if (u.j.contains("backend/user/login/anonymous")) {
                        return response
                    }

                    if (u.j.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.j.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.j.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.j.contains("backend/user/tvod/reminder/") || u.j.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.cache.dispatch(EventProperties().apply {
                        eventName = "global_event/logout"
                    })
                }

                // 426 dispatches the same refresh_token event as 401, but with a longer exemption
                // list that includes the refresh and logout paths.
                426 -> {
                    if (u.j.contains("backend/user/login/anonymous")) {
                        return response
                    }

                    if (u.j.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.j.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.j.contains("backend/cm/v5/kplus/validate")) {
                        return response
                    }

                    if (u.j.contains("backend/user/profile")) {
                        return response
                    }

                    if (u.j.contains("backend/user/tvod/reminder/") || u.j.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    if (u.j.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.j.contains("backend/user/logout")) {
                        return response
                    }
                    CacheHolder.cache.dispatch(EventProperties().apply {
                        eventName = "global_event/refresh_token"
                    })
                }

                491 -> {
                    if (u.j.contains("backend/user/login/anonymous")) {
                        return response
                    }
                    if (u.j.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.j.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.j.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.j.contains("backend/user/tvod/reminder/") || u.j.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.cache.dispatch(EventProperties().apply {
                        eventName = "global_event/profile_token_invalid"
                    })
                }

                494 -> {
                    if (u.j.contains("backend/user/login/anonymous")) {
                        return response
                    }
                    if (u.j.contains("auth/token/refresh")) {
                        return response
                    }
                    if (u.j.contains("recommend-engine.example")) {
                        return response
                    }

                    if (u.j.contains("msky-partner.example")) {
                        return response
                    }
                    if (u.j.contains("backend/user/tvod/reminder/") || u.j.contains("backend/user/tvod/reminders")) {
                        return response
                    }
                    CacheHolder.cache.dispatch(EventProperties().apply {
                        eventName = "global_event/profile_deleted"
                    })
                }

                511 -> {
                    CacheHolder.cache.dispatch(EventProperties().apply {
                        eventName = "global_event/under_construction"
                        params.apply {
                            try {
                                // If the body is missing, is not JSON or has no string "message",
                                // the error is printed. The event is still dispatched, just
                                // without under_construction_message.
                                val message = com.google.gson.JsonParser.parseString(response.h?.e()).asJsonObject.get("message").asString
                                put("under_construction_message", message)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                }
            }
            return response
        }
    }

    /**
     * Rebuilds the request with the same URL, method, body and tags, adding only headers. A null
     * map leaves the headers untouched.
     */
    inner class AuthHeaderInterceptor(val sessionHeaders: HashMap<String, String>?) : x_2 {
        override fun a(chain: x_2.a_2): g0_2 {
            val realChain = chain as fo.g_2
            val original = realChain.f
            val url = original.b.f().b()
            val method = original.c
            val body = original.e
            val tags: MutableMap<Class<*>, Any> =
                    if (original.f.isEmpty()) LinkedHashMap() else original.f.toMutableMap()
            val headersBuilder = original.d.g()
            if (sessionHeaders != null) {
                // The refresh endpoint is authorized with the refresh token, everything else with the access token
                if (original.b.j.contains("auth/token/refresh")) {
                    // A missing preferenceStorage or token sends an empty Authorization value
                    // rather than omitting the header.
                    val refreshToken = preferenceStorage?.refreshToken()?:""
                    sessionHeaders["Authorization"] = refreshToken
                } else {
                    val accessToken = preferenceStorage?.accessToken()?:""
                    sessionHeaders["Authorization"] = accessToken
                }

                // Profile-Token is sent on every request, including the refresh call. It is empty
                // when unavailable.
                val profileToken = preferenceStorage?.profileToken()?:""
                sessionHeaders["Profile-Token"] = profileToken

                for ((key, value) in sessionHeaders) {
                    headersBuilder.a(key, value)
                }
            }
            val headers = headersBuilder.d()
            val immutableTags: Map<Class<*>, Any> =
                    if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(tags))
            return realChain.b(c0_2(url, method, headers, body, immutableTags))
        }
    }

    /**
     * Adds each entry as a query parameter unless the URL already has that name, in which case the
     * existing value wins. For example, {a=1} on ?a=2 stays ?a=2, while on a URL without a it
     * appends a=1.
     */
    inner class DebugOverlayInterceptor(val headers: HashMap<String, String>): x_2 {
        override fun a(chain: x_2.a_2): g0_2 {
            val realChain = chain as fo.g_2
            val request = realChain.f
            val urlBuilder = request.b.f()
            headers.forEach {
                // Only add query parameters that the request does not already carry
                val queryNamesAndValues = request.b.h
                var existing: String? = null
                if (queryNamesAndValues != null) {
                    for (i in 0 until queryNamesAndValues.size step 2) {
                        if (it.key == queryNamesAndValues[i]) {
                            existing = queryNamesAndValues[i + 1]
                            break
                        }
                    }
                }
                if (existing == null) {
                    urlBuilder.a(it.key, it.value)
                }
            }
            val url = urlBuilder.b()
            val tags: MutableMap<Class<*>, Any> =
                    if (request.f.isEmpty()) LinkedHashMap() else request.f.toMutableMap()
            val requestHeaders = request.d.g().d()
            val immutableTags: Map<Class<*>, Any> =
                    if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(tags))
            // The event is dispatched only after a response arrives. If the call throws, nothing
            // is dispatched.
            val response = realChain.b(c0_2(url, request.c, requestHeaders, request.e, immutableTags))
            EventProperties().apply {
                eventName = "global_event/debug_overlay"
                params.put("message", "Status: ${response.e} - ${response.d} - ${url}")
            }.also {
                CacheHolder.cache.dispatch(it)
            }
            return response
        }
    }
}
