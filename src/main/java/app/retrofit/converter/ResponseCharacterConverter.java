/*
 * Turns a response body that holds exactly one character into a Character and rejects a body of
 * any other length.
 */
package app.retrofit.converter;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

public final class ResponseCharacterConverter implements Converter<ResponseBody, Character> {
    public static final ResponseCharacterConverter INSTANCE = new ResponseCharacterConverter();

    @Override
    public Character convert(ResponseBody value) throws IOException {
        String body = value.string();
        // A body of "ab" fails with a message ending "but was 2"; an empty body fails with 0.
        if (body.length() == 1) {
            return Character.valueOf(body.charAt(0));
        }
        throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
    }
}
