/*
 * Base for the vendor push channels. Each instance owns a dedicated HandlerThread whose Handler
 * routes message 256 to reconnect(). It also keeps the start state, the reconnect counters and the
 * last registration time, persisted under "push_time". startPush decides whether to call doStart
 * from the force flag, the current state and REGISTER_INTERVAL; doStart here only logs.
 * handleRegister stores the channel credentials and registerId in PushPreferences and broadcasts a
 * RegisterInfo. scheduleReconnect adds a minute of delay per attempt, up to ten minutes, and stops
 * once maxReconnectCount is reached unless that count is -1.
 */
package com.evrovan.push.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.push.sdk.model.RegisterInfo;
import com.evrovan.push.sdk.sender.PushBroadcaster;
import com.evrovan.push.sdk.storage.PushPreferences;
import com.evrovan.push.sdk.util.DeviceInfoUtil;
import com.evrovan.push.sdk.util.PushLogger;

import java.util.HashMap;

abstract public class BasePushImpl {

    public static final String TAG = BasePushImpl.class.getSimpleName();

    // 0:初始 1:已启动 2:已停止
    public int pushState = 0;

    protected boolean enabled = false;

    /**
     * Counts the reconnect messages scheduled since the last startPush; scheduleReconnect derives
     * the delay from it.
     */
    protected int reconnectCount = 0;

    //最大自动重连次数
    protected static int maxReconnectCount = -1;

    protected String appId = null;

    protected String masterSecret;

    protected String appKey = null;

    public Context appContext = null;

    private HandlerThread handlerThread = null;

    protected Handler handler = null;

    /**
     * Epoch millis of the last recorded registration. 0 means none was recorded, and in that case
     * startPush never re-registers on account of elapsed time.
     */
    protected long lastRegisterTime = 0;


    /**
     * 终端系统类型
     *
     * @return 终端系统类型
     */

    public abstract String getSysType();

    public abstract void reconnect();

    /**
     * Keeps the application context so that no Activity is held. The thread name carries uptime
     * millis, and the thread runs until release.
     */
    public BasePushImpl(Context context) {
        this.appContext = context.getApplicationContext();
        handlerThread = new HandlerThread("pushHandler" + SystemClock.uptimeMillis());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                PushLogger.logInfo(TAG, "msg received msg=" + msg);
                return dispatchMessage(msg);
            }
        });

        // Reads through PushPreferences.peekInstance(), which SogouPush.onApplicationCreate sets
        // up with getInstance.
        lastRegisterTime = PushPreferences.peekInstance().getLong("push_time", 0);
    }


    /**
     * Returns true only for what == 256. A false return lets the Handler fall through to its own
     * handleMessage.
     */
    protected boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            case 256:
                // 重连消息
                reconnect();
                return true;
            default:
                return false;
        }
    }

    public void attachApplication(Application application) {

    }

    /**
     * 去除Key前缀
     */
    public String stripKeyPrefix(int typeMasterSecret, String s) {
        // Type 0 strips "appid=", 1 strips "appkey=", 32 strips "mastersecret=", and any other
        // type strips "appsecret=". For example, (1, "appkey=abc") gives "abc", while (0,
        // "appkey=abc") comes back unchanged. Null or empty input is returned as is.
        if (s != null && s.length() != 0) {
            String prefix;

            if (typeMasterSecret == 0) {
                prefix = "appid=";
            } else if (typeMasterSecret == 1) {
                prefix = "appkey=";
            } else if (typeMasterSecret == 32) {
                prefix = "mastersecret=";
            } else {
                prefix = "appsecret=";
            }

            if (s.startsWith(prefix)) {
                s = s.substring(prefix.length());
            }
        }

        return s;
    }


    /**
     * 启动推送，重置重连计数
     */
    public boolean startPush(Context context, int maxReconnectCount, boolean needReRegister) {
        // Resetting the count first makes any backoff scheduled below start again at one minute.
        reconnectCount = 0;
        // The field is static, so the most recent call sets the limit for every instance.
        BasePushImpl.maxReconnectCount = maxReconnectCount;

        // A pending reconnect is replaced by one 60 s away, because the count is now 0, and the
        // count then becomes 1.
        if(handler.hasMessages(256)){
            scheduleReconnect(256);
        }

        //如果不需要 注册，并且，状态已经设置为连接上,不重复触发
        if (needReRegister || pushState != 1) {
            // Starts when forced, or when the state is not 1 (initial or stopped).
            doStart();
        } else {
            //如果距离上一次成功注册时间超过一定时间间隔，触发注册

            if (lastRegisterTime > 0 && ((System.currentTimeMillis() - lastRegisterTime) > SogouPush.REGISTER_INTERVAL)) {
                // Reached only when already started and not forced. It re-registers once
                // REGISTER_INTERVAL has passed since a recorded time; with no recorded time (0) it
                // only logs.
                doStart();
            } else {
                PushLogger.logDebug(TAG, "push is already start,lastRegisterTime=" + lastRegisterTime);
            }
        }
        // The state becomes 1 on every path, and true is always returned.
        pushState = 1;
        return true;
    }


    public void doStart() {
        PushLogger.logDebug(TAG, "start push ,this=" + this);
    }

    /**
     * 释放推送处理线程
     */
    public void release() {
        // Once the looper quits, pending reconnects are dropped and the handler no longer delivers
        // messages.
        handlerThread.quit();
    }

    /**
     * 标记推送已停止
     */
    public boolean markStopped() {
        // Only the state changes; the thread and any pending reconnect stay in place.
        pushState = 2;
        return true;
    }

    /**
     * 反注册结果处理
     */
    public void onUnRegisterResult(Context context, String channel, boolean successed) {
        Log.i(TAG, "handleUnRegister channel=" + channel + ",result=" + successed);
        PushBroadcaster.onUnRegisterResult(context, channel, successed);
    }

    protected void saveRegisterTime() {
        //保留register时间
        lastRegisterTime = System.currentTimeMillis();
        // Persisted so that the constructor of a later instance can reload it.
        PushPreferences.peekInstance().putLong("push_time", lastRegisterTime);
    }


    /**
     * 注册成功后的处理
     */
    public void handleRegister(Context context, String registerId, String channel) {
        // A null or empty registerId stores and broadcasts nothing.
        if (TextUtils.isEmpty(registerId)) {
            Log.e(TAG, "handleRegister registerId is null,channel=" + channel);
            return;
        }

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("channelAppID", appId);
        dataMap.put("channelAppKEY", appKey);
        dataMap.put("channel", channel);
        dataMap.put("registerId", registerId);
        dataMap.put("push_type", "1");

        // These keys are the ones SogouPush.getRegisterInfo reads back; push_type is always "1".
        PushPreferences.peekInstance().putAll(dataMap);

        RegisterInfo info = new RegisterInfo();

        info.appId = appId;
        info.appKey = appKey;
        info.deviceId = DeviceInfoUtil.getDeviceId(context);
        info.channel = channel;
        info.masterSecret = masterSecret;

        info.registerId = registerId;
        info.ptype = "1";
        info.descs = DeviceInfoUtil.getDeviceDesc(context);

        //向外部透出唯一标识符,外部自行决定如何处理
        PushLogger.logDebug(TAG, "handleRegister channel=" + info.channel + ",registerId=" + info.registerId + ",appId=" + info.appId + ",appKey=" + info.appKey +
                ",deviceId=" + info.deviceId + ",ptype=" + info.ptype +
                ",descs=" + info.descs + ",masterSecretSet=" + !TextUtils.isEmpty(info.masterSecret));

        PushBroadcaster.sendRegisterInfo(context, channel, registerId, info);
    }

    protected void scheduleReconnect(int msg) {
        // With a limit of -1, retries never stop; otherwise no message is queued once the count
        // reaches the limit.
        if (maxReconnectCount != -1 && reconnectCount >= maxReconnectCount) {
            PushLogger.logDebug(TAG, "sendReconnectMsg fail,isMax curReconnectCount=" + reconnectCount);
            return;
        }

        //10分钟 不再递增
        final int reconnectDelay = reconnectCount * 60
                * 1000 + 60 * 1000;

        // Delay = (count + 1) minutes. Count 0 gives 60 000 ms, count 9 gives 600 000 ms (still
        // within the cap), and count 10 would give 660 000 ms, so the fixed 600 000 ms is used.
        if (reconnectDelay <= 10 * 60 * 1000) {
            // Removing first keeps at most one pending message of this kind.
            handler.removeMessages(msg);
            handler.sendEmptyMessageDelayed(msg, reconnectDelay);
            reconnectCount++;
        } else {
            //超过10分钟后，固定每10分钟重试一次
            handler.removeMessages(msg);
            handler.sendEmptyMessageDelayed(msg, 10 * 60 * 1000);
            reconnectCount++;
        }
    }

}
