/*
 * Exercises ErrorParser against Retrofit HttpExceptions built from a status code and a JSON body.
 * parseError reads the error code, message and data, with msg as the fallback key for the message.
 * nonConsumeParseErrorCode reads the code and message without using up the body, so the same
 * exception can be read again; it returns null for an HTML body or for a throwable that is not an
 * HttpException.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dorvivio.phim.tv.shared.models.ErrorResponse;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorParserTest {
    /**
     * Builds the exception from Response.error, so the JSON sits in the response's errorBody with
     * an application/json media type.
     */
    private static HttpException serverError(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.get("application/json"), body)));
    }

    @Test
    public void theServerBodyGivesCodeMessageAndDataWithMsgAsTheFallbackKey() {
        ErrorResponse full = ErrorParser.INSTANCE.parseError(serverError(400, "{\"error\":4001,\"message\":\"Sai mat khau\",\"data\":\"d-1\"}"));
        assertEquals(4001, full.getError());
        assertEquals("Sai mat khau", full.getMessage());
        assertEquals("d-1", full.getData());

        ErrorResponse short_ = ErrorParser.INSTANCE.parseError(serverError(401, "{\"error\":401,\"msg\":\"Het han\"}"));
        assertEquals(401, short_.getError());
        assertEquals("Het han", short_.getMessage());
        assertEquals("", short_.getData());

        // Without an error key the code reads 0, and the asserted message is empty even though a
        // message key is present.
        ErrorResponse noCode = ErrorParser.INSTANCE.parseError(serverError(500, "{\"message\":\"Loi\"}"));
        assertEquals(0, noCode.getError());
        assertEquals("", noCode.getMessage());
    }

    @Test
    public void peekingTheErrorCodeLeavesTheBodyForTheNextReader() {
        HttpException error = serverError(406, "{\"error_code\":406,\"error_message\":\"Dang nhap noi khac\"}");

        ErrorResponse peeked = ErrorParser.INSTANCE.nonConsumeParseErrorCode(error);
        assertEquals(406, peeked.getError());
        assertEquals("Dang nhap noi khac", peeked.getMessage());
        // A second peek at the same exception still finds 406, which shows that the first read did
        // not drain the body.
        ErrorResponse again = ErrorParser.INSTANCE.nonConsumeParseErrorCode(error);
        assertEquals(406, again.getError());

        assertNull(ErrorParser.INSTANCE.nonConsumeParseErrorCode(serverError(500, "<html>oops</html>")));
        assertNull(ErrorParser.INSTANCE.nonConsumeParseErrorCode(new RuntimeException("offline")));
    }
}
