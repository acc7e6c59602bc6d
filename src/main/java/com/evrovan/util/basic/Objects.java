package com.evrovan.util.basic;

/**
 * 对象 操作类
 *
 */
public final class Objects {

    /**
     * 比较两个对象是否相等（均为null时相等）
     *
     * @param a
     * @param b
     * @return
     */
    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }
}
