package app.remoteconfig

import app.activityresult.ApplySettingsTask
import app.config.ConfigSettings
import app.dispatch.CallbackCompletionListener
import app.firebase.FirebaseEntry
import app.utils.CollectionUtils
import com.google.android.gms.tasks.Tasks

class RemoteConfigImpl(
    private val defaultsResId: Int,
    private val converter: JsonConverter
) : RemoteConfigSource {

    private object FetchSettingsInitializer : Function1<ConfigSettings.Builder, Unit> {
        override fun invoke(builder: ConfigSettings.Builder) {
            // 3600 seconds is one hour between fetches.
            builder.setMinimumFetchInterval(3600L)
        }
    }

    override fun <T> getValue(key: String, clazz: Class<T>): T? {
        val config = CollectionUtils.getRemoteConfig(FirebaseEntry)
        val json = config.parameterHandler.getString(key)
        return converter.deserialize(json, clazz)
    }

    override fun getString(key: String) = CollectionUtils.getRemoteConfig(FirebaseEntry).parameterHandler.getString(key)

    override fun fetch(cached: Boolean, callback: () -> Unit) {
        val config = CollectionUtils.getRemoteConfig(FirebaseEntry)
        try {
            // If the defaults fail to load, the error is logged and the fetch still goes ahead.
            config.setDefaults(defaultsResId)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        val settingsBuilder = ConfigSettings.Builder()
        FetchSettingsInitializer.invoke(settingsBuilder)
        val settings = settingsBuilder.build()
        // Settings are applied on the config's executor; the fetch below does not wait for this
        // task.
        Tasks.call(config.executor, ApplySettingsTask(config, settings))
        // Published so RemoteConfigHolder.getString reads this same config.
        RemoteConfigHolder.getInstance()?.apply {
            this.config = config
        }
        // cached passes 0; otherwise 12 * 60 * 60 = 43200.
        config.fetch(if (cached) 0L else 12L * 60L * 60L)
            .addOnCompleteListener(CallbackCompletionListener(callback))
    }
}
