/*
 * Parses the whole response body as a Long; whitespace, a decimal point or a value beyond long
 * range throws NumberFormatException.
 */
package app.retrofit.converter;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

public final class ResponseLongConverter implements Converter<ResponseBody, Long> {
    public static final ResponseLongConverter INSTANCE = new ResponseLongConverter();

    @Override
    public Long convert(ResponseBody value) throws IOException {
        return Long.valueOf(value.string());
    }
}
