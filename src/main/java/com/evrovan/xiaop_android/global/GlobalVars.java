/*
 * Process-wide static state for the logged-in session and the device: the device serial, uid,
 * token, real name, public key, MQTT broker addresses, unread info and a clock offset. Loading the
 * class reads unread info, uid, token, name and pubKey from preferences, then runs
 * updateGlobalVars to settle the serial and refresh the public key. Each session getter returns
 * its cached field when non-empty and otherwise reloads it from preferences under the class lock.
 * clearLoginInfo blanks these fields, so the next read goes back to storage. The MQTT list is
 * guarded by its own monitor and refilled from preferences whenever it is empty.
 */
package com.evrovan.xiaop_android.global;

import android.os.SystemClock;
import android.text.TextUtils;

import com.wellevio.hutils.phone.PhoneStates;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.main.model.AllUnReadInfoBean;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.bean.MqttAddressBean;

/**
 * 全局的一些数据的操作封装
 */
public class GlobalVars {
    /**
     * 设备唯一标识，根据保存策略赋值
     */
    public static String ssn;//设备号

    //动态codes
    public static String gDynamicCode;

    public static boolean hasNewVersion = false;//是否有新版本

    public static int heartBeatJobId = -1;
    public static int jobId2 = -1;
    public static int jobId3 = -1;

    public static int mVPNConnectionState = -1;

    /**
     * Added to System.currentTimeMillis() in getCalibrationTime; with an offset of 1500, a local
     * reading of 1000000 becomes 1001500.
     */
    public static long timeOffset = 0;//相对系统时间的偏移量

    public static long lastMqttAddressTime = 0;//获取mqtt地址的时间

    /**
     * 保存的mqtt地址列表
     */
    public static List<MqttAddressBean> mqttAddressList = new ArrayList<>();

    //保存的未读信息的包装类
    public final static AllUnReadInfoBean unReadInfo = new AllUnReadInfoBean().copy(GlobalSPUtils.getAllUnReadInfoBean());

    /**
     * Java runs these initializers in source order, before the static block below.
     */
    private static String uid = XiaopSharedPreferencesHelper.getLoginUserName();//用户，uid
    private static String token = XiaopSharedPreferencesHelper.getToken();//token
    private static String name = XiaopSharedPreferencesHelper.getRealName();//获取当前username
    private static String pubKey = XiaopSharedPreferencesHelper.getPubKey();//获取当前公钥

    static {
        updateGlobalVars();
    }

    public static void updateGlobalVars() {
        // The stored SSN wins. Otherwise the phone's SSN is used, then a random UUID, and the
        // chosen value is saved so later launches reuse it.
        ssn = XiaopSharedPreferencesHelper.getSSN();//获取SSN
        if (TextUtils.isEmpty(ssn)) {
            ssn = PhoneStates.getSSN(AppEnvVars.appContext);
            if (TextUtils.isEmpty(ssn))
                ssn = UUID.randomUUID().toString();
            XiaopSharedPreferencesHelper.saveSSN(ssn);
        }
        XiaopKeepLiveService.updatePubKey(true);//更新pubKey
    }

    public static String cachDir() {
        return XiaopApp.getInstance().getApplication().getCacheDir().getAbsolutePath();
    }

    public static void uid(String uid) {
        GlobalVars.uid = uid;
    }

    /**
     * Unlocked fast path for the cached value. Under the lock the value is checked again, so
     * concurrent callers read preferences only once. Still returns empty when nothing is stored.
     */
    public static String uid() {
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        synchronized (GlobalVars.class) {
            if (TextUtils.isEmpty(uid)) {
                uid = XiaopSharedPreferencesHelper.getLoginUserName();
            }
        }
        return uid;
    }

    public static boolean isEmptyUid() {
        return TextUtils.isEmpty(uid());
    }

    public static boolean isMySelf(String id) {
        // Matches against uid() ignoring case; a null id gives false.
        return id != null && id.equalsIgnoreCase(uid());
    }

    public static void token(String token) {
        GlobalVars.token = token;
    }

    /**
     * Uses the same cache-then-reload pattern as uid().
     */
    public static String token() {
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        synchronized (GlobalVars.class) {
            if (TextUtils.isEmpty(token)) {
                token = XiaopSharedPreferencesHelper.getToken();
            }
        }
        return token;
    }

    public static boolean isEmptyToken() {
        return TextUtils.isEmpty(token());
    }

    public static void name(String name) {
        GlobalVars.name = name;
    }

    /**
     * Uses the same cache-then-reload pattern as uid().
     */
    public static String name() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        synchronized (GlobalVars.class) {
            if (TextUtils.isEmpty(name)) {
                name = XiaopSharedPreferencesHelper.getRealName();
            }
        }
        return name;
    }

    public static boolean isNameContains(String key) {
        String currentName = name();
        // Case-sensitive substring test; false when the name or the key is null.
        return currentName != null && key != null && currentName.contains(key);
    }

    public static User user;

    public static void checkMineUser() {
        // Sets user to null when there is no uid. A cached user is kept as it is, and
        // User.getSingleUserByUid is queried only when none is cached. clearLoginInfo nulls it so
        // the next call loads again.
        user = isEmptyUid() ? null : user == null ? User.getSingleUserByUid(uid()) : user;
    }

    public static long logoutClearTime = 0;

    /**
     * 清除登录信息
     */
    public static void clearLoginInfo() {
        uid = "";
        token = "";
        name = "";
        pubKey = "";
        // Before any logout this stays 0, so getLogoutTime returns the uptime since boot.
        logoutClearTime = SystemClock.uptimeMillis();
        user = null;
    }

    /**
     * 获取距离上次退出时已经过去的毫秒数
     */
    public static long getLogoutTime() {
        return SystemClock.uptimeMillis() - logoutClearTime;
    }

    /**
     * 清除mqtt地址
     */
    public static void clearMqttAddress() {
        synchronized (mqttAddressList) {
            // Resetting the fetch time and persisting the empty list keeps memory and storage in
            // step.
            lastMqttAddressTime = 0;
            mqttAddressList.clear();
            XiaopSharedPreferencesHelper.saveMqttAddress(mqttAddressList);
        }
    }

    /**
     * 设置Mqtt地址
     */
    public static void setMqttAddress(List<MqttAddressBean> mqttAddress) {
        synchronized (mqttAddressList) {
            mqttAddressList.clear();
            // A null list leaves the addresses empty, and that empty list is saved.
            if (mqttAddress != null) {
                mqttAddressList.addAll(mqttAddress);
            }
            XiaopSharedPreferencesHelper.saveMqttAddress(mqttAddressList);
        }
    }

    public static int getMqttAddressSize() {
        synchronized (mqttAddressList) {
            // An empty list triggers a reload from preferences, so the size reflects the stored
            // addresses.
            if (mqttAddressList.size() == 0) {
                initMqttAddress();
            }
            return mqttAddressList.size();
        }
    }

    /**
     * 判断Mqtt地址是否为空
     *
     * @return 为空返回true，反之false
     */
    public static boolean isMqttAddressEmpty() {
        return getMqttAddressSize() == 0;
    }

    /**
     * 获取某个位置的mqttaddressbean,没有返回null
     */
    public static MqttAddressBean getMqttAddress(int location) {
        synchronized (mqttAddressList) {
            if (mqttAddressList.size() == 0) {
                initMqttAddress();
            }
            // A negative or out-of-range index returns null instead of throwing; with two
            // addresses, location 2 gives null.
            return location >= 0 && location < mqttAddressList.size() ? mqttAddressList.get(location) : null;
        }
    }

    /**
     * Appends without clearing, so it is called only when the list is empty. Callers already hold
     * this monitor, and Java locks are reentrant.
     */
    private static void initMqttAddress() {
        synchronized (mqttAddressList) {
            mqttAddressList.addAll(XiaopSharedPreferencesHelper.getMqttAddress());
        }
    }

    public static void pubKey(String pubKey) {
        GlobalVars.pubKey = pubKey;
    }

    /**
     * Uses the same cache-then-reload pattern as uid().
     */
    public static String pubKey() {
        if (!TextUtils.isEmpty(pubKey)) {
            return pubKey;
        }
        synchronized (GlobalVars.class) {
            if (TextUtils.isEmpty(pubKey)) {
                pubKey = XiaopSharedPreferencesHelper.getPubKey();
            }
        }
        return pubKey;
    }

    public static long getCalibrationTime() {
        return System.currentTimeMillis() + timeOffset;
    }

}
