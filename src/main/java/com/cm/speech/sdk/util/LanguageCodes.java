/*
 * Maps locale strings such as "zh-cn" to numeric ids and back; the two methods are inverses over
 * the six listed locales, and no locale maps to 6.
 */
package com.cm.speech.sdk.util;

public class LanguageCodes {

    /**
     * Matching is exact and case-sensitive, so anything unlisted gives 0, and a null locale throws
     * NullPointerException from equals.
     */
    public static int localeToId(String locale) {
        if (locale.equals("zh-cn"))
            return 1;
        else if (locale.equals("en-us"))
            return 2;
        else if (locale.equals("ko-kr"))
            return 3;
        else if (locale.equals("ja-jp"))
            return 4;
        else if(locale.equals("th-th"))
        	return 5;
        else if(locale.equals("es-mx"))
            return 7;
        else
            return 0;
    }

    /**
     * Ids outside 1 to 5 and 7 give the empty string.
     */
    public static String idToLocale(int id) {
        if (id == 1)
            return "zh-cn";
        else if (id == 2)
            return "en-us";
        else if (id == 3)
            return "ko-kr";
        else if (id == 4)
            return "ja-jp";
        else if(id == 5)
        	return "th-th";
        else if(id == 7)
            return "es-mx";
        else
            return "";
    }

}
