/*
 * Loads each given X.509 certificate into an empty in-memory trust store, optionally loads a
 * PKCS12 client key store, and initializes a TLS context from both to get its socket factory. Any
 * failure along the way comes out as an IllegalStateException.
 */
package org.velreren.net.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds a socket factory that trusts the given certificates and, when a key store is given,
 * presents its client key.
 */
public class SslSocketFactories {

    public static SSLSocketFactory create(InputStream[] certificates, InputStream keyStore, String password) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from null creates an empty store, so only the given certificates are
            // trusted; an empty array trusts none.
            trustStore.load(null);
            for (int i = 0; i < certificates.length; i++) {
                Certificate certificate = certificateFactory.generateCertificate(certificates[i]);
                // Aliases are the array indexes as text (0, 1 and so on), so each certificate gets
                // its own entry.
                trustStore.setCertificateEntry(Integer.toString(i), certificate);
                // Each certificate stream is closed here once parsed; the key store stream is left
                // for the caller.
                certificates[i].close();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            KeyManagerFactory keyManagerFactory = null;
            if (keyStore != null) {
                // A null password becomes an empty one, and the same secret unlocks both the store
                // and its key.
                char[] secret = password == null ? new char[0] : password.toCharArray();
                KeyStore clientStore = KeyStore.getInstance("PKCS12");
                clientStore.load(keyStore, secret);
                keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientStore, secret);
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // Without a key store no key managers are passed, so no client certificate is offered.
            // A null SecureRandom makes the context use its default source.
            context.init(keyManagerFactory == null ? null : keyManagerFactory.getKeyManagers(),
                    trustManagerFactory.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
