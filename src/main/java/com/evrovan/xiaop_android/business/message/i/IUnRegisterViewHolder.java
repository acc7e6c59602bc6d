/*
 * Lets a view holder be told to unregister from its event bus.
 */
package com.evrovan.xiaop_android.business.message.i;

public interface IUnRegisterViewHolder {
  void unregisterEventBus();
}
