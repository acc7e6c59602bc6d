/*
 * Receives the system broadcast sent when system dialogs are closed, and uses its "reason" extra
 * to call one of five empty protected hooks. Subclasses override these hooks to react to the home
 * key, recent apps, assist, the power menu or any other reason. A caller registers an instance
 * with register(context) and later releases it with unregister(context). Both methods are
 * synchronized on the instance and only log when the context is null. onReceive calls exactly one
 * hook for each broadcast with the matching action.
 */
package com.evrovan.xiaop_android.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 监听按下Home键<br/>
 */
public class HomeReceiver extends BroadcastReceiver {
    private static final String TAG = HomeReceiver.class.getSimpleName();//log tag
    //以下为确定的key、value
    public static final String REASON_KEY = "reason";
    /**
     * These are the known values of the reason extra; any other value, including a missing one,
     * goes to onUnknownreason.
     */
    public static final String REASON_GLOBAL_ACTIONS = "globalactions";
    public static final String REASON_RECENT_APPS = "recentapps";
    public static final String REASON_HOME_KEY = "homekey";
    public static final String REASON_ASSIST = "assist";
    
    /**
     * register 注册home key 监听
     */
    public synchronized void register(Context context) {
        if (context == null) {
            //context null，记错误日志
            Log.e(TAG, "regist context null");
        } else {
            // The filter holds only ACTION_CLOSE_SYSTEM_DIALOGS, so this registration delivers no
            // other action to onReceive.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(this, filter);
        }
    }
    
    /**
     * unregister
     */
    public synchronized void unregister(Context context) {
        if (context == null) {
            //释放资源，context null，记错误日志
            Log.e(TAG, "unregister context null");
        } else {
            //unregister may throw if not registered
            try {
                // The framework throws IllegalArgumentException when this receiver is not
                // registered with the context, for example on a second unregister; the catch
                // swallows it so repeated calls do not fail.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                //忽略异常
            }
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        //receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS Action
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // The reason may be null when the sender adds none; the equals calls below are made on
            // the constants, so a null reason falls through to onUnknownreason.
            String reason = intent.getStringExtra(REASON_KEY);
            Log.e(TAG, "onReceive reason=" + reason + ",intent=" + intent);
            if (REASON_HOME_KEY.equals(reason)) {
                //is HOME key
                onHomeKey(context, intent);
            } else if (REASON_RECENT_APPS.equals(reason)) {
                //press long RECENT key
                onRecentApps(context, intent);
            } else if (REASON_ASSIST.equals(reason)) {
                //press long HOME key
                onAssist(context, intent);
            } else if(REASON_GLOBAL_ACTIONS.equals(reason)) {
                //press POWER keys and push-out view
                onGlobalActions(context,intent);
            } else {
                //not accurate identification reason
                onUnknownreason(context, intent, reason);
            }
        }
    }
    
    /**
     * onHomeKey（短按Home键）
     */
    protected void onHomeKey(Context context, Intent intent) {}
    
    /**
     * onRecentApps（长按Home键 或者 activity按Menu键）
     */
    protected void onRecentApps(Context context, Intent intent) {}
    
    /**
     * onAssist（长按Home推出Assistant）
     */
    protected void onAssist(Context context, Intent intent) {}
    
    /**
     * onGlobalActions（电源键弹出数字View）
     */
    protected void onGlobalActions(Context context, Intent intent) {}
    
    /**
     * onUnknownreason 没有accurate识别的原因
     */
    protected void onUnknownreason(Context context, Intent intent, String reason) {}
}
