package vn.dorvivio.analytics

/** What is known about the user that [Analytics.identify] names, key by key. */
class Traits : LinkedHashMap<String, Any?>()
