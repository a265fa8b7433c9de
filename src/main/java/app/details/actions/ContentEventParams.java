package app.details.actions;

import java.util.Map;

import dorvivio.phim.tv.shared.models.detailvod.Details;

/**
 * The content keys of an analytics event's params.
 */
public final class ContentEventParams {

    private ContentEventParams() {
    }

    /**
     * Puts the screen name and the content id under the given keys and returns the content title,
     * which the caller puts next.
     */
    public static String putScreenAndContentId(Map<String, Object> params, String screenKey, String screenName,
            Details details, String idKey) {
        params.put(screenKey, screenName);
        params.put(idKey, details.getId());
        return details.getTitle();
    }
}
