/*
 * Reports load progress for one emoji id, either as a running snapshot or as a final result in
 * which isLoading is false.
 */
package com.evrovan.xiaop_android.business.message.event;

/**
 * 表情加载进度变化
 */

public class EmojiLoadProgressEvent {
    public EmojiLoadProgressEvent(int emojiID, long loadSize, long totalSize) {
        this.emojiID = emojiID;
        this.loadSize = loadSize;
        this.totalSize = totalSize;
        isLoading = true;
        isSuccess = false;
    }

    /**
     * Final-state form: on success loadSize equals totalSize, so getProgress gives 100; on failure
     * it is 0.
     */
    public EmojiLoadProgressEvent(int emojiID, long totalSize, boolean isSuccess) {
        this.emojiID = emojiID;
        this.totalSize = totalSize;
        this.isSuccess = isSuccess;
        this.isLoading = false;
        this.loadSize = isSuccess ? totalSize : 0;
    }

    public int emojiID;
    public final boolean isLoading;
    public final boolean isSuccess;
    public long loadSize;
    public long totalSize;

    public int getProgress() {
        // Integer percent: for 300 of 1200 this is 30000 / 1200 = 25. A zero total returns 0 and
        // avoids dividing by zero.
        return totalSize == 0 ? 0 : (int) (loadSize * 100 / totalSize);
    }
}
