package app.voting.zaltevan;

import com.google.gson.Gson;

public final class GsonHelper {
    /**
     * A new Gson is built on each call. The result is untyped, so callers must cast it to clazz
     * themselves. A null json string yields null.
     */
    public static Object fromJson(String json, Class clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
