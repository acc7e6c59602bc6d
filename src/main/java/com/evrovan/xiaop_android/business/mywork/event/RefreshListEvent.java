/*
 * Empty marker event whose type alone carries the message.
 */
package com.evrovan.xiaop_android.business.mywork.event;

public class RefreshListEvent {
}
