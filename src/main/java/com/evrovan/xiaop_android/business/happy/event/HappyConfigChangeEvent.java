/*
 * Has no fields, so an instance carries meaning only through its type.
 */
package com.evrovan.xiaop_android.business.happy.event;

public class HappyConfigChangeEvent {
}
