/*
 * Builds the signed user-params string: the CommentArguments JSON, then "&sign=" and a signature
 * of that JSON.
 */
package com.cm.speech.sdk;

import com.cm.speech.util.Md5Util;

import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 获取带签名的接口公参
 */
class ServiceApiInvokeTool {

    static String getCommentArgumentsBySign(String accessToken) {
        CommentArguments comment = new CommentArguments(accessToken);
        String json = comment.toJson();
        String sign = createOvsSign(json);
        json+="&sign="+sign;
        return json;
    }

    private static String createOvsSign(String commentArguments) {
        // The signature is the MD5 of the JSON plus the secret with all characters sorted, encoded
        // in the default charset. Because of the sort, it depends only on which characters occur
        // and how often, not on their order.
        String param = commentArguments + OrionStarCertificate.getSecret();
        char[] chars = param.toCharArray();
        Arrays.sort(chars);
        CharBuffer wrap = CharBuffer.wrap(chars);
        return Md5Util.md5(Charset.defaultCharset().encode(wrap));
    }

}
