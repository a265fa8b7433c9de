/*
 * Gson model mapping eight image string fields from JSON keys such as vod_thumb to camelCase
 * names. Gson fills the private fields by reflection, and any key missing from the JSON leaves its
 * field null.
 */
package dorvivio.phim.tv.shared.models.player;

import com.google.gson.annotations.SerializedName;

public class Images {
    @SerializedName("banner")
    private String banner;

    @SerializedName("poster")
    private String poster;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("vod_thumb")
    private String vodThumb;

    @SerializedName("vod_thumb_big")
    private String vodThumbBig;

    @SerializedName("home_vod_hot")
    private String homeVodHot;

    @SerializedName("home_carousel_web")
    private String homeCarouselWeb;

    @SerializedName("home_carousel_tv")
    private String homeCarouselTv;

}
