/*
 * Keeps the app's settings and session data in private SharedPreferences files, through
 * AndroidSharePreferenceUtils, behind one static save/get/remove method group per key. The static
 * initializer opens both stores once from the running Application and then moves two older key
 * layouts into their current form. Plain values are stored directly, while beans and lists are
 * written as Gson JSON strings and parsed back by each bean's own helper. The login token goes
 * through DES with Configs.desKey under "token_k". cleanSharePreferences removes a fixed subset of
 * these keys in one call, leaving the rest in place.
 */
package com.evrovan.xiaop_android.utilities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.util.encryption.des.DesHelper;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.my.model.bean.InvoiceBean;
import com.evrovan.xiaop_android.business.transferscreen.model.bean.TransferScreenStateInfo;
import com.evrovan.xiaop_android.business.voip.model.bean.VoipBean;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.evrovan.xiaop_android.voip.bean.CallMemBean;
import com.evrovan.xiaop_android.voip.linphone.bean.FfsServerDescBean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.bean.MqttAddressBean;

public class XiaopSharedPreferencesHelper {

    /**
     * Base file name for both stores; the versioned store appends a suffix to it, so the two are
     * always separate files.
     */
    private static final String XIAOP_SP = "xiaop_sp";
    /**
     * Assigned once in the static block and shared by every caller; the static block's own
     * migration code reads it, so it must be set before that code runs.
     */
    public static final SharedPreferences SP_XIAOP;
    /**
     * Opened under a name that depends on XiaopVersions.getSPVersionSuffix(), so a different
     * suffix opens a different, initially empty file rather than the previous one.
     */
    public static final SharedPreferences SP_XIAOP_VERSION;

    static {
        // Runs when the class is first loaded, so XiaopApp.getInstance() must already return an
        // instance with its Application; an exception here surfaces as ExceptionInInitializerError
        // and leaves the class unusable.
        Application app = XiaopApp.getInstance().getApplication();
        SP_XIAOP = app.getSharedPreferences(XIAOP_SP, Context.MODE_PRIVATE);
        SP_XIAOP_VERSION = app.getSharedPreferences(XIAOP_SP + XiaopVersions.getSPVersionSuffix(), Context.MODE_PRIVATE);
        // Move a plain stored token to the encrypted key
        String token = AndroidSharePreferenceUtils.getString(SP_XIAOP, "token");
        // The old plain key is removed only after saveToken has written "token_k", so a copy
        // always exists before the old value goes; once removed, later class loads skip this
        // block.
        if(!TextUtils.isEmpty(token)) {
            saveToken(token);
            AndroidSharePreferenceUtils.remove(SP_XIAOP, "token");
        }
        // Move separately stored invoice fields into a single invoice entry
        InvoiceBean invoiceBean = getInvoiceInfo(null);
        String companytel = AndroidSharePreferenceUtils.getString(SP_XIAOP, "companytel");
        // Migrates only when no combined entry exists and the old "companytel" is non-empty, so
        // that field acts as the marker. For example, companytel "123" and companyname "A" become
        // one JSON entry under "invoiceInfo", and the four old keys are then removed. Old data
        // with an empty companytel is left untouched.
        if(invoiceBean == null && !TextUtils.isEmpty(companytel)) {
            invoiceBean = new InvoiceBean();
            invoiceBean.companytel = companytel;
            invoiceBean.companyname = AndroidSharePreferenceUtils.getString(SP_XIAOP, "companyname");
            invoiceBean.companyaddr = AndroidSharePreferenceUtils.getString(SP_XIAOP, "companyaddr");
            invoiceBean.taxnum = AndroidSharePreferenceUtils.getString(SP_XIAOP, "taxnum");
            saveInvoiceInfo(invoiceBean);
            AndroidSharePreferenceUtils.remove(SP_XIAOP, "companytel");
            AndroidSharePreferenceUtils.remove(SP_XIAOP, "companyname");
            AndroidSharePreferenceUtils.remove(SP_XIAOP, "companyaddr");
            AndroidSharePreferenceUtils.remove(SP_XIAOP, "taxnum");
        }
    }

    /**
     * After this call, reads of the removed flags fall back to their defaults:
     * isSyncMessageFinished gives false, getWebviewIsLock gives true, isFirstUseHappy gives true,
     * and getVpnServerUrl gives the caller's default. Keys such as login time, user name, real
     * name, push id, the other URLs, the happy profile fields and PDF pages are not touched here.
     * The boolean result of each remove is ignored.
     */
    public static void cleanSharePreferences() {
        removeDealSyncMessage();
        removeWebviewIsLock();
        removeAnonymous();
        removeFirstUseMyTask();
        cleanFirstUseHappy();
        removeInvoiceInfo();
        removeMqttAddress();
        removeVoipInfo();
        removeVpnServer();
        removePubKey();
        removeSecretKey();
        removeToken();
        XiaopVersions.removeUpgradeVersionInfo();
    }

    public static boolean saveLoginTime(long time) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "loginTime", time);
    }

    public static long getLoginTime() {
        // -1 marks "never saved", so callers can tell an unset time apart from any real timestamp.
        return AndroidSharePreferenceUtils.getLong(SP_XIAOP, "loginTime", -1L);
    }

    public static boolean isSyncMessageFinished() {
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "dealSyncMessage", false);
    }

    public static boolean dealSyncMessageFinished() {
        // Can only set the flag to true; it returns to false only through removeDealSyncMessage,
        // which cleanSharePreferences calls.
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "dealSyncMessage", true);
    }

    public static boolean removeDealSyncMessage() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "dealSyncMessage");
    }

    public static boolean setFirstConnectVPN(boolean isFirst) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "firstConnectVPN", isFirst);
    }

    public static boolean isFirstConnectVPN() {
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "firstConnectVPN", false);
    }

    public static boolean saveWalletUrl(String url) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "wallet", url);
    }

    /**
     * Uses the overload without a default, unlike the other URL getters, which hand the caller's
     * default back when the key is absent.
     */
    public static String getWalletUrl() {
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, "wallet");
    }

    public static boolean saveMallUrl(String url) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "xpmall", url);
    }

    /**
     * Returns defaultValue when "xpmall" was never saved; the same save/get pattern with a default
     * repeats for each URL key below.
     */
    public static String getMallUrl(String defaultValue) {
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, "xpmall", defaultValue);
    }

    public static boolean saveTaxilUrl(String url) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "taxi", url);
    }

    public static String getTaxilUrl(String defaultValue) {
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, "taxi", defaultValue);
    }

    public static String getEnvUrl(String defaultValue){
        return AndroidSharePreferenceUtils.getString(SP_XIAOP,"xpenv",defaultValue);
    }

    public static boolean saveEnvUrl(String url){
        return AndroidSharePreferenceUtils.save(SP_XIAOP,"xpenv",url);
    }

    public static String getWCUrl(String defaultValue){
        return AndroidSharePreferenceUtils.getString(SP_XIAOP,"xpwc",defaultValue);
    }

    public static boolean saveWCUrl(String url){
        return AndroidSharePreferenceUtils.save(SP_XIAOP,"xpwc",url);
    }

    public static String getMeetingUrl(String defaultValue){
        return AndroidSharePreferenceUtils.getString(SP_XIAOP,"meeting",defaultValue);
    }

    public static boolean saveMeetingUrl(String url){
        return AndroidSharePreferenceUtils.save(SP_XIAOP,"meeting",url);
    }

    /**
     * Its key is cleared by removeVpnServer and cleanSharePreferences, after which the caller's
     * default is returned again.
     */
    public static String getVpnServerUrl(String defaultValue){
        return AndroidSharePreferenceUtils.getString(SP_XIAOP,"vpnserver",defaultValue);
    }

    public static boolean saveVpnServerUrl(String url){
        return AndroidSharePreferenceUtils.save(SP_XIAOP,"vpnserver",url);
    }

    public static String getSmartAirUrl(String defaultValue){
        return AndroidSharePreferenceUtils.getString(SP_XIAOP,"smartair",defaultValue);
    }

    public static boolean saveSmartAirUrl(String url){
        return AndroidSharePreferenceUtils.save(SP_XIAOP,"smartair",url);
    }

    public static String getServciceCenterUrl(String defaultValue){
        return AndroidSharePreferenceUtils.getString(SP_XIAOP,"servicecenter",defaultValue);
    }

    public static boolean saveServciceCenterUrl(String url){
        return AndroidSharePreferenceUtils.save(SP_XIAOP,"servicecenter",url);
    }

    public static String getPreformat(String defaultValue){
        return AndroidSharePreferenceUtils.getString(SP_XIAOP,"preformat",defaultValue);
    }

    public static boolean savePreformat(String url){
        return AndroidSharePreferenceUtils.save(SP_XIAOP,"preformat",url);
    }

    public static boolean saveVoipInfo(VoipBean voipInfo) {
        // Stored under "newVoipInfo2" as JSON; getVoipInfo and removeVoipInfo must use the same
        // key.
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "newVoipInfo2", new Gson().toJson(voipInfo));
    }

    public static VoipBean getVoipInfo(VoipBean defaultValue) {
        // An absent key is read as the empty string, and VoipBean.getVoipBean decides whether to
        // return the parsed bean or defaultValue.
        String infoStr = AndroidSharePreferenceUtils.getString(SP_XIAOP, "newVoipInfo2", "");
        return VoipBean.getVoipBean(infoStr, defaultValue);
    }

    public static boolean saveFfsServerDesc(FfsServerDescBean desc) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "ffsServerDesc", new Gson().toJson(desc));
    }

    public static FfsServerDescBean getFfsServerDesc(FfsServerDescBean defaultValue) {
        String infoStr = AndroidSharePreferenceUtils.getString(SP_XIAOP, "ffsServerDesc", "");
        return FfsServerDescBean.getServerDesc(infoStr, defaultValue);
    }

    /**
     * "editFfsServerDesc" holds a second description apart from the active "ffsServerDesc", and
     * only this edited copy has a remove method here.
     */
    public static boolean removeEditFfsServerDesc() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "editFfsServerDesc");
    }

    public static boolean saveEditFfsServerDesc(FfsServerDescBean desc) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "editFfsServerDesc", new Gson().toJson(desc));
    }

    public static FfsServerDescBean getEditFfsServerDesc(FfsServerDescBean defaultValue) {
        String infoStr = AndroidSharePreferenceUtils.getString(SP_XIAOP, "editFfsServerDesc", "");
        return FfsServerDescBean.getServerDesc(infoStr, defaultValue);
    }

    public static boolean removeVoipInfo() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "newVoipInfo2");
    }

    public static boolean removeVpnServer() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "vpnserver");
    }

    public static boolean saveGroupRedpType(int type) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "groupRedpType", type);
    }

    public static int getGroupRedpType() {
        // Returns 1 when no type has been saved.
        return AndroidSharePreferenceUtils.getInt(SP_XIAOP, "groupRedpType", 1);
    }

    public static boolean saveAnonymous() {
        // Only ever writes true; an absent key reads as false, so removeAnonymous turns the flag
        // back to false.
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "first_anonymous", true);
    }

    public static boolean getAnonymous() {
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "first_anonymous", false);
    }

    public static boolean getWebviewIsLock() {
        // Defaults to true, so the lock is on until false is saved explicitly, and it is on again
        // after removeWebviewIsLock.
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "webview_islock", true);
    }

    public static boolean saveWebviewIsLock(boolean islock) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "webview_islock", islock);
    }

    public static boolean removeWebviewIsLock() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "webview_islock");
    }

    public static boolean removeAnonymous() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "first_anonymous");
    }

    public static boolean saveFirstUseMyTask() {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "first_use_mytask", true);
    }

    public static boolean getFirstUseMyTask() {
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "first_use_mytask", false);
    }

    public static boolean removeFirstUseMyTask() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "first_use_mytask");
    }

    public static boolean savePushUDID(String value) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "push_udid", value);
    }

    public static String getPushUDID() {
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, "push_udid");
    }

    public static boolean saveFirstUseHappy() {
        // Inverted flag: saving writes false, while an absent key reads as true. isFirstUseHappy
        // therefore stays true until this is called, and cleanFirstUseHappy restores the first-use
        // state.
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "firstUseHappy", false);
    }

    public static boolean cleanFirstUseHappy() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "firstUseHappy");
    }

    public static boolean isFirstUseHappy() {
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "firstUseHappy", true);
    }

    public static boolean saveHappyAnonymous(boolean anonymous) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "isHappyAnonymous", anonymous);
    }

    public static boolean cleanHappyAnonymous() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "isHappyAnonymous");
    }

    public static boolean isHappyAnonymous() {
        // Defaults to true when nothing was saved.
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "isHappyAnonymous", true);
    }

    public static boolean saveHappyNickName(String name, boolean anonymous) {
        // The anonymous flag picks one of two keys, so an anonymous and a real-name profile are
        // kept side by side; for example, true writes "happyNickName" and false writes
        // "happyNickNameReal". The sender-path and department-name methods below follow the same
        // pairing.
        String key = anonymous ? "happyNickName" : "happyNickNameReal";
        return AndroidSharePreferenceUtils.save(SP_XIAOP, key, name);
    }

    public static boolean cleanHappyNickName(boolean anonymous) {
        String key = anonymous ? "happyNickName" : "happyNickNameReal";
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, key);
    }

    public static String getHappyNickName(boolean anonymous) {
        String key = anonymous ? "happyNickName" : "happyNickNameReal";
        // Returns null when the chosen key is absent, so callers must handle a missing value.
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, key, null);
    }

    public static boolean saveHappySenderPath(String path, boolean anonymous) {
        String key = anonymous ? "happySenderPath" : "happySenderPathReal";
        return AndroidSharePreferenceUtils.save(SP_XIAOP, key, path);
    }

    public static boolean cleanHappySenderPath(boolean anonymous) {
        String key = anonymous ? "happySenderPath" : "happySenderPathReal";
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, key);
    }

    public static String getHappySenderPath(boolean anonymous) {
        String key = anonymous ? "happySenderPath" : "happySenderPathReal";
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, key, null);
    }

    public static boolean saveHappyDeptName(String name, boolean anonymous) {
        String key = anonymous ? "happyDeptName" : "happyDeptNameReal";
        return AndroidSharePreferenceUtils.save(SP_XIAOP, key, name);
    }

    public static boolean cleanHappyDeptName(boolean anonymous) {
        String key = anonymous ? "happyDeptName" : "happyDeptNameReal";
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, key);
    }

    public static String getHappyDeptName(boolean anonymous) {
        String key = anonymous ? "happyDeptName" : "happyDeptNameReal";
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, key, null);
    }

    public static boolean cleanFirstUseCallContact() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "firstUseCallContact");
    }

    public static boolean saveFirstUseCallContact() {
        // Same inverted pattern as the happy flag: saving writes false, and isFirstUseCallContact
        // reads true until then.
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "firstUseCallContact", false);
    }

    public static boolean isFirstUseCallContact() {
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "firstUseCallContact", true);
    }

    public static boolean saveDeviceRegisterResult(boolean isRegisted) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "deviceregisted", isRegisted);
    }

    public static boolean getDeviceRegisterResult() {
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "deviceregisted", false);
    }

    public static boolean saveInvoiceInfo(InvoiceBean invoiceBean) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "invoiceInfo", new Gson().toJson(invoiceBean));
    }

    public static InvoiceBean getInvoiceInfo(InvoiceBean defaultValue) {
        // Read without a default string; InvoiceBean.getInvoiceInfo turns the result into a bean
        // or returns defaultValue. The static block relies on this with a null default.
        String invoiceStr = AndroidSharePreferenceUtils.getString(SP_XIAOP, "invoiceInfo");
        return InvoiceBean.getInvoiceInfo(invoiceStr, defaultValue);
    }

    public static boolean removeInvoiceInfo() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "invoiceInfo");
    }

    public static List<MqttAddressBean> getMqttAddress() {
        // Returns a list in every path through this method: a stored list, or an empty one.
        List<MqttAddressBean> mqttAddressBeans = null;
        try {
            String jsonStr = AndroidSharePreferenceUtils.getString(SP_XIAOP, "address");
            // An absent key gives Gson a null string, and Gson then returns null, which the next
            // check replaces with an empty list.
            mqttAddressBeans = new Gson().fromJson(jsonStr, new TypeToken<List<MqttAddressBean>>() {
            }.getType());
            if (mqttAddressBeans == null) {
                mqttAddressBeans = new ArrayList<MqttAddressBean>();
            }
        }catch (Exception e){
            // A value Gson cannot parse is deleted, so later calls start from an empty list
            // instead of failing on the same value; for example, a stored "abc" is removed and []
            // is returned.
            removeMqttAddress();
            mqttAddressBeans = new ArrayList<MqttAddressBean>();
        }
        return mqttAddressBeans;
    }

    public static boolean saveMqttAddress(List<MqttAddressBean> mqttBeans) {
        // Writes the whole list as one JSON array under "address"; it replaces any earlier value
        // and does not merge with it.
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "address", new Gson().toJson(mqttBeans));
    }

    public static boolean removeMqttAddress() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "address");
    }

    public static boolean saveLoginUserName(String name) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "username", name);
    }

    public static String getLoginUserName() {
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, "username");
    }

    public static boolean removeLoginUserName(){
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "username");
    }

    public static boolean saveRealName(String realname){
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "realname", realname);
    }

    public static String getRealName(){
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, "realname");
    }

    public static boolean removeRealName(){
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "realname");
    }

    public static String getCacheDir() {
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, "cacheDir");
    }

    public static boolean saveCacheDir(String path) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "cacheDir", path);
    }

    public static boolean savePubKey(String pubKey) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "pubkey", pubKey);
    }

    public static String getPubKey() {
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, "pubkey");
    }

    public static boolean removePubKey() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "pubkey");
    }

    public static boolean saveSecretKey(String secretKey) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "secretKey", secretKey);
    }

    public static String getSecretKey() {
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, "secretKey");
    }

    public static boolean removeSecretKey() {
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "secretKey");
    }

    public static boolean saveToken(String token) {
        // Both paths assign the result of a save, so the initial false is overwritten whenever
        // save returns.
        boolean result = false;
        try {
            // The encrypted form produced with Configs.desKey is what goes under "token_k";
            // getToken must decrypt with the same key.
            result = AndroidSharePreferenceUtils.save(SP_XIAOP, "token_k", DesHelper.encryptDES(token, Configs.desKey));
        } catch (Exception e) {
            e.printStackTrace();
            // If encryption throws, the token is stored unencrypted under the same key. getToken's
            // catch returns the stored string as-is when decryption throws, so this plain value
            // can still be read back.
            result = AndroidSharePreferenceUtils.save(SP_XIAOP, "token_k", token);
        }
        return result;
    }

    public static String getToken() {
        String token = AndroidSharePreferenceUtils.getString(SP_XIAOP, "token_k");
        try {
            // An absent or empty value is returned without attempting decryption.
            if(!TextUtils.isEmpty(token)) {
                token = DesHelper.decryptDES(token, Configs.desKey);
            }
        } catch (Exception e) {
            // The exception is only logged, and token still holds the raw stored string, which is
            // what gets returned.
            e.printStackTrace();
        }
        return token;
    }

    public static boolean removeToken() {
        // Removes only "token_k"; the old "token" key is cleared by the static block's migration.
        return AndroidSharePreferenceUtils.remove(SP_XIAOP, "token_k");
    }

    public static boolean saveSSN(String ssn) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "ssn", ssn);
    }

    public static String getSSN() {
        return AndroidSharePreferenceUtils.getString(SP_XIAOP, "ssn");
    }

    public static boolean setWorkCardStatus(int work_card_status){
        return AndroidSharePreferenceUtils.save(SP_XIAOP,"work_card_status",work_card_status);
    }

    public static int getWorkCardStatus(int defaultValue){
        return AndroidSharePreferenceUtils.getInt(SP_XIAOP,"work_card_status",defaultValue);
    }

    public static String getNovaButtonReject() {
        // Returns an empty string when nothing was saved.
        return  AndroidSharePreferenceUtils.getString(SP_XIAOP, "moa.settings.nova.button.reject", "");
    }

    public static boolean setNovaButtonReject(String string) {
        return  AndroidSharePreferenceUtils.save(SP_XIAOP, "moa.settings.nova.button.reject", string);
    }

    public static final boolean savePdfRecordPage(String pdfPath, int page) {
        // One entry per file path, keyed as "pdf-" plus the path; for example, "/a/b.pdf" is
        // stored as "pdf-/a/b.pdf". These keys are not cleared by cleanSharePreferences.
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "pdf-" + pdfPath, page);
    }

    public static final int getPdfRecordPage(String pdfPath) {
        // Reads 0 when no page was recorded for this path.
        return AndroidSharePreferenceUtils.getInt(SP_XIAOP, "pdf-" + pdfPath, 0);
    }

    public final static boolean saveTransferScreenInfos(List<TransferScreenStateInfo> infos) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "transferScreenInfos", new Gson().toJson(infos));
    }

    public final static List<TransferScreenStateInfo> getTransferScreenInfos() {
        // Unlike getMqttAddress, there is no fallback here: an absent key makes Gson return null,
        // and an unparsable value throws to the caller.
        return new Gson().fromJson(AndroidSharePreferenceUtils.getString(SP_XIAOP, "transferScreenInfos",null), new TypeToken<List<TransferScreenStateInfo>>() {
        }.getType());
    }

    public static boolean saveLastSuccessLocateMode(int mode) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "last_success_locate_mode", mode);
    }

    public static int getLastSuccessLocateMode(int defaultValue) {
        // The caller's defaultValue is returned when no mode has been saved; the int and boolean
        // getters with defaults below work the same way.
        return AndroidSharePreferenceUtils.getInt(SP_XIAOP, "last_success_locate_mode", defaultValue);
    }

    public static boolean saveWebViewType(int webViewType) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "webView_type", webViewType);
    }

    public static int getWebViewType(int defaultValue) {
        return AndroidSharePreferenceUtils.getInt(SP_XIAOP, "webView_type", defaultValue);
    }

    public static boolean saveReportHttpNotOK(boolean reportHttpNotOK) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "isReportHttpNotOK", reportHttpNotOK);
    }

    public static boolean getReportHttpNotOK(boolean defaultValue) {
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "isReportHttpNotOK", defaultValue);
    }

    public static boolean saveVoipAudioModeCheck(boolean voipAudioModeCheck) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "isVoipAudioModeCheck", voipAudioModeCheck);
    }

    public static boolean getVoipAudioModeCheck(boolean defaultValue) {
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "isVoipAudioModeCheck", defaultValue);
    }

    public static boolean saveLastVoipCallTime(long voipCallTime) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "lastVoipCallTime", voipCallTime);
    }

    public static long getLastVoipCallTime(long defaultValue) {
        return AndroidSharePreferenceUtils.getLong(SP_XIAOP, "lastVoipCallTime", defaultValue);
    }

    public static boolean saveLastVoipNewCallInfo(CallMemBean callMemBean) {
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "lastVoipNewCallInfo", new Gson().toJson(callMemBean));
    }

    public static CallMemBean getLastVoipNewCallInfo(CallMemBean defaultValue) {
        // An absent key is passed as null, and CallMemBean.getCallMemBean chooses between the
        // parsed bean and defaultValue.
        String invoiceStr = AndroidSharePreferenceUtils.getString(SP_XIAOP, "lastVoipNewCallInfo", null);
        return CallMemBean.getCallMemBean(invoiceStr, defaultValue);
    }

    public static boolean saveLogSave(boolean result){
        return AndroidSharePreferenceUtils.save(SP_XIAOP, "isLogSave", result);
    }

    public static boolean getLogSave(boolean defaultValue){
        return AndroidSharePreferenceUtils.getBoolean(SP_XIAOP, "isLogSave", defaultValue);
    }

    public static boolean containLogSave(){
        // Lets callers tell "never set" apart from a saved false, which getLogSave alone cannot
        // do, because it returns defaultValue in the first case.
        return AndroidSharePreferenceUtils.contains(SP_XIAOP, "isLogSave");
    }

}
