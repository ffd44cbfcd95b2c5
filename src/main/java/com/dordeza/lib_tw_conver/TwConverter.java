/*
 * Passes the text straight to opencc4j's ZhTwConverterUtil.toTraditional and returns its result;
 * the context argument is never read.
 */
package com.dordeza.lib_tw_conver;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

/**
 * Simplified Chinese to traditional Chinese as written in Taiwan (characters and Taiwan phrases, such
 * as 网络 to 網路), through the OpenCC dictionaries of opencc4j. Text that is not Chinese stays as it is.
 */
public class TwConverter {

    /**
     * The dictionaries ship inside the library, so the context is not read. Null gives null.
     */
    public static String convert(Context context, String text) {
        return ZhTwConverterUtil.toTraditional(text);
    }
}
