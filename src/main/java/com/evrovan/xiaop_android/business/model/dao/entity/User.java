/*
 * Stores company staff as ObjectBox User entities and wraps the box with static helpers that look
 * a person up by uid or by a phone, extension or VoIP number, save one, wipe all, or drop rows
 * sharing a uid. Every helper fetches the box from StoreManager.getBoxStore(), reports any
 * exception to SogouPlus.onException and returns null, -1 or nothing instead of throwing. Instance
 * methods decode stored codes (sex, status, dismission, showmob) and convert leadersDesc to and
 * from lightweight User objects holding only uid and realName. Identity for equals and hashCode is
 * the _id alone, so objects only become distinguishable once they have been put.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.text.TextUtils;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：人员实体
 */
@Entity
public class User implements Serializable {
    /**
     * Database key; 0 means the object has no row yet, and put replaces it with the id the store
     * assigns.
     */
    @Id
    public long _id;
    /**
     * Indexed and unique per store; it is the key that getSingleUserByUid and removeDuplicateUser
     * match on.
     */
    @Index
    @Unique
    private String uid;
    private String uno;

    private String sex;

    private String realName;

    private String realPath;

    private String descs;

    private String deptId;

    private String deptIds;

    private String deptPath;

    private String wechat;

    @Index
    private String extphone;

    /**
     * Indexed like voipno and extno because getSingleUserByCallNum and the single-field lookups
     * filter on it.
     */
    @Index
    private String mobphone;

    /**
     * Starts at 1, a value for which neither isShowMob (true only for -1) nor isHideMob (true only
     * for 0) holds.
     */
    private int showmob = 1;

    private String masterId;

    private String pinyinName;

    private String jobdescr;

    private String seatno;

    private String seatdesc;

    @Index
    private String voipno;

    @Index
    private String extno;

    private int status;//1:windows登录 3:苹果登录

    private int dismission; //1:离职

    private String leadersDesc; //格式:[uid1,realName1];[uid2,realName2]

    private long entrydate;

    private long leftdate;

    private int buddyStatus;

    private String sid;


    /**
     * Returns the first stored User whose voipno equals voipNo, or null when the argument is
     * empty, nothing matches or the query throws; the other single-field lookups below follow the
     * same pattern.
     */
    public static User getSingleUserByVoipNo(String voipNo){
        User user = null;
        try {
            if (!TextUtils.isEmpty(voipNo)) {
                List<User> users = StoreManager.getBoxStore().boxFor(User.class).query().equal(User_.voipno,voipNo).build().find();
                user = users.size() > 0 ? users.get(0) : null;
            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
        return user;
    }

    public static User getSingleUserByExtNo(String extNo){
        User user = null;
        try {
            if (!TextUtils.isEmpty(extNo)) {
                List<User> users = StoreManager.getBoxStore().boxFor(User.class).query().equal(User_.extno,extNo).build().find();
                user = users.size() > 0 ? users.get(0) : null;
            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
        return user;
    }

    public static User getSingleUserByMobilePhone(String mobilePhone){
        User user = null;
        try {
            if (!TextUtils.isEmpty(mobilePhone)) {
                List<User> users = StoreManager.getBoxStore().boxFor(User.class).query().equal(User_.mobphone,mobilePhone).build().find();
                user = users.size() > 0 ? users.get(0) : null;
            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
        return user;
    }

    /**
     * Matches callNum against mobphone, extno or voipno in one OR query and returns only the first
     * hit, so a number shared by two people yields one of them; empty input or an error gives
     * null.
     */
    public static User getSingleUserByCallNum(String callNum){
        User user = null;
        try {
            if (!TextUtils.isEmpty(callNum)) {
                List<User> users = StoreManager.getBoxStore().boxFor(User.class)
                        .query()
                        .equal(User_.mobphone, callNum)
                        .or().equal(User_.extno, callNum)
                        .or().equal(User_.voipno, callNum)
                        .build().find();
                user = users.size() > 0 ? users.get(0) : null;
            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
        return user;
    }

    public static User getSingleUserByUid(String uid){
        User user = null;
        try {
            if (!TextUtils.isEmpty(uid)) {
                List<User> users = StoreManager.getBoxStore().boxFor(User.class).query().equal(User_.uid,uid).build().find();
                user = users.size() > 0 ? users.get(0) : null;
            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
        return user;
    }

    /**
     * Inserts the user when its _id is 0 and otherwise overwrites the row with that _id, returning
     * the stored id, which put also writes back into user._id; any failure yields -1.
     */
    public static long addOrUpdateUser(User user){
        long userId = -1;
        try {
            userId = StoreManager.getBoxStore().boxFor(User.class).put(user);
        }catch (Exception e){
            SogouPlus.onException(e);
            userId = -1;
        }
        return userId;
    }

    /**
     * 移除所有的人员信息
     */
    public static final void removeAllUser() {
        try {
            Box<User> userDao = StoreManager.getBoxStore().boxFor(User.class);
            // Loads every row and removes them one at a time; an empty store skips the loop
            // entirely.
            List<User> users = userDao.query().build().find();
            if (users != null && users.size() != 0) {
                for (User user : users) {
                    userDao.remove(user);
                }
            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * 查询重复人员信息,然后移除重复的
     */
    public static final void removeDuplicateUser() {
        try {
            Box<User> userDao = StoreManager.getBoxStore().boxFor(User.class);
            // Descending _id order means the first row met for each uid is the one with the
            // highest _id, and that row is the one kept.
            List<User> users = userDao.query().orderDesc(User_._id).build().find();
            int size = users == null ? 0 : users.size();
            if (size > 1) {
                for (int i = 0; i < size; i++) {
                    User user = users.get(i);
                    for (int j = i + 1; j < size; j++) {
                        User tempUser = users.get(j);
                        // Example: rows with _id 9, 5 and 2 all with uid "a" give i=0 keeping 9
                        // and removing 5, then 2. TextUtils.equals also pairs two null uids, so
                        // they are deduplicated too.
                        if (TextUtils.equals(user.uid, tempUser.uid)) {
                            userDao.remove(tempUser);
                            // Dropping the row from the list and stepping j back keeps the index
                            // on the element that slid into slot j, and the reduced size stops
                            // both loops at the new end.
                            users.remove(j);
                            size--;
                            j--;
                        }
                    }
                }
            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    public User() {
    }

    /**
     * Builds an unsaved User (_id 0) holding only uid and name, the same shape getLeadersUser
     * produces.
     */
    public User(String uid,String realName){
        this.uid = uid;
        this.realName = realName;
    }

    /**
     * Overwrites every field of this object, _id included, with the values of user and returns
     * this; a null argument leaves this unchanged. Because _id is copied, the result equals user
     * and a later put of it updates that same row.
     */
    public User copy(User user) {
        if (user != null) {
            this._id = user._id;
            this.uid = user.uid;
            this.uno = user.uno;
            this.sex = user.sex;
            this.realName = user.realName;
            this.realPath = user.realPath;
            this.descs = user.descs;
            this.deptId = user.deptId;
            this.deptIds = user.deptIds;
            this.deptPath = user.deptPath;
            this.wechat = user.wechat;
            this.extphone = user.extphone;
            this.mobphone = user.mobphone;
            this.showmob = user.showmob;
            this.masterId = user.masterId;
            this.pinyinName = user.pinyinName;
            this.jobdescr = user.jobdescr;
            this.seatno = user.seatno;
            this.seatdesc = user.seatdesc;
            this.status = user.status;
            this.dismission = user.dismission;
            this.voipno = user.voipno;
            this.extno = user.extno;
            this.leadersDesc = user.leadersDesc;
            this.buddyStatus = user.buddyStatus;
            this.entrydate = user.entrydate;
            this.leftdate = user.leftdate;
            this.sid = user.sid;
        }
        return this;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUno() {
        return uno;
    }

    public void setUno(String uno) {
        this.uno = uno;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Both checks compare case-insensitively, so a null or any other sex value makes isMale and
     * isFemale both false.
     */
    public boolean isMale() {
        return "m".equalsIgnoreCase(this.sex);
    }
    public boolean isFemale() {
        return "f".equalsIgnoreCase(this.sex);
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(String deptIds) {
        this.deptIds = deptIds;
    }

    public String getDeptPath() {
        return deptPath;
    }

    public void setDeptPath(String deptPath) {
        this.deptPath = deptPath;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getExtphone() {
        return extphone;
    }

    public void setExtphone(String extphone) {
        this.extphone = extphone;
    }

    public String getMobphone() {
        return mobphone;
    }

    public void setMobphone(String mobphone) {
        this.mobphone = mobphone;
    }

    public int getShowmob() {
        return showmob;
    }

    public void setShowmob(int showmob) {
        this.showmob = showmob;
    }

    public boolean isShowMob(){
        return showmob == -1;
    }

    public boolean isHideMob(){
        return showmob == 0;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getJobdescr() {
        return jobdescr;
    }

    public void setJobdescr(String jobdescr) {
        this.jobdescr = jobdescr;
    }

    public String getSeatno() {
        return seatno;
    }

    public void setSeatno(String seatno) {
        this.seatno = seatno;
    }

    public String getSeatdesc() {
        return seatdesc;
    }

    public void setSeatdesc(String seatdesc) {
        this.seatdesc = seatdesc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isWindowsLogin(){
        return status == 1;
    }

    public boolean isMacLogin(){
        return status == 3;
    }

    /**
     * Combines the two status codes, so any status other than 1 or 3 counts as not logged in on a
     * PC.
     */
    public boolean isPCLogin(){
        return isWindowsLogin() || isMacLogin();
    }

    public int getDismission() {
        return dismission;
    }

    public void setDismission(int dismission) {
        this.dismission = dismission;
    }

    public String getVoipno() {
        return voipno;
    }

    public void setVoipno(String voipno) {
        this.voipno = voipno;
    }

    public String getExtno() {
        return extno;
    }

    public void setExtno(String extno) {
        this.extno = extno;
    }

    public String getLeadersDesc() {
        return leadersDesc;
    }

    public void setLeadersDesc(String leadersDesc) {
        this.leadersDesc = leadersDesc;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getBuddyStatus() {
        return buddyStatus;
    }

    public void setBuddyStatus(int buddyStatus) {
        this.buddyStatus = buddyStatus;
    }

    public long getEntrydate() {
        return entrydate;
    }

    public void setEntrydate(long entrydate) {
        this.entrydate = entrydate;
    }

    public long getLeftdate() {
        return leftdate;
    }

    public void setLeftdate(long leftdate) {
        this.leftdate = leftdate;
    }

    /**
     * Only dismission == 1 counts as having left; 0 and every other value do not.
     */
    public boolean isDismiss(){
        return dismission == 1;
    }

    /**
     * Parses leadersDesc into Users carrying only uid and realName, skipping any item not wrapped
     * in brackets or not splitting into exactly two comma parts. Example: "[u1,Li];[u2,Wang]"
     * gives two users, while "[u3,A,B]" is dropped. Returns null when leadersDesc is empty, and an
     * empty list when it holds no valid item.
     */
    public List<User> getLeadersUser() {
        List<User> leaders = null;
        if (!TextUtils.isEmpty(leadersDesc)) {
            String[] userItems = leadersDesc.split(";");
            if (userItems != null && userItems.length != 0) {
                leaders = new ArrayList<User>();
                for (String userItem : userItems) {
                    if (userItem.startsWith("[") && userItem.endsWith("]")) {
                        String[] splits = userItem.substring(1, userItem.length() - 1).split(",");
                        if (splits != null && splits.length == 2) {
                            User user = new User();
                            user.uid = splits[0];
                            user.realName = splits[1];
                            leaders.add(user);
                        }
                    }
                }
            }
        }
       return leaders;
    }

    /**
     * Inverse of getLeadersUser: joins each leader as [uid,realName] with ";" between them, so two
     * leaders give "[u1,Li];[u2,Wang]"; a null or empty list sets leadersDesc to null. For
     * getLeadersUser to read the values back, uid and realName must not contain ',' or ';'.
     */
    public void setLeadersUser(List<User> leaders) {
        int leaderCount = leaders == null ? 0 : leaders.size();
        if (leaderCount == 0) {
            this.leadersDesc = null;
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < leaderCount; i ++) {
                User user = leaders.get(i);
                if (i != 0) {
                    builder.append(";");
                }
                builder.append("[").append(user.uid).append(",").append(user.realName).append("]");
            }
            this.leadersDesc = builder.toString();
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit _id into an int and adds 31, consistent with equals comparing _id
        // alone; _id 5 gives 5 + 31 = 36.
        return (int)(this._id ^ (this._id >>> 32)) + 31;
    }

    @Override
    public boolean equals(Object obj) {
        // Two unsaved users (both _id 0) compare equal whatever their other fields hold, so a
        // HashSet of new users keeps only one of them.
        return obj instanceof User && this._id == ((User)obj)._id;
    }

    @Override
    public String toString() {
        // Shows only id, uid, realName, realPath, voipno and status; the number after "User#" is
        // the _id-based hashCode.
        StringBuilder builder = new StringBuilder();
        builder.append("User#").append(hashCode());
        builder.append("[").append("id=").append(_id);
        builder.append(",").append("uid=").append(uid);
        builder.append(",").append("realName=").append(realName);
        builder.append(",").append("realPath=").append(realPath);
        builder.append(",").append("voipno=").append(voipno);
        builder.append(",").append("status=").append(status).append("]");
        return builder.toString();
    }
}
