package com.evrovan.util.encryption.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @purpose <b>Descriptions</b>RSA的加密（系统自带 provider，Android P 起不再使用 BouncyCastle）
 */
final class RsaWithSystem {

    public static PublicKey loadPublicKey(String pemStr) throws Exception {
        String body = pemStr.replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
    }

    /**
     * @param dataBytes 待加密的字节数组
     * @param publicKey PEM 格式的 RSA 公钥
     * @return 加密成功的字符串, base64算法
     * @throws Exception
     */
    public static String encryptDataString(byte[] dataBytes, String publicKey) throws Exception {
        final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(publicKey), new SecureRandom());
        return new String(Base64.encode(cipher.doFinal(dataBytes), Base64.DEFAULT));
    }
}
