/*
 * Sends any value as a plain-text request body by turning it into its String.valueOf form, encoded
 * as UTF-8.
 */
package app.retrofit.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

public final class StringRequestBodyConverter<T> implements Converter<Object, RequestBody> {
    public static final StringRequestBodyConverter<Object> INSTANCE = new StringRequestBodyConverter<>();
    public static final MediaType MEDIA_TYPE;

    @Override
    public RequestBody convert(Object value) {
        // A null value becomes the four-letter text "null" instead of failing.
        return RequestBody.Companion.create(String.valueOf(value), MEDIA_TYPE);
    }

    static {
        MediaType.Companion companion = MediaType.Companion;
        MEDIA_TYPE = companion.get("text/plain; charset=UTF-8");
    }
}
