/*
 * Builds one SSLContext from two key stores made in memory: a trust store holding only the given
 * certificates and, when given, a client key store. It returns the socket factory together with
 * the first X.509 trust manager, so the caller receives both from one place.
 */
package com.welnonix.lib_base.retrofit.http;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up that trusts the given CA certificates instead of the system ones, for
 * RetrofitConfig.init.
 */
public class SslFactory {

    public static class SslParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * certificates are X.509 CA files. keyStore, with its password, is an optional client key
     * store in the platform's default format; null sends no client certificate.
     */
    public static SslParams create(InputStream[] certificates, InputStream keyStore, String password) {
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store to fill instead of reading one.
            trusted.load(null, null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < certificates.length; i++) {
                Certificate certificate = factory.generateCertificate(certificates[i]);
                // The aliases ca0, ca1, … only need to differ within this store.
                trusted.setCertificateEntry("ca" + i, certificate);
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(trusted);
            KeyManagerFactory keyFactory = null;
            if (keyStore != null) {
                KeyStore client = KeyStore.getInstance(KeyStore.getDefaultType());
                // password must not be null when keyStore is given; it opens both the store and
                // its private keys.
                client.load(keyStore, password.toCharArray());
                keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyFactory.init(client, password.toCharArray());
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // With no key managers, the context presents no client certificate; the null random
            // source leaves the default one in use.
            context.init(keyFactory == null ? null : keyFactory.getKeyManagers(), trustFactory.getTrustManagers(), null);
            SslParams params = new SslParams();
            params.sslSocketFactory = context.getSocketFactory();
            params.trustManager = (X509TrustManager) trustFactory.getTrustManagers()[0];
            return params;
        } catch (GeneralSecurityException | java.io.IOException e) {
            // Any parse, store or algorithm failure comes out as an unchecked
            // IllegalStateException that carries the cause.
            throw new IllegalStateException("TLS set-up failed", e);
        }
    }
}
