package com.evrovan.util.basic;

/**
 * Float 操作类
 *
 */
public final class Floats {
	private static final String TAG = "Floats";

    /**
     * 解析字符串为float类型
     * @param txt   字符串值
     * @return
     */
	public static final float parseFloat(String txt) {
	    return parseFloat(txt, 0.0F);
	}
	
    /**
     * 解析字符串为float类型
     * @param txt   字符串值
     * @param defVal   解析失败后，默认值
     * @return
     */
    public static final float parseFloat(String txt, float defVal) {
        float value = defVal;
        if (txt != null && txt.length() != 0) {
            try {
                // Text too large for a float parses to Infinity instead of throwing, so only
                // malformed text falls back to defVal.
                value = Float.parseFloat(txt);
            } catch (Exception e) {
                value = defVal;
            }
        }
        return value;
    }
}
