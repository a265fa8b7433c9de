/*
 * Returns the response body text as it is; string() reads and closes the body, so it cannot be
 * read a second time.
 */
package app.retrofit.converter;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

public final class ResponseStringConverter implements Converter<ResponseBody, String> {
    public static final ResponseStringConverter INSTANCE = new ResponseStringConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}
