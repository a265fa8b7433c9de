/*
 * Declares the storage contract the SDK depends on, covering identity and lifecycle switches,
 * config objects, sync timestamps, user identity, tracking flags, key-value storage, attribute and
 * event queues, payload templates and JSON building, and migration state. It is only an interface,
 * so every behaviour comes from whichever implementation the caller holds. Several getters and
 * builders are declared to throw JSONException, so callers must be ready for that failure even on
 * plain property reads.
 */
package database

import androidx.navigation.i_2
import cache.CacheStore
import config.SyncConfig
import entity.AttributeEntry
import entity.AttributeRecord
import entity.DeviceAttribute
import entity.EventEntry
import model.EventData
import model.NetworkConfig
import model.Payload
import model.PushConfig
import model.SdkInstance
import org.json.JSONException
import org.json.JSONObject

/**
 * Contract for storage/persistence primitives used across the SDK.
 */
internal interface DatabaseAdapter {

    // SDK identity & lifecycle
    fun setAppId(appId: String)
    fun setDebug(debug: Boolean)
    fun flush()
    fun resetState()

    // Config
    val networkConfig: NetworkConfig
    /**
     * The getter itself is declared to throw JSONException, so even reading pushConfig can fail.
     */
    @get:Throws(JSONException::class)
    val pushConfig: PushConfig
    val config: SyncConfig
    fun setConfig(config: SyncConfig)

    // Sync metadata
    fun setSyncEnabled(enabled: Boolean)
    fun setLastSyncedAt(timestamp: Long)
    fun setLastSyncTime(timestamp: Long)
    val lastUpdateTime: Long
    val isFirstLaunch: Boolean

    // Device cached
    val installId: String
    val registrationId: String

    // User lifecycle
    val userToken: String?
    val keys: Set<String?>
    fun setUserToken(userId: String)
    fun setKeys(keys: Set<String>)
    fun removeUserConfigurationOnLogout()

    // Tracking & opt-out
    fun setAnalyticsEnabled(enabled: Boolean)
    val isTrackingEnabled: Boolean
    val isOptedOut: Boolean

    // KV storage
    fun saveKeyValue(key: String?, value: String?)
    fun clearCache()

    // Attributes
    fun insertAttribute(attribute: AttributeEntry?): Long
    fun insertAttributeRecord(record: AttributeRecord?): Long
    fun saveAttributes(attributes: MutableList<AttributeEntry?>)
    /**
     * The return type is nullable, so callers must handle a null result.
     */
    fun getAttributeByKey(attributeKey: String): DeviceAttribute?
    fun getAttributesBatch(limit: Int): MutableList<AttributeEntry?>?
    fun updateAttribute(attribute: DeviceAttribute?)
    fun removeAttribute(attribute: DeviceAttribute?)

    // Events
    fun insertEvent(event: EventEntry?): Long
    /**
     * The result may be null or a list holding null entries, so callers need both checks.
     */
    fun getEventsBatch(limit: Int): MutableList<EventEntry?>?
    fun deleteEvent(event: EventEntry?): Int
    fun markEventSent(event: EventEntry?): Int
    val eventCount: Int
    val eventData: EventData

    // Payload templates
    fun getPayloadByName(type: String?): Payload?
    fun setPayload(payload: Payload?)
    val template: Payload
    @Throws(JSONException::class)
    fun buildPayloadJson(eventData: EventData?, template: Payload?, sdk: SdkInstance?): JSONObject?

    // Request
    @Throws(JSONException::class)
    fun buildRequestJson(sdk: SdkInstance?): JSONObject?

    fun setVersion(version: Int)

    // Cache
    val cacheStore: CacheStore?

    val deviceId: String?
    val appId: String?

    // Migration
    fun setMigrated(migrated: Boolean)
    val isMigrated: Boolean
    val databaseSize: Long

    /**
     * This getter is also declared to throw JSONException, and its result is nullable.
     */
    @get:Throws(JSONException::class)
    val userJson: i_2?
}
