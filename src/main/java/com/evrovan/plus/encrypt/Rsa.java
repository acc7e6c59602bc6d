/*
 * Wraps javax.crypto RSA with PKCS#1 v1.5 padding around an X.509-encoded public key. Input is
 * split into chunks the size the cipher reports, and each chunk's doFinal output is joined in
 * order. Both directions return null for null or empty input, or when any step throws, after
 * printing the stack trace.
 */
package com.evrovan.plus.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {

    /**
     * Parses SubjectPublicKeyInfo bytes into a PublicKey for the named algorithm; malformed bytes
     * throw InvalidKeySpecException to the caller.
     */
    private static PublicKey toPublicKey(String algorithm, byte[] publicKeyBytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory factory = KeyFactory.getInstance(algorithm);
        return factory.generatePublic(keySpec);
    }

    /**
     * Decrypts with the public key, one doFinal per chunk, so the input must join whole ciphertext
     * blocks.
     */
    public static byte[] decrypt(byte[] data, byte[] secretKey) {
        try {
            if (!isEmpty(data) && !isEmpty(secretKey)) {
                PublicKey publicKey = toPublicKey("RSA", secretKey);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, publicKey);
                int blockSize = cipher.getBlockSize();
                ByteArrayOutputStream bout = null;

                try {
                    bout = new ByteArrayOutputStream();

                    // The last chunk takes what is left, e.g. 300 bytes with block size 128 give
                    // 128, 128 and 44.
                    for (int i = 0; i < data.length; i += blockSize) {
                        bout.write(cipher.doFinal(data, i, data.length - i < blockSize ? data.length - i : blockSize));
                    }
                    return bout.toByteArray();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally, whether or not a chunk fails.
                    if (bout != null) {
                        try {
                            bout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts data chunk by chunk with the public key; each chunk yields a ciphertext as long as
     * the key's modulus, joined in order.
     */
    public static byte[] encrypt(byte[] data, byte[] secretKey) {
        try {
            if (!isEmpty(data) && !isEmpty(secretKey)) {
                PublicKey publicKey = toPublicKey("RSA", secretKey);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                int blockSize = cipher.getBlockSize();
                ByteArrayOutputStream bout = null;
                try {
                    bout = new ByteArrayOutputStream();

                    // Chunk lengths follow the reported block size, with a shorter final chunk for
                    // the remainder.
                    for (int i = 0; i < data.length; i += blockSize) {
                        bout.write(
                                cipher.doFinal(data, i, data.length - i < blockSize ?
                                        data.length - i : blockSize));
                    }
                    return bout.toByteArray();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (bout != null) {
                        try {
                            bout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null and zero-length arrays both count as empty, which sends encrypt and decrypt to null.
     */
    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }
}
