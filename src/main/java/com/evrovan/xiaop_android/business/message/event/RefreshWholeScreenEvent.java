/*
 * Empty marker type; its arrival is the whole signal, with no payload.
 */
package com.evrovan.xiaop_android.business.message.event;

public class RefreshWholeScreenEvent {
}
