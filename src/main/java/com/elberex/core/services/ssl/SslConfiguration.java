/*
 * Builds the SSLContext and X509TrustManager that OkHttpService hands to OkHttp as a pair. The
 * system trust manager comes first. A second manager, backed by an in-memory key store, is added
 * only when custom certificates are given. A delegating manager accepts a server chain that any of
 * them accepts. Construction fails with GeneralSecurityException when the key store cannot be set
 * up or a factory gives no X509 manager.
 */
package com.elberex.core.services.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS trust the app's connections use: the system's certificate authorities, plus the custom
 * certificates given to it, which are trusted as well.
 */
public class SslConfiguration {

    private final X509TrustManager trustManager;
    private final SSLContext sslContext;

    /**
     * With an empty list, as OkHttpService passes, only the system manager is used.
     */
    public SslConfiguration(List<? extends Certificate> customCertificates) throws GeneralSecurityException {
        List<X509TrustManager> managers = new ArrayList<>();
        // A null key store makes the factory use the platform's default trusted authorities.
        managers.add(trustManagerOf(null));
        if (!customCertificates.isEmpty()) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try {
                // load(null, null) creates an empty key store; it must be loaded before entries
                // can be set.
                keyStore.load(null, null);
            } catch (java.io.IOException e) {
                throw new GeneralSecurityException(e);
            }
            for (int i = 0; i < customCertificates.size(); i++) {
                // Aliases such as custom0 and custom1 differ by index, so no certificate
                // overwrites another.
                keyStore.setCertificateEntry("custom" + i, customCertificates.get(i));
            }
            managers.add(trustManagerOf(keyStore));
        }
        trustManager = new AnyOfTrustManager(managers);
        sslContext = SSLContext.getInstance("TLS");
        // Null key managers and random source mean no client certificate is offered and the
        // default SecureRandom is used.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    private static X509TrustManager trustManagerOf(KeyStore keyStore) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // The first X509 manager the factory gives is taken.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("no X509 trust manager");
    }

    /** Trusts a chain that any one of its managers trusts. */
    private static class AnyOfTrustManager implements X509TrustManager {
        private final List<X509TrustManager> managers;

        AnyOfTrustManager(List<X509TrustManager> managers) {
            this.managers = managers;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Client checks use only the system manager, so custom certificates play no part here.
            managers.get(0).checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Managers are tried in order, and the first to accept returns. If all reject, the
            // last rejection is thrown. The list always holds the system manager, so last is set
            // before the throw.
            CertificateException last = null;
            for (X509TrustManager manager : managers) {
                try {
                    manager.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    last = e;
                }
            }
            throw last;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // The issuers of all managers are joined, system first, and duplicates are kept.
            List<X509Certificate> issuers = new ArrayList<>();
            for (X509TrustManager manager : managers) {
                issuers.addAll(Arrays.asList(manager.getAcceptedIssuers()));
            }
            return issuers.toArray(new X509Certificate[0]);
        }
    }
}
