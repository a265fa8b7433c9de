/*
 * Turns a whole response body into a Boolean; Boolean.valueOf gives true only for "true" in any
 * letter case, and false for anything else, including an empty body.
 */
package app.retrofit.converter;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

public final class ResponseBooleanConverter implements Converter<ResponseBody, Boolean> {
    public static final ResponseBooleanConverter INSTANCE = new ResponseBooleanConverter();

    @Override
    public Boolean convert(ResponseBody value) throws IOException {
        return Boolean.valueOf(value.string());
    }
}
