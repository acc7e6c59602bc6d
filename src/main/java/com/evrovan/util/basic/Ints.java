package com.evrovan.util.basic;

/**
 * Int 操作类
 *
 */
public class Ints {
	private static final String TAG = "Ints";

    /**
     * 解析字符串为int类型
     *
     * @param txt   字符串值
     * @return
     */
	public static final int parseInt(String txt) {
		return parseInt(txt, 10, 0);
	}

    /**
     * 解析字符串为int类型
     *
     * @param txt               字符串值
     * @param decimalRadix      进制基数
     * @param defVal   解析失败后，默认值
     * @return
     */
    public static final int parseInt(String txt, int decimalRadix, int defVal) {
        int value = defVal;
        if (txt != null && txt.length() != 0) {
            try {
                // Integer.parseInt does not trim and throws on overflow, so " 5" or "3000000000"
                // both return defVal.
                value = Integer.parseInt(txt, decimalRadix);
            } catch (Exception e) {
                value = defVal;
            }
        }
        return value;
    }

    /**
     * 判断两段数字是否相交
     *
     * @param begin1
     * @param end1
     * @param begin2
     * @param end2
     * @return
     */
    public static final boolean isIntersect(int begin1, int end1, int begin2, int end2) {
        boolean result = false;
        int temp = 0;

        // Each pair may come in either order; it is sorted into begin <= end before the test.
        temp = Math.min(begin1, end1);
        end1 = Math.max(begin1, end1);
        begin1 = temp;

        temp = Math.min(begin2, end2);
        end2 = Math.max(begin2, end2);
        begin2 = temp;

        // Both ends are inclusive, so [1,3] and [3,5] intersect and [1,2] and [3,5] do not.
        result = (end1 >= begin2 && begin1 <= end2);

        return result;
    }

}
