/*
 * Wraps one of many unrelated targets in a single Runnable, so one class can be posted to handlers
 * and executors for all of them. Each constructor overload stores its argument in `target` and a
 * fixed tag in `kind`. `run()` switches on that tag, casts `target` back to the matching type and
 * performs one action on it. Most actions are a single call or field write. The larger ones
 * relaunch an Activity, persist a string set, scan on-screen view text, and turn queued app events
 * into batched JSON POSTs to a conversions endpoint.
 */
package androidx.activity

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import base.MissingCredentialsException
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.spherical.SphericalGLSurfaceView
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.inmobi.media.c1_2
import com.inmobi.media.c4_2
import com.inmobi.media.f6_2
import com.inmobi.media.gb_2
import com.inmobi.media.j0_2
import com.inmobi.media.k1_2
import com.inmobi.media.mb_2
import com.inmobi.media.ob_2
import app.activityresult.AppLogger
import app.activityresult.JsonUtils
import common.Reporter
import common.TaskCollector
import common.TaskManager
import compat.ActivityRecreateHelper
import compat.CallbacksTokenRunnable
import compat.ServiceTask
import compat.UnregisterCallbacksRunnable
import conversions.AppEventParam
import conversions.CapiCallback
import conversions.CapiConfig
import conversions.ConversionEventParam
import conversions.ConversionEventType
import conversions.ConversionFieldGroup
import conversions.ConversionSourceParam
import conversions.ConversionTransformer
import conversions.UserDataField
import app.analytics4.CapiRequest
import app.analytics4.LogCategory
import app.callbacks2.DataStore
import events.AppEventContext
import events.EventDispatcher
import filter.ViewFilter
import guard.CrashGuard
import indexing.TextRecorder
import indexing.ViewHierarchy
import indexing.ViewTextScanner
import lifecycle.AppStateManager
import app.dispatch.FirebaseMessageHandler
import app.dispatch.StringSetStore
import recording.Recorder
import app.transport.ServiceHolder
import views.RootViews
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

// 中间类，用于包装任务
class c_2 : Runnable {

    /**
     * Tag chosen by the constructor overload and read only by `run()`. Values are not in
     * constructor order; each of 0 to 29 is set by exactly one overload.
     */
    @JvmField
    val kind: Int

    /**
     * The wrapped object, typed as `Any`. `run()` casts it back to the type that matches `kind`.
     * Because each overload sets both fields together, that cast always agrees with the type the
     * object was built with.
     */
    @JvmField
    val target: Any

    /**
     * Kind 4: recreate the activity. When the argument's static type is `ComponentActivity`,
     * Kotlin picks the more specific overload below (kind 0) instead of this one.
     */
    constructor(activity: Activity) {
        kind = 4
        target = activity
    }


    /**
     * Kind 0: `run()` only calls `invalidateMenu()` on this activity.
     */
    constructor(activity: ComponentActivity) {
        kind = 0
        target = activity
    }

    /**
     * Kind 1: `run()` passes the target to the static `d_2.c`.
     */
    constructor(activity: d_2) {
        kind = 1
        target = activity
    }

    constructor(activity: Toolbar) {
        kind = 2
        target = activity
    }

    /**
     * Kind 3: `run()` sets the target's `x` to false.
     */
    constructor(activity: androidx.biometric.k_2) {
        kind = 3
        target = activity
    }

    /**
     * Kind 21: `run()` writes the store's items into its preferences through `saveStringSet()`.
     */
    constructor(activity: StringSetStore) {
        kind = 21
        target = activity
    }

    /**
     * Kind 22: `run()` logs a warning and then finishes the callback.
     */
    constructor(activity: FirebaseMessageHandler.ServiceIntentCallback) {
        kind = 22
        target = activity
    }

    constructor(activity: ImaAdsLoader) {
        kind = 15
        target = activity
    }

    constructor(activity: AdsLoader) {
        kind = 16
        target = activity
    }

    constructor(activity: SsMediaSource) {
        kind = 17
        target = activity
    }

    constructor(activity: DefaultTimeBar) {
        kind = 18
        target = activity
    }

    constructor(activity: SphericalGLSurfaceView) {
        kind = 19
        target = activity
    }

    constructor(activity: com.google.firebase.installations.a_2) {
        kind = 20
        target = activity
    }

    constructor(activity: c1_2) {
        kind = 23
        target = activity
    }

    constructor(activity: c4_2) {
        kind = 24
        target = activity
    }

    constructor(activity: gb_2) {
        kind = 26
        target = activity
    }

    constructor(activity: j0_2) {
        kind = 27
        target = activity
    }

    constructor(activity: k1_2) {
        kind = 28
        target = activity
    }

    constructor(activity: mb_2) {
        kind = 29
        target = activity
    }

    constructor(activity: ob_2) {
        kind = 25
        target = activity
    }

    /**
     * Kind 9: `run()` scans the visible views of the scanner's activity for text to record.
     */
    constructor(activity: ViewTextScanner) {
        kind = 9
        target = activity
    }

    constructor(activity: Reporter) {
        kind = 10
        target = activity
    }

    constructor(activity: TaskManager.PendingTask) {
        kind = 11
        target = activity
    }

    constructor(activity: TaskCollector.PendingTask) {
        kind = 12
        target = activity
    }

    constructor(activity: ServiceHolder) {
        kind = 14
        target = activity
    }

    constructor(activity: Recorder) {
        kind = 13
        target = activity
    }

    /**
     * Kind 7: `run()` converts the request into conversion events, queues them and posts one batch
     * over HTTP.
     */
    constructor(activity: CapiRequest) {
        kind = 7
        target = activity
    }

    constructor(activity: AppEventContext) {
        kind = 6
        target = activity
    }

    constructor(activity: DataStore.State) {
        kind = 5
        target = activity
    }

    constructor(activity: AppStateManager) {
        kind = 8
        target = activity
    }


    /**
     * Joins every item into one string and stores it under the store's key. An item that contains
     * the separator cannot be told apart after joining.
     */
    private fun saveStringSet() {
        val stringSetStore: StringSetStore = target as StringSetStore
        // Holds the lock on the item set for the whole join, so other code that locks the same set
        // cannot change it halfway through.
        synchronized(stringSetStore.items) {
            //将set拼接成串
            val sets = stringSetStore.items
            //存储到shard
            val editor = stringSetStore.preferences.edit()
            val key: String = stringSetStore.storageKey
            val sb = StringBuilder()
            // Every item is followed by the separator, including the last one. For items "a" and
            // "b" with separator "," the stored value is "a,b,". An empty set stores an empty
            // string. The order follows the set's own iteration order.
            for (show in sets) {
                sb.append(show)
                sb.append(stringSetStore.separator)
            }
            // `commit()` writes synchronously on the calling thread. Its boolean result is
            // ignored.
            editor.putString(key, sb.toString()).commit()
        }
    }


    /**
     * Runs exactly one branch, chosen by `kind`. Kind 29 has no explicit branch and reaches the
     * final `else`, which runs the `mb_2` handler. Branches 6, 8 and 9 check `CrashGuard` first
     * and report failures to it instead of throwing.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val activity: ComponentActivity = target as ComponentActivity
                activity.invalidateMenu()
            }

            // Hands the target to the static `d_2.c`. Nothing else is done here.
            1 -> d_2.c(target as d_2)

            2 -> {
                val toolbar: Toolbar = target as Toolbar
                toolbar.n()
            }

            3 -> {
                val biometricTarget: androidx.biometric.k_2 = target as androidx.biometric.k_2
                // The whole effect of kind 3 is this single flag write.
                biometricTarget.x = false
            }

            4 -> {
                val activity: Activity = target as Activity
                // A finishing activity is left alone; recreating it would relaunch a screen that
                // is going away.
                if (activity.isFinishing) {
                    return
                }
                // Before API 28 relaunch through the activity thread; fall back to recreate() when that is not possible
                var recreated = false
                // At API 28 and above this goes straight to `recreate()`. Below that, the manual
                // relaunch is tried only if the helper has the handles it needs. That means a
                // relaunch method whenever `needsRelaunchCall()` is true, and at least one of the
                // two stop handles. Otherwise the code falls through to the plain `recreate()` at
                // the end.
                if (Build.VERSION.SDK_INT >= 28) {
                    activity.recreate()
                    recreated = true
                } else if (!(ActivityRecreateHelper.needsRelaunchCall() && ActivityRecreateHelper.requestRelaunchMethod == null
                            || ActivityRecreateHelper.performStopLegacyMethod == null && ActivityRecreateHelper.performStopMethod == null)
                ) {
                    // Any throwable from the manual path is swallowed. `recreated` then stays
                    // false, so the fallback `recreate()` below still runs.
                    try {
                        // The token and the main thread object are both read from the activity. If
                        // either is null the manual path is skipped and the fallback applies.
                        val token: Any? = ActivityRecreateHelper.tokenField.get(activity)
                        if (token != null) {
                            val activityThread: Any? = ActivityRecreateHelper.mainThreadField.get(activity)
                            if (activityThread != null) {
                                val application: Application = activity.application
                                val lifecycleCallbacks: ActivityRecreateHelper.LifecycleCheckCallbacks =
                                    ActivityRecreateHelper.LifecycleCheckCallbacks(activity)
                                // The lifecycle callbacks are registered before the relaunch so
                                // they can observe it. The runnable posted with the token runs on
                                // the main handler only after this method returns.
                                application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                                val mainHandler: Handler = ActivityRecreateHelper.mainHandler
                                mainHandler.post(CallbacksTokenRunnable(lifecycleCallbacks, token))
                                try {
                                    // When a relaunch call is needed, the helper's relaunch handle
                                    // is invoked on the thread object with the activity token and
                                    // fixed default arguments. Otherwise a plain `recreate()` is
                                    // enough.
                                    if (ActivityRecreateHelper.needsRelaunchCall()) {
                                        ActivityRecreateHelper.requestRelaunchMethod.invoke(
                                            activityThread,
                                            token,
                                            null,
                                            null,
                                            0,
                                            false,
                                            null,
                                            null,
                                            false,
                                            false
                                        )
                                    } else {
                                        activity.recreate()
                                    }
                                } finally {
                                    // Sits in `finally`, so unregistering the callbacks is queued
                                    // even if the relaunch throws. It is posted after the token
                                    // runnable, so it runs after it on the same handler.
                                    mainHandler.post(UnregisterCallbacksRunnable(application, lifecycleCallbacks))
                                }
                                // Set only after the relaunch returned normally. A throw skips
                                // this line and leads to the fallback.
                                recreated = true
                            }
                        }
                    } catch (ignored: Throwable) {
                    }
                }
                // Reached on the manual path's failure, on a null token or thread, or when the
                // helper lacks its handles.
                if (!recreated) {
                    activity.recreate()
                }
            }

            5 -> {
                val stateStore: DataStore.State = target as DataStore.State
                // Resets the state's `index` to -1. The whole effect of kind 5 is this one write.
                stateStore.index = -1
            }

            6 -> {
                val reason: AppEventContext = target as AppEventContext
                // While `CrashGuard` reports the dispatcher as crashing, the event is dropped.
                // Otherwise any throwable from the dispatch goes to `CrashGuard` instead of up the
                // stack.
                if (CrashGuard.isCrashing(EventDispatcher::class.java)) {
                    return
                }
                try {
                    EventDispatcher.dispatch(reason)
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, EventDispatcher::class.java)
                }
            }

            7 -> {
                val capiRequest: CapiRequest = target as CapiRequest
                // The graph path must split on "/" into exactly two parts. A null path also fails
                // this check.
                val urlSeparator: List<String>? = capiRequest.graphPath?.split("/")
                // For example, "123/activities" gives 2 parts and continues. "a/b/c" gives 3 and
                // "abc" gives 1; both are logged as developer errors and nothing is sent.
                if (urlSeparator == null || urlSeparator.size != 2) {
                    AppLogger.log(
                        LogCategory.DEVELOPER_ERRORS,
                        "CAPITransformerWebRequests",
                        "\n GraphPathComponents Error when logging: \n%s",
                        capiRequest
                    )
                    return
                }
                // Reading the credentials throws `MissingCredentialsException` when they are not
                // set up. In that case the request is logged and dropped before anything is
                // queued.
                val capiUrl: String = try {
                    "${CapiConfig.credentials.baseUrl}/capi/${CapiConfig.credentials.datasetId}/events"
                } catch (e: MissingCredentialsException) {
                    AppLogger.log(
                        LogCategory.DEVELOPER_ERRORS,
                        "CAPITransformerWebRequests",
                        "\n Credentials not initialized Error when logging: \n%s",
                        e
                    )
                    return
                }
                // Converts the JSON parameters into a mutable map. Null parameters leave the map
                // null, so no events are produced and nothing is sent.
                val gaePackedAnnotations: MutableMap<String, Any?>? =
                    capiRequest.parameters?.let {
                        JsonUtils.toMap(
                            it
                        ).toMutableMap()
                    }
                // The request's custom events are stored under "custom_events" alongside the other
                // parameters before the map is read below.
                gaePackedAnnotations?.set(
                    "custom_events",
                    capiRequest.customEvents as Any
                )
                // Logs each key and value on its own line, using the platform line separator.
                gaePackedAnnotations?.let { gaePackedAnnotations ->
                    AppLogger.log(
                        LogCategory.APP_EVENTS,
                        "CAPITransformerWebRequests",
                        "\nGraph Request data: \n\n%s \n\n",
                        gaePackedAnnotations.keys.fold(StringBuilder()) { builder: StringBuilder, key: String? ->
                            builder.append(key + " : " + gaePackedAnnotations[key] + System.getProperty(
                                "line.separator"
                            ))
                        }
                    )
                }
                // Builds the list of outgoing event maps. Each one has a shared base of user data,
                // app data and accepted fields. It ends up with one entry for an install, one per
                // custom event, or null.
                val capiRequestsData: List<Map<String, Any?>>? = gaePackedAnnotations?.let { gaePackedAnnotations ->
                    val userDataMap: MutableMap<String, Any?> = mutableMapOf()
                    val appDataMap: MutableMap<String, Any?> = mutableMapOf()
                    val customEventsMap: MutableList<Map<String, Any?>> = mutableListOf()
                    val guaranteedRequestMap: MutableMap<String, Any?> = mutableMapOf()

                    // Reads the event-name parameter and casts it straight to `String`.
                    val eventName: String = gaePackedAnnotations[ConversionSourceParam.EVENT.rawValue] as String
                    // Only the exact names "MOBILE_APP_INSTALL" and "CUSTOM_APP_EVENTS" are
                    // recognized. Anything else becomes OTHER.
                    val eventType: ConversionEventType =
                        if (eventName == "MOBILE_APP_INSTALL") {
                            ConversionEventType.MOBILE_APP_INSTALL
                        } else if (eventName == "CUSTOM_APP_EVENTS") {
                            ConversionEventType.CUSTOM
                        } else {
                            ConversionEventType.OTHER
                        }

                    // For OTHER no parameter is looked at. The later `when` then yields null for
                    // that type, so nothing is queued.
                    if (eventType != ConversionEventType.OTHER) {
                        for ((key, value) in gaePackedAnnotations) {
                            val userDataField: UserDataField? =
                                UserDataField.values().find { it.rawValue == key }

                            // Keys that match a user-data field are routed by the section of that
                            // field's mapping. Fields without a mapping, or with another section,
                            // are dropped.
                            if (userDataField != null) {
                                // Check if is an User Data field
                                ConversionTransformer.fieldMapping[userDataField]?.let {
                                    when (it.section) {
                                        ConversionFieldGroup.USER_DATA -> {
                                            // The user-data field itself holds a JSON object
                                            // string, which is parsed and merged into the
                                            // user-data map. Malformed JSON is logged and skipped,
                                            // and the other keys still go through.
                                            if (userDataField == UserDataField.USER_DATA) {
                                                try {
                                                    userDataMap.putAll(
                                                        JsonUtils.toMap(
                                                            JSONObject(
                                                                value as String
                                                            )
                                                        )
                                                    )
                                                } catch (e: JSONException) {
                                                    AppLogger.log(
                                                        LogCategory.APP_EVENTS,
                                                        "AppEventsConversionsAPITransformer",
                                                        "\n transformEvents JSONException: \n%s\n%s",
                                                        value,
                                                        e
                                                    )
                                                }
                                            } else {
                                                // Any other user-data field is copied under the
                                                // output key given by its mapping.
                                                ConversionTransformer.fieldMapping[userDataField]?.field?.rawValue?.let { key ->
                                                    userDataMap.put(
                                                        key,
                                                        value
                                                    )
                                                }
                                            }
                                        }

                                        // App-data fields are copied in the same way, renamed to
                                        // their mapped output key.
                                        ConversionFieldGroup.APP_DATA -> {
                                            ConversionTransformer.fieldMapping[userDataField]?.field?.rawValue?.let { key ->
                                                appDataMap.put(
                                                    key,
                                                    value
                                                )
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            } else {
                                // A key that is not a user-data field is treated as the
                                // custom-event list only for CUSTOM events, and only when it is
                                // the custom-events key with a string value.
                                val isCustomEventValue: Boolean =
                                    key == ConversionFieldGroup.CUSTOM_EVENTS.rawValue && value is String
                                if (eventType == ConversionEventType.CUSTOM && isCustomEventValue) {
                                    val appEvents: String = value as String
                                    // The value must be a JSON array whose entries are JSON object
                                    // strings. Any parse error discards the whole list, leaving it
                                    // null.
                                    val eventsArray: MutableList<Map<String, Any?>>? = try {
                                        val parsedEvents = mutableListOf<Map<String, Any?>>()
                                        JsonUtils.toStringList(JSONArray(appEvents)).forEach {
                                            parsedEvents.add(
                                                JsonUtils.toMap(
                                                    JSONObject(
                                                        it
                                                    )
                                                )
                                            )
                                        }
                                        parsedEvents
                                    } catch (e: JSONException) {
                                        AppLogger.log(
                                            LogCategory.APP_EVENTS,
                                            "AppEventsConversionsAPITransformer",
                                            "\n transformEvents JSONException: \n%s\n%s",
                                            appEvents,
                                            e
                                        )
                                        null
                                    }

                                    // An empty or null list adds nothing. Otherwise each raw event
                                    // becomes one output map.
                                    val jsonEvents: List<Map<String, Any?>>? =
                                        eventsArray?.takeIf { it.isNotEmpty() }?.map {
                                            val eventMap: MutableMap<String, Any?> = mutableMapOf()
                                            val customsMap: MutableMap<String, Any?> = mutableMapOf()

                                            it.forEach { (key, value) ->
                                                val eventParam: AppEventParam? =
                                                    AppEventParam.values()
                                                        .find { it.rawValue == key }
                                                val event: ConversionTransformer.EventFieldMapping? =
                                                    ConversionTransformer.eventParamMapping[eventParam]

                                                // Parameters without a known `AppEventParam`, or
                                                // without a mapping for it, are dropped.
                                                if (eventParam != null && event != null) {
                                                    if (event.section != null) {
                                                        // Parameters mapped to the custom-data section are
                                                        // converted with `transformValue` and collected in
                                                        // `customsMap`. Mapped parameters in any other
                                                        // non-null section are ignored.
                                                        if (event.section == ConversionFieldGroup.CUSTOM_DATA) {
                                                            customsMap.put(
                                                                event.field.rawValue,
                                                                ConversionTransformer.transformValue(
                                                                    key,
                                                                    value!!
                                                                )!!
                                                            )
                                                        }
                                                    } else {
                                                        // Mapped parameters with no section go at the top
                                                        // level of the event. Only the event name and event
                                                        // time are handled here; others are dropped.
                                                        try {
                                                            val outputKey: String =
                                                                event.field.rawValue

                                                            // A wrong value type throws `ClassCastException`
                                                            // from these casts. That is caught below and logged,
                                                            // and the parameter is skipped.
                                                            if (eventParam == AppEventParam.EVENT_NAME && value as String? != null) {
                                                                val eventName: String =
                                                                    value as String
                                                                // A name with a mapping is replaced by the mapped
                                                                // raw value, or by an empty string if that mapping
                                                                // holds null. A name without a mapping is kept as
                                                                // is.
                                                                val eventNameKey: String =
                                                                    if (ConversionTransformer.eventNameMapping.containsKey(
                                                                            eventName
                                                                        )
                                                                    ) ConversionTransformer.eventNameMapping[eventName]?.rawValue
                                                                        ?: ""
                                                                    else eventName

                                                                eventMap.put(
                                                                    outputKey,
                                                                    eventNameKey
                                                                )
                                                            } else if (eventParam == AppEventParam.EVENT_TIME && value as Int? != null) {
                                                                // The event time is only reached when the value is
                                                                // non-null as an `Int`, and it is converted by
                                                                // `transformValue`.
                                                                eventMap.put(
                                                                    outputKey,
                                                                    ConversionTransformer.transformValue(
                                                                        key,
                                                                        value!!
                                                                    )!!
                                                                )
                                                            }
                                                        } catch (e: ClassCastException) {
                                                            AppLogger.log(
                                                                LogCategory.APP_EVENTS,
                                                                "AppEventsConversionsAPITransformer",
                                                                "\n transformEvents ClassCastException: \n %s ",
                                                                e.stackTraceToString()
                                                            )
                                                        }
                                                    }
                                                }
                                            }

                                            // Custom data is nested under its own section key, and
                                            // only when at least one such parameter was found.
                                            if (customsMap.isNotEmpty()) {
                                                eventMap.put(
                                                    ConversionFieldGroup.CUSTOM_DATA.rawValue,
                                                    customsMap
                                                )
                                            }

                                            eventMap
                                        }

                                    jsonEvents?.let { customEventsMap.addAll(it) }
                                } else {
                                    // Any other key is kept unchanged at the top level, but only
                                    // if it matches an `AcceptedField`.
                                    val acceptedValue: ConversionTransformer.AcceptedField? =
                                        ConversionTransformer.AcceptedField.values()
                                            .find { it.rawValue == key }

                                    acceptedValue?.let {
                                        guaranteedRequestMap.put(key, value)
                                    }
                                }
                            }
                        }
                    }

                    // The install time is read only for recognized types. It is used below only
                    // for installs.
                    val installEventTime: Any? = if (eventType != ConversionEventType.OTHER) {
                        gaePackedAnnotations[ConversionSourceParam.INSTALL_EVENT_TIME.rawValue]
                    } else {
                        null
                    }

                    // Every outgoing event starts from this base: the action source set to the app
                    // value, the user-data map, the app-data map, and then the accepted fields.
                    val eventBase: MutableMap<String, Any?> = mutableMapOf(
                        Pair(
                            ConversionSourceParam.ACTION_SOURCE.rawValue,
                            ConversionSourceParam.APP.rawValue
                        ),
                        Pair(ConversionFieldGroup.USER_DATA.rawValue, userDataMap),
                        Pair(ConversionFieldGroup.APP_DATA.rawValue, appDataMap)
                    ).apply {
                        // Accepted fields are added last, so one with the same key as a base entry
                        // replaces it.
                        putAll(guaranteedRequestMap)
                    }

                    when (eventType) {
                        ConversionEventType.MOBILE_APP_INSTALL -> {
                            // An install without an install time yields null, and nothing is
                            // queued. Otherwise it yields a single event named with the install
                            // value and stamped with that time.
                            installEventTime?.let {
                                val capiRequest: MutableMap<String, Any?> =
                                    mutableMapOf<String, Any?>().apply {
                                        putAll(eventBase)
                                        put(
                                            ConversionEventParam.EVENT_NAME.rawValue,
                                            ConversionSourceParam.MOBILE_APP_INSTALL.rawValue
                                        )
                                        put(
                                            ConversionEventParam.EVENT_TIME.rawValue,
                                            installEventTime
                                        )
                                    }
                                listOf(capiRequest)
                            }
                        }

                        ConversionEventType.CUSTOM -> {
                            // Each custom event is laid over a fresh copy of the base, so its keys
                            // win over base keys. No parsed events means null.
                            if (customEventsMap.isEmpty()) null else customEventsMap.map { customEventData ->
                                mutableMapOf<String, Any?>().apply {
                                    putAll(eventBase)
                                    putAll(customEventData)
                                }
                            }
                        }

                        else -> null
                    }
                }


                // Keep at most 1000 pending events and take the next batch of up to 10
                val sendList: List<Map<String, Any?>>? =
                    capiRequestsData?.let { successData ->
                        CapiConfig.transformedEvents.addAll(successData)
                        // Oldest events are dropped first. For example, 995 queued plus 8 new
                        // makes 1003, so `trunc` is 3 and the queue is cut back to 1000.
                        val trunc: Int = max(0, CapiConfig.transformedEvents.size - 1_000)

                        if (trunc > 0) {
                            CapiConfig.transformedEvents =
                                CapiConfig.transformedEvents.drop(
                                    trunc
                                ) as MutableList<Map<String, Any?>>
                        }

                        // The batch is taken from the front of the queue, so the oldest events go
                        // first. With 1000 queued, 10 are sent and 990 remain; with 4 queued, all
                        // 4 are sent.
                        val batchSize: Int = min(CapiConfig.transformedEvents.size, 10)
                        val batch: List<Map<String, Any?>> = CapiConfig.transformedEvents.slice(
                            IntRange(0, batchSize - 1)
                        )
                        // Removes the sent events from the queue before the request is made. A
                        // failed send does not put them back here.
                        CapiConfig.transformedEvents.subList(0, batchSize).clear()

                        batch
                    }

                // Post the batch to the server
                sendList?.let { batch ->
                    val parameters: JSONArray = JSONArray(batch)
                    // This is the body that is actually sent, and it carries the real access key.
                    val graphRequest: JSONObject = JSONObject(
                        mapOf(
                            Pair("data", parameters),
                            Pair("accessKey", CapiConfig.credentials.accessKey)
                        )
                    )
                    // A copy with the key masked, used only for the log line below.
                    val loggedRequest: JSONObject = JSONObject(
                        mapOf(
                            Pair("data", parameters),
                            Pair("accessKey", "***")
                        )
                    )

                    AppLogger.log(
                        LogCategory.APP_EVENTS,
                        "CAPITransformerWebRequests",
                        "\nTransformed_CAPI_JSON:\nURL: %s\nFROM=========\n%s\n>>>>>>TO>>>>>>\n%s\n=============\n",
                        capiUrl,
                        capiRequest,
                        loggedRequest.toString(2)
                    )

                    val body: String = graphRequest.toString()
                    val headers: Map<String, String> = mapOf(Pair("Content-Type", "application/json"))
                    val completionHandler: CapiCallback = CapiCallback(batch)

                    try {
                        val url: URL = URL(capiUrl)
                        val connection: HttpURLConnection =
                            FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection

                        connection.requestMethod = "POST"
                        for ((header, value) in headers) {
                            connection.setRequestProperty(header, value)
                        }

                        // The method was just set to POST, so this is always true and the body can
                        // be written.
                        connection.doOutput =
                            connection.requestMethod == "POST" || connection.requestMethod == "PUT"
                        // Connection timeout of 60 seconds; the value is in milliseconds. No read
                        // timeout is set.
                        connection.connectTimeout = 60_000

                        // Sending data to server
                        BufferedOutputStream(connection.outputStream).apply {
                            val writer: BufferedWriter =
                                BufferedWriter(OutputStreamWriter(this, "UTF-8"))
                            writer.write(body)
                            writer.flush()
                            writer.close()
                            close()
                        }

                        // Receiving data from server
                        val sb: StringBuilder = StringBuilder()
                        val responseCode: Int = connection.responseCode

                        // The response body is read only for codes listed as accepted. For any
                        // other code the callback gets an empty string along with that code.
                        if (CapiConfig.acceptedResponseCodes.contains(responseCode)) {
                            BufferedReader(InputStreamReader(connection.inputStream, "UTF-8")).use { bufferedReader: BufferedReader ->
                                while (true) {
                                    val line: String = bufferedReader.readLine() ?: break
                                    sb.append(line)
                                }
                            }
                        }

                        val result: String = sb.toString()
                        AppLogger.log(
                            LogCategory.APP_EVENTS,
                            "CAPITransformerWebRequests",
                            "\nResponse Received: \n%s\n%s",
                            result,
                            connection.responseCode
                        )
                        // The callback receives the sent batch (from its constructor), the body
                        // text and the status code.
                        completionHandler.invoke(result, connection.responseCode)
                    } catch (unknownHost: UnknownHostException) {
                        AppLogger.log(
                            LogCategory.APP_EVENTS,
                            "CAPITransformerWebRequests",
                            "Connection failed, retrying: \n%s",
                            unknownHost.toString()
                        )
                        // An unknown host is reported to the callback as a null body with status
                        // 503.
                        completionHandler.invoke(null, 503)
                    } catch (error: IOException) {
                        // Other I/O failures, including those thrown while writing or reading, are
                        // only logged under developer errors.
                        AppLogger.log(
                            LogCategory.DEVELOPER_ERRORS,
                            "CAPITransformerWebRequests",
                            "Send to server failed: \n%s",
                            error.toString()
                        )
                    }
                }
            }

            8 -> {
                val appStateManager: AppStateManager = target as AppStateManager
                if (CrashGuard.isCrashing(AppStateManager::class.java)) {
                    return
                }
                try {
                    appStateManager.update()
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, AppStateManager::class.java)
                }
            }

            9 -> {
                val autoLoggingOptions: ViewTextScanner = target as ViewTextScanner
                if (CrashGuard.isCrashing(ViewTextScanner::class.java)) {
                    return
                }
                try {
                    try {
                        // If the activity is gone or has no root view, the scan ends quietly.
                        val rootView: View = RootViews.find(autoLoggingOptions.activityReference.get()) ?: return
                        val activity: Activity = autoLoggingOptions.activityReference.get() ?: return
                        val views: List<View> = ViewHierarchy.childViews(rootView)
                        views.forEach { view ->
                            if (ViewFilter.shouldSkip(view)) return@forEach
                            val viewText: String = ViewHierarchy.textOf(view)

                            // Only texts of 1 to 300 characters, inclusive, are recorded. Empty
                            // text or a 301-character text is skipped.
                            if (viewText.length in 1 .. 300) {
                                val activityName: String =
                                    activity.localClassName
                                TextRecorder.record(view, rootView, activityName)
                            }
                        }
                    } catch (igonred: Exception) {
                        // Exceptions end the scan silently. Only throwables that are not
                        // `Exception`s reach the outer `CrashGuard` handler.
                        return
                    }
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, ViewTextScanner::class.java)
                }
            }

            // Hands the target to the static `Reporter.send`.
            10 -> Reporter.send(target as Reporter)

            11 -> {
                val manager: TaskManager.PendingTask = target as TaskManager.PendingTask
                manager.execute()
            }

            12 -> {
                val collector: TaskCollector.PendingTask = target as TaskCollector.PendingTask
                collector.execute()
            }

            13 -> {
                val recorder: Recorder = target as Recorder
                recorder.record()
            }

            14 -> {
                val serviceInformation: ServiceHolder = target as ServiceHolder
                // Does not run the work itself. It submits a new `ServiceTask` for the holder to
                // the holder's own worker.
                serviceInformation.worker.submit(ServiceTask(serviceInformation))
            }

            15 -> {
                val subscription: ImaAdsLoader = target as ImaAdsLoader
                ImaAdsLoader.a(subscription)
            }

            16 -> {
                val iterator: AdsLoader = target as AdsLoader
                // Calls `stop()` on the ads loader.
                iterator.stop()
            }

            17 -> SsMediaSource.a(target as SsMediaSource)
            18 -> DefaultTimeBar.a(target as DefaultTimeBar)
            19 -> SphericalGLSurfaceView.a(target as SphericalGLSurfaceView)
            20 -> {
                val cache: com.google.firebase.installations.a_2 =
                    target as com.google.firebase.installations.a_2
                // Calls `c(false)` on the installations target. Nothing else is done here.
                cache.c(false)
            }

            21 -> saveStringSet()
            22 -> {
                val callback: FirebaseMessageHandler.ServiceIntentCallback =
                    target as FirebaseMessageHandler.ServiceIntentCallback
                // The warning names the intent's action. `finish()` is then called on the callback
                // after the log line.
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + callback.intent.action + " finishing."
                )
                callback.finish()
            }

            // The kinds from 23 on pass the target to a static `a` on its class. Kind 24 onward do
            // this through the private helpers below.
            23 -> c1_2.a(target as c1_2)
            24 -> runC4Handler()
            25 -> runOb2Handler()
            26 -> runGb2Handler()
            27 -> runJ0Handler()
            28 -> runK1Handler()
            else -> runMb2Handler()
        }
    }

    private fun runC4Handler() {
        val handler: c4_2 = target as c4_2
        c4_2.a(handler)
    }

    /**
     * This helper hands the `ob_2` target to `f6_2.a`, not to a method of `ob_2`.
     */
    private fun runOb2Handler() {
        val handler: ob_2 = target as ob_2
        f6_2.a(handler)
    }

    private fun runGb2Handler() {
        val handler: gb_2 = target as gb_2
        gb_2.a(handler)
    }

    private fun runJ0Handler() {
        val handler: j0_2 = target as j0_2
        // Passes the target to `a` on `j0_2.c`.
        j0_2.c.a(handler)
    }

    private fun runK1Handler() {
        val handler: k1_2 = target as k1_2
        k1_2.a(handler)
    }

    /**
     * Reached from the `else` branch of `run()`, which only kind 29 uses.
     */
    private fun runMb2Handler() {
        val handler: mb_2 = target as mb_2
        mb_2.a(handler)
    }

}
