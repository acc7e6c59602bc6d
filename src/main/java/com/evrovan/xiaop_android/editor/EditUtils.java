/*
 * Opens the editor activity for a memo, a favourite item or a daily, and keeps a shared, throttled
 * copy of the daily state. Each entry point builds an explicit Intent to MemoEditActivity carrying
 * an edit-type code, the bean as Gson JSON and flags. It starts that Intent from the foreground
 * activity, or from the application context when there is none. updateDailyState refreshes the
 * shared dailyState bean at most once per five seconds unless forced. On success it posts a
 * DailyStateChangeEvent; on failure it schedules a forced retry one second later.
 */
package com.evrovan.xiaop_android.editor;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.editor.activity.MemoEditActivity;
import com.evrovan.xiaop_android.editor.bean.DailyInfoBean;
import com.evrovan.xiaop_android.editor.bean.DailyStateBean;
import com.evrovan.xiaop_android.editor.bean.MemoInfoBean;
import com.evrovan.xiaop_android.editor.event.DailyStateChangeEvent;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public final class EditUtils {

    /**
     * 随手记
     */
    public static void enterMemoEditPage(){
       // A null memo with editable true opens a blank, writable memo page.
       enterMemoEditPage(null,true);
    }

    /**
     * 编辑随手记
     */
    public static void enterMemoEditPage(MemoInfoBean memo,boolean isEditable){
        Intent intent = new Intent();
        intent.setClass(AppEnvVars.appContext, MemoEditActivity.class);
        intent.putExtra(EditConstants.KEY_EDIT_TYPE, EditConstants.EDIT_TYPE_MEMO);
        // Gson turns a null memo into the JSON text null, so this extra is present even for a new
        // memo.
        intent.putExtra(EditConstants.KEY_MEMO_INFO, new Gson().toJson(memo));
        intent.putExtra(EditConstants.KEY_IS_EDITABLE, isEditable);
        // FLAG_ACTIVITY_NEW_TASK is required when the fallback below starts the activity from the
        // application context instead of an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The foreground activity is preferred as the launching context; the application context
        // is used only when none is current.
        Context activity = XiaopApp.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = AppEnvVars.appContext;
        }
        activity.startActivity(intent);
    }

    /**
     * 查看随手记
     */
    public static void enterMemoEditPage(MyFavorItemBean myFavorItemBean){
        Intent intent = new Intent();
        intent.setClass(AppEnvVars.appContext, MemoEditActivity.class);
        intent.putExtra(EditConstants.KEY_EDIT_TYPE, EditConstants.EDIT_TYPE_MEMO);
        // Favourite items use the literal key "favorItem". MemoEditActivity checks this key first,
        // and when it parses, KEY_MEMO_INFO and KEY_IS_EDITABLE are not read.
        intent.putExtra("favorItem", new Gson().toJson(myFavorItemBean));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Context activity = XiaopApp.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = AppEnvVars.appContext;
        }
        activity.startActivity(intent);
    }

    /***
     * 编辑日报
     *
     * @param daily
     *         日报信息
     */
    public static void enterDailyEditPage(DailyInfoBean daily){
        // A null daily means a new one and opens editable; an existing daily opens read-only.
        enterDailyEditPage(daily,daily == null,null);
    }
    public static void enterDailyEditPage(DailyInfoBean daily,String delayRunUUID){
        enterDailyEditPage(daily,daily == null,delayRunUUID);
    }

    public static void enterDailyEditPage(DailyInfoBean daily,boolean isEditable){
        enterDailyEditPage(daily,isEditable,null);
    }

    /***
     * 编辑日报
     *
     * @param daily
     *         日报信息
     * @param isEditable
     *         是否可编辑
     */
    public static void enterDailyEditPage(DailyInfoBean daily,boolean isEditable,String delayRunUUID){

        Intent intent = new Intent();
        intent.setClass(AppEnvVars.appContext, MemoEditActivity.class);
        intent.putExtra(EditConstants.KEY_EDIT_TYPE, EditConstants.EDIT_TYPE_DAILY);
        intent.putExtra(EditConstants.KEY_DAILY_INFO, new Gson().toJson(daily));
        intent.putExtra(EditConstants.KEY_IS_EDITABLE,isEditable);
        // Stored even when null, in which case getStringExtra on the receiving side returns null.
        intent.putExtra("delayRunUUID",delayRunUUID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Context activity = XiaopApp.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = AppEnvVars.appContext;
        }
        activity.startActivity(intent);
    }



    /** 日报的状态信息，在于需要经常更新 */
    public static final DailyStateBean dailyState = new DailyStateBean();
    /**
     * Uptime in milliseconds of the last request. The initial -1 makes the first gap uptime + 1,
     * so the first unforced call is dropped only within about five seconds of boot.
     */
    private static long lastUpdateTime = -1;
    /**
     * Unforced calls within 5000 ms of the last request are ignored. For example, a last request
     * at 10000 and a call at 13000 give a gap of 3000 < 5000, so nothing happens; a call at 15000
     * gives 5000 and proceeds.
     */
    public static void updateDailyState(boolean isForce) {
        if (isForce || SystemClock.uptimeMillis() - lastUpdateTime >= 5000) {

            // The timestamp is set before the request is sent, so unforced calls made while it is
            // in flight are throttled as well.
            lastUpdateTime = SystemClock.uptimeMillis();

            XiaopServiceWrapper.getDefault()
                    .getMyDailyState()
                    .compose(XiaopServiceWrapper.transform())
                    .subscribe(dailyState -> {
                                // The lambda parameter shadows the static field, hence the
                                // qualified name. The field is final, so the response is copied
                                // into the existing bean rather than replacing it.
                                EditUtils.dailyState.copy(dailyState);
                                // Posted only after the copy, so subscribers read the updated
                                // state.
                                EventBus.getDefault().post(new DailyStateChangeEvent());
                            },
                            throwable -> {
                                // The retry is forced and so bypasses the throttle; while requests
                                // keep failing, a new attempt runs about once per second.
                                AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> updateDailyState(true),
                                                                       1, TimeUnit.SECONDS);
                                SogouPlus.onException(throwable);
                            });
        }
    }
}
