/*
 * Holds one contact entry whose identity, for equals and hashCode, is only its numeric id, plus a
 * follow flag and a uid ordering helper.
 */
package com.evrovan.xiaop_android.editor.bean;

/**
 * 简报联系用户信息
 */
public final class DailyUserInfoBean {

    /**
     * 唯一标识
     */
    public long id;
    /**
     * 联系人uid
     */
    public String uid;
    /**
     * 联系人名称
     */
    public String name;
    /**
     * 联系人部门
     */
    public String dept;
    /**
     * 联系人当前是否关注
     */
    public int follow;
    /**
     * 联系人头像
     */
    public String path;

    /**
     * A follow value of 0 means followed. setPayAttention writes 0 for true and 1 for false, so
     * any other stored value reads as not followed.
     */
    public boolean isPayAttention(){
        return follow == 0;
    }

    public void setPayAttention(boolean isAdd){
        follow = isAdd ? 0 : 1;
    }

    /**
     * Orders by uid ignoring case, with null first: both null gives 0, only this uid null gives
     * -1, only the other null gives 1. A null info counts as a null uid.
     */
    public int compareByUid(DailyUserInfoBean info){
        String uid2 = (info == null ? null : info.uid);
        return (uid == null && uid2 == null) ? 0
                : ((uid == null && uid2 != null) ? -1
                : ((uid != null && uid2 == null) ? 1
                : uid.compareToIgnoreCase(uid2)));
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits and adds 31, matching equals, which compares only id,
        // so uid, name and follow differences are ignored.
        return 31 + (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof DailyUserInfoBean)) {
            DailyUserInfoBean info2 = (DailyUserInfoBean) o;
            return (id == info2.id);
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Message#").append(hashCode());
        sb.append("[id=").append(id);
        sb.append("[uid=").append(uid);
        sb.append(",name=").append(name);
        sb.append(",dept=").append(dept);
        sb.append(",follow=").append(follow);
        sb.append(",path=").append(path).append("]");
        return sb.toString();
    }
}
