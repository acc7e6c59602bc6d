/*
 * Static helpers for working with boolean values; parseBoolean turns text into a boolean and falls
 * back to a caller-given default only when the text is null or empty.
 */
package com.evrovan.util.basic;

/**
 * 布尔值 操作类
 *
 */
public final class Booleans {
	private static final String TAG = "Booleans";

    /**
     * 解析字符串为boolean类型
     *
     * @param txt
     * @return
     */
	public static final boolean parseBoolean(String txt) {
	    return parseBoolean(txt, false);
	}

    /**
     * 解析字符串为boolean类型
     *
     * @param txt
     * @param defVal   解析失败后，默认值
     * @return
     */
    public static final boolean parseBoolean(String txt, boolean defVal) {
        boolean value = defVal;
        if (txt != null && txt.length() != 0) {
            try {
                // Boolean.parseBoolean does not throw here, so any non-empty text other than
                // "true" in any case gives false, not defVal.
                value = Boolean.parseBoolean(txt);
            } catch (Exception e) {
                value = defVal;
            }
        }
        return value;
    }
}
