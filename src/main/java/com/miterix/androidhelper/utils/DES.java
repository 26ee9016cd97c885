package com.miterix.androidhelper.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 解密: DES/ECB/PKCS5Padding over Base64 text. The key's first 8 bytes (UTF-8) are the DES key.
 */
public class DES {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * @param data Base64 text of the cipher bytes
     * @param key  at least 8 bytes long
     * @return the plain text (UTF-8)
     */
    public static String deCrypto(String data, String key) throws Exception {
        SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(UTF_8)));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), UTF_8);
    }
}
