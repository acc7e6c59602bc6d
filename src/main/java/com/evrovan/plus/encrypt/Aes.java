/*
 * Provides AES helpers in three forms: CBC with PKCS5 padding over caller-supplied key and IV
 * bytes, a text cipher whose key is derived from a string secret, and a key-spec builder for raw
 * secret bytes. Derived keys come from a SHA1PRNG stream seeded with the secret. Below API 28 a
 * platform SecureRandom feeds KeyGenerator, and from API 28 the nested Sha1Digest computes the 32
 * key bytes itself. Sha1Digest must be seeded before nextBytes, and its block counter and output
 * buffer carry over between nextBytes calls. Most failures are caught, printed and turned into a
 * null result.
 */
package com.evrovan.plus.encrypt;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes {


    /**
     * SHA1PRNG-style generator: words[0..79] is the message schedule, words[81] the byte count
     * in the current block, words[82..86] the hash state.
     */
    static class Sha1Digest {
        /**
         * Pad bit to place after 0 to 3 bytes already in a word: index n puts 0x80 at byte n, e.g.
         * index 1 gives 0x00800000.
         */
        private static final int[] PAD_BITS = {-2147483648, 8388608, 32768, 128};
        /**
         * Shift tables that split the 64-bit block counter across word boundaries when the seed
         * leaves 1 to 3 bytes in its last word; index 0 belongs to the aligned case, which does
         * not use them.
         */
        private static final int[] HIGH_SHIFTS = {0, 40, 48, 56};
        private static final int[] LOW_SHIFTS = {0, 8, 16, 24};
        private static final int[] REVERSE_SHIFTS = {0, 24, 16, 8};
        /**
         * Keeps only the low 4-n bytes of the shifted counter, so it can be ORed into the free
         * bytes of a partly filled word.
         */
        private static final int[] LOW_MASKS = {-1, 16777215, 65535, 255};
        /**
         * Number of 20-byte output blocks produced so far; it is hashed with the seed so each
         * block differs.
         */
        private transient long blockCounter;
        /**
         * Total seed bytes absorbed, used for the bit length in the padding.
         */
        private transient long byteCount;
        /**
         * Latest 20-byte digest. outputOffset marks how much of it earlier nextBytes calls
         * consumed, and 20 means none is left.
         */
        private transient byte[] outputBuffer;
        /**
         * Slots 0..4 keep the hash state at first output, 5..20 build a second padding block when
         * the seed tail overflows one block, and 21..36 hold words[0..15] while that block is
         * hashed.
         */
        private transient int[] savedWords;
        /**
         * 0 means never seeded, 1 means seeded with no output yet, 2 means output has started.
         */
        private transient int seedState;
        private transient int outputOffset;
        private transient int[] words = new int[87];

        /**
         * Starts from the SHA-1 initial hash values with an empty output buffer and no seed.
         */
        private Sha1Digest() {
            this.words[82] = 1732584193;
            this.words[83] = -271733879;
            this.words[84] = -1732584194;
            this.words[85] = 271733878;
            this.words[86] = -1009589776;
            this.byteCount = 0;
            this.savedWords = new int[37];
            this.outputBuffer = new byte[20];
            this.outputOffset = 20;
            this.blockCounter = 0;
            this.seedState = 0;
        }

        /**
         * Runs one SHA-1 compression over words[0..15], expanding them in place to the 80-word
         * schedule and adding the result into words[82..86]. Because it overwrites words[16..79],
         * nextBytes saves words 16 and 17 before calling it.
         */
        private static void transform(int[] state) {
            int round4 = 60;
            int round3 = 40;
            int round2 = 20;
            // SHA-1 working variables
            int a = state[82];
            int b = state[83];
            int c = state[84];
            int d = state[85];
            int e = state[86];
            // Each schedule word is the XOR of four earlier words, rotated left by one.
            for (int t = 16; t < 80; t++) {
                int mixed = state[t - 3] ^ state[t - 8] ^ state[t - 14] ^ state[t - 16];
                state[t] = mixed >>> 31 | mixed << 1;
            }
            int round1 = 0;
            // The four 20-round stages differ only in the function of b, c and d and in the added
            // constant: choose, parity, majority, then parity again.
            while (round1 < 20) {
                int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + (e + state[round1] + 1518500249);
                int rotated = b << 30 | b >>> 2;
                round1++;
                e = d;
                b = a;
                d = c;
                a = temp;
                c = rotated;
            }
            while (round2 < 40) {
                int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + (e + state[round2] + 1859775393);
                int rotated = b << 30 | b >>> 2;
                round2++;
                e = d;
                b = a;
                d = c;
                a = temp;
                c = rotated;
            }
            while (round3 < 60) {
                int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + (e + state[round3] - 1894007588);
                int rotated = b << 30 | b >>> 2;
                round3++;
                e = d;
                b = a;
                d = c;
                a = temp;
                c = rotated;
            }
            while (round4 < 80) {
                int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + (e + state[round4] - 899497514);
                int rotated = b >>> 2 | b << 30;
                round4++;
                e = d;
                b = a;
                d = c;
                a = temp;
                c = rotated;
            }
            // Adds the compressed values to the previous state, so successive blocks chain.
            state[82] += a;
            state[83] += b;
            state[84] = c + state[84];
            state[85] = d + state[85];
            state[86] = e + state[86];
        }

        /**
         * Packs bytes[from..to] (inclusive) big-endian into the 16-word block and hashes it each
         * time 16 words fill.
         */
        private static void absorbBlock(int[] state, byte[] bytes, int from, int to) {
            int count = state[81];
            int wordIndex = count >> 2;
            int byteIndex = count & 3;
            // The in-block byte count is updated up front, modulo 64: e.g. 60 pending plus 10 new
            // gives 70 & 63 = 6 bytes left after one transform.
            state[81] = count + to - from + 1 & 0x3f;
            // Finishes a partly filled word first, each byte going below those already there:
            // byteIndex 1 shifts by 16, byteIndex 3 by 0.
            if (byteIndex != 0) {
                for (; from <= to && byteIndex < 4; byteIndex++, from++) {
                    state[wordIndex] |= (bytes[from] & 0xff) << (3 - byteIndex << 3);
                }
                if (byteIndex == 4 && ++wordIndex == 16) {
                    transform(state);
                    wordIndex = 0;
                }
                if (from > to) {
                    return;
                }
            }
            // Whole words next, four bytes each, most significant first.
            int wordCount = to - from + 1 >> 2;
            for (int n = 0; n < wordCount; n++) {
                state[wordIndex] = (bytes[from] & 0xff) << 24 | (bytes[from + 1] & 0xff) << 16
                        | (bytes[from + 2] & 0xff) << 8 | bytes[from + 3] & 0xff;
                from += 4;
                wordIndex++;
                if (wordIndex >= 16) {
                    transform(state);
                    wordIndex = 0;
                }
            }
            // A tail of 1 to 3 bytes starts a new word by assignment, so bits left from an earlier
            // block are cleared.
            int remaining = to - from + 1;
            if (remaining != 0) {
                int word = (bytes[from] & 0xff) << 24;
                if (remaining != 1) {
                    word |= (bytes[from + 1] & 0xff) << 16;
                    if (remaining != 2) {
                        word |= (bytes[from + 2] & 0xff) << 8;
                    }
                }
                state[wordIndex] = word;
            }
        }

        /**
         * Gives the first length bytes of a fresh generator seeded only with seed, so the same
         * seed and length always give the same bytes. E.g. length 32 takes all 20 bytes of block 0
         * and 12 of block 1.
         */
        public static byte[] deriveBytes(byte[] seed, int length) {
            Sha1Digest sha1Digest = new Sha1Digest();
            sha1Digest.setSeed(seed);
            byte[] output = new byte[length];
            sha1Digest.nextBytes(output);
            return output;
        }

        /**
         * Hashes the whole array into the current block and adds its length to byteCount for the
         * later padding.
         */
        private void absorb(byte[] bytes) {
            absorbBlock(this.words, bytes, 0, bytes.length - 1);
            this.byteCount += (long) bytes.length;
        }

        private void setSeed(byte[] seed) {
            if (seed == null) {
                throw new NullPointerException("seed == null");
            }
            // Reseeding after output restores the hash state saved at first output, so the new
            // seed extends the seed stream rather than the output hashing.
            if (this.seedState == 2) {
                System.arraycopy(this.savedWords, 0, this.words, 82, 5);
            }
            this.seedState = 1;
            // An empty seed still marks the generator as seeded.
            if (seed.length != 0) {
                absorb(seed);
            }
        }

        /**
         * Fills bytes from unused digest bytes first, then hashes the seed, the block counter and
         * the padding once for each further 20-byte block.
         */
        protected synchronized void nextBytes(byte[] bytes) {
            if (bytes == null) {
                throw new NullPointerException("bytes == null");
            }
            int lastWord;
            if (this.words[81] == 0) {
                lastWord = 0;
            } else {
                lastWord = (this.words[81] + 7) >> 2;
            }
            // setSeed must come before the first call.
            if (this.seedState == 0) {
                throw new IllegalStateException("No seed supplied!");
            }
            // On the first call after seeding, it saves the hash state, clears the words after the
            // seed tail and stores the total bit length. The extra 64 bits count the 8-byte
            // counter appended to every block, e.g. 5 seed bytes give 5*8+64 = 104.
            if (this.seedState == 1) {
                System.arraycopy(this.words, 82, this.savedWords, 0, 5);
                for (int n = lastWord + 3; n < 18; n++) {
                    this.words[n] = 0;
                }
                long bits = (this.byteCount << 3) + 64;
                // With fewer than 48 bytes in the block, the length fits into words 14..15 of this
                // block; otherwise it goes into the second block held in savedWords.
                if (this.words[81] < 48) {
                    this.words[14] = (int) (bits >>> 32);
                    this.words[15] = (int) (bits & ~0L);
                } else {
                    this.savedWords[19] = (int) (bits >>> 32);
                    this.savedWords[20] = (int) (bits & ~0L);
                }
                this.outputOffset = 20;
            }
            this.seedState = 2;
            if (bytes.length != 0) {
                int toCopy;
                // Leftover digest bytes are used first; outputOffset 20 leaves none.
                if (20 - this.outputOffset < bytes.length - 0) {
                    toCopy = 20 - this.outputOffset;
                } else {
                    toCopy = bytes.length - 0;
                }
                int written;
                if (toCopy > 0) {
                    System.arraycopy(this.outputBuffer, this.outputOffset, bytes, 0, toCopy);
                    this.outputOffset += toCopy;
                    written = toCopy + 0;
                } else {
                    written = 0;
                }
                if (written < bytes.length) {
                    // Seed bytes sitting in the last partial word decide whether the counter is
                    // placed aligned or split.
                    int extraBytes = this.words[81] & 3;
                    do {
                        if (extraBytes == 0) {
                            this.words[lastWord] = (int) (this.blockCounter >>> 32);
                            this.words[lastWord + 1] = (int) (this.blockCounter & ~0L);
                            this.words[lastWord + 2] = PAD_BITS[0];
                        } else {
                            // E.g. with extraBytes 1, counter >>> 40 masked to 24 bits fills the
                            // three free bytes, the next word takes counter >>> 8, and the third
                            // gets the low byte shifted up 24 with the pad bit at byte 1.
                            this.words[lastWord] |= (int) (this.blockCounter >>> HIGH_SHIFTS[extraBytes] & LOW_MASKS[extraBytes]);
                            this.words[lastWord + 1] = (int) (this.blockCounter >>> LOW_SHIFTS[extraBytes] & ~0L);
                            this.words[lastWord + 2] = (int) (this.blockCounter << REVERSE_SHIFTS[extraBytes] | PAD_BITS[extraBytes]);
                        }
                        // When the block overflows, words 16 and 17 hold spillover that transform
                        // would overwrite, so they are saved into the second-block area first.
                        if (this.words[81] > 48) {
                            this.savedWords[5] = this.words[16];
                            this.savedWords[6] = this.words[17];
                        }
                        transform(this.words);
                        // Hashes the second block from savedWords, then puts back the first
                        // block's words so the next counter value reuses the same layout.
                        if (this.words[81] > 48) {
                            System.arraycopy(this.words, 0, this.savedWords, 21, 16);
                            System.arraycopy(this.savedWords, 5, this.words, 0, 16);
                            transform(this.words);
                            System.arraycopy(this.savedWords, 21, this.words, 0, 16);
                        }
                        this.blockCounter += 1L;
                        int position = 0;
                        // Writes the five state words big-endian into the 20-byte buffer.
                        for (int n = 0; n < 5; n++) {
                            int word = this.words[n + 82];
                            this.outputBuffer[position] = (byte) (word >>> 24);
                            this.outputBuffer[position + 1] = (byte) (word >>> 16);
                            this.outputBuffer[position + 2] = (byte) (word >>> 8);
                            this.outputBuffer[position + 3] = (byte) word;
                            position += 4;
                        }
                        this.outputOffset = 0;
                        int chunk;
                        // Copies at most one block and records how much of the buffer was used, so
                        // the next call resumes there.
                        if (20 < bytes.length - written) {
                            chunk = 20;
                        } else {
                            chunk = bytes.length - written;
                        }
                        if (chunk > 0) {
                            System.arraycopy(this.outputBuffer, 0, bytes, written, chunk);
                            written += chunk;
                            this.outputOffset = chunk + this.outputOffset;
                        }
                    } while (written < bytes.length);
                }
            }
        }
    }

    /**
     * Provider that maps SHA1PRNG to the Harmony SHA1PRNG_SecureRandomImpl.
     */
    private static final class CryptoProvider extends Provider {
        /**
         * Maps the name SHA1PRNG to a class name under the provider name "Crypto";
         * SecureRandom.getInstance resolves that class.
         */
        CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");

            this.put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            this.put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

    /**
     * Builds a 256-bit AES key with KeyGenerator driven by a SHA1PRNG that is seeded with rawKey
     * before any output is drawn.
     */
    @SuppressLint("DeletedProvider")
    private static SecretKeySpec seededAesKey(byte[] rawKey) throws NoSuchAlgorithmException,
            NoSuchProviderException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        // From API 24 the provider object is built here. Below that, the registered "Crypto"
        // provider is requested by name, which throws NoSuchProviderException if it is absent.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            CryptoProvider provider = new CryptoProvider();
            sr = SecureRandom.getInstance("SHA1PRNG", provider);
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        }
        // Seeding must precede init so the generator's first output becomes the key.
        sr.setSeed(rawKey);
        generator.init(256, sr);
        byte[] aesKey = generator.generateKey().getEncoded();
        return new SecretKeySpec(aesKey, "AES");
    }

    /**
     * 将字符串转换为byte数组
     *
     * @param hexStr 要转换的字符串
     * @return 字节数组
     */
    private static byte[] hexToBytes(String hexStr) {
        // Empty input gives null. Each pair of hex digits forms one byte, e.g. "A5" gives 10*16+5
        // = 165, stored as (byte) -91. A non-hex character throws NumberFormatException.
        byte[] result = null;
        if (hexStr.length() < 1)
            return null;
        result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * API 28 and later path: the first 32 bytes from Sha1Digest seeded with rawSecret become a
     * 256-bit key.
     */
    private static SecretKeySpec deriveAesKey(byte[] rawSecret) {
        byte[] result = Sha1Digest.deriveBytes(rawSecret, 32);
        return new SecretKeySpec(result, "AES");
    }

    /**
     * 将byte数组转换为字符串
     *
     * @param bytes 要转换的数组
     * @return 字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two uppercase hex digits, with a leading 0 for a single digit,
            // e.g. 10 gives "a", then "0A".
            String st = Integer.toHexString(b & 0xFF);
            if (st.length() == 1)
                st = 0 + st;
            sb.append(st.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * Decrypts with AES/CBC/PKCS5Padding. Returns null when any input is null or empty or when
     * anything throws, e.g. a padding error from a mismatched key.
     */
    public static byte[] decryptAES(byte[] data, byte[] rawAESKey, byte[] rawAESIV) {
        try {
            if (!isEmpty(data) && !isEmpty(rawAESKey) && !isEmpty(rawAESIV)) {
                SecretKeySpec aesKey = new SecretKeySpec(rawAESKey, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(rawAESIV);
                cipher.init(Cipher.DECRYPT_MODE, aesKey, iv);
                return cipher.doFinal(data);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint({"DeletedProvider", "GetInstance"})
    public static String des(String encryptStr, String key, int opmode) {
        String result = null;
        if (TextUtils.isEmpty(encryptStr) || TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] secretBytes = key.getBytes(Charset.forName("US-ASCII"));
        try {
            SecretKeySpec aesKey;
            // API 28 and later derive the key in code; older versions use the platform SHA1PRNG.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                aesKey = deriveAesKey(secretBytes);
            } else {
                aesKey = seededAesKey(secretBytes);
            }
            // Plain "AES" leaves mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(opmode, aesKey);
            if (opmode == Cipher.ENCRYPT_MODE) {
                // Returns the ciphertext as uppercase hex, the form hexToBytes reads back.
                result = bytesToHex(cipher.doFinal(encryptStr.getBytes("utf-8")));
            } else {
                byte[] decryptFrom = hexToBytes(encryptStr);
                // Decrypted bytes are decoded with the platform default charset.
                result = new String(cipher.doFinal(decryptFrom));
            }
        } catch (NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException | InvalidKeyException | NoSuchPaddingException | NoSuchProviderException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Encrypts with AES/CBC/PKCS5Padding; the same key and IV bytes are needed to decrypt, and the
     * null rules match decryptAES.
     */
    public static byte[] encryptAES(byte[] data, byte[] rawAESKey, byte[] rawAESIV) {
        try {
            if (!isEmpty(data) && !isEmpty(rawAESKey) && !isEmpty(rawAESIV)) {
                SecretKeySpec aesKey = new SecretKeySpec(rawAESKey, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(rawAESIV);
                cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);
                return cipher.doFinal(data);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Below API 28, a failure of the platform SHA1PRNG path falls back to the in-code derivation;
     * a throwable outside that fallback leaves null.
     */
    public static SecretKeySpec getKeySpec(byte[] rawAESKey) {
        SecretKeySpec aesKey = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                aesKey = deriveAesKey(rawAESKey);
            } else {
                try {
                    aesKey = seededAesKey(rawAESKey);
                } catch (Exception e) {
                    aesKey = deriveAesKey(rawAESKey);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return aesKey;
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }
}
