/*
 * Checks an HTTPS host name against a TLS session by rejecting a null host name or session, and
 * otherwise returning whatever the platform's default HttpsURLConnection verifier decides for the
 * pair.
 */
package app.dispatch2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AcceptAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (hostname == null || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
