/*
 * Parses the whole response body as an Integer; whitespace is not trimmed, so " 42" throws
 * NumberFormatException, as does any value beyond int range.
 */
package app.retrofit.converter;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

public final class ResponseIntegerConverter implements Converter<ResponseBody, Integer> {
    public static final ResponseIntegerConverter INSTANCE = new ResponseIntegerConverter();

    @Override
    public Integer convert(ResponseBody value) throws IOException {
        return Integer.valueOf(value.string());
    }
}
