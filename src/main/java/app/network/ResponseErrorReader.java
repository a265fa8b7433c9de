/*
 * Wraps an HTTP connection to turn a failed response into a readable message built from the URL,
 * status code and error body; close disconnects the connection.
 */
package app.network;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import com.airbnb.lottie.utils.Logger;

public class ResponseErrorReader implements Closeable {
    public final HttpURLConnection connection;

    public ResponseErrorReader(HttpURLConnection connection) {
        this.connection = connection;
    }

    // Returns null when the response code is 2xx.
    public String getErrorMessage() {
        boolean isOk;
        try {
            // Integer division groups codes by hundreds: 204 gives 2 and counts as success, while
            // 404 gives 4.
            isOk = connection.getResponseCode()/100 == 2;
        } catch (IOException e) {
            // An unreadable status counts as failure; the message then asks for the code again,
            // and a second IOException is logged and its message returned.
            isOk = false;
        }
        try {
            return isOk
                    ? null
                    : ("Unable to fetch " + connection.getURL() + ". "
                    + "Failed with " + connection.getResponseCode() + "\n" + readErrorStream(connection));
        } catch (IOException e) {
            Logger.error("get error failed ", e);
            return e.getMessage();
        }
    }

    public final String readErrorStream(HttpURLConnection con) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getErrorStream()));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            // Each line gets a trailing newline, so the text ends with one whenever any line was
            // read.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {}
        }
        return sb.toString();
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
