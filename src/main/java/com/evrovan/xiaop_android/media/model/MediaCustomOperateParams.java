/*
 * Describes a media item given directly as a local path or an http URL, for an image or for a
 * video with its cover image. The item can never be forwarded, saved to the cloud disk or turned
 * into a message. It is downloadable only when the relevant source is an http URL. Local files
 * have their size read once in the constructor.
 */
package com.evrovan.xiaop_android.media.model;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.media.MediaConstants;

public class MediaCustomOperateParams extends MediaOperateParams {

    protected boolean isSelected;
    protected String imgUrl; //图片路径，可能是http地址
    private String videoUrl; //视频路径，可能是http地址

    public MediaCustomOperateParams(String imgUrl)
    {
        // The item starts unselected.
        this(imgUrl, false);
    }

    public MediaCustomOperateParams(String imgUrl, boolean isSelected)
    {
        super("custom");
        mediaType = MediaConstants.MEDIA_TYPE_IMG;
        this.isSelected = isSelected;
        this.imgUrl = imgUrl;
        // With thumbUrl cleared, getThumbUrl returns null until the inherited field is assigned.
        thumbUrl = null;
        // http sources get size 0, while local paths are measured here once, so later changes to
        // the file are not reflected.
        mediaSize = UriUtils.isHttpUri(imgUrl) ? 0 : (FileUtils.getFileSize(imgUrl));
    }

    public MediaCustomOperateParams(String imgUrl, String videoUrl, int time)
    {
        this(imgUrl, videoUrl, time, false);
    }

    public MediaCustomOperateParams(String imgUrl, String videoUrl, int time, boolean isSelected)
    {
        super("custom");
        mediaType = MediaConstants.MEDIA_TYPE_VIDEO;
        this.isSelected = isSelected;
        this.imgUrl = imgUrl;
        thumbUrl = null;
        this.videoUrl = videoUrl;
        videoTime = time;
        // The size comes from the video file, not from the cover image.
        mediaSize = UriUtils.isHttpUri(videoUrl) ? 0 : (FileUtils.getFileSize(videoUrl));
    }

    @Override
    public String getImageUrl()
    {
        return imgUrl;
    }

    @Override
    public String getThumbUrl()
    {
        return thumbUrl;
    }

    @Override
    public boolean isSelected()
    {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

    @Override
    public long getMediaID()
    {
        return -1;
    }

    @Override
    public boolean isMediaMessage()
    {
        return false;
    }

    @Override
    public boolean isFwdAble()
    {
        return false;
    }

    @Override
    public boolean isDownloadAble()
    {
        // Local files and items that are neither image nor video report false.
        return isImage() ? UriUtils.isHttpUri(imgUrl) : (isVideo() ? UriUtils.isHttpUri(videoUrl) : false);
    }

    @Override
    public boolean isSaveToCloudDiskAble()
    {
        return false;
    }

    @Override
    public String getMediaDownloadUrl()
    {
        // Returns null for local sources, matching isDownloadAble.
        String url = null;
        if(isImage() && UriUtils.isHttpUri(imgUrl))
        {
            url = imgUrl;
        }
        else if(isVideo() && UriUtils.isHttpUri(videoUrl))
        {
            url = videoUrl;
        }
        return url;
    }

    @Override
    public String getMediaSavePath()
    {
        // A video returns videoUrl unchanged even when it is http. An http image maps to its
        // big-image save path, and a local image is its own save path.
        return isVideo() ? videoUrl : (isImage() ? (UriUtils.isHttpUri(imgUrl) ? FilePathUtils.getBigImgSavePath(imgUrl) : imgUrl) : null);
    }

    @Override
    public String getMediaGalleryPath()
    {
        String path = null;
        if(isVideo())
        {
            // The video gallery path is derived from the URL, unlike the code-based variant used
            // for server items.
            path = FilePathUtils.getVideoLocalPath(videoUrl, null, true);
        }
        else if(isImage())
        {
            path = FilePathUtils.getBigImgSavePath(imgUrl, true);
        }
        return path;
    }

    @Override
    public Message getMediaMessage()
    {
        return null;
    }

    @Override
    public Message getFwdMediaMessage() {
        return null;
    }

    public void setImgUrl(String url)
    {
        imgUrl = url;
    }
}
