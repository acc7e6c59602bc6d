package com.evrovan.xiaop_android.utilities.okhttp.model;

import android.content.Context;
import android.net.Uri;

import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.eid.utils.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Each String-URI constructor parses its URI and delegates to the Uri constructor, which does all
 * the work.
 */
public class ContentRequestBody extends RequestBody {
    private String contentType;
    private Context context;
    private Uri contentUri;
    private ProgressRequestBody.UploadCallbacks listener;
    private long fileSize;

    public ContentRequestBody(Context context, String contentUri, String contentType) {
        this(context, contentUri, contentType, (ProgressRequestBody.UploadCallbacks) null);
    }

    public ContentRequestBody(Context context, String contentUri, String contentType, ProgressRequestBody.UploadCallbacks listener) {
        this(context, Uri.parse(contentUri), contentType, listener);
    }

    public ContentRequestBody(Context context, Uri contentUri, String contentType) {
        this(context, contentUri, contentType, (ProgressRequestBody.UploadCallbacks) null);
    }

    public ContentRequestBody(Context context, Uri contentUri, String contentType, ProgressRequestBody.UploadCallbacks listener) {
        this.context = context;
        this.contentUri = contentUri;
        this.listener = listener;
        this.contentType = contentType;
        // -1 means the size column could not be read, so we fall back to counting the stream's
        // bytes. If that also fails, fileSize stays -1, which OkHttp treats as an unknown length.
        this.fileSize = MediaStoreUtils.getSizeColumn(context, contentUri, null, null);
        if (fileSize == -1) {
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(contentUri);
                // Uses the same buffer size as file uploads.
                byte[] buffer = new byte[ProgressRequestBody.DEFAULT_BUFFER_SIZE];
                long total = 0;
                int read;
                while ((read = is.read(buffer)) != -1) {
                    total += read;
                }
                // Only the byte count is kept; this stream is closed, and writeTo opens a fresh
                // one.
                this.fileSize = total;
            } catch (IOException e) {
                // On a read failure the exception is printed and not rethrown, so construction
                // still succeeds.
                e.printStackTrace();
            } finally {
                IOUtils.close(is);
            }
        }
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a malformed type string, and the part is then sent
        // without a type.
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() throws IOException {
        return fileSize;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[ProgressRequestBody.DEFAULT_BUFFER_SIZE];
        // A new stream is needed because the one used for counting in the constructor is already
        // exhausted and closed.
        InputStream fis = context.getContentResolver().openInputStream(contentUri);
        try {
            int read;
            long uploaded = 0;
            // 读取 输入流中buffer长度
            while ((read = fis.read(buffer)) != -1) {
                uploaded += read;
                // 将buffer长度的字符写入 输出流
                sink.write(buffer, 0, read);
                // 回调
                if (listener != null) {
                    // The fileLen argument is the constructor's size, so it can be -1 when neither
                    // lookup worked.
                    listener.onProgressUpdate(read, uploaded, fileSize);
                }
            }
        } finally {
            fis.close();
        }
    }
}
