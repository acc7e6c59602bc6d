/*
 * Computes an MD5 hex string for a file URI, content URI, stream or plain path. Files of at most
 * 256 MB are hashed in full. Larger ones are sampled: first the leading 512 KB, then 262144 pieces
 * of 256 bytes spaced evenly across the middle, then the last 512 KB, then the length as 8
 * big-endian bytes. The stream path reaches those offsets by skipping forward and the
 * RandomAccessFile path by seeking, so both feed the digest the same bytes for the same file.
 * Failures are printed and give a null result.
 */
package com.evrovan.xiaop_android.dwarf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.eid.utils.io.IOUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 分片读取数据计算md5
 */
public class DwarfUtils {
    private static final String TAG = "DwarfUtils";

    private static final int SIZE_1_KB = 1024;
    private static final int SIZE_1_MB = 1024 * SIZE_1_KB;
    private static final int SIZE_256_KB = 256 * SIZE_1_KB;
    private static final int SIZE_512_KB = 512 * SIZE_1_KB;

    /**
     * 计算文件md5
     */
    public static String fileDigest(Context context, String path) {
        String fileDigest = null;
        if (context != null && !TextUtils.isEmpty(path)) {
            InputStream inputStream = null;
            Uri uri = Uri.parse(path);
            try {
                long size = -1;
                if (URLUtil.isFileUrl(path)) {
                    String realPath = uri.getPath();
                    File file = new File(realPath);
                    size = file.length();
                    inputStream = new FileInputStream(file);
                } else if (URLUtil.isContentUrl(path)) {
                    // For a content URI the size comes from MediaStoreUtils; if it is negative,
                    // the overload falls back to stream.available().
                    size = MediaStoreUtils.getSizeColumn(context, uri, null, null);
                    inputStream = context.getContentResolver().openInputStream(uri);
                }
                fileDigest = fileDigest(inputStream, size);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs after success and after any caught exception, so whatever stream was
                // opened above is handed to IOUtils.close.
                IOUtils.close(inputStream);
            }
        } else {
            Log.e(TAG, "fileDigest illegal context=" + context + ",uriStr=" + path);
        }
        return fileDigest;
    }

    /**
     * 计算一个输入流的md5
     */
    public static String fileDigest(InputStream stream, long size) throws IOException, NoSuchAlgorithmException {
        String md5Str = null;
        if (stream == null) {
            Log.e(TAG, "fileDigest inputStream null");
        } else {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A negative size falls back to available(), the count the stream reports as readable
            // without blocking.
            long totalSize = size < 0 ? stream.available() : size;
            // The int cast fits here because 256 MB is 268435456, below Integer.MAX_VALUE.
            if (totalSize <= 256 * SIZE_1_MB) {
                updateMD5(stream, md5, (int) totalSize);
            } else {// > 256MB
                updateMD5(stream, md5, SIZE_512_KB);

                // per is the stride between sample starts in the middle region. For 300 MB
                // (314572800 bytes), (314572800 - 1048576) / 262144 = 1196, so remain is 0 and
                // skip is 940. Since totalSize exceeds 256 MB, per is at least 1020, so skip stays
                // positive.
                long per = (totalSize - SIZE_1_MB) / SIZE_256_KB;
                final int splitSize = 256;
                long skip = per - splitSize;
                long remain = (totalSize - SIZE_1_MB) % SIZE_256_KB;
                // SIZE_256_KB is used here as a plain count of 262144 samples. After each 256-byte
                // read the loop skips the rest of the stride, so sample i starts at 512 KB + i *
                // per.
                for (int i = 0; i < SIZE_256_KB; i++) {
                    updateMD5(stream, md5, splitSize);
                    long skiped = skipFully(stream, skip);
                    // A short skip means the stream ended before the stated size, which would
                    // shift every later sample, so the method aborts with EOFException.
                    if (skiped != skip) {
                        throw new EOFException("skip " + i + " failed");
                    }
                }
                // Skipping the remainder leaves the stream at totalSize - 512 KB, the start of the
                // tail region.
                if (remain > 0) {
                    long skiped = skipFully(stream, remain);
                    if (skiped != remain) {
                        throw new EOFException("skip remain failed");
                    }
                }

                updateMD5(stream, md5, SIZE_512_KB);
                // Files whose sampled bytes match but whose lengths differ still get different
                // digests.
                md5.update(toByteArray(totalSize));
            }
            // Signum 1 keeps the value non-negative. toString(16) drops leading zeros, so the
            // string can be shorter than 32 characters.
            md5Str = new BigInteger(1, md5.digest()).toString(16);
        }
        return md5Str;
    }

    /**
     * 更新对应的MD5长度
     *
     * @param stream     输入流
     * @param md5        摘要计算器
     * @param totalCount 需要计算的总长度
     */
    private static void updateMD5(InputStream stream, MessageDigest md5, int totalCount) throws IOException, NoSuchAlgorithmException {
        // Reads exactly totalCount bytes in chunks of at most 20 KB, looping over short reads. A
        // count of 0 reads nothing, and an early end of stream throws EOFException rather than
        // hashing fewer bytes.
        byte[] buffer = new byte[SIZE_1_KB * 20]; // 20KB
        int count = totalCount;
        int readCount;
        while (count > 0) {
            int readSize = count > buffer.length ? buffer.length : count;
            readCount = stream.read(buffer, 0, readSize);
            if (readCount == -1) {
                throw new EOFException("read failed");
            }
            md5.update(buffer, 0, readCount);
            count -= readCount;
        }
    }

    /**
     * Skips up to count bytes. When skip() returns 0 or less, it reads one byte to tell a stall
     * from end of stream and stops at the end. It returns the bytes actually passed, which callers
     * compare with count.
     */
    private static long skipFully(InputStream stream, long count) throws IOException {
        long remaining = count;
        while (remaining > 0) {
            long skipped = stream.skip(remaining);
            if (skipped <= 0) {
                if (stream.read() == -1) {
                    break;
                }
                skipped = 1;
            }
            remaining -= skipped;
        }
        return count - remaining;
    }

    /**
     * 计算一个文件的md5值
     */
    public static String fileDigest(String path) {
        String md5ValueStr = null;
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "fileDigest illegal path=" + path);
        } else {
            RandomAccessFile raf = null;
            try {
                // Takes a plain filesystem path, not a URI, and opens it read-only.
                raf = new RandomAccessFile(path, "r");
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                long size = raf.length();

                if (size <= 256 * SIZE_1_MB) {
                    updateMD5(raf, md5, (int) size);
                } else {// > 256MB
                    updateMD5(raf, md5, SIZE_512_KB);

                    long skip = (size - SIZE_1_MB) / SIZE_256_KB;
                    for (int i = 0; i < SIZE_256_KB; i++) {
                        // Seeks to sample i at 512 KB + i * skip. The product is computed in long
                        // because skip is long, so large offsets do not overflow int.
                        raf.seek(SIZE_512_KB + i * skip);
                        updateMD5(raf, md5, 256);
                    }
                    // The tail is read from its absolute offset, so no remainder has to be tracked
                    // as in the stream version.
                    raf.seek(size - SIZE_512_KB);
                    updateMD5(raf, md5, SIZE_512_KB);
                    md5.update(toByteArray(size));
                }
                md5ValueStr = new BigInteger(1, md5.digest()).toString(16);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(raf);
            }
        }
        return md5ValueStr;
    }

    /**
     * Unlike the stream version, readFully fills each chunk completely and throws EOFException if
     * the file ends first.
     */
    private static void updateMD5(RandomAccessFile raf, MessageDigest md5, int needCount) throws IOException, NoSuchAlgorithmException {
        byte[] buffer = new byte[SIZE_1_KB * 20]; // 20KB
        int readSize = needCount;
        while (readSize > 0) {
            int modifyReadSize = readSize > buffer.length ? buffer.length : readSize;
            raf.readFully(buffer, 0, modifyReadSize);
            md5.update(buffer, 0, modifyReadSize);
            readSize -= modifyReadSize;
        }
    }

    /**
     * Writes z big-endian with the lowest byte last: 314572800 (0x12C00000) becomes 00 00 00 00 12
     * C0 00 00.
     */
    public static byte[] toByteArray(long z) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--) {
            b[i] = (byte) (z & 0xFFL);
            z >>= 8;
        }
        return b;
    }

}
