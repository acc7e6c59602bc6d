/*
 * Adapts a chat Message to the media viewer's MediaOperateParams contract. setMessage sorts the
 * message by getTp() into image, video, file or cloud-disk file and records mediaType; each getter
 * then branches on the same four type checks to build URLs and paths from getM(), the Oz JSON or
 * the ExtOz JSON. Video time and size are read from the Oz JSON and written back into it, so those
 * setters change the wrapped Message itself. Until a message is set, every type check is false and
 * the type-dependent getters fall back to null, -1, false or base-class values.
 */
package com.evrovan.xiaop_android.media.model;

import android.graphics.Point;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.message.model.CloudDiskFileOzBean;
import com.evrovan.xiaop_android.business.message.model.FileOzBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.media.MediaConstants;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

/**
 * 消息媒体中的数值配置
 */

public final class MediaMessageOperateParams extends MediaOperateParams {

    /**
     * The wrapped chat message; every type check and getter reads it, and it may be null.
     */
    private Message message;

    /**
     * Leaves message null and mediaType at the base default, so setMessage must follow before any
     * getter gives a useful result.
     */
    public MediaMessageOperateParams(){
        super("message");
    }

    public MediaMessageOperateParams(Message message) {
        super("message");
        setMessage(message);
    }

    /**
     * Sets the message and derives mediaType from it; returns this for chaining.
     */
    public MediaMessageOperateParams setMessage(Message message) {
        this.message = message;
        if (isImgMessage()) {
            mediaType = MediaConstants.MEDIA_TYPE_IMG;
        } else if (isVideoMessage()) {
            mediaType = MediaConstants.MEDIA_TYPE_VIDEO;
        } else if (isFileMessage()) {
            // A file message counts as an image only when its Oz JSON parses and the file name's
            // suffix is an image suffix; otherwise it stays unknown.
            mediaType = MediaConstants.MEDIA_TYPE_UNKNOWN;
            FileOzBean fileOzBean = FileOzBean.getFileOZ(message.getOz(), null);
            if (fileOzBean != null) {
                String suffix = FileUtils.getFileSuffix(fileOzBean.getFilename());
                if (FileUtils.isImage(suffix)) {
                    mediaType = MediaConstants.MEDIA_TYPE_IMG;
                }
            }
        } else if (isCloudDiskFileMessage()) {
            // Same suffix rule as plain files, but the name comes from the cloud-disk bean's
            // fileName field.
            mediaType = MediaConstants.MEDIA_TYPE_UNKNOWN;
            CloudDiskFileOzBean fileOzBean = CloudDiskFileOzBean.getFileOZ(message.getOz(), null);
            if (fileOzBean != null) {
                String suffix = FileUtils.getFileSuffix(fileOzBean.fileName);
                if (FileUtils.isImage(suffix)) {
                    mediaType = MediaConstants.MEDIA_TYPE_IMG;
                }
            }
        } else {
            mediaType = MediaConstants.MEDIA_TYPE_UNKNOWN;
        }
        return this;
    }

    /**
     * Resolves a displayable image location for each type; the video branch returns early, and a
     * video with neither usable ExtOz nor VideoInfo yields null.
     */
    @Override
    public String getImageUrl() {
        String result = null;
        if (isImgMessage()) {
            result = XiaopUtils.getImgPath(message.getM());
        } else if (isVideoMessage()) {
            // A local image URI in ExtOz is preferred over the server image code; it is used only
            // when isImageLegal() accepts it.
            XMT_CHAT_VIDEO.VideoExtOZ videoExtOZ
                    = XMT_CHAT_VIDEO.VideoExtOZ.getVideoExtOZ(message.getExtOz(), null);
            if (videoExtOZ != null && videoExtOZ.isImageLegal()) {
                return videoExtOZ.imageFileUri;
            }
            XMT_CHAT_VIDEO.VideoInfo videoInfo
                    = XMT_CHAT_VIDEO.VideoInfo.getVideoInfo(message.getOz(), null);
            if (videoInfo != null) {
                return XiaopUtils.getImgPath(videoInfo.getImgCode(), "png");
            }
        } else if (isFileMessage()) {
            // An empty getM() becomes null; a value that is not already an http URI is treated as
            // a file code and resolved through getFilePath.
            result = message.getM();
            if (TextUtils.isEmpty(result)) {
                result = null;
            } else if (!UriUtils.isHttpUri(result)) {
                result = XiaopUtils.getFilePath(result);
            }
        } else if (isCloudDiskFileMessage()) {
            CloudDiskFileOzBean fileOzBean = CloudDiskFileOzBean.getFileOZ(message.getOz(), null);
            if (fileOzBean != null) {
                return fileOzBean.url;
            }
        }
        return result;
    }

    /**
     * An explicitly set thumbUrl always wins; only image messages build one from the message, all
     * other types return null.
     */
    @Override
    public String getThumbUrl() {
        if (!TextUtils.isEmpty(thumbUrl)) {
            return thumbUrl;
        }

        if (isImgMessage()) {
            // The third and fourth elements of the size array, truncated to int, are passed with
            // the image code to build the sized image path.
            float[] imageSize = XMT_CHAT_IMG.getImageSize(XMT_CHAT_IMG.ImageInfo.getImageInfo(message.getOz(), null));
            return XiaopUtils.getImgPath(message.getM(), (int) imageSize[2], (int) imageSize[3]);
        }
        return null;
    }

    @Override
    public boolean isSelected() {
        return message == null ? false : message.isSelected();
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (message != null) {
            message.setSelected(isSelected);
        }

    }

    /**
     * Returns -1 without a message, so callers can tell an unset wrapper from a stored message.
     */
    @Override
    public long getMediaID() {
        return message == null ? -1 : message.getId();
    }

    /**
     * Requires a positive message id as well as one of the four supported types, so a message that
     * has not yet been given a positive id is not treated as media.
     */
    @Override
    public boolean isMediaMessage() {
        return message != null
                && message.getId() > 0
                && (isImgMessage()
                || isVideoMessage()
                || isFileMessage()
                || isCloudDiskFileMessage());
    }

    @Override
    public boolean isFwdAble() {
        return message != null;
    }


    @Override
    public boolean isDownloadAble() {
        return isImgMessage() || isVideoMessage();
    }

    @Override
    public boolean isSaveToCloudDiskAble() {
        return isImgMessage() || isVideoMessage() || isFileMessage();
    }

    /**
     * Builds the remote URL used for downloading; file and cloud-disk branches mirror getImageUrl.
     */
    @Override
    public String getMediaDownloadUrl() {
        String url = null;
        if (isImgMessage()) {
            url = XiaopUtils.getImgPath(message.getM());
        } else if (isVideoMessage()) {
            String filePathCode = message.getM();
            // Strips a leading "file?id=" before resolving, e.g. "file?id=abc" becomes "abc" and
            // is then passed to getFilePath.
            if (!TextUtils.isEmpty(filePathCode) && filePathCode.startsWith("file?id=")) {
                filePathCode = filePathCode.substring("file?id=".length());
            }
            url = XiaopUtils.getFilePath(filePathCode);
        } else if (isFileMessage()) {
            url = message.getM();
            if (TextUtils.isEmpty(url)) {
                url = null;
            } else if (!UriUtils.isHttpUri(url)) {
                url = XiaopUtils.getFilePath(url);
            }
        } else if (isCloudDiskFileMessage()) {
            CloudDiskFileOzBean fileOzBean = CloudDiskFileOzBean.getFileOZ(message.getOz(), null);
            if (fileOzBean != null) {
                return fileOzBean.url;
            }
        }
        return url;
    }

    /**
     * Prefers a local file referenced by ExtOz and falls back to a path derived from the download
     * URL or file code when that file is absent.
     */
    @Override
    public String getMediaSavePath() {
        String saveLocalPah = null;
        if (isImgMessage()) {
            XMT_CHAT_IMG.ImageExtOZ imageExtOZ
                    = XMT_CHAT_IMG.ImageExtOZ.getImageExtOZ(message.getExtOz(), null);
            if (imageExtOZ != null && imageExtOZ.isLegal()) {
                // The ExtOz URI is first converted to a local path; if that fails the raw URI
                // string is kept and then checked for existence below.
                saveLocalPah = UriUtils.getUriLocalPath(AppEnvVars.appContext, imageExtOZ.imageFileUri);
                if (saveLocalPah == null) {
                    saveLocalPah = imageExtOZ.imageFileUri;
                }
            }
            // Also runs when ExtOz was missing or illegal, since saveLocalPah is still null then.
            if (!FileUtils.isFileExist(saveLocalPah, true)) {
                saveLocalPah = FilePathUtils.getBigImgSavePath(getMediaDownloadUrl());
            }
        } else if (isVideoMessage()) {
            XMT_CHAT_VIDEO.VideoExtOZ videoExtOZ
                    = XMT_CHAT_VIDEO.VideoExtOZ.getVideoExtOZ(message.getExtOz(), null);
            if (videoExtOZ != null && videoExtOZ.isVideoLegal()) {
                saveLocalPah = UriUtils.getUriLocalPath(AppEnvVars.appContext, videoExtOZ.videoFileUri);
                if (saveLocalPah == null) {
                    saveLocalPah = videoExtOZ.videoFileUri;
                }
            }
            if (!FileUtils.isFileExist(saveLocalPah, true)) {
                saveLocalPah = FilePathUtils.getVideoLocalPathByCode(message.getM(), "mp4");
            }
        } else if (isFileMessage()) {
            FileOzBean fileOzBean = FileOzBean.getFileOZ(message.getOz(), null);
            if (fileOzBean != null) {
                String fileName = fileOzBean.getFilename();
                String fileSuffix = FileUtils.getFileSuffix(fileName);
                // getMediaDownloadUrl is called again here, so the save path is keyed by the same
                // URL the download uses.
                saveLocalPah = FilePathUtils.getFileDownloadPath(getMediaDownloadUrl(), fileName, fileSuffix);
            }
        } else if (isCloudDiskFileMessage()) {
            CloudDiskFileOzBean fileOzBean = CloudDiskFileOzBean.getFileOZ(message.getOz(), null);
            if (fileOzBean != null) {
                String fileSuffix = FileUtils.getFileSuffix(fileOzBean.fileName);
                return FilePathUtils.getFileDownloadPath(fileOzBean.url, fileOzBean.fileName, fileSuffix);
            }
        }
        return saveLocalPah;
    }

    /**
     * Same branching as getMediaSavePath but every path helper receives true; a video whose ExtOz
     * file exists locally returns a path built from that file instead of from the code.
     */
    @Override
    public String getMediaGalleryPath() {
        String galleryPath = null;
        if (isImgMessage()) {
            galleryPath = FilePathUtils.getBigImgSavePath(getMediaDownloadUrl(), true);
        } else if (isVideoMessage()) {
            XMT_CHAT_VIDEO.VideoExtOZ videoExtOZ
                    = XMT_CHAT_VIDEO.VideoExtOZ.getVideoExtOZ(message.getExtOz(), null);
            if (videoExtOZ != null && videoExtOZ.isVideoLegal()) {
                String videoLocalPath = UriUtils.getUriLocalPath(AppEnvVars.appContext, videoExtOZ.videoFileUri);
                if (FileUtils.isFileExist(videoLocalPath, true)) {
                    return FilePathUtils.getVideoLocalPath(videoLocalPath, "mp4", true);
                }
            }
            galleryPath = FilePathUtils.getVideoLocalPathByCode(message.getM(), "mp4", true);
        } else if (isFileMessage()) {
            FileOzBean fileOzBean = FileOzBean.getFileOZ(message.getOz(), null);
            if (fileOzBean != null) {
                String fileName = fileOzBean.getFilename();
                String fileSuffix = FileUtils.getFileSuffix(fileName);
                galleryPath = FilePathUtils.getFileDownloadPath(getMediaDownloadUrl(), fileName, fileSuffix, true);
            }
        } else if (isCloudDiskFileMessage()) {
            CloudDiskFileOzBean fileOzBean = CloudDiskFileOzBean.getFileOZ(message.getOz(), null);
            if (fileOzBean != null) {
                String fileSuffix = FileUtils.getFileSuffix(fileOzBean.fileName);
                return FilePathUtils.getFileDownloadPath(fileOzBean.url, fileOzBean.fileName, fileSuffix, true);
            }
        }
        return galleryPath;
    }

    @Override
    public Message getMediaMessage() {
        return message;
    }

    /**
     * Builds a fresh Message carrying only type, getM(), Oz and ExtOz; the original's id,
     * selection and other fields are not copied by this code.
     */
    @Override
    public Message getFwdMediaMessage() {
        if (message == null) {
            return null;
        } else {
            Message forwardMsg = new Message(message.getTp(), message.getM());
            forwardMsg.setOz(message.getOz());
            forwardMsg.setExtOz(message.getExtOz());
            return forwardMsg;
        }
    }

    @Override
    public long getVideoTime() {
        // For videos the duration comes only from the Oz JSON, and an unparsable Oz gives 0 rather
        // than the base field.
        if (isVideoMessage()) {
            XMT_CHAT_VIDEO.VideoInfo videoInfo = XMT_CHAT_VIDEO.VideoInfo.getVideoInfo(message.getOz(), null);
            return videoInfo == null ? 0 : (long) videoInfo.getVideoTime();
        } else {
            return super.getVideoTime();
        }
    }

    @Override
    public void setVideoTime(long videoTime) {
        if (isVideoMessage()) {
            XMT_CHAT_VIDEO.VideoInfo videoInfo = XMT_CHAT_VIDEO.VideoInfo.getVideoInfo(message.getOz(), null);
            if (videoInfo != null) {
                videoInfo.setVideoTime(videoTime);
                // Re-serialises the whole VideoInfo with Gson and replaces Oz, so the change
                // persists in the message; without parsable Oz the base field is set instead.
                message.setOz(new Gson().toJson(videoInfo));
                return;
            }
        }
        super.setVideoTime(videoTime);
    }

    @Override
    public long getMediaSize() {
        if (isVideoMessage()) {
            XMT_CHAT_VIDEO.VideoInfo videoInfo = XMT_CHAT_VIDEO.VideoInfo.getVideoInfo(message.getOz(), null);
            // Unlike getVideoTime, an unparsable Oz falls back to the base mediaSize.
            return videoInfo == null ? super.getMediaSize() : videoInfo.getVideoSize();
        } else {
            return super.getMediaSize();
        }
    }

    @Override
    public void setMediaSize(long videoSize) {
        if (isVideoMessage()) {
            XMT_CHAT_VIDEO.VideoInfo videoInfo = XMT_CHAT_VIDEO.VideoInfo.getVideoInfo(message.getOz(), null);
            if (videoInfo != null) {
                videoInfo.setVideoSize(videoSize);
                // Replaces Oz with the re-serialised VideoInfo, as setVideoTime does.
                message.setOz(new Gson().toJson(videoInfo));
                return;
            }
        }
        super.setMediaSize(videoSize);
    }

    /**
     * Width and height are truncated to int; non-video messages and unparsable Oz give null.
     */
    @Override
    public Point getVideoSize() {
        if (isVideoMessage()) {
            XMT_CHAT_VIDEO.VideoInfo videoInfo = XMT_CHAT_VIDEO.VideoInfo.getVideoInfo(message.getOz(), null);
            if (videoInfo != null) {
                return new Point((int) videoInfo.getW(), (int) videoInfo.getH());
            }
        }
        return null;
    }

    /**
     * Each type check is null-safe, which is why the getters can dereference message inside a
     * branch.
     */
    public boolean isImgMessage() {
        return message != null && message.getTp() == MessageManager.XMT_CHAT_IMG;
    }

    public boolean isVideoMessage() {
        return message != null && message.getTp() == MessageManager.XMT_CHAT_VIDEO;
    }

    public boolean isFileMessage() {
        return message != null && message.getTp() == MessageManager.XMT_CHAT_FILE;
    }

    public boolean isCloudDiskFileMessage() {
        return message != null && message.getTp() == MessageManager.XMT_CHAT_CLOUD_DISK_FILE;
    }
}
