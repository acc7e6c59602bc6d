/*
 * Generic two-argument callback that receives one value of each type parameter and returns
 * nothing.
 */
package com.evrovan.xiaop_android.media.listener;

public interface INormalCallback<T, V> {
    void callback(T t, V v);
}
