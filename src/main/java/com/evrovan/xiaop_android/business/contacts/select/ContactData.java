/*
 * Defines the common abstract model for entries in contact selection lists. Subclasses supply
 * identity, name, avatar, pinyin and department. The base holds per-entry list state: selection
 * flags, the fixed flag, the head-icon flag, a custom right drawable, a list position, a custom
 * section title, the fold state and a search key. getSectionTitle chooses the header an entry is
 * grouped under. Because the class is Serializable, every field a subclass adds must itself be
 * serializable for instances to serialize.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.evrovan.xiaop_android.R;

import java.io.Serializable;

/***
 * 联系人统一Model
 */
public abstract class ContactData implements Serializable {

    protected String mPinyin;

    protected boolean mSelected = false;

    protected boolean mCanSelect = true;

    protected boolean isFixed = false;

    protected boolean noHeadIcon = false;

    public int customRightDrawable = -1;

    public int positionInList = -1;

    public abstract String getId();

    public abstract String getSid();

    public abstract String getName();

    public abstract String getDesc();

    /**
     * Defaults to the id, so the recipient uid equals getId unless a subclass overrides this.
     */
    public String getToUid() {
        return getId();
    }

    public abstract String getAvatarUrl();

    public abstract String getPinyin();

    public abstract String getDepartment();

    public int getCount() {
        return 0;
    }

    @DrawableRes
    public int getPlaceHolderImage(){
        return R.drawable.head_xiaop_default;
    }

    public boolean onContactDataClick(){
        return false;
    }
    public boolean isFixed() {
        return isFixed;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean canSelect() {
        return mCanSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.mCanSelect = canSelect;
    }

    public boolean isNoHeadIcon() {
        return noHeadIcon;
    }

    public void setNoHeadIcon(boolean noHeadIcon) {
        this.noHeadIcon = noHeadIcon;
    }

    public int getCustomRightDrawable() {
        return customRightDrawable;
    }

    public void setCustomRightDrawable(@DrawableRes int customRightDrawable) {
        this.customRightDrawable = customRightDrawable;
    }

    protected String customGroupTitle = null;

    /**
     * Returns true only when a title is set and is non-empty.
     */
    public boolean isCustomGroupTitle(){
        return !TextUtils.isEmpty(customGroupTitle);
    }

    public String getCustomGroupTitle() {
        return customGroupTitle;
    }

    public void setCustomGroupTitle(String customGroupTitle) {
        this.customGroupTitle = customGroupTitle;
    }

    /**
     * Uses the custom title first, then the pinyin, then an empty string, so the result is never
     * null. For example, a null title with pinyin "zhang" gives "zhang", and a null title with an
     * empty pinyin gives "".
     */
    public String getSectionTitle(){
        String sectionTitle = customGroupTitle;
        if(TextUtils.isEmpty(sectionTitle)){
            sectionTitle = getPinyin();
            if(TextUtils.isEmpty(sectionTitle)){
                sectionTitle = "";
            }
        }
        return sectionTitle;
    }

    public static final int FOLD_STATE_NO = -1;
    public static final int FOLD_STATE_SHOW_MORE = 0;
    public static final int FOLD_STATE_HIDE_SELF = 1;
    public static final int FOLD_STATE_SHOW_FOLDING = 2;

    /**
     * Starts at -1, the same value as FOLD_STATE_NO. The setter accepts any int and does not check
     * it against the constants.
     */
    protected int foldState = -1;

    public int getFoldState() {
        return foldState;
    }

    public void setFoldState(int foldState) {
        this.foldState = foldState;
    }

    protected String searchKey = null;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
