/*
 * Serializes file writes onto one background worker: callers hand WriteFileModel requests to
 * addWriteFile, which queues them and starts the shared thread if it isn't alive, and run takes
 * them one at a time in arrival order and passes each to FileUtils.writeByteArray2SDCard.
 */
package com.evrovan.speech.sogocommon.utils;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public class FileThread extends Thread {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile FileThread sInstance;

    private LinkedBlockingQueue<WriteFileModel> fileModelBlockingDeque = new LinkedBlockingQueue<>();

    public static FileThread getInstance() {
        if (sInstance == null) {
            synchronized (FileThread.class) {
                if (sInstance == null) {
                    sInstance = new FileThread();
                }
            }

        }
        return sInstance;

    }


    public void addWriteFile(WriteFileModel writeFileModel) {
        Log.d("speechdev", writeFileModel.toString());
        // The queue is unbounded, so offer never blocks the caller.
        fileModelBlockingDeque.offer(writeFileModel);
        try {
            if (!this.isAlive()) {
                // A Thread can be started only once; a second start throws
                // IllegalThreadStateException, which the catch below absorbs.
                this.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        while (true) {
            WriteFileModel writeFileModel = null;
            try {
                // Blocks until a request arrives; if interrupted, the model stays null, nothing is
                // written and the loop waits again.
                writeFileModel = fileModelBlockingDeque.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (writeFileModel != null) {
                FileUtils.writeByteArray2SDCard(writeFileModel.path, writeFileModel.fileName,
                        writeFileModel.data, writeFileModel.isAppend);
            }
        }
    }
}
