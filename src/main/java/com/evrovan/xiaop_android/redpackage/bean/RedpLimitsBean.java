package com.evrovan.xiaop_android.redpackage.bean;

/**
 * Answer of /redp/limits, in fen: amount0 the most one person may send at once, amount1 the most
 * a group packet may hold, amount2 the most one share may hold.
 */
public class RedpLimitsBean {
    private int amount0;
    private int amount1;
    private int amount2;

    public int getAmount0() {
        return amount0;
    }

    public int getAmount1() {
        return amount1;
    }

    public int getAmount2() {
        return amount2;
    }
}
