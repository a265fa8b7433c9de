package tvod

/**
 * The two stores a TVOD remind check reads (DispatchCallback kinds 18 and 19): the preferences with
 * the remote config for the upcoming-live remind, the JSON converter with the preferences for the
 * nearly-expired rentals.
 */
class CalteTroController(@JvmField val primary: Any, @JvmField val secondary: Any)
