/*
 * Tests that TextConverter.convert turns a simplified Chinese error message into traditional
 * Chinese with Taiwan's word choices, while the punctuation and the ASCII "(code 3)" stay the
 * same.
 */
package com.garsalia.commond;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Server messages and translations shown to a Taiwan user: simplified Chinese becomes traditional Chinese with
 * Taiwan's words; other text stays.
 */
public class TextConverterTest {

    @Test
    public void showsSimplifiedChineseAsWrittenInTaiwan() {
        assertEquals("網路連線失敗，請重新登入 (code 3)", TextConverter.convert("网络连接失败，请重新登录 (code 3)"));
    }
}
