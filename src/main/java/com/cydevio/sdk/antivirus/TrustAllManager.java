/*
 * An X509TrustManager whose client and server checks return without throwing for any chain, which
 * accepts it; it reports no accepted issuers.
 */
package com.cydevio.sdk.antivirus;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 信任所有证书（AntivirusImpl 只在可调试版本中使用）
 */
public class TrustAllManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
