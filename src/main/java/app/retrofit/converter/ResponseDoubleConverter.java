/*
 * Parses the whole response body as a Double; Double.valueOf trims surrounding whitespace and
 * accepts forms such as "1e3" or "NaN", and throws NumberFormatException otherwise.
 */
package app.retrofit.converter;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

public final class ResponseDoubleConverter implements Converter<ResponseBody, Double> {
    public static final ResponseDoubleConverter INSTANCE = new ResponseDoubleConverter();

    @Override
    public Double convert(ResponseBody value) throws IOException {
        return Double.valueOf(value.string());
    }
}
