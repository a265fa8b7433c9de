/*
 * Parses the whole response body as a Float; a value beyond float range becomes infinity instead
 * of failing, while unparseable text throws NumberFormatException.
 */
package app.retrofit.converter;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

public final class ResponseFloatConverter implements Converter<ResponseBody, Float> {
    public static final ResponseFloatConverter INSTANCE = new ResponseFloatConverter();

    @Override
    public Float convert(ResponseBody value) throws IOException {
        return Float.valueOf(value.string());
    }
}
