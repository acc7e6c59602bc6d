/*
 * Represents a cloud-disk file or folder, combining server fields with local ones for the owning
 * volume, selection and thumbnail state. A size of 0 marks a folder. The permission checks first
 * call checkDiskVolume, which refreshes the cached volume from CloudDiskHelper when it is missing
 * or no longer matches vid and vtype, and then read that volume's flags. Modify rights on
 * non-company volumes instead depend on the current user being the creator or the owner of the
 * topic looked up by vid. The thumbnail string has three states: null, "loading", and the empty
 * string for a file found to have no thumbnail. equals and hashCode both use id, vtype and vid.
 */
package com.evrovan.xiaop_android.business.ndisk.model.bean;

import android.text.TextUtils;

import com.wellevio.hutils.FileUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskHelper;
import com.evrovan.xiaop_android.global.GlobalVars;

/**
 * Description:
 *
 * 后台网盘文件（文件夹）统一格式
 */
public final class DiskFileBean {

    // 文件名
    public String  name;
    // 上次列表更新时间戳
    public long    llts;
    // 创建时间戳
    public long    lcts;
    // 文件 ID
    public long    id;
    // 父文件夹ID
    public long    parentId;
    // 文件大小（是文件夹时该字段为 0）
    public long    size;
    // asset ID
    public String  fileId;
    // 创建者 uid
    public String  creator;
    // 创建者名称
    public String  creatorName;

    ////////////////////////
    // 本地增加字段
    // 网盘所属容器 vid
    public String  vid;
    // 容器类型.１个人，２群，３公司
    public int     vtype;
    // 所属容器（权限）对象
    public DiskVolumeBean  diskVolume;

    // 当前子文件夹数量
    public int     subCount;
    // 是否存在子文件夹
    public boolean hasSubFolder;

    // 本地标记字段
    public boolean isSelected   = false;
    // 缩略图
    public String thumbnail;


    /**
     * 返回当前文件是否为文件（不是文件夹）
     * @return true 是文件
     */
    public boolean isFile() {
        // Any nonzero size counts as a file, so a zero-byte file is reported as a folder.
        return size != 0L;
    }

    public boolean isGroupDiskFile() {
        return vtype == 2;
    }

    public boolean isPersonalDiskFile() {
        return vtype == 1;
    }

    public boolean isCompanyDiskFile() {
        return vtype == 3;
    }

    ////////////////////////
    // 权限验证

    /**
     * 判断当前用户是否有读取权限
     * @return boolean
     */
    public boolean hasReadPermission() {
        checkDiskVolume();
        // When the lookup yields no volume, permission is denied.
        return diskVolume != null && diskVolume.isCanRead();
    }

    /**
     * 判断当前用户是否有该网盘对象的分享权限
     * @return boolean
     */
    public boolean hasSharePermission() {
        checkDiskVolume();
        return diskVolume != null && diskVolume.isCanShare();
    }

    /**
     * 判断当前用户是否有创建权限
     * @return boolean
     */
    public boolean hasCreatePermission() {
        // On a company volume the canCreate flag decides. Any other volume allows creation, and a
        // missing volume denies it.
        checkDiskVolume();
        // 非公司网盘默认可创建
        return diskVolume != null && (diskVolume.isCanCreate() || !diskVolume.isCompanyDisk());
    }

    /**
     * 判断当前用户是否有写入，更改权限
     * @return boolean
     */
    public boolean hasModifyPermission() {
        // Company volumes use the server's canModify flag; all other vtypes go to
        // checkModifyWithNew.
        checkDiskVolume();
        return diskVolume != null && (diskVolume.isCompanyDisk() ?
                // 公司内获取网盘对象权限
                diskVolume.isCanModify() :
                // 新盘操作权限获取
                checkModifyWithNew());
    }

    /**
     * 检查当前用户操作权限
     * @return boolean
     */
    private boolean checkModifyWithNew() {
        // 是否为创建者
        boolean isMine = TextUtils.equals(GlobalVars.uid(), creator);
        // A user who did not create the file may still modify it when they own the topic found by
        // the file's vid. If no topic is found, the result is false.
        if (!isMine) {
            // 不是自己创建的文件，检查当前用户是否为该群群主
            TopicDetail detail = TopicDetail.getSingleTopicDetailBySid(vid);
            isMine = detail != null && GlobalVars.isMySelf(detail.getOwner());
        }
        return isMine;
    }

    /**
     * 检查网盘文件权限
     */
    private void checkDiskVolume() {
        // Refetches when the cached volume belongs to a different vid or vtype, for example after
        // those fields were changed. The lookup may return null, and every permission check then
        // yields false.
        if (diskVolume == null || diskVolume.getVtype() != vtype
                || !TextUtils.equals(vid, diskVolume.getVid())) {
            diskVolume = CloudDiskHelper.getInstance().getDiskVolumeByIDType(vid, vtype);
        }
    }

    ////////////////////////
    // 缩略图部分

    /**
     * 是否拥有缩略图
     * @return true 有
     */
    public boolean hasThumbnail() {
        // Any non-null value counts here, including "loading" and the empty string.
        return thumbnail != null;
    }

    /**
     * 图片是否加载中
     * @return true　缩略图正在拉取缓存中
     */
    public boolean isThumbnailLoading() {
        return "loading".equals(thumbnail);
    }

    /**
     * 返回　缩略图是否处于　可获取状态
     * 有缩略图路径，且状态不是加载中
     * @return true　可以拉取加载缩略图
     */
    public boolean isThumbnailOK() {
        // An empty string fails the first test and "loading" fails the second, so only a real
        // value passes.
        return !TextUtils.isEmpty(thumbnail) && !isThumbnailLoading();
    }

    /**
     * 返回是否为加载过但没有缩略图的状态
     * @return true 是加载过但不能够加载的文件，不必每次列表滚动都进行加载
     */
    public boolean isBadThumbnailFile() {
        // Only the empty string counts as bad. Null is a separate state, so a thumbnail that was
        // never set does not match.
        return "".equals(thumbnail);
    }

    /**
     * 是否为图片格式
     * @return true 是
     */
    public boolean isImage() {
        // Folders never match. For files, the suffix is taken from name.
        return isFile() && FileUtils.isImage(FileUtils.getFileSuffix(name));
    }

    /**
     * 是否为播放格式文件
     * @return true 是
     */
    public boolean isVideo() {
        return isFile() && FileUtils.isVideo(FileUtils.getFileSuffix(name));
    }

    ////////////////////////
    // 重写 equals & hashCode 解决列表 contains
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal beans hash alike. A null vid skips its
        // term, which fits with two null vids comparing equal.
        int result = Long.valueOf(id).hashCode() + 31;

        result = 31 * result + vtype;
        if (vid != null) {
            result = 31 * result + vid.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof  DiskFileBean) {
            DiskFileBean bean = (DiskFileBean) obj;
            // parentId, name and all other fields are ignored, so a renamed or moved copy with the
            // same id, vtype and vid still matches.
            equals = id == bean.id &&
                     vtype == bean.vtype &&
                     TextUtils.equals(vid, bean.vid);
        }
        return equals;
    }


}
