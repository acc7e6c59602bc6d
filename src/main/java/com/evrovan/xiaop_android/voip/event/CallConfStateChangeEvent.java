package com.evrovan.xiaop_android.voip.event;

/**
 * Call conf state change so update data
 */
public class CallConfStateChangeEvent {
}
