/*
 * Holds nineteen non-null image strings for one item, with no defaults, so every one must be
 * supplied. Only poster, poster_v4, poster_v4_tablet, thumbnail_v4 and thumbnail_v4_tablet are
 * public. The private ones still count in the generated equals, hashCode and toString, and in the
 * Java serialization that Serializable enables.
 */
package dorvivio.phim.tv.shared.models

import java.io.Serializable

data class Images(
    private val banner: String,
    private val big_thumb: String,
    private val carousel_app_v4: String,
    private val carousel_tv_v4: String,
    private val carousel_web_v4: String,
    private val home_carousel: String,
    private val home_carousel_tv: String,
    private val home_carousel_web: String,
    private val home_vod_hot: String,
    val poster: String,
    val poster_v4: String,
    val poster_v4_tablet: String,
    private val thumbnail: String,
    private val thumbnail_big_v4: String,
    private val thumbnail_hot_v4: String,
    val thumbnail_v4: String,
    val thumbnail_v4_tablet: String,
    private val vod_thumb: String,
    private val vod_thumb_big: String
) : Serializable
