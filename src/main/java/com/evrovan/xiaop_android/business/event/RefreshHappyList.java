/*
 * Carries no data; receiving an instance is the whole signal.
 */
package com.evrovan.xiaop_android.business.event;

public class RefreshHappyList {
}
