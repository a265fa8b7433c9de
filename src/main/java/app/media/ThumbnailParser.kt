/*
 * Parses one thumbnail cue line such as "sprite.jpg#xywh=0,0,160,90". It writes the grid rectangle
 * into the given entry and builds the entry's image URI by resolving the image name against the
 * directory of the base URL. It returns null when the line has more than one '#' or when a
 * coordinate cannot be parsed as an Int.
 */
package app.media

import android.util.Log
import java.util.regex.Pattern
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailEntry

object ThumbnailParser {

    val TIMING_LINE_PATTERN = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+)(.*)?$")
    val FRAGMENT_PATTERN = Pattern.compile("^xywh=(\\d+),(\\d+),(\\d+),(\\d+)$")

    fun parseCue(trim: String, thumbnailEntry: ThumbnailEntry, baseImageUrl: String): ThumbnailEntry? {
        val trimmedLine = trim.trim { it <= ' ' }
        val lastPound = trimmedLine.indexOf("#")
        var gridArea = trimmedLine
        // A '#' at index 0 is not treated as an anchor, so such a line is kept whole as the image
        // name.
        if (lastPound > 0) {
            val splitParams = trimmedLine.split("#".toRegex()).toTypedArray()
            // Exactly one '#' is accepted: "a.jpg#xywh=1,2,3,4" splits into two parts, while
            // "a#b#c" gives three and is rejected. If the fragment does not match xywh, the
            // coordinates are left as they were, but the '#' part is still stripped from the name.
            if (splitParams.size == 2) {
                gridArea = splitParams[0]
                val gridAreaMatcher = FRAGMENT_PATTERN.matcher(splitParams[1])
                if (gridAreaMatcher.matches()) {
                    try {
                        // The pattern only admits digits, so the NumberFormatException can only
                        // come from values too large for an Int, such as 99999999999.
                        thumbnailEntry.x = gridAreaMatcher.group(1)?.toInt() ?: -1
                        thumbnailEntry.y = gridAreaMatcher.group(2)?.toInt() ?: -1
                        thumbnailEntry.w = gridAreaMatcher.group(3)?.toInt() ?: -1
                        thumbnailEntry.h = gridAreaMatcher.group(4)?.toInt() ?: -1
                    } catch (e: NumberFormatException) {
                        Log.w("MediaCodecInfo", "Unable to parse grid coordinates, skipping $trim")
                        return null
                    }
                }
            } else {
                Log.w("MediaCodecInfo", "Multiple anchors found, skipping $trim")
                return null
            }
        }
        // Parse original image uri
        val baseImageArray = baseImageUrl.split("/")
        if (baseImageArray.isNotEmpty()) {
            // The last path segment of the base URL is replaced by the image name. For example,
            // "cdn/vtt/thumbs.vtt" with gridArea "sprite.jpg" becomes "cdn/vtt/sprite.jpg". split
            // always yields at least one element, so this branch runs for every base URL.
            thumbnailEntry.imageUri = baseImageUrl.substring(0, baseImageUrl.length - baseImageArray.last().length) + gridArea
        }
        return thumbnailEntry
    }
}
