/*
 * Base callback with empty hooks for download events; subclasses override only what they need, and
 * the adapter fills curProgress and totalSize before each call.
 */
package com.evrovan.xiaop_android.file.load;

public class FileDownloadListener {
    protected int curProgress = 0;
    protected int totalSize ;

    protected void pending(int soFarBytes, int totalBytes) {
    }

    protected void progress(int soFarBytes, int totalBytes) {

    }

    protected void completed() {
    }

    protected void paused(int soFarBytes, int totalBytes) {
    }

    protected void error(Throwable throwable) {

    }

    protected void warn() {
    }
}
