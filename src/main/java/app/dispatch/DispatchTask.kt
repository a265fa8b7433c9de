/*
 * Wraps one deferred action in a Runnable so it can be handed to an executor or handler and run
 * later. Each public constructor stores an integer tag together with two values, a target and an
 * argument, and run() switches on that tag, casts both values back to the types that overload
 * accepted, and calls the matching routine. A task holds only its own two values; any shared state
 * comes from the singletons, repositories and loggers that the branches look up when they run. The
 * branches cover rendering a bitmap into a completion source, lazily opening preferences, startup
 * tracing, InMobi callbacks, session storage, push tokens, saving logs, redisplaying an in-app
 * campaign, and notification progress and timer actions.
 */
package app.dispatch

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.WindowInsets
import androidx.emoji2.text.f_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.perf.metrics.AppStartTrace
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.controllers.`a_2$e`
import com.inmobi.ads.controllers.d_2
import com.inmobi.media.d9_2
import com.inmobi.media.e3_2
import com.inmobi.media.e_2
import com.inmobi.media.f7_2
import com.inmobi.media.fa_2
import com.inmobi.media.g7_2
import com.inmobi.media.i5_2
import com.inmobi.media.j9_2
import com.inmobi.media.ja_2
import com.inmobi.media.l7_2
import com.inmobi.media.l9_2
import com.inmobi.media.m1_2
import com.inmobi.media.m6_2
import com.inmobi.media.n1_2
import com.inmobi.media.n6_2
import com.inmobi.media.p7_2
import com.inmobi.media.sa_2
import com.inmobi.media.x0_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import inapp.CampaignDismissLog
import inapp.CampaignErrorMessage
import inapp.CampaignTask
import inapp.InAppConfig
import inapp.InAppLogMessage
import inapp.InAppManager
import inapp.InAppRenderer
import inapp.RestoreAccountCallback
import core.SessionController
import core.SessionStore
import prefs.PrefsHolder
import campaign.CampaignPayload
import notification.AddListClickListener
import notification.NotificationAction
import notification.NotificationHelper
import notification.NotificationNotFoundLog
import notification.ProgressUpdateLog
import notification.TimerCancelLog
import notification.TimerExpiryLog
import push.PushErrorLogMessage
import push.PushErrorMessage
import push.PushHandler
import push.PushLogMessage
import events.SdkEventHandler
import config.ConfigEvent
import config.ConfigManager
import org.json.JSONObject
import template.TemplateMeta
import exceptions.SdkException
import appstate.AppState
import appstate.AppStateType
import threading.MainThreadHelper
import logging.LogDispatcher
import logging.SdkLogger
import sdk.SdkInstance
import model.PushPayload
import app.ui2.NotificationRenderer
import app.ui2.RenderLog
import app.ui2.ViewRenderer

/** Runs one of several deferred actions, chosen by [type] when constructed. */
class DispatchTask private constructor(val type: Int, val target: Any?, val argument: Any?) : Runnable {

    /**
     * The primary constructor is private, so every task is built through one of these overloads.
     * The tag each overload passes must match the casts in the branch of run() with the same
     * number, so a new overload needs a new tag and a new branch. Several overloads differ only in
     * parameter types, so the static types at the call site choose the tag. For example, a d_2?
     * with a String? gives tag 11, while a d_2? with a ByteArray? gives tag 10.
     */
    constructor(queue: RibbonJobQueue, source: TaskCompletionSource<Bitmap>) : this(0, queue, source)

    constructor(prefsHolder: PrefsHolder, context: Context?) : this(1, prefsHolder, context)
    
    constructor(trace: AppStartTrace, listener: AppState.Listener) : this(2, trace, listener)
    
    constructor(manager: ConfigManager, event: ConfigEvent) : this(3, manager, event)
    
    constructor(context: Context?, controller: com.inmobi.ads.controllers.a_2?) : this(4, context, controller)
    
    constructor(controller: com.inmobi.ads.controllers.a_2?, response: JSONObject?) : this(5, controller, response)
    
    constructor(controller: com.inmobi.ads.controllers.a_2?, event: ja_2?) : this(6, controller, event)
    
    constructor(request: m6_2?, controller: com.inmobi.ads.controllers.a_2?) : this(7, request, controller)
    
    constructor(controller: d_2?, event: ja_2?) : this(8, controller, event)
    
    constructor(controller: d_2?, metaInfo: AdMetaInfo?) : this(9, controller, metaInfo)
    
    constructor(controller: d_2?, data: ByteArray?) : this(10, controller, data)
    
    constructor(controller: d_2?, text: String?) : this(11, controller, text)
    
    constructor(controller: d_2?, banner: com.inmobi.ads.banner.a_2?) : this(12, controller, banner)
    
    constructor(source: d9_2?, text: String?) : this(13, source, text)
    
    constructor(insets: WindowInsets?, context: Context?) : this(14, insets, context)
    
    constructor(text: String?, values: Map<*, *>?) : this(15, text, values)
    
    constructor(source: i5_2?, event: l7_2?) : this(16, source, event)
    
    constructor(source: j9_2?, event: l9_2?) : this(17, source, event)
    
    constructor(source: m1_2?, event: n1_2?) : this(18, source, event)
    
    /**
     * Tag 19 keeps its first value untyped, and run() passes it on without a cast.
     */
    constructor(value: Any?, source: n6_2?) : this(19, value, source)
    
    constructor(source: f7_2?, event: g7_2?) : this(20, source, event)
    
    constructor(source: sa_2?, value: Any?) : this(21, source, value)
    
    constructor(source: e_2?, text: String?) : this(22, source, text)
    
    constructor(listener: SdkInitializationListener?, error: String?) : this(23, listener, error)
    
    constructor(context: Context, controller: SessionController) : this(24, context, controller)
    
    constructor(handler: SdkEventHandler, payload: PushPayload) : this(25, handler, payload)
    
    constructor(pushHandler: PushHandler, context: Context) : this(26, pushHandler, context)
    
    constructor(dispatcher: LogDispatcher, logs: List<*>) : this(27, dispatcher, logs)
    
    constructor(activity: Activity, sdkInstance: SdkInstance) : this(28, activity, sdkInstance)
    
    /**
     * Tag 29 has no branch of its own. run() handles it in the final else, which no other
     * constructible tag reaches.
     */
    constructor(sdkInstance: SdkInstance, action: NotificationAction) : this(29, sdkInstance, action)

    /**
     * Exceptions are caught only in branches 0, 26, 27 and 28. In every other branch, anything
     * thrown by the called routine propagates to whatever executes this Runnable.
     */
    override fun run() {
        when (type) {
            0 -> {
                val ribbonHelper = target as RibbonJobQueue
                val taskCompletionSourceParam = argument as TaskCompletionSource<Bitmap>
                try {
                    // On success the rendered bitmap is handed to the completion source. Any
                    // Exception from render() is handed to the source instead, so a render failure
                    // never escapes run().
                    val bitmap = ribbonHelper.render()
                    taskCompletionSourceParam.a.t(bitmap)
                } catch (exception: Exception) {
                    taskCompletionSourceParam.a.s(exception)
                }
            }
            1 -> {
                val prefsHolder = target as PrefsHolder
                val context = argument as Context?
                if (prefsHolder.prefs == null && context != null) {
                    prefsHolder.prefs = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            2 -> {
                val traceEvent = target as AppStartTrace
                val foregroundingListener = argument as AppState.Listener
                // The state object is built from the listener, and the work is submitted as f_2 to
                // the executor held by the trace's b. That work runs later on that executor, not
                // on the thread running this task.
                val appStart = traceEvent.b
                val listener = foregroundingListener.build() as AppState
                val appStateType = AppStateType.FOREGROUND_BACKGROUND
                appStart.executor.execute(f_2(appStart, listener, appStateType))
            }
            3 -> {
                val logHandler = target as ConfigManager
                val logEvent = argument as ConfigEvent
                val logObject = ConfigManager.flag
                // Only the event's message and state are forwarded to the manager's dispatch.
                logHandler.dispatch(logEvent.message, logEvent.state)
            }
            // Tags 4 to 23 each forward both values straight to a single static routine. Every
            // cast in them is to a nullable type or is absent, so null values are passed through
            // rather than rejected here.
            4 -> com.inmobi.ads.controllers.a_2.a(target as Context?, argument as com.inmobi.ads.controllers.a_2?)
            5 -> com.inmobi.ads.controllers.a_2.a(target as com.inmobi.ads.controllers.a_2?, argument as JSONObject?)
            6 -> com.inmobi.ads.controllers.a_2.a(target as com.inmobi.ads.controllers.a_2?, argument as ja_2?)
            7 -> `a_2$e`.a(target as m6_2?, argument as com.inmobi.ads.controllers.a_2?)
            8 -> d_2.u(target as d_2?, argument as ja_2?)
            9 -> d_2.q(target as d_2?, argument as AdMetaInfo?)
            10 -> d_2.s(target as d_2?, argument as ByteArray?)
            11 -> d_2.n(target as d_2?, argument as String?)
            12 -> d_2.w(target as d_2?, argument as com.inmobi.ads.banner.a_2?)
            13 -> d9_2.a(target as d9_2?, argument as String?)
            14 -> e3_2.a(target as WindowInsets?, argument as Context?)
            15 -> fa_2.b(target as String?, argument as Map<*, *>?)
            16 -> i5_2.a(target as i5_2?, argument as l7_2?)
            17 -> j9_2.a(target as j9_2?, argument as l9_2?)
            18 -> m1_2.a(target as m1_2?, argument as n1_2?)
            19 -> n6_2.a(target, argument as n6_2?)
            20 -> p7_2.a(target as f7_2?, argument as g7_2?)
            21 -> sa_2.a(target as sa_2?, argument)
            22 -> x0_2.b(target as e_2?, argument as String?)
            23 -> InMobiSdk.c(target as SdkInitializationListener?, argument as String?)
            24 -> {
                val context = target as Context
                val sessionController = argument as SessionController
                // This looks up the repository for the controller's SDK instance and turns its
                // storage off. The context only selects the repository.
                SessionStore.getRepository(context, sessionController.sdkInstance).storage.setEnabled(false)
            }
            25 -> {
                val handler = target as SdkEventHandler
                val pushPayload = argument as PushPayload
                handler.handle(pushPayload)
            }
            26 -> {
                val pushHandler = target as PushHandler
                val context = argument as Context
                val logger = pushHandler.sdkInstance
                try {
                    // When the instance id is blank, the branch only writes a log entry and never
                    // reads the token. Otherwise the stored push token is read from the repository
                    // and handed to processToken.
                    if (logger.instanceMeta.instanceId.isBlank()) {
                        SdkLogger.logWithDefaults(logger.logger, 0, null, PushLogMessage(pushHandler), 3)
                    } else {
                        val pushToken = SessionStore.getRepository(context, logger).getPushToken()
                        pushHandler.processToken(context, pushToken)
                    }
                } catch (throwable: Throwable) {
                    // Throwable is caught, so errors end here as well as exceptions. An
                    // SdkException gets a default log entry, and anything else is logged with the
                    // throwable attached.
                    if (throwable is SdkException) {
                        SdkLogger.logWithDefaults(logger.logger, 1, null, PushErrorLogMessage(pushHandler), 2)
                    } else {
                        logger.logger.log(1, throwable, PushErrorMessage(pushHandler))
                    }
                }
            }
            27 -> {
                val sdkLogger = target as LogDispatcher
                val logs = argument as List<*>
                try {
                    // Any Exception from looking up the repository or saving ends the branch
                    // quietly, with the logs left unsaved and nothing reported to the caller.
                    val logStore = SessionStore.getRepository(sdkLogger.context, sdkLogger.sdkInstance)
                    logStore.saveLogs(logs)
                } catch (exception: Exception) {
                    // Error handling left empty
                }
            }
            28 -> {
                val activity = target as Activity
                val instance1 = argument as SdkInstance
                // The same manager singleton provides both the active campaign and the current
                // target, and it is reset on every path that does not display.
                val inAppManager = InAppManager.getInstance()
                SdkLogger.logWithDefaults(instance1.logger, 0, null, InAppLogMessage(inAppManager), 3)
                try {
                    val campaignPayload = inAppManager.state.activeCampaign as CampaignPayload?
                    if (campaignPayload != null) {
                        val campaignViewer = InAppRenderer.forInstance(instance1).viewer
                        val campaignId = campaignPayload.getCampaignId()
                        SdkLogger.logWithDefaults(campaignViewer.sdkInstance.logger, 0, null, CampaignTask(campaignViewer, campaignId), 3)
                        // Any pending dismiss task posted to the main-thread handler is removed
                        // before the campaign is either shown again or reset.
                        val dismissDelayTask = campaignViewer.dismissTask
                        if (dismissDelayTask != null) {
                            MainThreadHelper.handler.removeCallbacks(dismissDelayTask)
                        }
                        val isCampaignValid = RestoreAccountCallback.isValid(inAppManager.state.currentTarget, campaignPayload.getTarget())
                        // When the stored target does not match the campaign's target, the showing
                        // flag is cleared and the manager is reset instead of rendering.
                        if (!isCampaignValid) {
                            SdkLogger.logWithDefaults(instance1.logger, 0, null, CampaignDismissLog(inAppManager, campaignPayload), 3)
                            InAppConfig.setShowing(false)
                            inAppManager.reset()
                        } else {
                            val payloadFactory = InAppRenderer.forInstance(instance1).viewer
                            val displayMetrics = RestoreAccountCallback.getDisplayMetrics(activity.applicationContext)
                            val renderedView: View? = payloadFactory.createView(campaignPayload, displayMetrics)
                            // The campaign is displayed only when a view was built and this
                            // activity's class name equals the recorded current activity name. For
                            // example, if the recorded name belongs to a different activity,
                            // nothing is displayed and the state is reset as if the view had
                            // failed.
                            if (renderedView != null && activity.javaClass.name == InAppConfig.getCurrentActivityName()) {
                                val controller = InAppRenderer.forInstance(instance1).viewer
                                controller.display(activity, renderedView, campaignPayload, true)
                            } else {
                                InAppConfig.setShowing(false)
                                inAppManager.reset()
                            }
                        }
                    }
                } catch (exception: Exception) {
                    instance1.logger.log(1, exception, CampaignErrorMessage(inAppManager))
                }
            }
            else -> {
                val instance = target as SdkInstance
                val action = argument as NotificationAction
                SdkLogger.logWithDefaults(instance.logger, 0, null, AddListClickListener(action), 3)
                val notificationAction = action.actionName
                // Only two action names lead to work. Any other name produces just the click log
                // entry written above.
                if (notificationAction == "action_progress_update") {
                    val context = action.context
                    val bundle = action.extras
                    SdkLogger.logWithDefaults(instance.logger, 0, null, ProgressUpdateLog(action), 3)
                    // Bundle.getInt returns 0 when the key is absent, so a missing id makes the
                    // search look for notification id 0.
                    val notificationId = bundle.getInt("MOE_NOTIFICATION_ID")
                    val payloadBundle = action.findCampaignBundle(bundle.getString("gcm_campaign_id"), context, instance)
                    // When no campaign bundle is found for the campaign id, the branch ends
                    // without touching notifications.
                    if (payloadBundle != null) {
                        val systemService = context.getSystemService("notification")
                        val notificationManager = systemService as NotificationManager
                        val activeNotifications = notificationManager.activeNotifications
                        var matchingStatusBar: StatusBarNotification? = null
                        // The search is linear and takes the first active notification whose id
                        // matches. It stays null when none matches.
                        for (item in activeNotifications) {
                            if (item.id == notificationId) {
                                matchingStatusBar = item
                                break
                            }
                        }
                        // A notification that is no longer shown is dismissed rather than rebuilt.
                        // A shown one is rendered again from the campaign bundle with the
                        // re-notify flag set to true.
                        if (matchingStatusBar == null) {
                            SdkLogger.logWithDefaults(instance.logger, 0, null, NotificationNotFoundLog(action, notificationId), 3)
                            NotificationHelper.dismiss(context, bundle, instance)
                        } else {
                            payloadBundle.putBoolean("moe_re_notify", true)
                            val ad_builder = NotificationRenderer.getInstance()
                            ad_builder.renderNotification(context, payloadBundle)
                        }
                    }
                } else if (notificationAction == "action_timer_on_expiry") {
                    val context = action.context
                    val bundle = action.extras
                    SdkLogger.logWithDefaults(instance.logger, 0, null, TimerExpiryLog(action), 3)
                    val displayName = bundle.getString("displayName")
                    // Without a display name in the extras, the timer action does nothing beyond
                    // logging.
                    if (displayName != null) {
                        val notificationId = bundle.getInt("MOE_NOTIFICATION_ID")
                        val payloadBundle = action.findCampaignBundle(bundle.getString("gcm_campaign_id"), context, instance)
                        if (payloadBundle != null) {
                            // The current notification is dismissed before the payload is rebuilt
                            // and rendered again.
                            NotificationHelper.dismiss(context, bundle, instance)
                            SdkLogger.logWithDefaults(instance.logger, 0, null, TimerCancelLog(action, notificationId, displayName), 3)
                            // Only on API level 24 is the id also cancelled directly through
                            // NotificationManager, in addition to the dismiss call above.
                            if (Build.VERSION.SDK_INT == 24) {
                                val systemService = context.getSystemService("notification")
                                val notificationManager = systemService as NotificationManager
                                notificationManager.cancel(notificationId)
                            }
                            // The template meta built from the display name and two -1 values is
                            // stored as a string. The original id is written back so that the
                            // rendered payload carries the same notification id.
                            val templateMeta = TemplateMeta(displayName, -1, -1)
                            payloadBundle.putString("moe_template_meta", ma.a_2.x(templateMeta))
                            payloadBundle.putInt("MOE_NOTIFICATION_ID", notificationId)
                            // The renderer instance is used only for the log entry. The actual
                            // rendering goes through ViewRenderer.render with the updated payload
                            // bundle.
                            val renderer = NotificationRenderer.getInstance()
                            SdkLogger.logWithDefaults(instance.logger, 0, null, RenderLog(renderer), 3)
                            ViewRenderer.render(context, instance, payloadBundle)
                        }
                    }
                }
            }
        }
    }
}
