/*
 * Wraps a JSON object and a task type in a JsonObjectHolder, puts one string field into the
 * holder's value, and returns the holder.
 */
package app.ui2;

import app.network.JsonObjectHolder;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static JsonObjectHolder putJsonField(JSONObject json, int taskType, String fieldName, String fieldValue) throws JSONException {
        JsonObjectHolder holder = new JsonObjectHolder(json, taskType);
        ((JSONObject) holder.value).put(fieldName, fieldValue);
        return holder;
    }
}
