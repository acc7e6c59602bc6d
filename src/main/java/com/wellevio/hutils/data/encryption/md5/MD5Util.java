package com.wellevio.hutils.data.encryption.md5;

import com.evrovan.util.basic.Bytes;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（UTF-8 编码，小写十六进制）
 */
public class MD5Util {

    /**
     * @param str 字符串
     * @return 该字符串MD5（32位小写十六进制）
     */
    public String hash(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] results = md.digest(str.getBytes(Charset.forName("UTF-8")));
            return Bytes.toHexStr(results).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
