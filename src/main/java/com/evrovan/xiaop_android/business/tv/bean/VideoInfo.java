/*
 * Describes one video file on top of BaseFileInfo, adding an id, a title, a MIME type, a play time
 * and a system-support flag, and always reporting file type 1. Instances are put together through
 * the nested Builder, which writes straight into the fields of one VideoInfo, including the
 * inherited name, path, size, date, group id, group-last and duration fields. After building, only
 * the play time has a setter.
 */
package com.evrovan.xiaop_android.business.tv.bean;

import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;

/**
 * @Description:视频类型文件
 */
public class VideoInfo extends BaseFileInfo {


    private int mId;
    private String mTitle;
    private String mMimeType;
    private int mPlayTime;

    public boolean isSytemSupport() {
        return mIsSytemSupport;
    }

    // 是否是系统支持的；
    private boolean mIsSytemSupport;


    public int getId() {
        return mId;
    }


    public String getTitle() {
        return mTitle;
    }

    public String getMimeType() {
        return mMimeType;
    }


    @Override
    public int getFileType() {
        // A fixed type code reported by every VideoInfo, whatever its MIME type.
        return 1;
    }

    public int getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    public static class Builder {

        /**
         * One instance per Builder: build returns this same object, not a copy. Setter calls after
         * build still change the returned VideoInfo, and a second build call returns the same
         * instance.
         */
        private VideoInfo mVideoInfo = new VideoInfo();


        public Builder setName(String name) {
            mVideoInfo.mName = name;
            return this;
        }

        public Builder setPath(String path) {
            mVideoInfo.mPath = path;
            return this;
        }

        public Builder setSize(long size) {
            mVideoInfo.mSize = size;
            return this;
        }

        public Builder setDate(long date) {
            mVideoInfo.mDate = date;
            return this;
        }

        public Builder setIsGroupLast(boolean isGroupLast) {
            mVideoInfo.mIsGroupLast = isGroupLast;
            return this;
        }

        public Builder setId(int id) {
            mVideoInfo.mId = id;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            mVideoInfo.mMimeType = mimeType;
            return this;
        }

        /**
         * Fills the inherited duration field; mPlayTime is separate and is changed only through
         * setPlayTime.
         */
        public Builder setDuration(long duration) {
            mVideoInfo.mDuration = duration;
            return this;
        }

        public Builder setTitle(String title) {
            mVideoInfo.mTitle = title;
            return this;
        }

        public Builder setIsSystemSupport(boolean isSystemSupport) {
            mVideoInfo.mIsSytemSupport = isSystemSupport;
            return this;
        }

        public Builder setGrounpId(long grounpId) {
            mVideoInfo.mGroupId = grounpId;
            return this;
        }

        public VideoInfo build() {
            return mVideoInfo;
        }

    }

}
