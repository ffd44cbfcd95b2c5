/*
 * Decrypts Base64-wrapped DES text. decrypt builds a fresh Cipher and key on each call, so the
 * class keeps no state between calls.
 */
package com.dordeza.lib_des;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) for the text the server sends encrypted. The key is the first 8 bytes
 * of the key text in UTF-8; the cipher text travels Base64-encoded.
 */
public class DesCipher {

    /**
     * Decrypts Base64 cipher text to UTF-8 text. A wrong key or damaged text throws
     * IllegalArgumentException.
     */
    public String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("DES decrypt failed", e);
        }
    }
}
