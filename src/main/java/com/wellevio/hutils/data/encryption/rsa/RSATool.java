package com.wellevio.hutils.data.encryption.rsa;

/**
 * RSA 公钥加密
 */
public interface RSATool {

    /**
     * @param publicKey PEM 格式（或不带首尾行的 Base64）的 X.509 公钥
     */
    RSAKey loadPublicKey(String publicKey) throws Exception;

    /**
     * RSA/ECB/PKCS1Padding 加密
     */
    byte[] encryptWithKey(byte[] data, RSAKey key) throws Exception;
}
