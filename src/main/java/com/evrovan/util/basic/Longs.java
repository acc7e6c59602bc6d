package com.evrovan.util.basic;

public class Longs {
	private static final String TAG = "Longs";

    /**
     * 解析字符串为long类型
     *
     * @param txt
     * @return
     */
	public static final long parseLong(String txt) {
		return parseLong(txt, 10, 0L);
	}

    /**
     * 解析字符串为long类型
     * @param txt   字符串值
     * @param decimalRadix   进制基数
     * @param defVal   解析失败后，默认值
     * @return
     */
    public static final long parseLong(String txt, int decimalRadix, long defVal) {
        long value = defVal;
        if (txt != null && txt.length() != 0) {
            try {
                // Text outside the long range, a leading or trailing space, or a radix outside
                // 2..36 makes parseLong throw, which yields defVal.
                value = Long.parseLong(txt, decimalRadix);
            } catch (Exception e) {
                value = defVal;
            }
        }
        return value;
    }


}
