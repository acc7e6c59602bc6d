/*
 * Callback that reports transfer progress as a byte count against a total size.
 */
package com.evrovan.xiaop_android.dwarf.listener;

public interface IProgressChangeListener {
    void onProgressChange(long progress, long size);
}
