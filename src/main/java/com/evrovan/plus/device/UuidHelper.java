/*
 * Produces a persistent per-device id and keeps two copies of it: AES-encrypted JSON in
 * preferences and plain JSON in a hidden directory on external storage. init starts prepareUuid on
 * a background thread, which reconciles the two copies and publishes the result to listeners. When
 * neither copy holds an id, a new one is built by hashing the OAID on newer SDK levels, else the
 * IMEI, else a random UUID. initState, guarded by lock, moves from idle to dealing and then to end
 * or updating. In the updating state a known id is rechecked against the OAID through onResult,
 * which may replace it and notify listeners.
 */
package com.evrovan.plus.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.google.gson.Gson;
import com.evrovan.plus.SogouPlus;
import com.evrovan.plus.encrypt.AesUtil;
import com.evrovan.plus.util.DeviceHelper;
import com.evrovan.plus.util.HashUtils;
import com.evrovan.plus.util.IoUtils;
import com.evrovan.plus.util.LogUtils;
import com.evrovan.plus.util.PreferenceHelper;
import com.evrovan.plus.util.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * uuid 功能类，提供uuid的获取功能，基于OAID、imei或随机值生成
 */
public class UuidHelper implements MiitHelper.AppIdsUpdater {
    /**
     * Lazily created by getInstance and publicly assignable.
     */
    public static UuidHelper instance;
    private UuidInfo mUuidInfo = null;
    private static final String TAG = "UuidHelper";

    private static final String FILE_NAME = ".sogou_passport_id_new";
    private static final String KEY_UUID = "passport_k1_new";
    private static final String KEY_UUID_TS = "passport_ts_new";
    /**
     * Chooses the OAID path: true when SDK_INT is at least SogouPlus.UUID_VERSION.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= SogouPlus.UUID_VERSION;
    /**
     * Makes JLibrary.InitEntry run at most once per instance.
     */
    private boolean isSoInit = false;
    /**
     * Start time of the first OAID request; used only for the elapsed time in the onResult log.
     */
    private long ts;

    MiitHelper miitHelper = null;
    /**
     * Set just before an OAID request and cleared in onResult; generalUuid waits for a result only
     * while it is true.
     */
    boolean isGettingMittId = false;
    Timer timer;
    /**
     * Guards initState and is the monitor that synchronous init waits on; the separate monitor of
     * this object is used for the OAID wait.
     */
    private Object lock = new Object();

    private static final int INIT_STATE_IDLE = 0;
    private static final int INIT_STATE_DEALING = 1;
    private static final int INIT_STATE_END = 2;
    private static final int INIT_STATE_UPDATING = 3;

    private int initState = INIT_STATE_IDLE;
    private Context context;

    /**
     * 获取uuid
     */
    public String getUuid() {
        UuidInfo uuidInfo = getUuidInfo();
        // An empty string means no id is known yet.
        return uuidInfo == null ? "" : uuidInfo.uuid;
    }

    /**
     * 获取所有uuid信息
     */
    public UuidInfo getUuidInfo() {
        // check may first adopt an id from the external-storage file that appeared after init
        // finished.
        check();
        LogUtils.d(TAG, "getUuid uuidInfo =" + mUuidInfo);
        return mUuidInfo;
    }

    public UuidInfo getUuidInfo(IUuidUpdateListener listener) {
        UuidInfo uuidInfo = getUuidInfo();
        // The listener is added after the current value is read, so it receives only later
        // changes.
        addUpdateListener(listener);
        return uuidInfo;
    }

    /**
     * 初始化函数
     */
    public void init(final Context context) {
        init(context, true);
    }

    /**
     * With ansy true this returns at once; otherwise it blocks until prepareUuid signals lock or
     * 20 seconds pass.
     */
    public void init(final Context context, boolean ansy) {
        LogUtils.d(TAG, "init start ,isAnsy =" + ansy);
        this.context = context.getApplicationContext();
        final long startTime = SystemClock.uptimeMillis();
        try {
            synchronized (lock) {
                // Once init has finished or moved to updating, further calls do nothing.
                if (initState == INIT_STATE_END || initState == INIT_STATE_UPDATING) {
                    return;
                }
                if (ansy) {
                    // Only the idle state starts a worker, so a second call while dealing does not
                    // start another thread.
                    if (initState == INIT_STATE_IDLE) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                prepareUuid(context);
                                LogUtils.d(TAG, "init end ,totalTime =" + (SystemClock.uptimeMillis() - startTime));
                            }
                        }).start();
                    }
                    initState = INIT_STATE_DEALING;
                    return;
                }
                if (initState == INIT_STATE_IDLE) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            prepareUuid(context);
                        }
                    }).start();
                }
                initState = INIT_STATE_DEALING;
                // wait releases lock so prepareUuid can enter its synchronized block, set the
                // state and call notifyAll; without that signal this returns after 20000 ms.
                lock.wait(20000);

                LogUtils.d(TAG, "init end ,totalTime =" + (SystemClock.uptimeMillis() - startTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInited() {
        // Also true while dealing, so it does not mean an id is ready.
        return initState != INIT_STATE_IDLE;
    }

    public LinkedList<IUuidUpdateListener> listeners = new LinkedList<IUuidUpdateListener>();

    public void addUpdateListener(IUuidUpdateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // indexOf compares with equals, so a listener that is already registered is not added
            // twice.
            int index = listeners.indexOf(listener);
            if (index == -1) {
                listeners.add(listener);
            }
        }
    }

    public void removeUpdateListener(IUuidUpdateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            int index = listeners.indexOf(listener);
            if (index != -1) {
                listeners.remove(index);
            }
        }
    }

    public void notifyUuidChange(UuidInfo uuidInfo) {
        synchronized (listeners) {
            // Listeners run under the list's monitor on the caller's thread, which may be the init
            // thread or a Timer thread.
            for (IUuidUpdateListener listener : listeners) {
                listener.onUpdate(uuidInfo);
            }
        }
    }

    private UuidHelper() {
    }

    public static UuidHelper getInstance() {
        if (instance == null) {
            instance = new UuidHelper();
        }
        return instance;
    }

    private void prepareUuid(final Context context) {
        try {
            // The copy stored in preferences.
            final UuidInfo readUuid = readShareUuid(context);
            boolean readOk = (readUuid != null && !TextUtils.isEmpty(readUuid.uuid));
            // On older SDK levels, when preferences hold no id, read permission is polled up to 10
            // times, one second apart, so the external file can still be read if the permission is
            // granted in that time.
            if (!readOk && !isAndroidQ) {
                try {
                    int totalTime = 0;
                    while (totalTime < 10 && !hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                        Thread.sleep(1000);
                        totalTime++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            UuidInfo localUuid = readUUidLocal(context);
            LogUtils.d(TAG, "prepareUuid,readUUidLocal uuid =" + localUuid);
            // Cleared below when the external file has no id, which makes check look for the file
            // again later.
            isFromLocal = true;

            // If the file has no id, the preferences copy is used and mirrored to the file. If the
            // file has an id that preferences lack or disagree with, the file wins and overwrites
            // preferences, with no notification.
            if (localUuid == null || StringUtils2.isEmpty(localUuid.uuid)) {
                isFromLocal = false;
                LogUtils.d(TAG, "prepareUuid,readUUidPreference uuid =" + readUuid);
                localUuid = readUuid;
                if (readUuid != null && !TextUtils.isEmpty(readUuid.uuid)) {
                    writeUUidLocal(context, readUuid);
                }
            } else if (readUuid == null || !TextUtils.equals(readUuid.uuid, localUuid.uuid)) {
                saveUuid(context, localUuid, false, false);
            }

            boolean hasUuid = false;

            // With no id in either copy a new one is generated; that path sets mUuidInfo and
            // notifies listeners itself.
            if (localUuid == null || StringUtils2.isEmpty(localUuid.uuid)) {
                generalUuid(context);
                hasUuid = false;
            } else {
                mUuidInfo = localUuid;
                notifyUuidChange(localUuid);
                hasUuid = true;
            }

            // A known id on newer levels releases any synchronous init right away, then requests
            // the OAID after 10 seconds so onResult can replace the id if the OAID hash differs.
            if (isAndroidQ && hasUuid) {
                synchronized (lock) {
                    initState = INIT_STATE_UPDATING;
                    lock.notifyAll();
                }
                delayRun(new Runnable() {
                    public void run() {
                        getAndroidQUUid(context);
                    }
                }, 10000);
            } else {
                synchronized (lock) {
                    initState = INIT_STATE_END;
                    lock.notifyAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null or empty uuid; the preferences entry always gets a fresh timestamp,
     * while the file write and the listener call are optional.
     */
    public void saveUuid(Context context, final UuidInfo uuidInfo, boolean writeToLocal, boolean notifyChange) {
        if (uuidInfo != null && !TextUtils.isEmpty(uuidInfo.uuid)) {
            Map<String, Object> setMap = new HashMap<String, Object>();
            setMap.put(KEY_UUID, AesUtil.encryptAES(new Gson().toJson(uuidInfo)));
            setMap.put(KEY_UUID_TS, System.currentTimeMillis());
            PreferenceHelper.putAll(context, setMap);

            if (writeToLocal) {
                writeUUidLocal(context, uuidInfo);
            }
            if (notifyChange) {
                notifyUuidChange(uuidInfo);
            }
        }
    }

    private boolean isEmptyUUid() {
        return mUuidInfo == null || TextUtils.isEmpty(mUuidInfo.uuid);
    }

    private void generalUuid(final Context context) {
        // Requests the OAID and, if the result has not arrived yet, waits up to 5 seconds on this
        // object's monitor, which onResult notifies; if no id exists after that, falls back to the
        // IMEI or a random value.
        if (isAndroidQ) {
            ts = SystemClock.uptimeMillis();
            getAndroidQUUid(context);

            synchronized (this) {
                if (isGettingMittId) {
                    try {
                        wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (isEmptyUUid()) {
                    generalUuidNormal(context);
                }
            }
        } else {
            generalUuidNormal(context);
        }
    }

    private void generalUuidNormal(final Context context) {
        // If check adopts an id from the external file, that id is kept and nothing is generated.
        if (check()) {
            LogUtils.d(TAG, "generalUuidNormal check true");
            return;
        }
        // Type 0 marks an IMEI source and 2 a random one; onResult uses 1 for an OAID. With no
        // IMEI, a random 32-character value is hashed and stored as type 2.
        int type = 0;
        String ceId = DeviceHelper.getInfo(context).getImei();
        if (!StringUtils2.isNotEmpty(ceId)) {
            ceId = randomUUID(context);
            type = 2;
        }
        mUuidInfo = new UuidInfo();
        mUuidInfo.srcUUid = ceId;
        mUuidInfo.uuidType = type;
        mUuidInfo.uuid = HashUtils.hash(ceId);
        LogUtils.d(TAG, "generalUuidNormal mUuidInfo =" + mUuidInfo);
        // Written to both copies and announced to listeners.
        saveUuid(context, mUuidInfo, true, true);
    }

    private boolean check() {
        try {
                // Acts only after init has finished and only while the file was last found without
                // an id. A file id found now replaces the in-memory id and the preferences copy.
                // Otherwise an in-memory id is written out; writeUUidLocal checks write permission
                // itself.
                if (!isFromLocal) {
                    if (initState == INIT_STATE_END || initState == INIT_STATE_UPDATING) {
                        UuidInfo localUuid = readUUidLocal(context);
                        LogUtils.d(TAG, "check,local uuidInfo =" + localUuid+",context="+context);
                        if (localUuid != null && !TextUtils.isEmpty(localUuid.uuid)) {
                            isFromLocal = true;
                            mUuidInfo = localUuid;
                            saveUuid(context, mUuidInfo, false, false);
                            return true;
                        } else if (!isEmptyUUid()) {
                            if (hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                                //写入到本地
                                LogUtils.d(TAG, "check,writeUUidLocal local mUuidInfo =" + mUuidInfo);
                                writeUUidLocal(context, mUuidInfo);
                            }
                        }
                    }
                }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    private static String randomUUID(Context context) {
        // A 36-character UUID minus its 4 hyphens gives 32 hex characters.
        String mszDevIDShort = UUID.randomUUID().toString().replaceAll("-", "");
        return mszDevIDShort;
    }

    private UuidInfo readShareUuid(Context context) {
        try {
            String uuidStr = PreferenceHelper.getString(context, KEY_UUID, "");
            if (!TextUtils.isEmpty(uuidStr)) {
                Gson g = new Gson();
                // Decryption or JSON parsing errors are caught below and yield null.
                String src = AesUtil.decryptAES(uuidStr);
                UuidInfo info = g.fromJson(src, UuidInfo.class);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean writeUUidLocal(Context context, final UuidInfo uuidInfo) {
        try {
            if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                LogUtils.d(TAG, "writeUUidLocal,no permission");
                return false;
            }

            // Unlike the preferences copy this file is plain JSON, and each write replaces the
            // whole file.
            File sdCardDir = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig");
            if (!sdCardDir.exists()) {
                sdCardDir.mkdirs();
            }

            File sdCardFile = new File(sdCardDir, FILE_NAME);
            FileOutputStream bos = null;
            try {
                bos = new FileOutputStream(sdCardFile);
                Gson g = new Gson();
                String saveStr = g.toJson(uuidInfo);
                // getBytes uses the platform default charset.
                bos.write(saveStr.getBytes());
                bos.flush();
                return true;
            } catch (Throwable e) {
                return false;
            }finally {
                IoUtils.close(bos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private UuidInfo readUUidLocal(Context context) {
        try {
            if (!hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                LogUtils.d(TAG, "readUUidLocal,no permission");
                return null;
            }
            File sdCardDir = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig");
            File sdCardFile = new File(sdCardDir, FILE_NAME);
            return readUuidFromFile(sdCardFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean hasPermission(Context context, String permission) {
        boolean result = false;
        if (context != null) {
            // From API 23 it calls Context.checkSelfPermission by reflection, and any failure
            // counts as not granted; below that it asks PackageManager about this package.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    Class clazz = Class.forName("android.content.Context");
                    Method method = clazz.getMethod("checkSelfPermission", String.class);
                    int rest = (Integer) method.invoke(context, permission);
                    result = rest == PackageManager.PERMISSION_GRANTED;
                } catch (Throwable e) {
                    // 检查失败时视为无权限
                }
            } else {
                PackageManager pm = context.getPackageManager();
                if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }
            }
        }
        return result;
    }

    private static UuidInfo readUuidFromFile(File file) {
        if (file != null && file.exists()) {
            FileInputStream bis = null;
            try {
                bis = new FileInputStream(file);
                // A single read of at most 1024 bytes. For an empty file read returns -1, the
                // String constructor throws, and the catch returns null.
                byte[] bb = new byte[1024];
                int len = bis.read(bb);
                String value = new String(bb, 0, len);
                if (TextUtils.isEmpty(value)) {
                    return null;
                }
                Gson g = new Gson();
                UuidInfo info = g.fromJson(value, UuidInfo.class);
                return info;
            } catch (Throwable e) {
                // 读取失败时返回 null
            }finally {
                IoUtils.close(bis);
            }
        }
        return null;
    }

    /**
     * Starts true so check does nothing before prepareUuid has looked at the file.
     */
    boolean isFromLocal = true;

    private void getAndroidQUUid(final Context context) {
        LogUtils.d(TAG, "getAndroidQUUid");

        try {
            if (isAndroidQ) {
                try {
                    if (!isSoInit) {
                        // A failure here is only logged, and the SDK request is still attempted.
                        JLibrary.InitEntry(context);
                        isSoInit = true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                //获取方法
                Class.forName("com.bun.miitmdid.core.MdidSdk");
                if (miitHelper == null)
                    miitHelper = new MiitHelper(this);

                //调用
                isGettingMittId = true;
                // The result may arrive synchronously for some return codes or later through
                // OnSupport.
                miitHelper.getDeviceIds(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onResult(-1, null);
        }
    }


    @Override
    public void onResult(int ret, MiitMode mode) {
        try {
            // Cleared first so a waiting generalUuid stops waiting once notified.
            isGettingMittId = false;
            LogUtils.d(TAG, "onResult,initState=" + initState + ",resultCode=" + ret + ",mode.oaid=" + (mode == null ? null : mode.oaid));
            // Results that arrive outside the dealing and updating states are ignored.
            if (initState != INIT_STATE_DEALING && initState != INIT_STATE_UPDATING) {
                return;
            }
            if (initState == INIT_STATE_DEALING) {
                // During first-time generation, an id found in the external file takes priority:
                // the waiter is woken and the OAID is discarded.
                if (check()) {
                    LogUtils.d(TAG, "onResult,no need deal");
                    synchronized (this) {
                        this.notifyAll();
                    }
                    return;
                }
            }
            // This code triggers a new request after 500 ms; delayRun cancels any earlier pending
            // task, so only the latest retry runs.
            if (ret == 1008614) {
                delayRun(new Runnable() {
                    @Override
                    public void run() {
                        getAndroidQUUid(context);
                    }
                }, 500);
                return;
            } else {
                // hadUuid is captured before any change so the branches below compare against the
                // prior state.
                boolean hadUuid = !isEmptyUUid();
                String id = null;
                if (mode != null && StringUtils2.isNotEmpty(mode.oaid)) {
                    try {
                        id = mode.oaid.replaceAll("-", "");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                String newUuid = null;
                if(!TextUtils.isEmpty(id)){
                    newUuid = HashUtils.hash(id);
                }
                String curUuid = mUuidInfo==null?"":mUuidInfo.uuid;

                LogUtils.d(TAG, "onResult newID =" + id + ",curUuid=" + curUuid + ",time=" + (SystemClock.uptimeMillis() - ts)+",newUUid="+newUuid);

                // No OAID and no id: IMEI or random fallback. OAID and no id: the OAID hash
                // becomes the id, type 1. OAID that differs from the current id: it replaces the
                // id. For example, an IMEI-based id with an OAID of "ab-cd" gets hash("abcd"),
                // which is saved to both copies and sent to listeners. With no OAID, an existing
                // id is kept.
                if (StringUtils2.isEmpty(newUuid) && !hadUuid) {
                    generalUuidNormal(context);
                }else if (!StringUtils2.isEmpty(newUuid) && !hadUuid) {
                    mUuidInfo = new UuidInfo();
                    mUuidInfo.uuid = newUuid;
                    mUuidInfo.srcUUid = id;
                    mUuidInfo.uuidType = 1;
                    saveUuid(context, mUuidInfo, true, true);
                }else if(!StringUtils2.isEmpty(newUuid) && !TextUtils.equals(newUuid,curUuid)){
                    mUuidInfo = new UuidInfo();
                    mUuidInfo.uuid = newUuid;
                    mUuidInfo.srcUUid = id;
                    mUuidInfo.uuidType = 1;
                    saveUuid(context, mUuidInfo, true, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on every path except the retry branch, so a waiting generalUuid is released even
        // after an exception.
        synchronized (this) {
            this.notifyAll();
        }
    }

    /**
     * Each call cancels the previous Timer together with its pending task, so at most one delayed
     * task is ever pending; each new Timer runs on its own thread.
     */
    public void delayRun(final Runnable run, long time) {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                run.run();
            }
        }, time);
    }
}
