/*
 * Writes value under key and the details id under idKey, so the id wins when both keys match, then
 * returns the details title.
 */
package app.details.actions;

import java.util.Map;

import dorvivio.phim.tv.shared.models.detailvod.Details;

public final class DetailsParamsHelper {
    public static String putDetailParams(Map map, String key, String value, Details details, String idKey) {
        map.put(key, value);
        map.put(idKey, details.getId());
        return details.getTitle();
    }
}
