/*
 * Wraps a File as an OkHttp request body that copies it to the network sink in fixed-size chunks.
 * After each chunk it reports the chunk size, the running total and the file length to an optional
 * UploadCallbacks. ContentRequestBody reuses the buffer size and the callback interface.
 */
package com.evrovan.xiaop_android.utilities.okhttp.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody{

    /**
     * Chunk size in bytes for both request bodies. A 5000-byte file is sent as 2048, 2048 and 904
     * bytes.
     */
    public static final int DEFAULT_BUFFER_SIZE = 2048;
    private File mFile;
    private UploadCallbacks mListener;
    private String mContentType;

    /**
     * Progress callback shared by both request bodies; within these bodies only onProgressUpdate
     * is invoked.
     */
    public interface UploadCallbacks {
        void onProgressUpdate(long sendLen, long sendLenTotal, long fileLen);
        void onFinish(long sendLen, long fileLen);
        void onError();
    }

    public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
        mContentType = contentType;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mContentType);
    }

    @Override
    public long contentLength() throws IOException {
        // Read from the file on each call, so the length reflects the file at the moment OkHttp
        // asks.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Taken once before the copy loop, so every progress update uses the same total.
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            // 读取 输入流中buffer长度
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                // 将buffer长度的字符写入 输出流
                sink.write(buffer, 0, read);
                // 回调
                if (mListener != null) {
                    // For the 5000-byte example the updates are (2048, 2048, 5000), (2048, 4096,
                    // 5000) and (904, 5000, 5000).
                    mListener.onProgressUpdate(read, uploaded, fileLength);
                }
            }

        } finally {
            in.close();
        }
    }
}
