package com.evrovan.util.basic;

/**
 * Double 操作类
 *
 */
public final class Doubles {
	private static final String TAG = "Doubles";

    /**
     * 解析字符串为double类型
     * @param txt   字符串值
     * @return
     */
    public static final double parseDouble(String txt) {
        return parseDouble(txt, 0.0D);
    }

    /**
     * 解析字符串为double类型
     *
     * @param txt     字符串值
     * @param defVal   解析失败后，默认值
     * @return
     */
    public static final double parseDouble(String txt, double defVal) {
        double value = defVal;
        if (txt != null && txt.length() != 0) {
            try {
                // Double.parseDouble drops surrounding whitespace and accepts "NaN" and
                // "Infinity", so those return parsed values, not defVal.
                value = Double.parseDouble(txt);
            } catch (Exception e) {
                value = defVal;
            }
        }
        return value;
    }
}
