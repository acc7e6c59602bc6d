/*
 * Reply to a grab request; an amount above zero counts as a successful grab.
 */
package com.evrovan.xiaop_android.redpackage.bean;

public class RedpackageGrabBean{
    public int amount;
}
