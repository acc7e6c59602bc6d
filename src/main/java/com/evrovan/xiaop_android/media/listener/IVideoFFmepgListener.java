/*
 * Callbacks for a long-running job: a start signal, progress as text, then success with two
 * strings or a failure message.
 */
package com.evrovan.xiaop_android.media.listener;

public interface IVideoFFmepgListener {
    void onSuccess(String first, String last);
    void onFailure(String failure);
    void onStart();
    void onProgress(String progress);
}
