/*
 * Holds the app's module configuration and red-dot prompt state in two shared static lists, and
 * maps module IDs to default icons, names and launch actions. When the class is first used, both
 * lists are filled from preferences, with a built-in module list when nothing usable is stored.
 * updateModuleConfigs then fetches the server list, persists it, replaces the in-memory list,
 * reconciles the red-dot records and posts a ModuleInfoListChangeEvent. Tab screens read the lists
 * through the filter and red-label queries, and clicks go through onModuleClick or
 * onWebModuleClick to a launch method. Each launcher either shows a fragment via start, which
 * falls back to an EventBus event when no fragment is given, or opens an activity, and most record
 * an enter behavior for usage reporting.
 */
package com.evrovan.xiaop_android.global;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.event.StartFragmentEvent;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.happy.fragment.FragmentHappyFirstEnter;
import com.evrovan.xiaop_android.business.happy.fragment.HappyMainFragment;
import com.evrovan.xiaop_android.business.happy.model.bean.HappySplashBean;
import com.evrovan.xiaop_android.business.interest.InterestMainFragment;
import com.evrovan.xiaop_android.business.magicbox.controller.EnvMonitorFragment;
import com.evrovan.xiaop_android.business.magicbox.controller.FindToiletFragment;
import com.evrovan.xiaop_android.business.magicbox.fragment.MagicBoxTabNewFragment;
import com.evrovan.xiaop_android.business.meetingroom.MeetingRoomFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.my.controller.SettingsFragment;
import com.evrovan.xiaop_android.business.mywork.MyWorkFragment;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskFragment;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.calendar.fragment.CalendarMainFragment;
import com.evrovan.xiaop_android.editor.EditUtils;
import com.evrovan.xiaop_android.global.bean.ModuleInfoBean;
import com.evrovan.xiaop_android.global.bean.ModuleRedInfoBean;
import com.evrovan.xiaop_android.global.event.ModuleInfoListChangeEvent;
import com.evrovan.xiaop_android.mydevice.MyDeviceUtils;
import com.evrovan.xiaop_android.myfavor.fragment.FavorListFragment;
import com.evrovan.xiaop_android.mytask.MyTaskListFragment;
import com.evrovan.xiaop_android.qrcode.QRCodeHelper;
import com.evrovan.xiaop_android.shake.activity.ShakeActivity;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public final class ModuleConfigUtils {
    private static final String TAG = "ModuleConfigUtils";
    /**
     * Read by every query here and replaced as a whole by updateModuleConfigs; the code here never
     * leaves it empty, because an empty stored list falls back to the defaults and an empty
     * fetched list is ignored.
     */
    public static final List<ModuleInfoBean> moduleInfoList = new ArrayList<>();  // 服务端返回的模块配置
    /**
     * One record per module whose prompt is being tracked, looked up by appId; it may be empty,
     * and saveModuleRedInfoList persists it as JSON.
     */
    public static final List<ModuleRedInfoBean> moduleRedInfoList = new ArrayList<>();  // 存储模块红点配置

    static {
        // Runs once, when the class is first used. A missing or empty stored string, or JSON that
        // parses to null or to an empty list, falls back to the built-in defaults, and those
        // defaults are not written back to preferences.
        String moduleInfoJson = KeyValuePair.getPreferString("moduleInfoList", null);
        if (TextUtils.isEmpty(moduleInfoJson)) {
            moduleInfoList.addAll(getDefaultModules());
        } else {
            // The anonymous TypeToken subclass carries the generic element type, so Gson builds
            // ModuleInfoBean objects rather than untyped maps.
            List<ModuleInfoBean> moduleInfoBeans = new Gson().fromJson(moduleInfoJson, new TypeToken<List<ModuleInfoBean>>() {}.getType());
            if (moduleInfoBeans == null || moduleInfoBeans.size() == 0) {
                moduleInfoList.addAll(getDefaultModules());
            } else {
                moduleInfoList.addAll(moduleInfoBeans);
            }
        }

        // Red-dot records have no defaults: without stored data this list stays empty until
        // updateModuleRedInfo adds records after a server update.
        String moduleRedInfoJson = KeyValuePair.getPreferString("moduleRedInfoList", null);
        if (!TextUtils.isEmpty(moduleRedInfoJson)) {
            List<ModuleRedInfoBean> moduleRedInfoBeans = new Gson().fromJson(moduleRedInfoJson, new TypeToken<List<ModuleRedInfoBean>>() {}.getType());
            if (moduleRedInfoBeans != null && moduleRedInfoBeans.size() != 0) {
                moduleRedInfoList.addAll(moduleRedInfoBeans);
            }
        }
    }

    /**
     * Builds a fresh list on each call and is used only when no usable stored configuration
     * exists; ModuleInfoBean interprets the numeric constructor arguments.
     */
    private static List<ModuleInfoBean> getDefaultModules() {
        List<ModuleInfoBean> moduleInfoBeans = new ArrayList<>();
        // 所有模块列表
        moduleInfoBeans.add(new ModuleInfoBean("userdept", "部门", 0));
        moduleInfoBeans.add(new ModuleInfoBean("userjob", "职位", 0));
        moduleInfoBeans.add(new ModuleInfoBean("phoneext", "分机", 0));
        moduleInfoBeans.add(new ModuleInfoBean("phonecell", "手机", 0));
        moduleInfoBeans.add(new ModuleInfoBean("usearch", "全员搜索", 0));
        moduleInfoBeans.add(new ModuleInfoBean("defgroup", "默认群组", 0));
        moduleInfoBeans.add(new ModuleInfoBean("reportline", "上级领导", 0));
        moduleInfoBeans.add(new ModuleInfoBean("mycard", "我的工卡", 0));
        moduleInfoBeans.add(new ModuleInfoBean("voipkb", "小P电话", 0));
        moduleInfoBeans.add(new ModuleInfoBean("voipconf", "语音会议", 0));
        moduleInfoBeans.add(new ModuleInfoBean("xpdebug", "开发者模式", 0));
        moduleInfoBeans.add(new ModuleInfoBean("speedtest", "小P测速", 0));
        moduleInfoBeans.add(new ModuleInfoBean("redpack", "红包", 0));
        moduleInfoBeans.add(new ModuleInfoBean("smarttype", "输入法表情搜索", 0));
        moduleInfoBeans.add(new ModuleInfoBean("speedtest", "小P测速", 0));
        moduleInfoBeans.add(new ModuleInfoBean("smarthot", "输入法表情热图", 0));
        // 百宝箱tab
        moduleInfoBeans.add(new ModuleInfoBean("happy", "万嗨", 1, 0, 0));
        moduleInfoBeans.add(new ModuleInfoBean("xpscan", "扫一扫", 1, 1, 0));
        moduleInfoBeans.add(new ModuleInfoBean("xpshake", "摇一摇", 1, 1, 0));
        moduleInfoBeans.add(new ModuleInfoBean("ndisk", "云盘", 1, 2, 0));
        moduleInfoBeans.add(new ModuleInfoBean("xpdocs", "在线文档", 1, 2, 1));
        moduleInfoBeans.add(new ModuleInfoBean("meeting", "会议", 1, 2, null, 0));
        moduleInfoBeans.add(new ModuleInfoBean("xpsig", "兴趣小组", 1, 3, 0));
        moduleInfoBeans.add(new ModuleInfoBean("smartair", "智能空调", 1, 4, null, 0));
        moduleInfoBeans.add(new ModuleInfoBean("xpenv", "环境监测", 1, 4, null, 0));
        moduleInfoBeans.add(new ModuleInfoBean("xpwc", "找坑位", 1, 4, null, 0));
        moduleInfoBeans.add(new ModuleInfoBean("xpmall", "商城", 1, 5, null, 0));
        moduleInfoBeans.add(new ModuleInfoBean("xiaopdache", "打车", 1, 5, null, 0));
        moduleInfoBeans.add(new ModuleInfoBean("appmarket", "产品体验中心", 1, 6, null, 1));
        // 我的tab
        moduleInfoBeans.add(new ModuleInfoBean("wallet", "钱包", 2, 0, null, 0));
        moduleInfoBeans.add(new ModuleInfoBean("workreport", "工作简报", 2, 1, 0));
        moduleInfoBeans.add(new ModuleInfoBean("todo", "我的工作", 2, 1, 1));
        moduleInfoBeans.add(new ModuleInfoBean("work", "我的工作", 2, 1, 0));
        moduleInfoBeans.add(new ModuleInfoBean("servicecenter", "服务大厅", 2, 1, null, 0));
        moduleInfoBeans.add(new ModuleInfoBean("mytask", "我的任务", 2, 1, 0));
        moduleInfoBeans.add(new ModuleInfoBean("reminder", "我的日程", 2, 1, 0));
        moduleInfoBeans.add(new ModuleInfoBean("vpn", "VPN", 2, 2, 0));
        moduleInfoBeans.add(new ModuleInfoBean("seckey", "动态口令", 2, 2, 0));
        moduleInfoBeans.add(new ModuleInfoBean("mydevice", "我的设备", 2, 2, 0));
        moduleInfoBeans.add(new ModuleInfoBean("settings", "设置", 2, 3, 0));
        return moduleInfoBeans;
    }

    /**
     * Asynchronous: it returns at once, and the fetched list reaches the private overload only on
     * success. Failures are only passed to the exception reporter, which leaves both lists
     * unchanged.
     */
    public static void updateModuleConfigs() {
        XiaopServiceWrapper.getDefault()
                .getAppModules()
                .compose(XiaopServiceWrapper.<List<ModuleInfoBean>>transform())
                .subscribe((List<ModuleInfoBean> result) -> {
                    updateModuleConfigs(result);
                }, (Throwable e) -> {
                    SogouPlus.onException(e);
                });
    }

    /**
     * 存储模块配置信息
     */
    private static void updateModuleConfigs(List<ModuleInfoBean> moduleInfoBeans) {
        // A null or empty server reply is treated the same way and ignored, so a bad response
        // cannot wipe the current configuration.
        int size = moduleInfoBeans == null ? 0 : moduleInfoBeans.size();
        if (size == 0) {
            Log.e(TAG, "updateModuleConfigs modules empty");
            return;
        }

        // 模块配置未改变时无需更新
        if (Objects.equals(moduleInfoBeans, moduleInfoList)) {
            Log.d(TAG, "updateModuleConfigs no change");
            return;
        }

        // Persisted under the same key the static block reads, so the next process start loads
        // this list instead of the defaults.
        KeyValuePair.setPreferValue("moduleInfoList", new Gson().toJson(moduleInfoBeans));

        // 判断有无新增的模块配置，有则添加相应的红点提示信息
        moduleInfoList.clear();
        // The in-memory list must be replaced before updateModuleRedInfo runs, because that method
        // iterates moduleInfoList. The event is posted last so that listeners read both the new
        // modules and the reconciled red-dot records.
        moduleInfoList.addAll(moduleInfoBeans);
        updateModuleRedInfo();
        // 模块配置改变时通知有关界面去刷新
        EventBus.getDefault().post(new ModuleInfoListChangeEvent());
    }

    /**
     * Reconciles red-dot records with the current module list. An enabled module with a valid
     * prompt and no record gets one, holding its promptUntil and a click count of 0. An existing
     * record is dropped once its module's prompt is no longer valid or the module is disabled.
     * Records of modules absent from moduleInfoList are left alone, and valid existing records
     * keep their click count.
     */
    private static void updateModuleRedInfo() {
        boolean hasChange = false;
        for (ModuleInfoBean bean : moduleInfoList) {
            ModuleRedInfoBean redInfo = getRedInfoByAppID(bean.appId);
            // Example: a newly listed "ndisk" entry with a valid prompt and no record gets a
            // record with clickTimes 0, which is what isModuleRedLabel looks for.
            if (redInfo == null && bean.isPromptValid() && !bean.isDisable()) {
                redInfo = new ModuleRedInfoBean(bean.appId, bean.promptUntil, 0);
                moduleRedInfoList.add(redInfo);
                hasChange = true;
            } else if (redInfo != null && (!bean.isPromptValid() || bean.isDisable())) {
                // Removing from moduleRedInfoList inside this loop is allowed because the loop
                // walks moduleInfoList, not the list being changed.
                moduleRedInfoList.remove(redInfo);
                hasChange = true;
            }

        }
        // Preferences are rewritten only when a record was added or removed.
        if (hasChange) {
            saveModuleRedInfoList();
        }
    }

    /**
     * Linear scan that returns the first record whose appId matches, or null when none does;
     * isModuleRedLabel and the reconciliation treat null as no tracked prompt.
     */
    public static ModuleRedInfoBean getRedInfoByAppID(String appID) {
        for (ModuleRedInfoBean redInfo : moduleRedInfoList) {
            if (Strings.equals(appID, redInfo.appId)) {
                return redInfo;
            }
        }
        return null;
    }

    /**
     * Rewrites the whole list under one key, so a caller that changes a record in place must call
     * this for the change to survive a restart.
     */
    public static void saveModuleRedInfoList() {
        KeyValuePair.setPreferValue("moduleRedInfoList", new Gson().toJson(moduleRedInfoList));
    }

    public static ModuleInfoBean getModuleInfo(String appID) {
        ModuleInfoBean moduleInfo = null;
        // A null or empty ID returns null without scanning. Otherwise the first module with a
        // matching appId wins, so when IDs are duplicated the later entries are never returned.
        if (!TextUtils.isEmpty(appID)) {
            for (ModuleInfoBean bean : moduleInfoList) {
                if (Objects.equals(appID, bean.appId)) {
                    moduleInfo = bean;
                    break;
                }
            }
        }
        return moduleInfo;
    }

    public static boolean isModuleOpen(String appID) {
        ModuleInfoBean moduleInfo = getModuleInfo(appID);
        // A module missing from the configuration counts as open; only a listed module that
        // reports itself disabled is closed. Example: an ID the server never sent gives true.
        return moduleInfo == null || !moduleInfo.isDisable();
    }

    @DrawableRes
    public static int getModuleDefaultIcon(String appId) {
        // IDs not matched below, such as "appmarket" or "voipkb", give 0, which Android never
        // assigns to a drawable, so callers must check for it before use.
        int resID = R.drawable.mywork_entrance;
        if (Strings.equals("happy", appId)) {
            resID = R.drawable.happy_entrance;
        } else if (Strings.equals("xpscan", appId)) {
            resID = R.drawable.scan_entrance;
        } else if (Strings.equals("xpshake", appId)) {
            resID = R.drawable.shake_entrance;
        } else if (Strings.equals("ndisk", appId)) {
            resID = R.drawable.cloud_disk_entrance;
        } else if (Strings.equals("xpdocs", appId)) {
            resID = R.drawable.xp_docs_entrance;
        } else if (Strings.equals("meeting", appId)) {
            resID = R.drawable.meeting_room_entrance;
        } else if (Strings.equals("xpsig", appId)) {
            resID = R.drawable.interest_group_entrance;
        } else if (Strings.equals("smartair", appId)) {
            resID = R.drawable.smart_air_icon;
        } else if (Strings.equals("xpenv", appId)) {
            resID = R.drawable.env_check_entrance;
        } else if (Strings.equals("xpwc", appId)) {
            resID = R.drawable.toilet_pit_entrace;
        } else if (Strings.equals("xpmall", appId)) {
            resID = R.drawable.mall_entrance;
        } else if (Strings.equals("xiaopdache", appId)) {
            resID = R.drawable.taxi_entrance;
        } else if (Strings.equals("wallet", appId)) {
            resID = R.drawable.mywallet_entrance;
        } else if (Strings.equals("workreport", appId)) {
            resID = R.drawable.daily_report_entrace;
        } else if (Strings.equals("todo", appId) || Strings.equals("work", appId)) {
            resID = R.drawable.mywork_entrance;
        } else if (Strings.equals("servicecenter", appId)) {
            resID = R.drawable.service_center_entrance;
        } else if (Strings.equals("mytask", appId)) {
            resID = R.drawable.mytask_entrance;
        } else if (Strings.equals("reminder", appId)) {
            resID = R.drawable.myschedule_entrance;
        } else if (Strings.equals("vpn", appId)) {
            resID = R.drawable.vpn_icon;
        } else if (Strings.equals("seckey", appId)) {
            resID = R.drawable.dynamic_code_icon;
        } else if (Strings.equals("mydevice", appId)) {
            resID = R.drawable.my_device_entrance;
        } else if (Strings.equals("settings", appId)) {
            resID = R.drawable.set_entrance;
        } else if (Strings.equals("fav", appId)) {
            resID = R.drawable.favor_entrance;
        } else {
            resID = 0;
        }
        return resID;
    }

    @StringRes
    public static int getModuleDefaultNameRes(String appId) {
        // Covers some IDs the icon map lacks, such as "voipkb", "redpack" and "xptv"; unmatched
        // IDs give 0 here too.
        int resID = R.string.my_work;
        if (Strings.equals("voipkb", appId)) {
            resID = R.string.xiaop_voip;
        } else if (Strings.equals("xptv", appId)) {
            resID = R.string.xiaop_tv;
        } else if (Strings.equals("voipconf", appId)) {
            resID = R.string.voice_call_conf;
        } else if (Strings.equals("redpack", appId)) {
            resID = R.string.red_package;
        } else if (Strings.equals("xpdebug", appId)) {
            resID = R.string.develop_mode;
        } else if (Strings.equals("speedtest", appId)) {
            resID = R.string.net_check;
        } else if (Strings.equals("happy", appId)) {
            resID = R.string.happy;
        } else if (Strings.equals("xpscan", appId)) {
            resID = R.string.qrcode_scan;
        } else if (Strings.equals("xpshake", appId)) {
            resID = R.string.shake;
        } else if (Strings.equals("ndisk", appId)) {
            resID = R.string.cloud_disk;
        } else if (Strings.equals("xpdocs", appId)) {
            resID = R.string.xp_docs;
        } else if (Strings.equals("meeting", appId)) {
            resID = R.string.meeting_room_book;
        } else if (Strings.equals("xpsig", appId)) {
            resID = R.string.interest_group;
        } else if (Strings.equals("smartair", appId)) {
            resID = R.string.smart_air;
        } else if (Strings.equals("xpenv", appId)) {
            resID = R.string.env_monitor;
        } else if (Strings.equals("xpwc", appId)) {
            resID = R.string.find_toilet;
        } else if (Strings.equals("xpmall", appId)) {
            resID = R.string.mall;
        } else if (Strings.equals("xiaopdache", appId)) {
            resID = R.string.taxi;
        } else if (Strings.equals("wallet", appId)) {
            resID = R.string.wallet;
        } else if (Strings.equals("workreport", appId)) {
            resID = R.string.work_report;
        } else if (Strings.equals("todo", appId) || Strings.equals("work", appId)) {
            resID = R.string.my_work;
        } else if (Strings.equals("servicecenter", appId)) {
            resID = R.string.service_center;
        } else if (Strings.equals("mytask", appId)) {
            resID = R.string.my_task;
        } else if (Strings.equals("reminder", appId)) {
            resID = R.string.my_schedule;
        } else if (Strings.equals("vpn", appId)) {
            resID = R.string.vpn;
        } else if (Strings.equals("seckey", appId)) {
            resID = R.string.dynamic_code;
        } else if (Strings.equals("mydevice", appId)) {
            resID = R.string.my_device;
        } else if (Strings.equals("settings", appId)) {
            resID = R.string.settings;
        } else if (Strings.equals("fav", appId)) {
            resID = R.string.my_favor;
        } else {
            resID  = 0;
        }
        return resID;
    }

    public static String getModuleDefaultName(String appID) {
        // Resolves the text through getModuleDefaultNameRes; for an unknown ID it passes 0, and
        // the result then depends on ResUtils.
        return ResUtils.getText(getModuleDefaultNameRes(appID));
    }

    /**
     * Keeps the order of moduleInfoList and returns a new list each call; the list is new, but the
     * beans in it are the shared ones.
     */
    public static List<ModuleInfoBean> getOpenMagicModules() {
        List<ModuleInfoBean> modules = new ArrayList<>();
        for (ModuleInfoBean module : moduleInfoList) {
            if (module.isMagicItem() && isModuleShow(module)) {
                modules.add(module);
            }
        }
        return modules;
    }

    /**
     * 本地是否支持该原生模块
     */
    public static boolean isSupportModule(String appID) {
        // A fixed set of IDs that have local code. "xpdocs" appears in the defaults but not here,
        // so a native "xpdocs" entry is hidden by isModuleShow.
        return Strings.equals("happy", appID)
                || Strings.equals("xpscan", appID)
                || Strings.equals("xpshake", appID)
                || Strings.equals("ndisk", appID)
                || Strings.equals("meeting", appID)
                || Strings.equals("xpsig", appID)
                || Strings.equals("smartair", appID)
                || Strings.equals("xpenv", appID)
                || Strings.equals("xpwc", appID)
                || Strings.equals("xpmall", appID)
                || Strings.equals("xiaopdache", appID)
                || Strings.equals("appmarket", appID)
                || Strings.equals("wallet", appID)
                || Strings.equals("workreport", appID)
                || Strings.equals("todo", appID) || Strings.equals("work", appID)
                || Strings.equals("servicecenter", appID)
                || Strings.equals("mytask", appID)
                || Strings.equals("reminder", appID)
                || Strings.equals("vpn", appID)
                || Strings.equals("seckey", appID)
                || Strings.equals("mydevice", appID)
                || Strings.equals("settings", appID)
                || Strings.equals("fav", appID);
    }

    private static boolean isModuleShow(ModuleInfoBean module) {
        // Shown means non-null, enabled, and either not native or natively supported. Example: a
        // disabled entry is hidden whatever its type, and an enabled non-native entry is shown
        // even when its ID is unknown to isSupportModule.
        return module != null && !module.isDisable() && (!module.isNative() ||  ModuleConfigUtils.isSupportModule(module.appId));
    }

    /**
     * Same filtering and ordering as getOpenMagicModules, but for entries whose isMyItem is true.
     */
    public static List<ModuleInfoBean> getOpenMyModules() {
        List<ModuleInfoBean> modules = new ArrayList<>();
        for (ModuleInfoBean module : moduleInfoList) {
            if (module.isMyItem() && isModuleShow(module)) {
                modules.add(module);
            }
        }
        return modules;
    }

    public static boolean isModuleRedLabel(String appID) {
        ModuleRedInfoBean redInfo = getRedInfoByAppID(appID);
        // A red label needs a tracked record whose own prompt is still valid and whose click count
        // is exactly 0; any other count hides the label without removing the record.
        return redInfo != null && redInfo.isPromptValid() && redInfo.clickTimes == 0;
    }

    public static boolean hasMagicBoxRedLabel() {
        // Returns on the first magic-box module that has a red label; an empty list, or one with
        // no labelled module, gives false.
        for (ModuleInfoBean bean : moduleInfoList) {
            if (bean.isMagicItem() && isModuleRedLabel(bean.appId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasMyTabRedLabel() {
        // Mirrors hasMagicBoxRedLabel for my-tab entries.
        for (ModuleInfoBean bean : moduleInfoList) {
            if (bean.isMyItem() && isModuleRedLabel(bean.appId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a click to the launcher for the ID and returns that launcher's result; unknown IDs
     * give false. The URL-taking launchers receive null here, so those with a fallback use their
     * stored or built-in URL.
     */
    public static boolean onModuleClick(BaseFragment fragment, String appID) {
        if (Strings.equals("happy", appID)) {
            return launchHappy(fragment);
        } else if (Strings.equals("xpscan", appID)) {
            return launchScan(fragment);
        } else if (Strings.equals("xpshake", appID)) {
            return launchShake(fragment);
        } else if (Strings.equals("ndisk", appID)) {
            return launchNDisk(fragment);
        } else if (Strings.equals("meeting", appID)) {
            return launchMeeting(fragment);
        } else if (Strings.equals("xpsig", appID)) {
            return launchInterest(fragment);
        } else if (Strings.equals("smartair", appID)) {
            return launchSmartAir(fragment, null);
        } else if (Strings.equals("xpenv", appID)) {
            return launchEnvironment(fragment, null);
        } else if (Strings.equals("xpwc", appID)) {
            return launchToiletPit(fragment, null);
        } else if (Strings.equals("xpmall", appID)) {
            return launchMall(fragment, null);
        } else if (Strings.equals("xiaopdache", appID)) {
            return launchTaxi(fragment, null);
        } else if (Strings.equals("wallet", appID)) {
            return launchWallet(fragment, null);
        } else if (Strings.equals("workreport", appID)) {
            return launchWorkReport(fragment);
        } else if (Strings.equals("servicecenter", appID)) {
            return launchServiceCenter(fragment, null);
        } else if (Strings.equals("todo", appID)) {
            return launchWork(fragment);
        } else if (Strings.equals("work", appID)) {
            return launchWork(fragment);
        } else if (Strings.equals("mytask", appID)) {
            return launchMyTask(fragment);
        } else if (Strings.equals("reminder", appID)) {
            return launchReminder(fragment);
        } else if (Strings.equals("mydevice", appID)) {
            return launchMyDevice(fragment);
        } else if (Strings.equals("settings", appID)) {
            return launchSettings(fragment);
        } else if (Strings.equals("fav", appID)) {
            return launchFavor(fragment);
        } else if (Strings.equals("xptv", appID)) {
            // This branch needs an Activity, so without a fragment it takes the app's current
            // activity.
            return launchTV(fragment == null ? XiaopApp.getInstance().getCurrentActivity() : fragment.getActivity());
        } else {
            return false;
        }
    }

    /**
     * Opens the happy module and asks the server about first use while the local first-use flag is
     * still set. It returns true at once, before any reply arrives, so the result does not show
     * whether a screen was opened.
     */
    public static boolean launchHappy(BaseFragment fragment) {

        if (XiaopSharedPreferencesHelper.isFirstUseHappy()) {        // 本地未保存 - 活动活动是否首次参与 ?

            // The reply is observed on the main thread so that starting the fragment and calling
            // hideHappyNew happen on the UI thread.
            XiaopServiceWrapper.getDefault()
                    .checkHappyIsFirstUse()
                    .compose(XiaopServiceWrapper.<HappySplashBean>transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(happySplashBean -> {
                        // A null reply is dropped without a message, so the click then opens
                        // nothing.
                        if (happySplashBean != null) {
                            try {
                                // An rs of 0 shows the first-enter screen with the join count and
                                // leaves the flag set, so the next click asks the server again.
                                // Any other value saves the flag, so later clicks take the local
                                // branch below.
                                if (happySplashBean.getRs() == 0) {    // 活动首次参与
                                    start(fragment, FragmentHappyFirstEnter.newInstance(happySplashBean.getJoincount()));
                                } else {                                // 非首次 —— 直接跳到主界面
                                    XiaopSharedPreferencesHelper.saveFirstUseHappy();
                                    ModuleConfigUtils.start(fragment, HappyMainFragment.newInstance());
                                    if (fragment instanceof MagicBoxTabNewFragment) {
                                        ((MagicBoxTabNewFragment) fragment).hideHappyNew();
                                    }
                                }

                            } catch (Exception e) {
                                // Exceptions thrown while building or starting the screens go to
                                // the exception reporter instead of escaping the subscriber.
                                SogouPlus.onException(e);
                            }
                        }
                    }, throwable -> {
                        SogouPlus.onException(throwable);
                    });

        } else {
            // The flag is already saved: open the main screen directly. Only this path records an
            // enter behavior.
            start(fragment, HappyMainFragment.newInstance());
            UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(7));
            if (fragment instanceof MagicBoxTabNewFragment) {
                ((MagicBoxTabNewFragment) fragment).hideHappyNew();
            }
        }

        return true;
    }


    /**
     * Shows the second argument from the given fragment when there is one. With a null fragment it
     * posts a StartFragmentEvent for whichever EventBus subscriber handles it. It always returns
     * true.
     */
    public static boolean start(BaseFragment fragment, BaseFragment hostFragment) {
        if (fragment != null) {
            fragment.startFragment(hostFragment);
        } else {
            EventBus.getDefault().post(new StartFragmentEvent(hostFragment));
        }
        return true;
    }

    public static boolean launchScan(BaseFragment fragment) {
        // Scanning needs an Activity: the fragment's, or the app's current one when no fragment is
        // given. If neither exists, nothing starts, no behavior is recorded and the method returns
        // false.
        Activity activity = fragment == null ? XiaopApp.getInstance().getCurrentActivity() : fragment.getActivity();
        if (activity == null) {
            return false;
        }
        QRCodeHelper.startScan(activity, null);
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(14));
        return true;
    }

    public static boolean launchShake(BaseFragment fragment) {
        // Resolves the activity the same way as launchScan; the shake screen is a separate
        // activity, not a fragment.
        Activity activity = fragment == null ? XiaopApp.getInstance().getCurrentActivity() : fragment.getActivity();
        if (activity == null) {
            return false;
        }
        activity.startActivity(new Intent(activity, ShakeActivity.class));
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(13));
        return true;
    }

    public static boolean launchNDisk(BaseFragment fragment) {
        start(fragment, CloudDiskFragment.newInstance());
        // Like most launchers, this records a ModuleEnterBehavior with its own code after the
        // screen is started.
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(21));
        return true;
    }

    public static boolean launchMeeting(BaseFragment fragment) {
        start(fragment, MeetingRoomFragment.newInstance());
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(23));
        return true;
    }

    /**
     * Web variant: a non-empty url is opened as given, while null or empty falls back to the
     * stored meeting URL, whose getter is given a built-in default.
     */
    public static boolean launchMeeting(BaseFragment fragment, String url) {
        start(fragment, WebViewFragment.newInstance(
                !TextUtils.isEmpty(url)
                        ? url
                        : XiaopSharedPreferencesHelper.getMeetingUrl("https://puboa.corp.example/pub/meeting/")));
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(23));
        return true;
    }

    public static boolean launchInterest(BaseFragment fragment) {
        start(fragment, InterestMainFragment.newInstance());
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(10));
        return true;
    }

    public static boolean launchWork(BaseFragment fragment) {
        start(fragment, MyWorkFragment.newInstance());
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(3));
        return true;
    }

    public static boolean launchMyTask(BaseFragment fragment) {
        start(fragment, new MyTaskListFragment());
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(1));
        return true;
    }

    public static boolean launchReminder(BaseFragment fragment) {
        start(fragment, CalendarMainFragment.newInstance());
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(20));
        return true;
    }

    public static boolean launchMyDevice(BaseFragment fragment) {
        // The fragment argument is not used; navigation is left to MyDeviceUtils.
        MyDeviceUtils.enterMyDeviceListPage();
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(6));
        return true;
    }

    public static boolean launchSettings(BaseFragment fragment) {
        // Settings and favorites record no enter behavior.
        start(fragment, SettingsFragment.newInstance());
        return true;
    }

    public static boolean launchFavor(BaseFragment fragment) {
        start(fragment, FavorListFragment.newInstance());
        return true;
    }

    /**
     * Handles modules that can open from a server-given URL; native-only IDs such as "happy" or
     * "ndisk" return false here.
     */
    public static boolean onWebModuleClick(BaseFragment fragment, String appID, String url) {
        if (Strings.equals("meeting", appID)) {
            return launchMeeting(fragment, url);
        } else if (Strings.equals("smartair", appID)) {
            return launchSmartAir(fragment, url);
        } else if (Strings.equals("xpenv", appID)) {
            return launchEnvironment(fragment, url);
        } else if (Strings.equals("xpwc", appID)) {
            return launchToiletPit(fragment, url);
        } else if (Strings.equals("xpmall", appID)) {
            return launchMall(fragment, url);
        } else if (Strings.equals("xiaopdache", appID)) {
            return launchTaxi(fragment, url);
        } else if (Strings.equals("wallet", appID)) {
            return launchWallet(fragment, url);
        } else if (Strings.equals("servicecenter", appID)) {
            return launchServiceCenter(fragment, url);
        } else {
            return false;
        }
    }

    public static boolean launchSmartAir(BaseFragment fragment, String url) {
        // Unlike the other web modules, this starts WebViewActivity with the URL in the "url"
        // extra, so it needs an Activity and returns false when none is found.
        Activity activity = fragment == null ? XiaopApp.getInstance().getCurrentActivity() : fragment.getActivity();
        if (activity == null) {
            return false;
        }
        url = !TextUtils.isEmpty(url) ? url : XiaopSharedPreferencesHelper.getSmartAirUrl("https://puboa.corp.example/pub/smartair/");
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(26));
        return true;
    }

    public static boolean launchEnvironment(BaseFragment fragment, String url) {
        // The url, which is null when the call comes from onModuleClick, goes straight to the
        // fragment with no fallback applied here.
        start(fragment, EnvMonitorFragment.newInstance(url));
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(15));
        return true;
    }

    public static boolean launchToiletPit(BaseFragment fragment, String url) {
        start(fragment, FindToiletFragment.newInstance(url));
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(16));
        return true;
    }

    public static boolean launchMall(BaseFragment fragment, String url) {
        // Same empty-URL fallback as the web meeting launcher, using the stored mall URL.
        start(fragment, WebViewFragment.newInstance(
                !TextUtils.isEmpty(url)
                        ? url
                        : XiaopSharedPreferencesHelper.getMallUrl("https://pmall.corp.example")));
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(8));
        return true;
    }

    public static boolean launchTaxi(BaseFragment fragment, String url) {
        // Same fallback pattern, using the stored taxi URL and its built-in default.
        start(fragment, WebViewFragment.newInstance(
                !TextUtils.isEmpty(url)
                        ? url
                        : XiaopSharedPreferencesHelper.getTaxilUrl("https://xypay.corp.example/taxi/api/index")));
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(9));
        return true;
    }

    public static boolean launchWallet(BaseFragment fragment, String url) {
        // The wallet getter is called without a default argument, so the whole fallback comes from
        // the preferences helper.
        start(fragment, WebViewFragment.newInstance(
                !TextUtils.isEmpty(url)
                        ? url
                        : XiaopSharedPreferencesHelper.getWalletUrl()));
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(2));
        return true;
    }

    public static boolean launchWorkReport(BaseFragment fragment) {
        // The fragment argument is not used; the daily edit page is opened through EditUtils with
        // a null argument.
        EditUtils.enterDailyEditPage(null);
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(27));
        return true;
    }

    public static boolean launchServiceCenter(BaseFragment fragment, String url) {
        // Same fallback pattern, using the stored service-center URL and its built-in default.
        start(fragment, WebViewFragment.newInstance(
                !TextUtils.isEmpty(url)
                        ? url
                        : XiaopSharedPreferencesHelper.getServciceCenterUrl("https://puboa.corp.example/pub/hr-applies/#home")));
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(19));
        return true;
    }

    public static boolean launchTV(Activity activity) {
        return true;
    }
}
