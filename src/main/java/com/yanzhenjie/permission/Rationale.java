package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Explains to the user why a permission is needed before asking again; the executor continues
 * or cancels the request.
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
