/*
 * Wraps a cloud-disk file bean and an optional direct download URL. Image URLs are built from the
 * bean's fileId in webp form, falling back to the download URL when the bean is null or fileId is
 * empty. Selection, id and size are read from and written to the bean itself. The media type is
 * only ever image or unknown, decided each time setDiskFile runs.
 */
package com.evrovan.xiaop_android.media.model;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskHelper;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.media.MediaConstants;

public class MediaDiskFileOperateParams extends MediaOperateParams {

    private String downloadUrl; //下载地址
    private DiskFileBean diskFile; //个人文件对象

    public MediaDiskFileOperateParams()
    {
        // Leaves diskFile null, so most getters return defaults until setDiskFile is called.
        super("disk_file");
    }

    public MediaDiskFileOperateParams(DiskFileBean file)
    {
        this(file, null);
    }

    public MediaDiskFileOperateParams(DiskFileBean file, String downloadUrl)
    {
        super("disk_file");
        this.downloadUrl = downloadUrl;
        // Called after downloadUrl is assigned so that mediaType is computed from the file bean.
        setDiskFile(file);
    }

    public MediaDiskFileOperateParams setDiskFile(DiskFileBean file)
    {
        diskFile = file;
        // Any non-image file, or a null bean, becomes UNKNOWN, so isVideo never holds for this
        // class.
        mediaType = (file == null || !file.isImage()) ? MediaConstants.MEDIA_TYPE_UNKNOWN : MediaConstants.MEDIA_TYPE_IMG;
        return this;
    }

    @Override
    public String getImageUrl()
    {
        String url;
        if(diskFile == null)
        {
            url = downloadUrl;
        }
        else
        {
            String code = diskFile.fileId;
            if(TextUtils.isEmpty(code))
            {
                url = downloadUrl;
            }
            else
            {
                // Big mode passes 0 as the size; otherwise it requests 800, always in webp.
                url = XiaopUtils.getImgPath(code, isBigMode ? 0 : 800, "webp");
            }
        }
        return url;
    }

    @Override
    public String getThumbUrl()
    {

        String thumbUrl;
        // A set thumbUrl wins. Otherwise the same fileId-then-downloadUrl fallback applies, with
        // sizes of 600 in big mode and 400 otherwise.
        if(!TextUtils.isEmpty(this.thumbUrl))
        {
            thumbUrl = this.thumbUrl;
        }
        else if(diskFile == null)
        {
            thumbUrl = downloadUrl;
        }
        else
        {
            String code = diskFile.fileId;
            if(TextUtils.isEmpty(code))
            {
                thumbUrl = downloadUrl;
            }
            else
            {
                thumbUrl = XiaopUtils.getImgPath(code, isBigMode ? 600 : 400, "webp");
            }
        }
        return thumbUrl;
    }

    @Override
    public boolean isSelected()
    {
        // Selection lives on the bean object, so any other holder of the same bean sees the
        // change.
        return (diskFile == null) ? false : diskFile.isSelected;
    }

    @Override
    public void setSelected(boolean isSelected)
    {
        if(diskFile != null)
        {
            diskFile.isSelected = isSelected;
        }
    }

    @Override
    public long getMediaID()
    {
        return (diskFile == null) ? -1 : diskFile.id;
    }

    @Override
    public boolean isMediaMessage()
    {
        return false;
    }

    @Override
    public boolean isFwdAble()
    {
        // Forwarding and downloading require only a bean, not a non-empty fileId.
        return diskFile != null;
    }

    @Override
    public boolean isDownloadAble()
    {
        return diskFile != null;
    }

    @Override
    public boolean isSaveToCloudDiskAble()
    {
        return false;
    }

    @Override
    public String getMediaDownloadUrl()
    {
        String url;
        // The priority is the reverse of getImageUrl: a non-empty downloadUrl is returned as is,
        // and fileId is used only when downloadUrl is empty.
        if(diskFile != null && TextUtils.isEmpty(downloadUrl))
        {
            String code = diskFile.fileId;
            if(TextUtils.isEmpty(code))
            {
                url = downloadUrl;
            }
            else
            {
                url = XiaopUtils.getImgPath(code, "webp");
            }
        }
        else
        {
            url = downloadUrl;
        }
        return url;
    }

    @Override
    public String getMediaSavePath()
    {
        // The possibly null bean is passed straight to the helper.
        return CloudDiskHelper.getDiskFileSavePath(diskFile);
    }

    @Override
    public String getMediaGalleryPath()
    {
        return CloudDiskHelper.getDiskFileSavePath(diskFile, true);
    }

    @Override
    public long getMediaSize()
    {
        // The bean's size overrides the inherited mediaSize whenever a bean is present.
        return (diskFile == null) ? super.getMediaSize() : diskFile.size;
    }

    @Override
    public Message getMediaMessage()
    {
        return null;
    }

    @Override
    public Message getFwdMediaMessage()
    {
        if(diskFile == null) return null;
        // Builds a type -3 message whose content is the file name and whose id is the bean id.
        Message msg = new Message(-3, diskFile.name);
        msg.setId(diskFile.id);
        return msg;
    }

    public void setDownloadUrl(String url)
    {
        this.downloadUrl = url;
    }

    public String getImgCode()
    {
        return (diskFile == null) ? null : diskFile.fileId;
    }

    public void setImgCode(String code)
    {
        // The code is ignored when there is no bean; otherwise it is stored on the bean, so
        // getImageUrl and getThumbUrl use it next time.
        if(diskFile != null)
        {
            diskFile.fileId = code;
        }
    }
}
