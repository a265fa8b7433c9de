/*
 * Builds HTTPS GET and POST connections with 60-second timeouts, gzip acceptance and a User-Agent
 * taken from UserAgent, and opens their response bodies. openConnection wraps each URL connection
 * with Firebase Performance instrumentation and refuses any connection that isn't HTTPS. The
 * create methods then configure that connection, and openInputStream chooses the success or error
 * stream by status code and unwraps gzip. Checked exceptions leave through rethrow without being
 * declared. Shared instances come from FACTORY, built from a Context.
 */
package app.auth;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.http.UserAgent;
import app.log.SingletonHolder;


import java.io.InputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import kotlin.text.StringsKt;

public final class HttpConnector {
   public static final HttpConnector.Holder FACTORY = new HttpConnector.Holder();
   public final int connectTimeoutMs;
   public final UserAgent settings;
   public final int readTimeoutMs;

   public HttpConnector(Context context) {
      super();
      this.settings = UserAgent.FACTORY.getInstance(context);
      // 60000 ms, that is 60 seconds, for both connecting and reading.
      this.connectTimeoutMs = 60000;
      this.readTimeoutMs = 60000;
   }

   public static void applyHeaders(HttpsURLConnection connection, Map<String, String> headers) {
   }

   /**
    * A ProtocolException from setRequestMethod or any failure in openConnection comes out
    * unchecked through rethrow.
    */
   public final HttpsURLConnection createGetConnection(Uri uri) {
      try {
         HttpsURLConnection connection = openConnection(uri);
         connection.setInstanceFollowRedirects(true);
         connection.setConnectTimeout(this.connectTimeoutMs);
         connection.setReadTimeout(this.readTimeoutMs);
         connection.setRequestMethod("GET");
         connection.setRequestProperty("Accept-Encoding", "gzip");
         connection.setRequestProperty("User-Agent", this.settings.userAgent());
         return connection;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * contentLength is sent as given in the Content-Length header, so it should equal the byte
    * count the caller writes to the output stream that setDoOutput enables.
    */
   public final HttpsURLConnection createPostConnection(Uri uri, int contentLength) throws ProtocolException {
      HttpsURLConnection connection = openConnection(uri);
      connection.setInstanceFollowRedirects(true);
      connection.setConnectTimeout(this.connectTimeoutMs);
      connection.setReadTimeout(this.readTimeoutMs);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Accept-Encoding", "gzip");
      connection.setRequestProperty("User-Agent", this.settings.userAgent());
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
      return connection;
   }

   public static HttpsURLConnection openConnection(Uri uri) {
      try {
         // The URL constructor throws MalformedURLException for an unknown scheme; that is
         // rethrown as is.
         URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument((new URL(uri.toString())).openConnection());
         if (connection instanceof HttpsURLConnection) {
            return (HttpsURLConnection)connection;
         } else {
            StringBuilder message = new StringBuilder();
            message.append("The scheme of the server url must be https.");
            message.append(uri);
            throw new IllegalArgumentException(message.toString());
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static InputStream openInputStream(HttpsURLConnection connection) {
      try {
         InputStream inputStream;
         // Codes 400 and above (client and server errors) read from the error stream, so callers
         // still get the server's error body.
         if (connection.getResponseCode() < 400) {
            inputStream = connection.getInputStream();
         } else {
            inputStream = connection.getErrorStream();
         }

         List<String> encodings = connection.getHeaderFields().get("Content-Encoding");
         boolean gzipped = false;
         if (encodings != null) {
            Iterator<String> iterator = encodings.iterator();

            while(iterator.hasNext()) {
               // Case-insensitive, so a header value of "GZIP" also counts.
               if (StringsKt.equals(iterator.next(), "gzip", true)) {
                  gzipped = true;
                  break;
               }
            }
         }

         if (gzipped) {
            // GZIPInputStream reads the gzip header at construction, so a body that isn't gzip
            // fails here and is rethrown.
            return new GZIPInputStream(inputStream);
         } else {
            return inputStream;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable escapes unchanged. The RuntimeException
      // return type only lets callers write "throw rethrow(t)"; the method never returns.
      throw (T) thrown;
   }

   public static enum HttpMethod {
      POST,
      GET,
      DELETE,
      PUT;
   }

   public static final class Holder extends SingletonHolder<HttpConnector, Context> {
      public Holder() {
         // SingletonHolder builds the shared HttpConnector through ContextConstructor from the
         // supplied Context.
         super(ContextConstructor.INSTANCE);
      }
   }
}
