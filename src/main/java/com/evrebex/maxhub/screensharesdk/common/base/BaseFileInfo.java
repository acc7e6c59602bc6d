package com.evrebex.maxhub.screensharesdk.common.base;

/**
 * 可投放的本地文件
 */
public abstract class BaseFileInfo {
    protected String mName;
    protected String mPath;
    protected long mSize;
    protected long mDate;
    protected boolean mIsGroupLast;
    protected long mDuration;
    protected long mGroupId;

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public long getDuration() {
        return mDuration;
    }

    /** 1 = video, 2 = audio, 3 = photo */
    public abstract int getFileType();
}
