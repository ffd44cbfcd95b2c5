/*
 * Passes the input and the application context to TwConverter.convert and returns its result
 * unchanged.
 */
package com.garsalia.commond;

import com.garsalia.translator.MyApplication;

public class TextConverter {
    public static String convert(String input) {
        return com.dordeza.lib_tw_conver.TwConverter.convert(MyApplication.appContext, input);
    }
}
