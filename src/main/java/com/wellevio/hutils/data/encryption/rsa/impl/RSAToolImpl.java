package com.wellevio.hutils.data.encryption.rsa.impl;

import android.util.Base64;

import com.wellevio.hutils.data.encryption.rsa.RSAKey;
import com.wellevio.hutils.data.encryption.rsa.RSATool;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSATool 实现：解析 X.509 公钥，RSA/ECB/PKCS1Padding 加密
 */
class RSAToolImpl implements RSATool {

    @Override
    public RSAKey loadPublicKey(String publicKey) throws Exception {
        String body = publicKey.replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
        byte[] der = Base64.decode(body, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        return new PublicRSAKey(key);
    }

    @Override
    public byte[] encryptWithKey(byte[] data, RSAKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, ((PublicRSAKey) key).key, new SecureRandom());
        return cipher.doFinal(data);
    }

    private static final class PublicRSAKey implements RSAKey {
        final PublicKey key;

        PublicRSAKey(PublicKey key) {
            this.key = key;
        }
    }
}
