/*
 * A field-less event, so receivers can act only on its type.
 */
package com.evrovan.xiaop_android.business.transferscreen.event;

public class TransferScreenRefreshEndEvent {
}
