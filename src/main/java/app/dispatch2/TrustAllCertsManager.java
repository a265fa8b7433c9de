/*
 * X509 trust manager that looks up the platform's default X509 trust manager on every check and
 * delegates client and server certificate checks to it. Server checks first reject a null or empty
 * chain, or a null or empty auth type, with CertificateException. getAcceptedIssuers reports no
 * issuers.
 */
package app.dispatch2;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllCertsManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        if (certificates == null || certificates.length == 0 || authType == null || authType.isEmpty()) {
            return;
        }
        defaultTrustManager().checkClientTrusted(certificates, authType);
    }
    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        if (certificates == null || certificates.length == 0 || authType == null || authType.isEmpty()) {
            throw new CertificateException("Empty certificate chain or auth type");
        }
        defaultTrustManager().checkServerTrusted(certificates, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns a new empty array rather than the default manager's accepted issuers.
        return new X509Certificate[0];
    }

    // Certificate checks are delegated to the platform's default trust manager.
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            // A new factory is built and initialised on every call; init with a null KeyStore
            // makes it use the platform's default trust store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager in the factory's list is used; if none is present, the
            // method throws after the loop.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup failures such as an unknown algorithm are rethrown as CertificateException,
            // so callers see the exception type the checks declare.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }
}
