/*
 * Adapts a User record to the ContactData type used by the select lists, building that record from
 * a search result, an id and name pair, or an existing User. Getters read from the record and
 * return null when none is set. The sid and the description are always null.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.text.TextUtils;

import com.wellevio.hutils.PinyinUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class UserContactData extends ContactData {

    private User mUser = null;

    public UserContactData() {

    }

    /**
     * The result code fills both the uid and the pinyin name, so getPinyin returns that code
     * rather than converting the name; a null bean leaves an empty User.
     */
    public UserContactData(SearchResultBean searchResultBean) {
        mUser = new User();
        if (searchResultBean != null) {
            mUser.setUid(searchResultBean.ircode);
            mUser.setRealName(searchResultBean.irname);
            mUser.setPinyinName(searchResultBean.ircode);
            mUser.setDeptPath(searchResultBean.irdesc);
        }
    }

    public UserContactData(User user) {
        setUser(user);
    }

    public UserContactData(String id, String name) {
        User user = new User();
        user.setUid(id);
        user.setRealName(name);
        mUser = user;
    }

    public UserContactData setUser(User user) {
        mUser = user;
        return this;
    }

    public User getUser() {
        return mUser;
    }

    @Override
    public String getId() {
        return null == mUser ? null : mUser.getUid();
    }

    @Override
    public String getSid() {
        return null;
    }

    @Override
    public String getName() {
        return null == mUser ? null : mUser.getRealName();
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        String result = null;
        if (mUser != null) {
            String realPath = mUser.getRealPath();
            // Without a real path the avatar is looked up by uid; otherwise the path is turned
            // into a 160 by 160 image URL.
            result = TextUtils.isEmpty(realPath) ? XiaopUtils.getAvatarUrl(mUser.getUid()) : XiaopUtils.getImgPath(realPath, 160, 160);
        }
        return result;
    }

    @Override
    public String getPinyin() {
        // The result is cached in mPinyin, so it is worked out only once and a later change to the
        // User does not update it.
        if (null == mPinyin && null != mUser) {
            mPinyin = mUser.getPinyinName();
            if (TextUtils.isEmpty(mPinyin)) {
                // Falls back to converting the real name when the stored pinyin name is empty.
                mPinyin = PinyinUtils.convertToPinyin(mUser.getRealName());
            }
        }
        return mPinyin;
    }

    @Override
    public String getDepartment() {
        return null == mUser ? null : mUser.getDeptPath();
    }
}
