/*
 * Static helpers for a location module, in four groups. Motion math estimates speed from two
 * fixes, picks a refresh delay from that speed, and projects a planar coordinate forward along a
 * bearing. Threading helpers give each user its own HandlerThread, on which AsyncOpener serialises
 * open/close, DelayTask debounces a Runnable and AbstractHitCounter switches a resource on the
 * first hit and off when the hits drop back to zero. Logging sends a message first to LocUtils for
 * upload tags, then to logcat when its level passes logLevel, and, in debug, into a buffer that
 * SDCardLog flushes to a file through FileOperate on its own thread. Also included are conversions
 * between MAC strings and longs, a device-id lookup, reflective field/method access, and azimuth
 * and distance wrappers.
 */
package com.evrovan.map.mobile.location;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evrovan.map.mobile.locate.LocUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class putil {

    /**
     * 根据前两个GPS点计算速度（米/秒），无法计算时返回传入的默认速度
     */
    protected static double calcuSpeedByGPS(double speed, ArrayList<Location> locations) {
        // Only the first two entries are used, in list order. Example: 50 m apart with elapsed
        // times 2500 ms apart gives 2500/1000 = 2 s in long arithmetic, so the speed is 25 m/s.
        if (locations != null && locations.size() > 1) {
            Location first = locations.get(0);
            Location second = locations.get(1);
            double dist = Convertor.DistanceMer(first.getLocation().getLongitude(),
                    first.getLocation().getLatitude(), second.getLocation().getLongitude(),
                    second.getLocation().getLatitude());
            // 时间差按整秒计算
            double seconds = (second.getElapsedTime() - first.getElapsedTime()) / 1000L;
            // A gap under one second rounds to 0, and a reversed pair gives a negative time. In
            // both cases, and for zero distance, the default speed passed in is returned.
            if (seconds > 0.0 && dist / seconds > 0.0) {
                speed = dist / seconds;
            }
        }
        return speed;
    }

    /**
     * 速度越快，延迟时间越短
     */
    protected static long calcuDelayTimeBySpeed(double speed) {
        // The bands are tested from fastest down, so a faster fix gets a shorter delay. Example:
        // 27 → 400 ms, 20 → 500 ms, 10 → 1200 ms. NaN or a negative speed also falls through to
        // 1200 ms.
        return speed > 30.55555534362793 ? 300L
                : speed > 25.0 && speed <= 30.55555534362793 ? 400L
                : speed > 19.44444465637207 && speed <= 25.0 ? 500L : 1200L;
    }

    /**
     * 按方向和速度推算经过time毫秒后的墨卡托坐标，返回 {y, x}
     */
    protected static double[] calcuInsertMer(float bearing, double y, double x, double speed, long time) {
        // time * speed / 1000 is metres travelled in time ms. Dividing it by the metres
        // DistanceMer reports for a one-unit step in x at this point turns it into coordinate
        // units. A speed of zero or less returns the point unchanged.
        return speed <= 0.0 ? new double[]{y, x}
                : splitAxisCalculator(bearing, time * speed / 1000.0 / Convertor.DistanceMer(x, y, x + 1.0, y), y, x);
    }

    /**
     * 将沿bearing方向（正北为0度，顺时针）的位移分解到坐标轴上，返回 {y, x}
     */
    protected static double[] splitAxisCalculator(double bearing, double dist, double y, double x) {
        double dx;
        double dy;
        // Each quadrant reduces the bearing to an angle within 0–90°, so the sin/cos stay
        // non-negative and the signs are set by hand. Example: 135° → rad = 45°, dx = +0.707·dist
        // (east), dy = −0.707·dist (south). Bearings of 360 or more, or negative ones, go to the
        // last branch.
        if (bearing >= 0.0 && bearing < 90.0) {
            double rad = Math.toRadians(bearing);
            dx = Math.sin(rad) * dist;
            dy = Math.cos(rad) * dist;
        } else if (bearing >= 90.0 && bearing < 180.0) {
            double rad = Math.toRadians(bearing - 90.0);
            dx = Math.cos(rad) * dist;
            dy = 0.0 - Math.sin(rad) * dist;
        } else if (bearing >= 180.0 && bearing < 270.0) {
            double rad = Math.toRadians(bearing - 180.0);
            dx = 0.0 - Math.sin(rad) * dist;
            dy = 0.0 - Math.cos(rad) * dist;
        } else {
            double rad = Math.toRadians(bearing - 270.0);
            dx = 0.0 - Math.cos(rad) * dist;
            dy = Math.sin(rad) * dist;
        }
        // x grows eastward and y northward. The result is ordered {y, x}, matching the argument
        // order.
        double newX = dx + x;
        double newY = dy + y;
        return new double[]{newY, newX};
    }

    /**
     * Runs open, close and restart on one Handler thread. Because that thread handles posted
     * runnables one at a time, syncOpen and syncClose never overlap as long as subclasses call
     * them only through these runners.
     */
    abstract static class AsyncOpener {
        private static final int STATE_CLOSED = 0;
        private static final int STATE_OPENING = 1;
        private static final int STATE_OPENED = 2;
        private static final int STATE_CLOSING = 3;

        /**
         * Written only on the handler thread, and volatile so isOpen can be read from any thread.
         */
        volatile int mState = STATE_CLOSED;

        private final Runnable mOpenRunner = new Runnable() {

            @Override
            public void run() {
                if (!isOpen()) {
                    mState = STATE_OPENING;
                    try {
                        syncOpen();
                    } catch (Exception e) {
                        LogUtil.log("AsyncOpener.open exception: " + e.getMessage());
                        mState = STATE_CLOSED;
                        return;
                    }
                    // The state becomes OPENED only when syncOpen returns; a failed open goes
                    // back to CLOSED so a later open can retry.
                    mState = STATE_OPENED;
                }
            }
        };

        private final Runnable mCloseRunner = new Runnable() {

            @Override
            public void run() {
                if (isOpen()) {
                    mState = STATE_CLOSING;
                    try {
                        syncClose();
                    } catch (Exception e) {
                        LogUtil.log("AsyncOpener.close exception: " + e.getMessage());
                    }
                    mState = STATE_CLOSED;
                }
            }
        };

        private final Runnable mRestartRunner = new Runnable() {

            @Override
            public void run() {
                // Restart always reopens: it closes first only when the opener was open, and it
                // ignores a failed close.
                boolean open = isOpen();
                // Setting OPENING before the close keeps isOpen true during the whole restart, so
                // other callers never see a closed gap.
                mState = STATE_OPENING;
                if (open) {
                    try {
                        syncClose();
                    } catch (Exception e) {
                        LogUtil.log("AsyncOpener.close exception: " + e.getMessage());
                    }
                }
                try {
                    syncOpen();
                } catch (Exception e) {
                    LogUtil.log("AsyncOpener.open exception: " + e.getMessage());
                    mState = STATE_CLOSED;
                    return;
                }
                mState = STATE_OPENED;
            }
        };

        private final Handler mHandler;

        protected AsyncOpener(Handler handler) {
            this.mHandler = handler;
        }

        /**
         * Starts a dedicated thread named "async." plus name. Nothing here quits that thread,
         * unlike with a Handler passed in by the caller.
         */
        protected AsyncOpener(String name) {
            mHandler = BaseUtil.newLoopHandler("async." + name, 0);
        }

        /**
         * OPENING also counts as open, so a second asyncOpen queued behind a pending open does
         * nothing.
         */
        public boolean isOpen() {
            return mState == STATE_OPENING || mState == STATE_OPENED;
        }

        public void asyncOpen() {
            mHandler.post(mOpenRunner);
        }

        public void asyncClose() {
            mHandler.post(mCloseRunner);
        }

        public void asyncRestart() {
            mHandler.post(mRestartRunner);
        }

        public void asyncRun(Runnable runnable) {
            mHandler.post(runnable);
        }

        protected abstract void syncClose();

        protected abstract void syncOpen();
    }

    /**
     * Process-wide singleton that gathers debug lines in memory and appends them to one file on
     * its own "LogThread".
     */
    static class SDCardLog {

        private static SDCardLog instance = new SDCardLog();

        public static SDCardLog getInstance() {
            return instance;
        }

        private SDCardLog() {
        }

        final Object mLock = new Object();

        private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");

        private final Handler mHandler = BaseUtil.newLoopHandler("LogThread", 0);

        /**
         * The file name is stamped once, when the singleton is created, so all lines from one
         * process go to the same file.
         */
        final File logFile = new File("/sdcard/debug2/", "log_" + df.format(new Date()) + ".txt");

        final List<String> logBufferLs = new ArrayList<String>();

        public void addLog(String message) {
            synchronized (mLock) {
                logBufferLs.add(df.format(new Date()) + " -- " + message);
            }
            // Every call queues another save. The first save to run drains the whole buffer, and
            // later ones find it empty and return at once.
            mHandler.postDelayed(mSaveTask, 1000);
        }

        private final Runnable mSaveTask = new Runnable() {

            @Override
            public void run() {
                List<String> tmp;
                synchronized (mLock) {
                    if (logBufferLs.isEmpty()) {
                        return;
                    }
                    // The buffer is copied and cleared under the lock, so the slow file write runs
                    // without blocking addLog callers.
                    tmp = new ArrayList<String>(logBufferLs);
                    logBufferLs.clear();
                }
                FileOperate.appendLines(logFile, tmp);
            }
        };
    }

    public static class LogUtil {

        public static final String TAG_UPLOAD = "upload";
        public static final String TAG_UPLOADNOW = "uploadnow";

        interface ILog {
            void log(int level, String tag, String message);
        }

        /**
         * Default sink: it drops messages below logLevel, prefixes the rest with the current
         * thread, and writes them at warn level whatever their level.
         */
        private static ILog logger = new ILog() {

            @Override
            public void log(int level, String tag, String message) {
                if (level >= logLevel) {
                    message = "xxx[" + Thread.currentThread() + "] " + message;

                    Log.w("locate", message);
                    if (enableSdcardLog) {
                        SDCardLog.getInstance().addLog(" | " + tag + " | " + message + " | ");
                    }
                }
            }
        };

        /**
         * 3 and 6 equal Log.DEBUG and Log.ERROR, matching what setDebugMode sets.
         */
        static int logLevel = MockConfig.isDebug() ? 3 : 6;

        public static void log(String message) {
            log( Log.DEBUG, "locate", message);
        }

        /**
         * Upload routing happens before any level check, so "upload", "uploadnow" and "MapMatch"
         * messages reach LocUtils even when they are too low-level to be printed.
         */
        public static void log(int level, String tag, String message) {

            if("upload".equals(tag)){
                LocUtils.upload(message);
            }else if("uploadnow".equals(tag)) {
                LocUtils.uploadNow(message);
            }else if("MapMatch".equals(tag)){
                LocUtils.uploadMapMatch(message);
            }

            if (logger != null) {
                logger.log(level, tag, message);
            }
        }

        /**
         * Filled by reflection with Log.v/d/i/w/e at the index of their level. The ASSERT slot and
         * the slots below VERBOSE stay null, and a failed lookup leaves the later slots null.
         */
        private static Method[] methodLs = new Method[Log.ASSERT + 1];

        static {
            try {
                methodLs[Log.VERBOSE] = Log.class.getMethod("v", String.class, String.class);
                methodLs[Log.DEBUG] = Log.class.getMethod("d", String.class, String.class);
                methodLs[Log.INFO] = Log.class.getMethod("i", String.class, String.class);
                methodLs[Log.WARN] = Log.class.getMethod("w", String.class, String.class);
                methodLs[Log.ERROR] = Log.class.getMethod("e", String.class, String.class);
            } catch (NoSuchMethodException e) {

            }
        }

        public static boolean enableSdcardLog = MockConfig.isDebug();

        public static void setDebugMode(boolean enable) {
            // A debug build forces debug mode on: the SD card log is enabled and the threshold
            // drops to DEBUG. Otherwise only ERROR and above pass.
            enable = enable || MockConfig.isDebug();
            enableSdcardLog = enable;
            LogUtil.logLevel = enable ? Log.DEBUG : Log.ERROR;
        }

    }

    public static class BaseUtil {
        public static long now() {
            return System.currentTimeMillis();
        }

        public static boolean isEmpty(String s) {
            // Whitespace-only strings such as "  " also count as empty.
            return s == null || "".equals(s) || s.matches("\\s+");
        }

        /**
         * A null value is skipped instead of being stored, and a JSONException is swallowed,
         * leaving the object as it was.
         */
        public static void optPut(JSONObject object, String name, Object value) {
            try {
                if (value != null) {
                    object.put(name, value);
                }
            } catch (JSONException e) {

            }
        }

        /**
         * 启动一个新的HandlerThread并返回其Looper
         */
        public static Looper newLooper() {
            return newLooper("Looper Thread", android.os.Process.THREAD_PRIORITY_DEFAULT);
        }

        /**
         * 启动一个新的HandlerThread并返回其Looper
         */
        public static Looper newLooper(String name, int prio) {

            // getLooper blocks until the new thread has prepared its Looper, so the returned
            // Looper is ready to use.
            HandlerThread thread = new HandlerThread(name, prio);
            thread.start();

            return thread.getLooper();
        }

        public static void closeLooper(Looper looper) {
            if (looper != null) {
                // quit drops any messages still queued, so pending delayed tasks on that looper
                // never run.
                looper.quit();
            }
        }

        /**
         * 返回运行在新线程上的Handler
         */
        public static Handler newLoopHandler() {

            return new Handler(newLooper());
        }

        /**
         * 返回运行在新线程上的Handler
         */
        public static Handler newLoopHandler(String name, int prio) {

            return new Handler(newLooper(name, prio));
        }

        public static void closeLoopHandler(Handler handler) {
            if (handler != null) {
                closeLooper(handler.getLooper());
            }
        }

        private static Pattern ptn = Pattern
                .compile("^([0-9a-fA-F]{2}):([0-9a-fA-F]{2}):([0-9a-fA-F]{2}):([0-9a-fA-F]{2}):([0-9a-fA-F]{2}):([0-9a-fA-F]{2})$");

        /**
         * Needs exactly six colon-separated two-digit hex pairs of either case. Example:
         * "01:23:45:67:89:AB" → 0x0123456789AB. Any other form, or null, gives −1.
         */
        public static long mac2Long(String mac) {
            if (mac != null) {
                Matcher matcher = ptn.matcher(mac);
                if (matcher.matches()) {
                    return Long.parseLong(matcher.group(1) + matcher.group(2) + matcher.group(3) + matcher.group(4) + matcher.group(5)
                            + matcher.group(6), 16);
                }
            }
            return -1;
        }

        public static String long2Mac(long mac) {
            // Inverse of mac2Long. It keeps the low 48 bits and ORs in bit 48 so the hex string is
            // always 13 digits with leading zeros kept, then drops that leading 1 and inserts
            // colons from right to left. Example: 0x0123456789AB → "10123456789ab" →
            // "01:23:45:67:89:ab".
            return mac == -1 ? null : new StringBuilder(Long.toHexString(0x1000000000000L | 0xffffffffffffL & mac)).deleteCharAt(0).insert(10, ':').insert(8, ':')
                    .insert(6, ':').insert(4, ':').insert(2, ':').toString();
        }

        public static byte[] getUTF8Bytes(String str) {
            try {
                if (str != null) {
                    // Returns null for null input, and also if the platform did not support the
                    // charset.
                    return str.getBytes("UTF8");
                }
            } catch (UnsupportedEncodingException e) {
            }
            return null;
        }

        /**
         * Uses the telephony device id and falls back to ANDROID_ID prefixed with "ad_". It
         * returns null when the context is null or both ids are empty or blank.
         */
        public static String getDeviceId(Context context) {
            if (context == null) {
                return null;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (isEmpty(deviceId)) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (!isEmpty(androidId)) {
                    deviceId = "ad_" + androidId;
                } else {
                    return null;
                }
            }
            return deviceId;
        }

        /**
         * getField finds public fields only, including inherited ones. The class argument to get
         * is ignored for static fields. Any exception, such as a missing field, yields null.
         */
        public static Object saftyGetStaticField(Class<?> clazz, String name) {
            try {
                Field f = clazz.getField(name);
                f.setAccessible(true);
                if (f != null) {
                    return f.get(clazz);
                }
            } catch (Exception e) {
            }
            return null;
        }

        public static int saftyGetIntStaticField(Class<?> clazz, String name) {
            Object obj = saftyGetStaticField(clazz, name);
            // Returns −1 when the field is missing or not an int, so a field whose real value is
            // −1 cannot be told apart.
            if (obj instanceof Integer) {
                return (Integer) obj;
            } else {
                return -1;
            }
        }

        public static Method saftyGetMethod(Class<?> clazz, String name) {
            try {
                // Looks up only public methods that take no parameters, and returns null if none
                // matches.
                return clazz.getMethod(name);
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Degrees per radian (180/π).
         */
        private static final double RTOD = 57.295779513082320876798154814105d;

        /**
         * 求p2在p1的方位角
         *
         * @param px1 p1的x
         * @param py1 p1的y
         * @param px2 p2的x
         * @param py2 p2的y
         * @return 方位角（度）
         */
        public static double azimuth(double px1, double py1, double px2, double py2) {
            // 求顺时针夹角,即正北向向量和向量p1p2的夹角
            // 因为0度是正东，所以要减90度
            double a = Math.PI / 2 - Math.atan2(py2 - py1, px2 - px1);
            // 若夹角为负，就加360度
            if (a < 0) {
                a += 2 * Math.PI;
            }

            // Result is in [0, 360), measured clockwise from north (+y). Example: p2 directly east
            // of p1 → atan2(0,1) = 0 → 90°. Directly west → π/2 − π = −π/2, plus 2π → 270°.
            return a * RTOD;
        }

        public static double Azimuth(Location p1, Location p2) {
            // Longitude serves as x and latitude as y, so this is a flat-plane bearing on degree
            // values.
            return azimuth(p1.getLocation().getLongitude(), p1.getLocation().getLatitude(), p2.getLocation().getLongitude(), p2.getLocation().getLatitude());
        }


        /**
         * Same argument order as calcuSpeedByGPS: longitude then latitude for each point.
         */
        public static double distance(Location l1, Location l2) {
            return Convertor.DistanceMer(l1.getLocation().getLongitude(), l1.getLocation().getLatitude(), l2.getLocation().getLongitude(), l2.getLocation()
                    .getLatitude());
        }

        public static double distancex(android.location.Location l1, android.location.Location l2) {
            return Convertor.DistanceMer(l1.getLongitude(), l1.getLatitude(), l2.getLongitude(), l2.getLatitude());
        }

    }

    /**
     * Debounces a Runnable on a Handler. REFRESH pushes the run back on each call, and KEEP holds
     * the first requested time until the task runs or is cancelled.
     */
    public static class DelayTask {

        public static final int MODE_REFRESH = 1;
        public static final int MODE_KEEP = 2;

        private final int mMode;

        /**
         * Read and written only while holding this object's monitor.
         */
        boolean mScheduled = false;
        final Handler mHandler;
        final Runnable mTask;

        public DelayTask(Handler handler, Runnable task) {
            this(handler, MODE_REFRESH, task);
        }

        /**
         * @param handler
         * @param mode 1：更新执行时间，2：保持第一次设置的执行时间
         * @param task
         */
        public DelayTask(Handler handler, int mode, Runnable task) {
            this.mHandler = handler;
            this.mMode = mode;
            this.mTask = new Runnable() {

                @Override
                public void run() {
                    // The flag is cleared before the task runs, so a task that throws can still be
                    // scheduled again and a delayRun made during the run keeps its flag.
                    synchronized (DelayTask.this) {
                        mScheduled = false;
                    }
                    task.run();
                }
            };
        }

        /**
         * Example: delayRun(1000) at t=0 and again at t=500 runs once, at t=1500 in REFRESH mode
         * and at t=1000 in KEEP mode. Any mode other than REFRESH acts as KEEP.
         */
        public synchronized void delayRun(long delay) {
            if (mMode == MODE_REFRESH) {
                if (mScheduled) {
                    mHandler.removeCallbacks(mTask);
                }
                mHandler.postDelayed(mTask, delay);
                mScheduled = true;
            } else if (!mScheduled) {
                mHandler.postDelayed( mTask, delay);
                mScheduled = true;
            }
        }

        /**
         * Removes only this wrapper Runnable, leaving other callbacks on the shared Handler
         * queued.
         */
        public synchronized void cancelRun() {
            if (mScheduled) {
                mHandler.removeCallbacks(mTask);
                mScheduled = false;
            }
        }
    }

    public static interface IHitCounter {

        public void increaseHit();

        public void decreaseHit();

        public void resetHit();

    }

    /**
     * Reference counter that turns on at the 0→1 transition and off at the 1→0 transition. The
     * atomic update makes each transition fire exactly once, even with concurrent callers.
     */
    public static abstract class AbstractHitCounter implements IHitCounter {

        private AtomicInteger counter = new AtomicInteger();

        @Override
        public void increaseHit() {
            if (counter.incrementAndGet() == 1) {
                turnOn();
            }
        }

        @Override
        public void decreaseHit() {
            // Decreasing below zero makes the count negative without calling turnOff. The next
            // increase then returns it only to 0, so turnOn is not called.
            if (counter.decrementAndGet() == 0) {
                turnOff();
            }
        }

        @Override
        public void resetHit() {
            // turnOff is called even when the count was already 0, so it must tolerate being
            // called while off.
            counter.set(0);
            turnOff();
        }

        protected abstract void turnOn();

        protected abstract void turnOff();

    }

    static class FileOperate {

        /**
         * Each line gets a trailing "\n" and all of them are appended in a single write. An empty
         * list appends nothing but still creates the file.
         */
        public static boolean appendLines(File file, List<String> linels) {
            StringBuilder sb = new StringBuilder();
            for (String line : linels) {
                sb.append(line).append("\n");
            }
            return appendContent(file, sb.toString());
        }

        /**
         * Synchronised on the FileOperate class, so appends and deletes from any thread never
         * interleave. It returns false when external storage isn't mounted or any step throws.
         */
        public synchronized static boolean appendContent(File file, String content) {
            if (!isMounted()) {
                return false;
            }
            BufferedWriter writer = null;

            try {

                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                // The true flag opens the stream in append mode, so existing content is kept.
                // Closing in finally flushes the buffered text to disk.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
                writer.write(content);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return false;
        }


        private static boolean isMounted() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /**
         * Deletes regular files only. A missing path or a directory returns false, as does
         * unmounted storage.
         */
        public synchronized static boolean deleteFile(File file) {
            if (!isMounted()) {
                return false;
            }
            try {
                if (file.exists() && file.isFile()) {
                    boolean delete = file.delete();
                    return delete;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

}
