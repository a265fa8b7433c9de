/*
 * Gson model of one player item, mapping snake_case JSON keys to private fields, with a nested
 * Images object for its image strings.
 */
package dorvivio.phim.tv.shared.models.player;

import com.google.gson.annotations.SerializedName;

public class Item {
    @SerializedName("id")
    private String id;

    @SerializedName("current_episode")
    private String currentEpisode;

    @SerializedName("title")
    private String title;

    /**
     * Boxed types such as Integer and Boolean stay null when a key is absent, rather than taking 0
     * or false.
     */
    @SerializedName("type")
    private Integer type;

    /**
     * Intro and outro bounds are strings here, unlike the int fields of Intro, so a JSON number
     * arrives as its text.
     */
    @SerializedName("intro_start")
    private String introStart;

    @SerializedName("intro_end")
    private String introEnd;

    @SerializedName("outtro_start")
    private String outtroStart;

    @SerializedName("outtro_end")
    private String outtroEnd;

    @SerializedName("group_id")
    private String groupId;

    @SerializedName("slug")
    private String slug;

    @SerializedName("slug_seo")
    private String slugSeo;

    @SerializedName("resolution")
    private Integer resolution;

    @SerializedName("is_premium")
    private Integer isPremium;

    @SerializedName("is_watchlater")
    private Boolean isWatchlater;

    @SerializedName("images")
    private Images images;

    @SerializedName("episode")
    private Integer episode;

    @SerializedName("runtime")
    private Integer runtime;

    @SerializedName("is_new")
    private Integer isNew;

    @SerializedName("progress")
    private Integer progress;
}
