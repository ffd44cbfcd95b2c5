/*
 * Non-instantiable holder whose only method returns the platform's default SSLSocketFactory typed
 * as a plain SocketFactory.
 */
package com.cm.speech.localservice.cmcm;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * 与识别服务器之间的 TLS 连接
 */
public final class TLSSocketFactory {
    private TLSSocketFactory() {
    }

    /**
     * 系统默认的 TLS 套接字工厂，证书按系统信任库校验
     */
    public static SocketFactory getDefault() {
        return SSLSocketFactory.getDefault();
    }
}
