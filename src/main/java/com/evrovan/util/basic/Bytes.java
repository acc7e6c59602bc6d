/*
 * Helpers for bytes: parsing text to a byte with a radix and default, and turning a byte array or
 * a slice of it into uppercase hex text with two characters per byte, looked up in
 * Strings.HEX_STR.
 */
package com.evrovan.util.basic;

/**
 * 字节操作类
 *
 */
public class Bytes {
	private static final String TAG = "Bytes";

    /**
     * 解析字符串为byte类型
     *
     * @param txt
     * @return
     */
	public static final byte parseByte(String txt) {
		// Uses radix 10 and default 0, so "127" gives 127, while "128", null or "" give 0.
		return parseByte(txt, 10, (byte)0);
	}

    /**
     * 解析字符串为byte类型
     *
     * @param txt               源字符串值
     * @param decimalRadix   进制基数
     * @param defVal     解析失败后，默认值
     * @return
     */
    public static final byte parseByte(String txt, int decimalRadix, byte defVal) {
        byte value = defVal;
        if (txt != null && txt.length() != 0) {
            try {
                // Any failure, such as text out of byte range or a bad radix, is caught and turned
                // into defVal.
                value = Byte.parseByte(txt, decimalRadix);
            } catch (Exception e) {
                value = defVal;
            }
        }
        return value;
    }

    /**
     * 转化为16进制的字符串值
     *
     * @param bytes
     * @return
     */
    public static String toHexStr(byte[] bytes) {
        // A null array gives null; an empty array also gives null, because the length 0 fails the
        // range check in the three-argument form.
        return (bytes == null) ? null : toHexStr(bytes, 0, bytes.length);
    }

    /**
     * 转化为16进制的字符串值
     * @param bytes 		源数组
     * @param offset        偏移量
     * @param length        长度
     * @return
     */
    public static String toHexStr(final byte[] bytes, final int offset, final int length) {
        String txt = null;
        // The slice must be non-empty and lie wholly inside the array; for a 3-byte array, offset
        // 1 with length 3 gives 1+3-1=3, which is not below 3, so the result is null.
        if (bytes == null || offset < 0 || length <= 0 || offset + length - 1 >= bytes.length) {
            txt = null;
        } else {
            int l = length * 2;
            StringBuilder result = new StringBuilder(l);
            for (int i = offset, len = length + offset; i < len; i++) {
                // The unsigned shift and mask keep only the high nibble, so a negative byte still
                // maps to a valid index; {0x1A, (byte)0xFF} gives "1AFF".
                result.append(Strings.HEX_STR.charAt((bytes[i] >>> 4) & 0x0F));
                result.append(Strings.HEX_STR.charAt(bytes[i] & 0x0F));
            }
            txt = result.toString().trim();
        }
        return txt;
    }
}
