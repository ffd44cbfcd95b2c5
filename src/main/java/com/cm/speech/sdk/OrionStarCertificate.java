/*
 * Static-only access to the client credentials, read from EnvironmentConfig.Placeholders on each
 * call rather than kept in this class.
 */
package com.cm.speech.sdk;

import com.cm.speech.EnvironmentConfig;

/**
 * 应用的开放平台凭证。client_id 与公共参数（CommentArguments）中的相同，
 * 均取自 EnvironmentConfig.Placeholders
 */
final class OrionStarCertificate {
    /** 授权码模式登记的回调地址 */
    private static final String REDIRECT_URI = "";

    private OrionStarCertificate() {
    }

    static String getClientId() {
        // The client id comes from placeholderSecond while the secret below comes from
        // placeholderFirst; swapping them would send the wrong value.
        return EnvironmentConfig.Placeholders.placeholderSecond;
    }

    static String getSecret() {
        return EnvironmentConfig.Placeholders.placeholderFirst;
    }

    static String getRedirectUri() {
        return REDIRECT_URI;
    }
}
