/*
 * String helpers: emptiness checks, case-insensitive comparison with optional null/blank
 * equivalence, padding or truncating to a fixed length, wrapping matches in HTML font tags, and
 * formatting a packed int as a dotted IPv4 address. HEX_STR is the digit table that Bytes.toHexStr
 * indexes by nibble.
 */
package com.ralrorex.meshsdk.util;

import android.text.TextUtils;

/**
 * 字符串方法
 */
public class Strings {
    private static final String TAG = "Strings";

    /**
     * Index 0 to 15 maps a nibble value to its uppercase hex digit.
     */
    public static final String HEX_STR = "0123456789ABCDEF";

    public static boolean isEmpty(String str, boolean isTrim) {
        // With isTrim set, a whitespace-only string such as "  " counts as empty; without it, the
        // same string does not.
        return str == null || (isTrim ? str.trim() : str).length() == 0;
    }

    public static String fillStr(String str, char fillChar, int length) {
        // Pads at the front and passes str itself as the fallback, so a negative length or a null
        // str returns str unchanged. For example, ("7", '0', 3) gives "007".
        return fillStr(str, fillChar, true, length, str);
    }

    /**
     * With bothNullEqual set, null matches null, "" or a whitespace-only string; without it, null
     * matches only null. Two non-null strings are compared ignoring case, so "ab" equals "AB".
     */
    public static boolean equals(String a, String b, boolean bothNullEqual) {
        boolean isEqual = false;
        if (a == null) {//a为null
            if (bothNullEqual) {//b也可为null
                isEqual = isEmpty(b, true);
            } else {//b不可为null
                isEqual = (b == null);
            }
        } else if (b == null) {//b为null
            if (bothNullEqual) {//a也可为null
                isEqual = isEmpty(a, true);
            } else {//a不可为null
                isEqual = (a == null);
            }
        } else {//a b都不为null
            isEqual = a.equalsIgnoreCase(b);
        }
        return isEqual;
    }

    /**
     * 用字符填充源字符串至指定的长度, 填充位置为字符串前面或后面
     *
     * @param str        源字符串
     * @param fillChar   填充字符
     * @param fillBefore 填充位置  true:字符串前面  false:字符串后面
     * @param length     最终字符串长度
     * @param defVal     转换失败时返回的字符串
     * @return 结果字符串
     */
    public static String fillStr(String str, char fillChar, boolean fillBefore,
                                 int length, String defVal) {
        String retVal = defVal;
        if (length >= 0 && str != null) {
            int sLen = str.length();
            // Truncation keeps the head when fillBefore is true and the tail otherwise. For
            // example, "12345" cut to length 3 gives "123" or "345".
            if (length < sLen) {
                //字符串超过指定的长度, 自前而后或自后而前截取指定长度的字符串返回
                retVal = fillBefore ? str.substring(0, length) : str.substring(sLen - length);
            } else {
                if (length > sLen) {
                    //字符串不足指定的长度, 填充至指定长度
                    sLen = length - sLen;
                    // For front padding the builder starts empty, the fill characters go in first,
                    // and str is appended at the end. For back padding the builder starts with
                    // str. For example, "42" filled with '0' to length 4 gives "0042" before or
                    // "4200" after.
                    StringBuilder sb = fillBefore ? new StringBuilder() : new StringBuilder(str);
                    for (int i = 0; i < sLen; ++i) {
                        sb.append(fillChar);
                    }
                    if (fillBefore) sb = sb.append(str);
                    retVal = sb.toString();
                } else {
                    //长度已经匹配, 无需填充
                    retVal = str;
                }
            }
        }
        return retVal;
    }

    public static final String getFormatHtmlTxt(String value, String str, String color) {
        return getFormatHtmlTxt(value, str, color, true);
    }

    /**
     * 获得格式化后的html文字(给匹配的字符串加颜色)
     *
     * @param value       要匹配的字符串
     * @param str         被匹配的字符串
     * @param color       颜色
     * @param ignoreCase  是否忽略大小写
     */
    public static final String getFormatHtmlTxt(String value, String str, String color, boolean ignoreCase) {
        // Any empty argument, or a color that does not start with "#", returns value unchanged.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(color) && color.startsWith("#")) {
            String valueTemp = new String(value);
            String strTemp = new String(str);
            if (ignoreCase) {
                valueTemp = value.toLowerCase();
                strTemp = str.toLowerCase();
            }
            // Searching is done on the lowercased copies, but the pieces written out are cut from
            // the original value, so matches keep their original case.
            int index = valueTemp.indexOf(strTemp);
            if (index != -1) {
                StringBuilder sb = new StringBuilder();
                int strLen = str.length();
                do {
                    // Each pass removes everything up to and including the match from both
                    // valueTemp and value, which keeps their indices aligned. For example, value
                    // "aXbX", str "x", color "#f00" gives a<font color='#f00'>X</font>b<font
                    // color='#f00'>X</font>.
                    valueTemp = valueTemp.substring(index + strLen);
                    sb.append(value.substring(0, index));
                    sb.append("<font color='").append(color).append("'>");
                    sb.append(value.substring(index, index + strLen)).append("</font>");
                    value = value.substring(index + strLen);
                    // When a match ends the text, nothing is left to append, so the loop stops
                    // here.
                    if (valueTemp.length() == 0) {
                        break;
                    }
                    index = valueTemp.indexOf(strTemp);
                    if (index == -1) {
                        sb.append(value);
                        break;
                    }
                } while (true);
                value = sb.toString();
            }
        }
        return value;
    }

    public static final String convertIPAddress(int ipInt){
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8 ) & 0xFF).append(".");
        sb.append((ipInt >> 16 ) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }



}
