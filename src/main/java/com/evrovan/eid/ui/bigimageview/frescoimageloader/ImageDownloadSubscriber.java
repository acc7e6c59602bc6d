package com.evrovan.eid.ui.bigimageview.frescoimageloader;

import com.evrovan.eid.base.AppEnvVars;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the encoded image a Fresco fetch delivers to a temporary file in the app's cache dir and
 * reports progress (0-100), the file, or the failure.
 */
public abstract class ImageDownloadSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {

    private final File mTempFile;
    private volatile boolean mFinished;

    public ImageDownloadSubscriber() {
        File dir = new File(AppEnvVars.appContext.getCacheDir(), "big_image");
        dir.mkdirs();
        mTempFile = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() + ".png");
    }

    @Override
    public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        if (!mFinished) {
            onProgress((int) (dataSource.getProgress() * 100));
        }
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
        if (ref == null) {
            return;
        }
        try (InputStream in = new PooledByteBufferInputStream(ref.get());
             OutputStream out = new FileOutputStream(mTempFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            mFinished = true;
            onSuccess(mTempFile);
        } catch (IOException e) {
            onFail(e);
        } finally {
            CloseableReference.closeSafely(ref);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        mFinished = true;
        Throwable t = dataSource.getFailureCause();
        onFail(t instanceof Exception ? t : new RuntimeException(t));
    }

    protected abstract void onProgress(int progress);

    protected abstract void onSuccess(File image);

    protected abstract void onFail(Throwable t);
}
