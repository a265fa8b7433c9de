/*
 * Parses the whole response body as a Short; for example "40000" is outside -32768..32767 and
 * throws NumberFormatException.
 */
package app.retrofit.converter;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

public final class ResponseShortConverter implements Converter<ResponseBody, Short> {
    public static final ResponseShortConverter INSTANCE = new ResponseShortConverter();

    @Override
    public Short convert(ResponseBody value) throws IOException {
        return Short.valueOf(value.string());
    }
}
