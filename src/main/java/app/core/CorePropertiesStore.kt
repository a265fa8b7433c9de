/*
 * Collects named values into an AttributesBuilder, dispatching each by runtime type to a matching
 * put call and returning itself so calls can be chained.
 */
package app.core

import android.location.Location
import attributes.AttributesBuilder
import geo.GeoLocation
import java.util.Date
import logging.SdkLogger
import org.json.JSONArray
import org.json.JSONObject

class CorePropertiesStore {
    val name = "Core_Properties"

    val attributes = AttributesBuilder()

    /**
     * Blank names and null values return at once; values of any unlisted type are dropped without
     * logging, so addAttribute("tags", listOf(1)) stores nothing.
     */
    fun addAttribute(attributeName: String, value: Any?): CorePropertiesStore {
        if (attributeName.isBlank() || value == null) {
            return this
        }

        if (value is String || value is Int || value is Long || value is Double || value is Float || value is Boolean || value is Date || value is GeoLocation || value is JSONArray || value is JSONObject || value is Location) {
            try {
                if (!attributeName.isBlank()) {
                    // Date, GeoLocation and Location get their own builder calls; every other
                    // accepted type, such as ("age", 30), goes to putAttribute.
                    when (value) {
                        is GeoLocation -> {
                            attributes.putGeoLocation(attributeName, value)
                        }
                        is Date -> {
                            attributes.putDate(attributeName, value)
                        }
                        is Location -> {
                            attributes.putLocation(attributeName, value)
                        }
                        else -> {
                            attributes.putAttribute(attributeName, value)
                        }
                    }
                }
            } catch (e: Exception) {
                // A throwing put is only logged, at level 1 with this store's name, and the chain
                // still continues.
                SdkLogger.Companion.log(
                    1,
                    e
                ) { "$name addAttributeInternal() : " }
            }
        }


        return this
    }

    fun disableFlushing(): CorePropertiesStore {
        attributes.flushEnabled = false
        return this
    }
}
