package com.ralrorex.meshsdk.util;

/**
 * byte缓冲区相关方法
 */
public class Bytes {
    private static final String TAG = "Bytes";

    /**
     * 从String中转换成字节，默认是十进制，转换异常时返回0
     *
     * @param s 输入字符串
     * @return byte
     */
    public static final byte parseByte(String s) {
        // Parses decimal only. Values outside -128..127, such as "200", are a format error and
        // yield 0.
        return parseByte(s, 10, (byte) 0);
    }

    /**
     * 从字符串解码byte，失败时返回缺省byte
     *
     * @param s      字符串
     * @param radix  进制
     * @param defVal 缺省byte
     * @return result
     */
    public static final byte parseByte(String s, int radix, byte defVal) {
        // The default is returned for null, empty or unparseable input, so a result of defVal
        // cannot be told apart from a parsed equal value.
        byte b = defVal;
        if (s != null && s.length() != 0) {
            try {
                b = Byte.parseByte(s, radix);
            } catch (Exception e) {
                // 解码失败时按缺省byte返回
            }
        }
        return b;
    }

    /**
     * 取得十六进制表示的字符串
     *
     * @param bytes 输入缓冲区
     * @return 十六进制表示的字符串 转为字符串异常时则返回null
     */
    public static String toHexStr(byte[] bytes) {
        return (bytes == null) ? null : toHexStr(bytes, 0, bytes.length);
    }

    /**
     * 取得十六进制表示的字符串
     *
     * @param bytes  输入缓冲区
     * @param start  开始位置
     * @param length 长度
     * @return 十六进制表示的字符串 转为字符串异常时则返回null
     */
    public static String toHexStr(byte[] bytes, int start, int length) {
        String str = null;
        // The range must lie fully inside the array. A length of 0 gives null, not "".
        if ((bytes != null) && (start >= 0) && (length > 0) && (((start + length) - 1) < bytes.length)) {
            StringBuilder sb = new StringBuilder(length * 2);
            int end = start + length;
            for (int i = start; i < end; i++) {
                // The byte is sign-extended to an int first, so the mask is required: -1 becomes
                // 0xFFFFFFFF, and >>> 4 then & 0x0f gives F, making "FF".
                sb.append(Strings.HEX_STR.charAt((bytes[i] >>> 4) & 0x0f));
                sb.append(Strings.HEX_STR.charAt(bytes[i] & 0x0f));
            }
            str = sb.toString().trim();
        }
        return str;
    }
}
