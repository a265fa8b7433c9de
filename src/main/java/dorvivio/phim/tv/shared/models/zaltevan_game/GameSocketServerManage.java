package dorvivio.phim.tv.shared.models.zaltevan_game;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the quiz game socket. type names the payload ("countdown_question",
 * "display_question", "display_true_options"); data holds the payload decoded for that type.
 */
public class GameSocketServerManage {
    @SerializedName("type")
    private String type;

    /** Decoded by the listener after the type is known, so Gson leaves it alone. */
    private transient Object data;

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
