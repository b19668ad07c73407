/*
 * A HostnameVerifier whose verify returns true for every host name and session.
 */
package com.cydevio.sdk.antivirus;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 不校验主机名（AntivirusImpl 只在可调试版本中使用）
 */
public class TrustAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
