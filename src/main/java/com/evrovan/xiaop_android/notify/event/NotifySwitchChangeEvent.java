/*
 * Empty event class with no fields, so it carries no data.
 */
package com.evrovan.xiaop_android.notify.event;

public class NotifySwitchChangeEvent {
}
