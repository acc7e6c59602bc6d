/*
 * Keeps process-wide static state for one VoIP call: registration, the outgoing party and number,
 * the incoming call kept apart, and the conference room. Setters fill the outgoing fields from a
 * user, a raw number, a typed number, a contact or a room, while getters choose outgoing or
 * incoming fields by isIncoming. The wait, in-call and idle transitions save a CallMemBean with a
 * timestamp to shared preferences. When the class loads, a non-zero saved timestamp makes it ask
 * the server to clean up the leftover call. Conference room details for a raw number arrive
 * asynchronously and are applied only if the number has not changed meanwhile.
 */
package com.evrovan.xiaop_android.voip;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_CONF_INVITE;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.MyComputerTopic;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.notify.NotificationUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.bean.CallConfInviteBean;
import com.evrovan.xiaop_android.voip.bean.CallConfRoomBean;
import com.evrovan.xiaop_android.voip.bean.CallConfUserBean;
import com.evrovan.xiaop_android.voip.bean.CallMemBean;

import java.util.ArrayList;
import java.util.List;

import org.obvelia.sipua.VoipCallBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class VoipVars {
    private static final String TAG = "VoipVars";

    public static boolean isRegistrationOK = false;
    public static String nowRegistrationNum = null;
    //SIP域 host:port
    public static String domain = null;

    //是否为来电
    public static boolean isIncoming = false;
    //是否为会议电话
    public static boolean isCallConf = false;
    //是否为自己拒绝
    public static boolean isRejectBySelf = false;
    /**
     * Reset to null both when the call direction is set and on return to idle.
     */
    public static Rect avatarImgRect = null;

    public static long lastActiveTime = 0;

    //会议是否由自己创建
    public static boolean isCreated = false;

    /**
     * Outgoing number; incoming calls read theirs from incomingCallBean instead, so the two never
     * overwrite each other.
     */
    private static String callNum = null;
    private static int callNumType = VoipConstants.NUM_TYPE_UNKNOWN;
    private static String callOtherName = null;
    private static User callOtherUser = null;
    public static CallConfRoomBean callConfRoom = null;

    private static VoipCallBean incomingCallBean = null;

    private static User incomingCallUser = null;

    //类加载时清理残留的通话
    static {
        // Runs once when the class first loads, so a call left over from an earlier process is
        // cleaned up before any new call state is set.
        VoipVars.checkAndKillAllCall(false);
    }

    public static void checkAndKillAllCall(boolean isForceAll) {
        User user = User.getSingleUserByUid(GlobalVars.uid());
        String voipNo = user == null ? null : user.getVoipno();
        Log.d(TAG, "checkAndKillAllCall isForceAll=" + isForceAll + ",voipNo=" + voipNo);
        // Without a logged-in user with a VoIP number there is nothing to clean.
        if (TextUtils.isEmpty(voipNo)) {
            return;
        }
        CallMemBean memBean = XiaopSharedPreferencesHelper.getLastVoipNewCallInfo(new CallMemBean());
        // A forced clean uses the current calibrated time; otherwise it uses the saved timestamp,
        // which setIdleState writes as 0, so a call that ended normally gives 0 and no request is
        // sent.
        final long voipKillTime = isForceAll ? AppEnvVars.getCalibrationTime() : memBean.lastUpdateTime;
        Log.d(TAG, "checkAndKillAllCall voipKillTime=" + voipKillTime + ",memBean=" + memBean);
        if (voipKillTime > 0) {
            XiaopServiceWrapper.getDefault()
                    .cleanVoipCall(3, voipKillTime)
                    .subscribeOn(Schedulers.io()).subscribe((result) -> {
                        // On success the saved timestamp is reset to 0 so the next load does not
                        // repeat the cleanup, and the voice call notification is cancelled.
                        XiaopSharedPreferencesHelper.saveLastVoipNewCallInfo(memBean.setLastUpdateTime(0));
                        NotificationUtils.cancelVoicePhoneNotify();
                        Log.d(TAG, "checkAndKillAllCall voipKillTime=" + voipKillTime + ",result=" + result);
                    }, (e) -> {
                        Log.d(TAG, "checkAndKillAllCall voipKillTime=" + voipKillTime + ",e=" + e);
                        // On failure the saved timestamp stays, so the next class load tries the
                        // cleanup again.
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * Refreshes the current user first; with no user, both the number and the registration flag
     * are cleared, while with a user only the number is updated and isRegistrationOK is left as it
     * was.
     */
    public static void checkAndUpdateRegistrationNum() {
        GlobalVars.checkMineUser();
        if (GlobalVars.user == null) {
            nowRegistrationNum = null;
            isRegistrationOK = false;
        } else {
            nowRegistrationNum = GlobalVars.user.getVoipno();
        }
    }

    /**
     * Picks the number matching numType, falling back to the VoIP number for any other type, and
     * trims it; returns false for a null user or a blank number, and in that case isCallConf, the
     * user and the name are left unchanged.
     */
    public static boolean setCallParams(User user, int numType) {
        boolean result = false;
        if (user != null) {
            if (numType == VoipConstants.NUM_TYPE_VOIP) {
                callNum = user.getVoipno();
            } else if (numType == VoipConstants.NUM_TYPE_EXT_NO) {
                callNum = user.getExtno();
            } else if (numType == VoipConstants.NUM_TYPE_MOBILE_PHONE) {
                callNum = user.getMobphone();
            } else {
                callNumType = VoipConstants.NUM_TYPE_VOIP;
                callNum = user.getVoipno();
            }
            if (callNum != null) {
                callNum = callNum.trim();
            }
            if (!TextUtils.isEmpty(callNum)) {
                isCallConf = false;
                callOtherUser = user;
                callNumType = numType;
                callOtherName = null;
                result = true;
            }
        }
        return result;
    }

    public static void setCallParam(String param) {
        if (!TextUtils.isEmpty(param)) {
            isCallConf = false;
            callNum = param;
            // A raw number that starts with "7" and is exactly six characters long is treated as a
            // conference call, for example "712345".
            isCallConf = param.startsWith("7") && param.length() == 6;
            callNumType = VoipConstants.NUM_TYPE_UNKNOWN;
            callOtherName = null;
            // The user is looked up by the number alone, since the number type is unknown here.
            callOtherUser = User.getSingleUserByCallNum(param);

            if (isCallConf) {
                XiaopServiceWrapper.getDefault().getCallConfRoom(callNum, null)
                        .compose(XiaopServiceWrapper.<CallConfRoomBean>transform())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    // The result is applied only if callNum still equals this number, so a late
                    // reply for an earlier number cannot replace the room of a newer call.
                    if (param.equalsIgnoreCase(callNum) && result != null) {
                        callConfRoom = result;
                    }
                }, (e) -> {
                    SogouPlus.onException(e);
                });
            }
        }
    }

    /**
     * The user is looked up by the field matching numType; for CONTACT, UNKNOWN or any other type
     * no lookup is done and the user becomes null.
     */
    public static void setCallParam(String param, int numType) {
        if (!TextUtils.isEmpty(param)) {
            isCallConf = false;
            callNum = param;
            callNumType = numType;
            callOtherName = null;
            if (numType == VoipConstants.NUM_TYPE_VOIP) {
                callOtherUser = User.getSingleUserByVoipNo(param);
            } else if (numType == VoipConstants.NUM_TYPE_EXT_NO) {
                callOtherUser = User.getSingleUserByExtNo(param);
            } else if (numType == VoipConstants.NUM_TYPE_MOBILE_PHONE) {
                callOtherUser = User.getSingleUserByMobilePhone(param);
            } else {
                callOtherUser = null;
            }
        }
    }

    /**
     * Used for contact calls: the given name is shown when no matching user is found, because
     * getCallName prefers the user's real name.
     */
    public static void setCallParam(String callNum, String contactName) {
        if (!TextUtils.isEmpty(callNum)) {
            isCallConf = false;
            VoipVars.callNum = callNum;
            callOtherName = contactName;
            callNumType = VoipConstants.NUM_TYPE_CONTACT;
            callOtherUser = User.getSingleUserByCallNum(callNum);
        }
    }

    /**
     * A null room is ignored; callNum is not touched, so a conference call is identified by
     * callConfRoom rather than by a number.
     */
    public static void setCallConfParam(CallConfRoomBean roomBean, boolean isCreated) {
        if (roomBean != null) {
            isCallConf = true;
            VoipVars.isCreated = isCreated;
            callConfRoom = roomBean;
        }
    }

    public static void setIncomingParam(VoipCallBean bean) {
        if (bean != null) {
            incomingCallBean = bean;
            // Same six-character "7" rule as setCallParam, applied to the incoming number; a null
            // number gives false.
            isCallConf = bean.voipnumber != null && bean.voipnumber.startsWith("7") && bean.voipnumber.length() == 6;
            incomingCallUser = User.getSingleUserByCallNum(bean.voipnumber);
        }
    }

    /**
     * The direction decides which fields the getters and setCallUser use, so set it before reading
     * the call's number, name or user.
     */
    public static void setIsIncoming(boolean value) {
        isIncoming = value;
        avatarImgRect = null;
    }

    //记录状态 0-空闲 1-等待 2-通话
    public static int recordState = 0;

    //设置等待中状态
    public static void setCallWaitState() {
        recordState = 1;
        // Saves the number, the room code (null when there is no room) and the current calibrated
        // time, so a crash in this state leaves a non-zero timestamp for cleanup on the next load.
        CallMemBean memBean = new CallMemBean().setCallNum(callNum)
                .setCode(callConfRoom == null ? null : callConfRoom.code)
                .setLastUpdateTime(AppEnvVars.getCalibrationTime());
        XiaopSharedPreferencesHelper.saveLastVoipNewCallInfo(memBean);
    }

    public static boolean isCallWaitState() {
        return recordState == 1;
    }

    //设置通话中状态
    public static void setCallInState() {
        recordState = 2;
        CallMemBean memBean = new CallMemBean().setCallNum(callNum)
                .setCode(callConfRoom == null ? null : callConfRoom.code)
                .setLastUpdateTime(AppEnvVars.getCalibrationTime());
        XiaopSharedPreferencesHelper.saveLastVoipNewCallInfo(memBean);
    }

    public static boolean isCallInState() {
        return recordState ==2;
    }

    //设置空闲状态
    public static void setIdleState() {
        recordState = 0;
        avatarImgRect = null;
        isRejectBySelf = false;
        CallMemBean memBean = new CallMemBean().setCallNum(callNum)
                .setCode(callConfRoom == null ? null : callConfRoom.code)
                .setLastUpdateTime(0);
        // A timestamp of 0 marks the call as ended, so checkAndKillAllCall skips the server
        // request next time.
        XiaopSharedPreferencesHelper.saveLastVoipNewCallInfo(memBean);
    }

    public static boolean isIdleState() {
        return recordState == 0;
    }

    public static String getCallNum() {
        // For an incoming call this gives the incoming bean's number, or null if no bean was set,
        // whatever callNum holds.
        return !isIncoming ? callNum : (incomingCallBean == null ? null : incomingCallBean.voipnumber);
    }

    /**
     * Returns the outgoing number regardless of call direction.
     */
    public static String getCallNumDirect() {
        return callNum;
    }

    public static String getCallName() {
        // An outgoing call shows the matched user's real name first and falls back to the contact
        // name; an incoming call shows the name carried in the incoming bean.
        return !isIncoming ? (callOtherUser == null ? callOtherName : callOtherUser.getRealName()) :
                (incomingCallBean == null ? null : incomingCallBean.voipname);
    }

    public static User getCallUser() {
        return isIncoming ? incomingCallUser : callOtherUser;
    }

    /**
     * Writes to the incoming or outgoing user according to isIncoming, matching what getCallUser
     * reads.
     */
    public static void setCallUser(User user) {
        if (isIncoming) {
            incomingCallUser = user;
        } else {
            callOtherUser = user;
        }
    }

    public static boolean isSameCallRoom(CallConfInviteBean bean) {
        // True only while in a conference call whose room code equals the invite's code.
        return bean != null && isCallConf && callConfRoom != null && Strings.equals(bean.code, callConfRoom.code);
    }

    public static void updateCallRoomMembers(String code, List<CallConfUserBean> members) {
        if (callConfRoom != null && Strings.equals(code, callConfRoom.code)) {
            // A null list sets members to null; otherwise the existing list is cleared and
            // refilled in place, so anything holding that list sees the new members.
            if (members == null) {
                callConfRoom.members = null;
            } else {
                if (callConfRoom.members == null) {
                    callConfRoom.members = new ArrayList<>();
                    callConfRoom.members.addAll(members);
                } else {
                    callConfRoom.members.clear();
                    callConfRoom.members.addAll(members);
                }
            }
        }
    }

    public static void checkAndSendInviteMsg() {
        String owner = callConfRoom == null ? null : callConfRoom.owner;
        Log.d(TAG, "checkAndSendInviteMsg owner=" + owner + ",isCreated=" + isCreated);
        // Only the room owner who created the room sends the invite message, so joining or being
        // invited sends nothing.
        if (GlobalVars.isMySelf(owner) && isCreated) {
            String sid = callConfRoom == null ? null : callConfRoom.sid;
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
            // Topics of type MyComputerTopic are skipped; for others the stored topic is loaded by
            // sid, or a new Topic is built from the sid when none is stored.
            if (baseTopic != null && !(baseTopic instanceof MyComputerTopic)) {
                baseTopic.mTopic = Topic.getSingleTopicBySid(sid);
                if (baseTopic.mTopic == null) {
                    baseTopic.mTopic = new Topic(sid, null);
                }
                // Sends on an io thread; errors are only reported, and success needs no further
                // action.
                new XMT_CHAT_CONF_INVITE().sendMessage(null, baseTopic,
                        (XMT_CHAT_CONF_INVITE.getConfInviteMessage(callConfRoom))).subscribeOn(Schedulers.io())
                        .subscribe(result -> {
                        }, e -> SogouPlus.onException(e));
            }
        }
    }
}
