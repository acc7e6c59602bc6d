/*
 * Owns the single ObjectBox store for the signed-in user, named from the user id plus a version
 * suffix, and creates it lazily on the first getBoxStore call. Creation first asks
 * checkDBVersionChange whether the stored database version is below 8. It then runs checkDBSign
 * twice around building the store: before the build, where old layouts are deleted, and after it,
 * where follow-up work runs against the new store. clearBoxStore closes and drops the instance, so
 * the next getBoxStore call builds the store again, possibly under a different user id.
 */
package com.evrovan.xiaop_android.business.model.dao;

import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.event.ResumeLastMsgEvent;
import com.evrovan.xiaop_android.business.login.event.LogoutEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.MyObjectBox;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.log.Logger;
import com.evrovan.xiaop_android.notify.NotificationUtils;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.CustomEventBehavior;

import io.objectbox.BoxStore;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述： ObjectBox 管理类
 */

public class StoreManager {
    private final static String TAG = "StoreManager";
    /**
     * Volatile so that, with the double-checked lock in getBoxStore, another thread never sees a
     * store reference before it is fully built.
     */
    private static volatile BoxStore instance;

    public static BoxStore getBoxStore() {
        if (instance == null) {
            synchronized (StoreManager.class) {
                if (instance == null)
                    createBoxStore();
            }
        }
        // Can be null: when no user id is available, createBoxStore returns without assigning, and
        // the next call tries again.
        return instance;
    }

    private static void createBoxStore() {
        String dbname = GlobalVars.uid();
        // An empty user id triggers one attempt to reload user data; if it is still empty, the
        // event is reported, a logout is posted and no store is created.
        if (TextUtils.isEmpty(dbname)) {
            XiaopApp.getInstance().initUserData();
            dbname = GlobalVars.uid();
            if (TextUtils.isEmpty(dbname)) {
                UbaReport.getInstance().addUserBehavior(new CustomEventBehavior("xiaop_db_empty").addAttr("ts", String.valueOf(System.currentTimeMillis())));
                Logger.i("xiaop", "createBoxStore empty dbName=" + dbname);
                EventBus.getDefault().post(new LogoutEvent().setSource("dbIllegal"));
                return;
            }
        }
        dbname = dbname.concat(XiaopVersions.getDBVersionSuffix());

        //检查数据库是否要升级
        //checkDBVersionChange包含2个逻辑
        // 1、dbVersion 当前数据库版本，无需升级时为-1
        // 2、dbVersion<8 升级本地数据库版本
        int dbVersion = checkDBVersionChange();
        Log.e(TAG, "createBoxStore dbVersion=" + dbVersion + ",dbname=" + dbname);
        //标识数据库升级前的预处理操作
        checkDBSign(dbVersion, dbname, true);
        // Built after the pre-open step, so a deleted directory is created afresh; the size limit
        // is 8 * 1024 * 1024 KB, i.e. 8 GB.
        instance = MyObjectBox.builder()
                .maxReaders(500)
                .maxSizeInKByte((long) 8 * 1024 * 1024)//8G
                .androidContext(AppEnvVars.appContext)
                .name(dbname)
                .build();

        NotificationUtils.deleteObjectBoxChannel();
        // Runs after instance is assigned, so code reached from here that calls getBoxStore
        // receives this new store.
        checkDBSign(dbVersion, dbname, false);
        Log.e(TAG, "createBoxStore end");
    }

    /**
     * 1、如果需要升级版本（dbVersion < 8）
     * 2、则保存新版本并返回当前版本
     * 3、否则返回-1
     *
     * @return
     */
    private static int checkDBVersionChange() {
        int dbVersion = XiaopVersions.getDBVersion();
        Log.e(TAG, "checkDBVersionChange dbVersion=" + dbVersion + ",configVerison=8");
        // -1 means no upgrade, and checkDBSign then returns at once; for example, stored version 5
        // returns 5 after saveDBVersion is called, while stored version 8 returns -1.
        int returnDbVersion = -1;
        if (dbVersion < 8) {
            returnDbVersion = dbVersion;
            //本地数据库版本
            XiaopVersions.saveDBVersion();
        }
        return returnDbVersion;
    }

    private static void checkDBSign(final int dbVersion, final String dbName, boolean isPreObjectBox) {
        // Only values from checkDBVersionChange reach here, so past this check dbVersion lies
        // between 0 and 7, and the post-open default branch is taken only for 0.
        if (dbVersion < 0) {
            return;
        }
        Log.e(TAG, "checkDBSign dbVersion=" + dbVersion + ",dbName=" + dbName + ",isPreObjectBox=" + isPreObjectBox);
        if (isPreObjectBox) {
            //数据库和ObjectBox绑定前操作
            switch (dbVersion) {
                case 1:
                case 2:
                case 3:
                case 4:
                    //数据库破坏性修改，删除老的数据库重新创建
                    doDatabaseDelete();
                    break;
                case 5:
                case 6:
                case 7:
                    break;
            }
        } else {
            //数据库和ObjectBox绑定后操作
            switch (dbVersion) {
                case 1:
                case 2:
                case 3:
                case 4:
                    resumeLastMsg();
                    uploadLocalFixedTopList();
                    break;
                case 5:
                    uploadLocalFixedTopList();
                    break;
                case 6:
                    TopicUtils.checkFixedTopState();
                    TopicUtils.checkMuteTopicState();
                    break;
                case 7:
                    FileUtils.deleteFile(FilePathUtils.getDownloadDir());
                    break;
                default://表结构变更，重新获取最后一页消息
                    doDatabaseChange(dbName);
                    break;
            }
        }
    }

    private static void doDatabaseDelete() {
        FileUtils.deleteFile(AppEnvVars.appContext.getFilesDir(), "objectbox", true);
    }

    private static void resumeLastMsg() {
        EventBus.getDefault().postSticky(new ResumeLastMsgEvent());
    }

    private static void uploadLocalFixedTopList() {
        List<Topic> localFixedTopList = Topic.getTopicByFixed(true);
        if (localFixedTopList.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Topic topic : localFixedTopList) {
            builder.append(topic.getSid()).append(",");
        }
        String sids = builder.toString();
        // Drops the trailing comma, e.g. sids 12 and 34 give "12,34," and then "12,34"; the
        // empty-list return above keeps substring from getting an end index of -1.
        String sIds = sids.substring(0, sids.length() - 1);
        // The returned list is ignored; only errors are handled, by passing them to
        // SogouPlus.onException.
        XiaopServiceWrapper.getDefault().setFixedTop(sIds, 1).compose(XiaopServiceWrapper.transform()).subscribe(sidList -> {
        }, e -> SogouPlus.onException(e));
    }

    private static void doDatabaseChange(String dbName) {
        File oldDBFile = AppEnvVars.appContext.getDatabasePath(dbName + ".db");
        // Looks for a file named after the store plus .db in the app database directory, and posts
        // the resume event only if it exists.
        if (oldDBFile != null && oldDBFile.exists()) {
            resumeLastMsg();
        } else {
            Log.w(TAG, "doDatabaseChange dbName=" + dbName + ",oldDBFile=" + oldDBFile);
        }
    }

    public static void clearBoxStore() {
        try {
            // Setting instance to null lets the next getBoxStore call build a new store.
            if (instance != null && !instance.isClosed()) {
                instance.close();
            }
            instance = null;
        } catch (Exception e) {
        }
    }
}
