package com.evrovan.util.basic;

public final class Shorts {
	private static final String TAG = "Shorts";

    /**
     * 解析字符串为short类型
     *
     * @param txt
     * @return
     */
	public static final short parseShort(String txt) {
	    return parseShort(txt, 10, (short)0);
	}

    /**
     * 解析字符串为short类型
     *
     * @param txt               字符串值
     * @param decimalRadix      进制基数
     * @param defVal           解析失败后，默认值
     * @return
     */
    public static final short parseShort(String txt, int decimalRadix, short defVal) {
        short value = defVal;
        if (txt != null && txt.length() != 0) {
            try {
                // Short.parseShort throws when the value is outside -32768..32767 in the given
                // radix, e.g. "40000" in base 10, so such text returns defVal.
                value = Short.parseShort(txt, decimalRadix);
            } catch (Exception e) {
                value = defVal;
            }
        }
        return value;
    }
}
