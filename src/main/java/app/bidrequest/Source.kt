package app.bidrequest

/**
 * One place a bid request goes to: the core ("core") or a demand-side platform ("dsp"). A flagged
 * source's response is the only one read.
 */
data class Source(val id: String, val src: String, val type: String, val flag: Boolean)
