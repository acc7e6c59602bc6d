package com.evrovan.xiaop_android.utilities.luban;

import java.io.File;

/**
 * Per the docs below, onStart comes before compression, then onSuccess with the output file or
 * onError.
 */
public interface OnCompressListener {

    /**
     * 压缩前
     */
    void onStart();

    /**
     * 压缩成功
     *
     * @param file 压缩后的图片
     */
    void onSuccess(File file);

    /**
     * 压缩失败
     */
    void onError(Throwable e);

}
