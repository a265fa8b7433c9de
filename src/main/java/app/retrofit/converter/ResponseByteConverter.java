/*
 * Parses the whole response body as a Byte; non-numeric text, surrounding whitespace or a value
 * outside -128..127 throws NumberFormatException.
 */
package app.retrofit.converter;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

public final class ResponseByteConverter implements Converter<ResponseBody, Byte> {
    public static final ResponseByteConverter INSTANCE = new ResponseByteConverter();

    @Override
    public Byte convert(ResponseBody value) throws IOException {
        return Byte.valueOf(value.string());
    }
}
