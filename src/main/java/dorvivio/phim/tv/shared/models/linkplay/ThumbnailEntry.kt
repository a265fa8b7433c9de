/*
 * Timestamped thumbnail with an image URI and an x/y/w/h region, each -1 until set.
 */
package dorvivio.phim.tv.shared.models.linkplay

class ThumbnailEntry {
    var timestampUs: Long = 0
    var imageUri: String? = null
    var x = -1
    var y = -1
    var w = -1
    var h = -1
    private var dataLoaded = false
}
