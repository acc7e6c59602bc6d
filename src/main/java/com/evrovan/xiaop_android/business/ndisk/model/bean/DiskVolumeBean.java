/*
 * Represents a permission container identified by vid and vtype. It holds four permission flags,
 * the owner's display name and portrait, the last-operation record, and two local-only fields for
 * fold state and selection. The type predicates map vtype 1, 2 and 3, and any other value is
 * unknown. equals and hashCode use only vtype and vid, so two volumes with different permissions
 * or names still compare equal in list lookups.
 */
package com.evrovan.xiaop_android.business.ndisk.model.bean;

import android.text.TextUtils;

/**
 * Description:
 *
 * 后台网盘权限容器 vid + 权限
 */
public final class DiskVolumeBean {

    private String   vid;
    // vid角色（权限容器） 个人网盘 vtype = 1、群网盘 vtype = 2、公司网盘 vtype = 3
    private int      vtype;

    // 全局权限
    private boolean  canRead;
    private boolean  canCreate;
    private boolean  canModify;
    private boolean  canShare;

    // 网盘所有者昵称、头像
    private String   name;
    private String   portrait;

    // 最后操作容器的相关操作信息
    private DiskOperateBean lastOp;

    // 外部记录的 group 展开状态（不是返回 API）
    private int             folderState = -1;

    // 本地标记，非 API 返回
    private boolean         isSelected  = false;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCanRead() {
        return canRead;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public boolean isCanCreate() {
        return canCreate;
    }

    public void setCanCreate(boolean canCreate) {
        this.canCreate = canCreate;
    }

    public boolean isCanModify() {
        return canModify;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public boolean isManager() {
        // True only when all four flags are set. A volume that can read, create and modify but not
        // share is not a manager.
        return isCanRead() && isCanCreate() && isCanModify() && isCanShare();
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public DiskOperateBean getLastOp() {
        return lastOp;
    }

    public void setLastOp(DiskOperateBean lastOp) {
        this.lastOp = lastOp;
    }

    /**
     * 判断当前容器是否为群网盘
     * @return true 是群网盘
     */
    public boolean isGroupDisk() {
        return vtype == 2;
    }

    /**
     * 判断当前容器是否为个人网盘
     * @return true 是个人网盘
     */
    public boolean isPersonalDisk() {
        return vtype == 1;
    }
    /**
     * 判断当前容器是否为公司网盘
     * @return true 是公司网盘
     */
    public boolean isCompanyDisk() {
        return vtype == 3;
    }

    public boolean isUnknownDisk() {
        // Any vtype outside 1 to 3 is unknown, including the default 0 of a bean whose vtype was
        // never set.
        return !isGroupDisk() && !isPersonalDisk() && !isCompanyDisk();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * 获取自定义文件夹展开状态标志
     * @return 展开状态，未设置时为 -1
     */
    public int getFolderState() {
        return folderState;
    }

    /**
     * 设置自定义文件夹展开状态标志
     * @param folderState 展开状态
     */
    public void setFolderState(int folderState) {
        this.folderState = folderState;
    }

    public boolean isFoldAble() {
        // Foldable only while lastOp is null; attaching any last operation makes the volume
        // non-foldable.
        return lastOp == null;
    }

    /**
     * 重写 Object 对象比较方法
     * 两个对象 vid == vid　&& vtype == vtype 相等
     * 解决列表 contains 失败问题
     */
    @Override
    public int hashCode() {
        // A null vid contributes 0, matching equals, which treats two null vids as equal. Example:
        // vtype 2 with a null vid gives (31 + 2) * 31 = 1023.
        int result = 31 + vtype;
        return result * 31 + (vid == null ? 0 : vid.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof DiskVolumeBean) {
            DiskVolumeBean bean = (DiskVolumeBean)obj;
            // Permission flags, name, portrait, lastOp and the local fields play no part in
            // equality.
            equals = bean.getVtype() == vtype &&  TextUtils.equals(vid, bean.getVid());
        }
        return equals;
    }


}
