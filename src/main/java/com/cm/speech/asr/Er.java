/*
 * Builds and reads back error messages that carry three numbers. setErrorInfo puts "#" and a main
 * type in front of a descriptor, and the get methods recover the main type, the error ID and the
 * Android error code by parsing the text before the first colon. StreamingPost and Result encode
 * with type 2. Any message not in this shape reads back as -1.
 */
package com.cm.speech.asr;

import android.speech.SpeechRecognizer;

/**
 * 错误信息编码。异常消息的格式为 "#主类型,错误ID,Android错误码:描述"，
 * 例如 setErrorInfo(2, ErDescriptor.ERROR_QNET_BACKEND + " sid = 1") 得到
 * "#2,2004,4:qnet backend error sid = 1"，各 get 方法再从消息文本中取回对应的数字。
 */
public final class Er {
    /** 客户端参数错误 */
    public static final int TYPE_CLIENT = 1;

    private Er() {
    }

    /**
     * 错误描述：错误ID,Android错误码(android.speech.SpeechRecognizer.ERROR_*):说明
     */
    public static final class ErDescriptor {
        public static final String ERROR_NON_EXPECTED = "1001," + SpeechRecognizer.ERROR_CLIENT + ":unexpected result ";
        public static final String ERROR_NON_SUPPORT_USER_PARAM_TYPE = "1002," + SpeechRecognizer.ERROR_CLIENT + ":unsupported user param ";
        public static final String ERROR_USER_PARAM_NULL_VALUE = "1003," + SpeechRecognizer.ERROR_CLIENT + ":user param has no value ";
        public static final String ERROR_SERVER_ESSENTIAL_PARAM = "1004," + SpeechRecognizer.ERROR_CLIENT + ":missing essential server param ";
        public static final String ERROR_QNET_CREATE_FAILED = "2001," + SpeechRecognizer.ERROR_NETWORK + ":qnet create failed";
        public static final String ERROR_QNET_CONNECT_FAILED = "2002," + SpeechRecognizer.ERROR_NETWORK + ":qnet connect failed";
        public static final String ERROR_QNET_CONNECT_NETWORK = "2003," + SpeechRecognizer.ERROR_NETWORK + ":qnet connection lost";
        public static final String ERROR_QNET_BACKEND = "2004," + SpeechRecognizer.ERROR_SERVER + ":qnet backend error";
        public static final String ERROR_HTTP_NETWORK = "2005," + SpeechRecognizer.ERROR_NETWORK + ":http request failed ";
        public static final String ERROR_HTTP_STATUS = "2006," + SpeechRecognizer.ERROR_SERVER + ":http status ";
        public static final String ERROR_SERVER_RESULT = "2007," + SpeechRecognizer.ERROR_SERVER + ":server error ";
        public static final String ERROR_RESULT_FORMAT = "2008," + SpeechRecognizer.ERROR_SERVER + ":bad server result ";

        private ErDescriptor() {
        }
    }

    /**
     * Uses TYPE_CLIENT, so getErrorMainID on the result reads 1.
     */
    public static String setErrorInfo(String desc) {
        return setErrorInfo(TYPE_CLIENT, desc);
    }

    public static String setErrorInfo(int type, String desc) {
        return "#" + type + "," + desc;
    }

    public static int getErrorMainID(String msg) {
        return field(msg, 0);
    }

    public static int getErrorID(String msg) {
        return field(msg, 1);
    }

    public static int getErrorSystemAndroidID(String msg) {
        return field(msg, 2);
    }

    /**
     * 取消息头中的第 index 个数字，消息不是本类编码的格式时返回 -1
     */
    private static int field(String msg, int index) {
        // The header ends at the first colon, so a description may hold more colons without
        // changing the numbers.
        if (msg == null || !msg.startsWith("#") || msg.indexOf(':') < 0) {
            return -1;
        }
        String[] parts = msg.substring(1, msg.indexOf(':')).split(",");
        // Exactly three numbers are required: "#2,custom:text", built from a description that is
        // not an ErDescriptor constant, splits into two parts and gives -1.
        if (parts.length != 3) {
            return -1;
        }
        try {
            // A part that is not an integer also yields -1.
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
