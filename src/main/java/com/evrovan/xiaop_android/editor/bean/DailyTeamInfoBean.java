/*
 * Groups subordinates into four lists chosen by an integer type, with size helpers that treat a
 * null list as empty, so callers need no null checks for counts.
 */
package com.evrovan.xiaop_android.editor.bean;

import java.util.List;

/**
 * 简报团队信息
 */
public final class DailyTeamInfoBean {

    /**
     * 特别关注下属
     */
    public List<DailyUserInfoBean> fls;
    /**
     * 级别1下属
     */
	public List<DailyUserInfoBean> junior;
    /**
     * 级别2下属
     */
    public List<DailyUserInfoBean> level;
    /**
     * 级别3下属
     */
    public List<DailyUserInfoBean> master;

    public int getAttentionSize(){
        return fls == null ? 0 : fls.size();
    }

    public int getJuniorSize(){
        return junior == null ? 0 : junior.size();
    }

    public int getLevelSize(){
        return level == null ? 0 : level.size();
    }

    public int getMasterSize(){
        return master == null ? 0 : master.size();
    }

    /**
     * Type 1 maps to junior, 2 to level, 3 to master, and any other value, including 0, to fls;
     * getItemList uses the same mapping.
     */
    public int getItemSize(int type){
        if(type == 1){
            return getJuniorSize();
        }else if(type == 2){
            return getLevelSize();
        }else if(type == 3){
            return getMasterSize();
        }else{
            return getAttentionSize();
        }
    }

    /**
     * Unlike the size helpers, this returns the field as it is, so an unset list yields null here
     * while getItemSize reports 0.
     */
    public List<DailyUserInfoBean> getItemList(int type){
        if(type == 1){
            return junior;
        }else if(type == 2){
            return level;
        }else if(type == 3){
            return master;
        }else{
            return fls;
        }
    }
}
