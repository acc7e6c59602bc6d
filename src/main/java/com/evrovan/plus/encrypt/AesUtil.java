/*
 * Converts strings to and from Base64 text of AES-CBC ciphertext with the fixed key and IV below,
 * passing bytes through Aes.encryptAES and Aes.decryptAES.
 */
package com.evrovan.plus.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

public class AesUtil {

    // Placeholder key material
    static final byte[] key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    static final byte[] iv = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Empty input or a failed decryption gives null; the plaintext is decoded with the platform
     * default charset.
     */
    public static String decryptAES(String url) {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            byte[] data = Aes.decryptAES(Base64.decode(url, Base64.NO_WRAP), key, iv);
            if (null != data) {
                return new String(data);
            }
        }
        return result;
    }


    /**
     * Empty input or a failed encryption gives null, while an exception thrown here returns the
     * input unchanged.
     */
    public static String encryptAES(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                byte[] data = Aes.encryptAES(url.getBytes(Charset.forName("UTF-8")), key, iv);
                if (null != data) {
                    return new String(Base64.encode(data, Base64.NO_WRAP), Charset.forName("UTF-8"));
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

}
