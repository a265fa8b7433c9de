/*
 * Describes a video stream's bitrate, height, width and codecs in a mutable object. Equality,
 * hashing and the string form use only those four fields.
 */
package dorvivio.phim.tv.shared.models

class VideoFormat(bitrate: Int = 0, height: Int? = null, width: Int = 0, codecs: String? = null) {
  var bitrate: Int = bitrate

  var height: Int? = height

  var width: Int = width

  var codecs: String? = codecs

  /** The name of the stream profile playing (the live player reports it with its errors). */
  var profile: String? = null

  /**
   * profile is not compared, so two formats that differ only in profile are equal and hash alike.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is VideoFormat) return false

    if (bitrate != other.bitrate) return false
    if (height != other.height) return false
    if (width != other.width) return false
    if (codecs != other.codecs) return false

    return true
  }

  override fun hashCode(): Int {
    var result = bitrate.hashCode()
    // height and codecs are nullable, and the nullable hashCode returns 0 for null. A missing
    // height therefore hashes like a height of 0, though the two are not equal.
    result = 31 * result + height.hashCode()
    result = 31 * result + width.hashCode()
    result = 31 * result + codecs.hashCode()
    return result
  }

  override fun toString(): String {
    return "VideoFormat(bitrate=$bitrate, height=$height, width=$width, codecs=$codecs)"
  }

}
