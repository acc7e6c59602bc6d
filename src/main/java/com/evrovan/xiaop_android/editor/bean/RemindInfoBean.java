/*
 * Holds a selectable reminder item whose equals and hashCode use only id, so title and isSelected
 * don't affect set or map membership.
 */
package com.evrovan.xiaop_android.editor.bean;

/**
 * 内容提醒信息
 */
public final class RemindInfoBean {

    /**
     * id
     */
    public long id;
    /**
     * 标题
     */
    public String title;

    /**
     * 表示是否选中
     */
    public boolean isSelected;

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits and adds 31, matching equals, which compares only id.
        return 31 + (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof RemindInfoBean)) {
            RemindInfoBean info2 = (RemindInfoBean) o;
            return (id == info2.id);
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RemindInfoBean#").append(hashCode());
        sb.append("[id=").append(id);
        sb.append("[title=").append(title);
        sb.append(",isSelected=").append(isSelected).append("]");
        return sb.toString();
    }
}
