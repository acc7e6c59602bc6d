/*
 * Abstract base for the parameters the media viewer needs about one item: the operate type fixed
 * at construction, the mediaType that drives isImage, isVideo and isEditAble, and display state
 * such as thumbnail, mute, big mode, origin rectangle and favourite source. Subclasses supply the
 * URLs, paths, selection and message, and isOriginalImg combines their gallery and save paths with
 * file-existence checks. Most setters return this so callers can chain them.
 */
package com.evrovan.xiaop_android.media.model;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import com.wellevio.hutils.FileUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.media.MediaConstants;
import com.evrovan.xiaop_android.media.MediaOperateType;

/**
 * 媒体操作的基本参数
 */

public abstract class MediaOperateParams {
    /**
     * Fixed at construction and restricted by the MediaOperateType annotation.
     */
    @MediaOperateType
    protected final String mediaOperateType;

    protected long mediaID;

    /**
     * Starts unknown; subclasses or setMediaType change it, and isImage, isVideo, isEditAble and
     * isUnknownType all read it.
     */
    protected int mediaType = MediaConstants.MEDIA_TYPE_UNKNOWN;

    protected long videoTime;//视频时间
    protected long mediaSize;//媒体大小
    protected boolean isMutePlay = false;
    protected boolean isBigMode = false;

    private String tempFilePath;
    /**
     * 缩略图路径，主要用于图片时设置加载中显示预览图，
     * 或者没有具体指定媒体类型时设置显示媒体类型的缩略图
     */
    protected String thumbUrl;

    public String extraID;//用于跟踪媒体的唯一标识

    protected RectF mediaOrgLocation;//用于动画切换的图片原始位置;

    /**
     * -1 means no favourite source; isFavorAble accepts only 0 through 8.
     */
    public int favorFromType = -1;
    public String favorFr = null;
    public MediaOperateParams(@MediaOperateType String mediaOperateType) {
        this.mediaOperateType = mediaOperateType;
    }

    public abstract String getImageUrl();

    public abstract String getThumbUrl();

    public abstract boolean isSelected();

    public abstract void setSelected(boolean isSelected);

    public abstract long getMediaID();

    public abstract boolean isMediaMessage();

    public abstract boolean isFwdAble();

    public abstract boolean isDownloadAble();

    public abstract boolean isSaveToCloudDiskAble();

    public abstract String getMediaDownloadUrl();

    public abstract String getMediaSavePath();

    public abstract String getMediaGalleryPath();

    /**
     * True when the gallery copy exists; otherwise the answer is whether the save path exists, and
     * an empty save path also counts as true.
     */
    public boolean isOriginalImg() {
        String galleryPath = getMediaGalleryPath();
        if (FileUtils.isFileExist(galleryPath, true)) {
            return true;
        }

        String savePath = getMediaSavePath();
        if (!TextUtils.isEmpty(savePath)) {
            return FileUtils.isFileExist(savePath, true);
        }
        return true;
    }

    /**
     * Only images are editable, judged by mediaType alone.
     */
    public boolean isEditAble(){
        return isImage();
    }

    public boolean isFavorAble(){
        return favorFromType >= 0 && favorFromType <= 8;
    }

    public abstract Message getMediaMessage();

    public abstract Message getFwdMediaMessage();


    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public String getMediaOperateType() {
        return mediaOperateType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isImage() {
        return mediaType == MediaConstants.MEDIA_TYPE_IMG;
    }

    public boolean isVideo() {
        return mediaType == MediaConstants.MEDIA_TYPE_VIDEO;
    }

    /**
     * Any mediaType other than image or video counts as unknown, not just the unknown constant.
     */
    public boolean isUnknownType() {
        return !isImage() && !isVideo();
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    /**
     * Base returns null; subclasses that know the dimensions override it.
     */
    public Point getVideoSize() {
        return null;
    }

    public boolean isMutePlay() {
        return isMutePlay;
    }

    public MediaOperateParams setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public MediaOperateParams setMutePlay(boolean mutePlay) {
        isMutePlay = mutePlay;
        return this;
    }

    public boolean isBigMode() {
        return isBigMode;
    }

    public MediaOperateParams setBigMode(boolean bigMode) {
        isBigMode = bigMode;
        return this;
    }

    public RectF getMediaOrgLocation() {
        return mediaOrgLocation;
    }

    public MediaOperateParams setMediaOrgLocation(RectF mediaOrgLocation) {
        this.mediaOrgLocation = mediaOrgLocation;
        return this;
    }

    public MediaOperateParams setExtraID(String extraID) {
        this.extraID = extraID;
        return this;
    }

    /**
     * Sets both favourite fields together; passing a type outside 0 to 8 makes isFavorAble false.
     */
    public MediaOperateParams setFavorFromType(int favorType, String favorFr) {
        this.favorFromType = favorType;
        this.favorFr = favorFr;
        return this;
    }
}
