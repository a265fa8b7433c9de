/*
 * Gson model holding an intro's start and end as ints, readable only through its getters.
 */
package dorvivio.phim.tv.shared.models.linkplay;

import com.google.gson.annotations.SerializedName;

public class Intro {
    @SerializedName("start")
    private int start;

    @SerializedName("end")
    private int end;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }
}
