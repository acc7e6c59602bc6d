/*
 * Encrypts payloads by zlib-compressing them, AES-CBC encrypting them with a random key and IV
 * made once when the class loads, and Base64-encoding the result. getEncryptKey and getEncryptIv
 * wrap that key and IV with an embedded RSA public key. decrypt removes the AES layer with the
 * same key and IV and then inflates, so it reads only data encrypted with them.
 */
package com.evrovan.plus.encrypt;

import android.util.Base64;

import com.evrovan.plus.util.HttpUtils;

import java.nio.charset.Charset;

public class EncryptWall {

    /**
     * Shared by every call, so the wrapped key and IV stay valid for all payloads encrypted while
     * the class is loaded.
     */
    static final byte[] aesKey = HttpUtils.randomBytes(32);
    static final byte[] aesIv = HttpUtils.randomBytes(16);
    /**
     * X.509-encoded RSA public key, decoded from Base64 when the class loads.
     */
    static byte[] rsaPublicKey = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDXDX6m3PV844sOhM+/WFkh2UBYcswDX6e3JdmvAlyje4I5BMX+pjwXkni+ak6H4/Qk6pMN78CfvfxG7bdoQlLMZgBcs/TshPiglN3Gh/hnZXoeFA7litmMxd5BNFNfU1HMV6zbtAeoSOddEM2uLQ9puFSYUyd4j2ul6Wp14Efp8QIDAQAB", Base64.NO_WRAP);

    public static String decrypt(String data) {
        try {
            // The string's UTF-8 bytes are Base64 text that the byte overload decodes.
            return decrypt(data.getBytes("UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 数据格式：
     * {4 BYTES 前缀} + {zlib 压缩数据}
     */
    public static String decrypt(byte[] data) {
        try {
            // A null from Aes.decryptAES throws here and is caught, giving null.
            byte decrypted[] = Aes.decryptAES(Base64.decode(data, Base64.NO_WRAP), aesKey, aesIv);
            // The first 4 bytes are dropped; a result of 4 bytes or fewer gives null.
            int realLen = decrypted.length - 4;
            if (realLen > 0) {
                byte[] realData = new byte[realLen];
                System.arraycopy(decrypted, 4, realData, 0, realData.length);
                byte[] out = Zip.zlibInfCompress(realData);
                return new String(out, Charset.forName("UTF-8"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * RSA-encrypts rawData in cipher-sized chunks and returns Base64 without line wraps, or null
     * on failure.
     */
    public static String encryptWithRSA(byte[] rawData) {
        try {
            byte[] encrypted = Rsa.encrypt(rawData, rsaPublicKey);
            String encryptedKey = new String(Base64.encode(encrypted, Base64.NO_WRAP), Charset.forName("UTF-8"));
            return encryptedKey;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String encryptWithZipKV(String data) {
        try {
            return encryptWithZipKV(data.getBytes("utf-8"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 返回结果 " base64(二进制原始数据的zip数据加密)"
     */
    public static String encryptWithZipKV(byte[] rawBytes) {
        try {
            // Compression comes before encryption, matching decrypt, which removes the AES layer
            // before inflating.
            byte[] compress = Zip.zlibCompress(rawBytes);
            byte[] encrypted = Aes.encryptAES(compress, aesKey, aesIv);
            String encryptedValue = new String(Base64.encode(encrypted, Base64.NO_WRAP), Charset.forName("UTF-8"));
            return encryptedValue;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getEncryptIv() {
        return encryptWithRSA(aesIv);
    }


    public static String getEncryptKey() {
        return encryptWithRSA(aesKey);
    }
}
