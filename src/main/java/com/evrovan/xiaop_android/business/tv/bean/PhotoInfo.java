package com.evrovan.xiaop_android.business.tv.bean;

import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;

import java.io.File;

/**
 * @Description:图片类型文件（投到会议室大屏）
 */
public class PhotoInfo extends BaseFileInfo {

    public PhotoInfo(String path) {
        File file = new File(path);
        mPath = path;
        mName = file.getName();
        mSize = file.length();
        mDate = file.lastModified();
    }

    @Override
    public int getFileType() {
        // The screen-share protocol's code for a photo (1 is a video).
        return 3;
    }
}
