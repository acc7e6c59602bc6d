/*
 * Encrypts data under a PEM-encoded RSA public key, parsing it with the Bouncy Castle PEM reader
 * and encrypting with PKCS#1 v1.5 padding, and returns raw or Base64 bytes. The string path parses
 * the key, encrypts, then encodes. A key that parses to null gives null, while parse and cipher
 * errors propagate except in the defValue overload.
 */
package com.evrovan.util.encryption.rsa;

import android.util.Base64;

import com.evrovan.eid.utils.android.AndroidUtils;

import java.io.StringReader;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;

/**
 * @purpose <b>Descriptions</b>RSA的加密
 */
final class RsaWithBC {

    static {
        // The Bouncy Castle provider is registered once, at first initialization of the class, and
        // only when AndroidUtils.isAndroidP(false) is false.
        if (!AndroidUtils.isAndroidP(false)) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static PublicKey loadPublicKey(String pemStr) throws Exception {
        // The cast throws ClassCastException when the PEM text holds some other object, such as a
        // private key or certificate.
        PEMReader reader = new PEMReader(new StringReader(pemStr));
        final PublicKey publicKey = (PublicKey) reader.readObject();
        reader.close();
        return publicKey;
    }

    /**
     * @param dataBytes 待加密的字节数组
     * @param publicKey RSA 公钥
     * @return 加密成功的字节数组
     * @throws Exception
     */
    public static byte[] encryptData(byte[] dataBytes, PublicKey publicKey) throws Exception {
        // PKCS#1 v1.5 padding allows at most the modulus size minus 11 bytes per doFinal, e.g. 245
        // bytes for a 2048-bit key; longer input throws.
        final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, new SecureRandom());
        final byte[] finalBytes = cipher.doFinal(dataBytes);
        return finalBytes;
    }

    /**
     * @param dataBytes 待加密的字节数组
     * @param publicKey PEM 格式的 RSA 公钥
     * @return 加密成功的字节数组，如果公钥解析为空，则返回null
     * @throws Exception
     */
    public static byte[] encryptData(byte[] dataBytes, String publicKey) throws Exception {
        PublicKey pubKey = loadPublicKey(publicKey);
        if (pubKey == null) {
            return null;
        }
        return encryptData(dataBytes, pubKey);
    }

    /**
     * @param dataBytes 待加密的字节数组
     * @param publicKey RSA 公钥
     * @return 加密成功的字符串, base64算法，如果公钥解析为空，则返回null
     * @throws Exception
     */
    public static String encryptDataString(byte[] dataBytes, String publicKey) throws Exception {
        byte[] encryptedData = encryptData(dataBytes, publicKey);
        if (encryptedData == null) {
            return null;
        }
        // Base64.DEFAULT wraps lines, so the returned string can contain newline characters.
        String cipher_text = new String(Base64.encode(encryptedData, Base64.DEFAULT));
        return cipher_text;
    }

    public static String encryptDataString(byte[] dataBytes, String publicKey, String defValue) {
        try {
            return encryptDataString(dataBytes, publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

}
