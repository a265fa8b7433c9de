package vn.dorvivio.analytics

/** The properties of one event that [Analytics.track] records, key by key. */
class Properties : LinkedHashMap<String, Any?>()
