/*
 * Describes a media item known by server codes: an image code, plus a video code for video items.
 * Display and download URLs come from XiaopUtils.getImgPath or getFilePath, and local save paths
 * come from FilePathUtils. getMediaMessage builds a chat Message whose extra payload is size
 * information serialized with Gson. The codeType field gates forwarding, cloud-disk saving and
 * message building, and only a value of 0 enables them.
 */
package com.evrovan.xiaop_android.media.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.media.MediaConstants;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class MediaCodeOperateParams extends MediaOperateParams {

    protected boolean isSelected;
    /**
     * Only 0 lets isFwdAble, isSaveToCloudDiskAble and getMediaMessage succeed; any other value
     * makes them false or null.
     */
    protected int codeType = 0;
    protected String imgCode; //图片code
    /**
     * This is the requested display size for getImageUrl. It is also the fallback for message
     * dimensions when no positive source size was set.
     */
    protected int imgWidth = 800; //图片宽
    protected int imgHeight = 800; //图片高
    /**
     * When positive, this is preferred over imgWidth in getMediaMessage.
     */
    protected int srcImgWidth; //真实图片宽
    protected int srcImgHeight; //真实图片高
    protected String videoCode; //视频code

    public MediaCodeOperateParams(String imgCode)
    {
        // Delegates with codeType 0, which leaves the item forwardable if the image code is
        // non-empty.
        this(imgCode, 0);
    }

    public MediaCodeOperateParams(String imgCode, int codeType)
    {
        this(imgCode, codeType, 800, 800);
    }

    public MediaCodeOperateParams(String imgCode, int codeType, int width, int height)
    {
        super("code");
        mediaType = MediaConstants.MEDIA_TYPE_IMG;
        this.imgCode = imgCode;
        this.codeType = codeType;
        // setImgWH turns a 0x0 request into the 800x800 default.
        setImgWH(width, height);
    }

    /**
     * 视频参数
     */
    public MediaCodeOperateParams(String imgCode, String videoCode, long time, long size)
    {
        // Video items leave imgWidth and imgHeight at their 800 field defaults and codeType at 0.
        super("code");
        mediaType = MediaConstants.MEDIA_TYPE_VIDEO;
        this.imgCode = imgCode;
        this.videoCode = videoCode;
        videoTime = time;
        mediaSize = size;
    }

    @Override
    public String getImageUrl()
    {
        // In big mode it passes 0 for both dimensions instead of the stored size.
        return XiaopUtils.getImgPath(imgCode, isBigMode ? 0 : imgWidth, isBigMode ? 0 : imgHeight);
    }

    @Override
    public String getThumbUrl()
    {

        String thumbUrl = null;
        // An explicitly set thumbUrl wins. Otherwise a code-derived thumbnail is built only when
        // both sides exceed 800, else the result is null.
        if(!TextUtils.isEmpty(this.thumbUrl))
        {
            thumbUrl = this.thumbUrl;
        }
        else if(imgWidth > 800 && imgHeight > 800)
        {
            // Half the smaller side is passed as the width with height 0; for example, 1600x1200
            // requests size 600.
            int size = Math.min(imgWidth, imgHeight) / 2;
            thumbUrl = XiaopUtils.getImgPath(imgCode, size, 0);
        }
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
        // Images need a non-empty imgCode. Videos need both codes non-empty and videoTime above 0;
        // for example, a video with time 0 is not forwardable.
        return (codeType == 0) &&
                ((mediaType == MediaConstants.MEDIA_TYPE_IMG && !TextUtils.isEmpty(imgCode)) //图片消息
                        || (mediaType == MediaConstants.MEDIA_TYPE_VIDEO && !TextUtils.isEmpty(videoCode) && !TextUtils.isEmpty(imgCode) && videoTime > 0)); //视频消息
    }

    @Override
    public boolean isDownloadAble()
    {
        return true;
    }

    @Override
    public boolean isSaveToCloudDiskAble()
    {
        // Unlike forwarding, a video here needs only a non-empty videoCode, not the cover code or
        // a duration.
        return (codeType == 0) &&
                ((mediaType == MediaConstants.MEDIA_TYPE_IMG && !TextUtils.isEmpty(imgCode)) //图片消息
                        || (mediaType == MediaConstants.MEDIA_TYPE_VIDEO && !TextUtils.isEmpty(videoCode))); //视频消息
    }

    @Override
    public String getMediaDownloadUrl()
    {
        // Returns null when the type is neither image nor video.
        return isImage() ? XiaopUtils.getImgPath(imgCode) : (isVideo() ? XiaopUtils.getFilePath(videoCode) : null);
    }

    @Override
    public String getMediaSavePath()
    {
        String path = null;
        if(isImage())
        {
            String url = XiaopUtils.getImgPath(imgCode);
            // The save path is derived from the full-size image URL, not from the sized display
            // URL.
            path = FilePathUtils.getBigImgSavePath(url);
        }
        else if(isVideo())
        {
            path = FilePathUtils.getVideoLocalPathByCode(videoCode, null);
        }
        return path;
    }

    @Override
    public String getMediaGalleryPath()
    {
        String path = null;
        if(isImage())
        {
            String url = XiaopUtils.getImgPath(imgCode);
            // The extra true flag selects the gallery variant of the same image path.
            path = FilePathUtils.getBigImgSavePath(url, true);
        }
        else if(isVideo())
        {
            path = FilePathUtils.getVideoLocalPathByCode(videoCode, null, true);
        }
        return path;
    }

    @Override
    public Message getMediaMessage()
    {
        // This matches the codeType rule in isFwdAble, so items that cannot be forwarded produce
        // no message.
        if(codeType != 0) return null;

        Message msg = null;
        if(mediaType == MediaConstants.MEDIA_TYPE_IMG)
        {
            // A type-2 message carries the image code as content. Its JSON payload holds the
            // source size, or the display size if no source size was set.
            msg = new Message(2, imgCode);
            XMT_CHAT_IMG.ImageInfo info = new XMT_CHAT_IMG.ImageInfo();
            info.w = srcImgWidth > 0 ? srcImgWidth : imgWidth;
            info.h = srcImgHeight > 0 ? srcImgHeight : imgHeight;
            msg.setOz((new Gson()).toJson(info));
        }
        else if(mediaType == MediaConstants.MEDIA_TYPE_VIDEO)
        {
            // A type-4 message carries the video code as content, and its JSON payload adds the
            // duration and the cover image code.
            msg = new Message(4, videoCode);
            XMT_CHAT_VIDEO.VideoInfo info = new XMT_CHAT_VIDEO.VideoInfo();
            info.w = srcImgWidth > 0 ? srcImgWidth : imgWidth;
            info.h = srcImgHeight > 0 ? srcImgHeight : imgHeight;
            info.videoTime = videoTime;
            info.imgCode = imgCode;
            msg.setOz((new Gson()).toJson(info));
        }
        return msg;
    }

    @Override
    public Message getFwdMediaMessage()
    {
        // Forwarding reuses the same message that getMediaMessage builds, so the codeType rule
        // applies here too.
        return getMediaMessage();
    }

    public int getCodeType()
    {
        return codeType;
    }

    public MediaCodeOperateParams setCodeType(int codeType)
    {
        this.codeType = codeType;
        return this;
    }

    public String getImgCode()
    {
        return imgCode;
    }

    public MediaCodeOperateParams setImgCode(String imgCode)
    {
        this.imgCode = imgCode;
        return this;
    }

    public int getImgWidth()
    {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public MediaCodeOperateParams setImgWH(int width, int height)
    {
        this.imgWidth = width;
        this.imgHeight = height;
        // The default applies only when both sides are 0; a request such as 0x600 is stored as
        // given.
        if(width == 0 && height == 0)
        {
            imgWidth = imgHeight = 800;
        }
        return this;
    }

    public MediaCodeOperateParams setSrcImgWH(int width, int height)
    {
        // No validation is done; non-positive values simply make getMediaMessage fall back to
        // imgWidth and imgHeight.
        srcImgWidth = width;
        srcImgHeight = height;
        return this;
    }

    public String getVideoCode()
    {
        return videoCode;
    }

    public MediaCodeOperateParams setVideoCode(String videoCode) {
        this.videoCode = videoCode;
        return this;
    }
}
