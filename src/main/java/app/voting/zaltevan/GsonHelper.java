package app.voting.zaltevan;

import com.google.gson.Gson;

public final class GsonHelper {
    /**
     * A new Gson is built on each call. A null json string yields null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
