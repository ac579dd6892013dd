/*
 * Lazily builds a TLS socket factory backed by the platform's default trust store. It also hands
 * out the trust manager that factory uses, and the platform's hostname verifier. Both getters are
 * synchronized on the class, so concurrent first calls build a single instance.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 私有服务器请求使用的 SSL 配置：系统信任的证书与默认的主机名校验
 */
public class SSLSocketClient {

    private static X509TrustManager trustManager;
    private static SSLSocketFactory sslSocketFactory;

    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory load the system's default trusted
                // certificates.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        // The first X509TrustManager found is kept. If none is offered, the field
                        // stays null and the next call tries again.
                        trustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (Exception e) {
                // Checked setup exceptions are rethrown as unchecked ones, so callers need no try
                // blocks.
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // With no key managers, no client certificate is presented; a null SecureRandom
                // selects the default source.
                sslContext.init(null, new TrustManager[]{getTrustManager()}, null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sslSocketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
