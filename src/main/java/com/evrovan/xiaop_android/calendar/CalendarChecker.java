/*
 * Tracks the user's upcoming calendar entries and, once a second, sends a server notice for each
 * entry whose reminder time has come. start() loads already-noticed codes from a preference,
 * registers for CalInfoChangeEvent and fetches the entry list, then schedules checkBookTime every
 * second on a single thread. updateInfos merges each fetched list into mMyBookInfos while keeping
 * each entry's showState, and drops entries whose code was already noticed so that a restart does
 * not notify them again. start, stop, checkBookTime and updateInfos are synchronized on the
 * instance, so the timer thread and list updates do not interleave.
 */
package com.evrovan.xiaop_android.calendar;

import android.app.Activity;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.eid.utils.eventbus.EventBusUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.calendar.event.CalInfoChangeEvent;
import com.evrovan.xiaop_android.calendar.model.CalendarBean;
import com.evrovan.xiaop_android.calendar.model.CalendarEventBean;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.schedulers.Schedulers;

/*
* 检测日历的信息，日程即将开始的时候，提醒用户按预订的时间按时参加相关的活动。
*
* */
public class CalendarChecker {
    /**
     * Preference key under which notifyIds is stored as a JSON array of entry codes.
     */
    public static final String KEY_NOTIFY_IDS = "notifyIds";
    /**
     * Tracked entries, each with a showState: 0 means not yet noticed, 1 means noticed before
     * start, and 2 means started or skipped.
     */
    private List<MyInfo> mMyBookInfos = new ArrayList<>();
    /**
     * Makes repeated start() or stop() calls no-ops.
     */
    private boolean isStart;
    private ScheduledExecutorService schedulePool = null;

    /**
     * Holder class: the instance is created on the first getInstance() call, under the JVM's
     * class-initialisation guarantee.
     */
    private static class  CalendarCheckerWraper{
        private static final CalendarChecker instance = new CalendarChecker();
    }

    public static final CalendarChecker getInstance() {
        return CalendarCheckerWraper.instance;
    }

    /**
     * Codes already noticed. start() replaces this list with the stored copy.
     */
    public ArrayList<String> notifyIds = new ArrayList<>();

    public CalendarChecker() {
    }

    public synchronized void start() {
        if(this.isStart) return;
        this.isStart = true;

        // Gson returns null for an empty string, which the check below turns into an empty list.
        notifyIds = new Gson().fromJson(KeyValuePair.getPreferString(KEY_NOTIFY_IDS,""), new TypeToken<ArrayList<String>>(){}.getType());
        if(notifyIds == null){
            notifyIds = new ArrayList<>();
        }
        EventBusUtils.register(this);

        getMyRoomInfos();

        // A single thread runs checkBookTime with a one-second initial delay and a one-second
        // period.
        this.schedulePool = Executors.newScheduledThreadPool(1);
        this.schedulePool.scheduleAtFixedRate(() -> {
            checkBookTime();
        }, 1, 1, TimeUnit.SECONDS);
    }

    private void getMyRoomInfos() {
        // The fetched list goes to updateInfos, and errors are only reported to SogouPlus.
        XiaopServiceWrapper.getDefault().getCalList(GlobalVars.getCalibrationTime(), 2, 100)
                .compose(XiaopServiceWrapper.<CalendarEventBean>transform())
                .subscribe((myBookInfoList)->{updateInfos(myBookInfoList);},(e)->{SogouPlus.onException(e);});
    }

    private synchronized void checkBookTime() {
        if (mMyBookInfos.size() == 0) return;
        for (final MyInfo bookInfo : mMyBookInfos) {
            // Only entries still at state 0 can fire, so each entry triggers at most one calNotice
            // while it stays tracked.
            if (bookInfo.showState == 0 && Utils.isPreStart(bookInfo.info)) {
                bookInfo.showState = 1;
                try {
                    // The whole list is persisted on each notice so that after a restart
                    // updateInfos can drop this entry.
                    notifyIds.add(bookInfo.info.code);
                    KeyValuePair.setPreferValue(KEY_NOTIFY_IDS,new Gson().toJson(notifyIds));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fire-and-forget request on the io scheduler; its result is discarded.
                XiaopServiceWrapper.getDefault().calNotice(bookInfo.info.code).subscribeOn(Schedulers.io()).subscribe((o)->{},(e)->{
                    SogouPlus.onException(e);
                });
            } else if (bookInfo.showState == 1 && Utils.isStarted(bookInfo.info)) {
                 bookInfo.showState = 2;
            }
        }
    }

    /**
     * Shows a non-cancellable dialog on the current activity and does nothing if there is none.
     * The meeting type gets one title and every other type the other. Confirming sends calNotice
     * for the entry's code.
     */
    private void showPreStartNote(CalendarBean info) {
        Activity activity = XiaopApp.getInstance().getCurrentActivity();
        if(activity == null){
            return;
        }
        StringBuilder descBuilder = new StringBuilder();
        String calType;
        if (info.type ==Const.CALENDAR_TYPE_CAL_MEETING) {
            calType = "会议";
        } else {
            calType = "活动";
        }
        descBuilder.append(info.rname).append(" ");
        descBuilder.append(info.descs).append(" ");
        descBuilder.append("即将开始，请准时参加");
        new MaterialDialog.Builder(activity)
                .title(calType)
                .content(descBuilder.toString())
                .positiveText("我知道了")
                .negativeText("")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    XiaopServiceWrapper.getDefault().calNotice(info.code).subscribeOn(Schedulers.io()).subscribe((o)->{},(e)->{
                        SogouPlus.onException(e);
                    });
                })
                .onNegative((dialog, which) -> {
                })
                .show();
    }

    /**
     * Same dialog layout as showPreStartNote, but with the started wording, and confirming sends
     * nothing.
     */
    private void showStartNote(CalendarBean info) {
        Activity activity = XiaopApp.getInstance().getCurrentActivity();
        if(activity == null){
            return;
        }
        StringBuilder descBuilder = new StringBuilder();
        String calType;
        if (info.type ==Const.CALENDAR_TYPE_CAL_MEETING) {
            calType = "会议";
        } else {
            calType = "活动";
        }
        descBuilder.append(info.rname).append(" ");
        descBuilder.append(info.descs).append(" ");
        descBuilder.append("已经开始，请准时参加");
        new MaterialDialog.Builder(activity)
                .title(calType)
                .content(descBuilder.toString())
                .positiveText("我知道了")
                .negativeText("")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                })
                .onNegative((dialog, which) -> {
                })
                .show();
    }

    private synchronized void updateInfos(CalendarEventBean myBookInfoList) {
        try {
            // An empty or missing fetch clears every tracked entry but leaves notifyIds untouched.
            if(myBookInfoList==null ||myBookInfoList.list==null ||myBookInfoList.list.size() == 0){
                mMyBookInfos.clear();
                return;
            }
            List<CalendarBean> calendarBeans = myBookInfoList.list;
            int deleteTaskSize = calendarBeans.size();
            CalendarBean info = null;
            // Iterating backwards lets remove(i) run without shifting indices not yet visited. It
            // drops activity-type entries, entries with needNotice 0, and those that Utils reports
            // as normally over or grabbed.
            for(int i=deleteTaskSize-1;i>=0;i--){
                info = calendarBeans.get(i);
                if(info.type == Const.CALENDAR_TYPE_CAL_ACTIVE ||(info.type != Const.CALENDAR_TYPE_CAL_ACTIVE && info.needNotice ==0)
                        || Utils.isNormalOver(info) || Utils.isGrabbed(info)){
                    calendarBeans.remove(i);
                }
            }
            int size = calendarBeans.size();
            int infoSize = mMyBookInfos.size();
            // An existing entry whose id is still listed is kept with its showState and takes the
            // updated bean, which is taken out of calendarBeans. Entries whose id is gone are dropped. Afterwards
            // calendarBeans holds only new ids.
            for (int i = infoSize - 1; i >= 0; i--) {
                MyInfo bookInfo = mMyBookInfos.get(i);
                info = null;
                for (int index = 0; index < size; index++) {
                    info = calendarBeans.get(index);
                    if (info.id == bookInfo.info.id) {
                        bookInfo.info = info;
                        calendarBeans.remove(index);
                        // Keeps the loop bound in step with the shrunk list.
                        size--;
                        break;
                    } else {
                        // Reset so that a scan ending without a match leaves info null and the
                        // entry is removed.
                        info = null;
                    }
                }
                if (info == null) {
                    mMyBookInfos.remove(i);
                }
            }

            // Entries that have already started are marked 2 so they never get a reminder.
            for (CalendarBean tempInfo : calendarBeans) {
                MyInfo bookInfo = new MyInfo();
                bookInfo.info = tempInfo;
                bookInfo.showState = 0;
                if (Utils.isStarted(bookInfo.info)) {
                    //直接忽略
                    bookInfo.showState = 2;
                }
                mMyBookInfos.add(bookInfo);
            }

            // Removes tracked entries whose code is stored, and prunes stored codes with no
            // tracked entry. For example, stored [A, B] with only A tracked removes A's entry,
            // prunes B and saves [A].
            try {
                MyInfo temp = null;
                int notifySize = notifyIds.size();
                for(int i=notifySize-1;i>=0;i--){
                    temp = null;
                    for(MyInfo info1:mMyBookInfos){
                        if(TextUtils.equals(info1.info.code,notifyIds.get(i))){
                            temp = info1;
                            break;
                        }
                    }
                    if(temp != null){
                        mMyBookInfos.remove(temp);
                    }else{
                        //说明存储在sp里面的数据已经不存在了，所以清理掉
                        notifyIds.remove(i);
                    }
                }
                // The preference is rewritten only when pruning changed the count.
                if(notifyIds.size()!=notifySize){
                    KeyValuePair.setPreferValue(KEY_NOTIFY_IDS,new Gson().toJson(notifyIds));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the tracked entries, but notifyIds stays in memory until the next start() reloads it.
     */
    public synchronized void stop() {
        if(!this.isStart) return;
        this.isStart = false;

        mMyBookInfos.clear();
        EventBusUtils.unregister(this);
        this.schedulePool.shutdown();
        this.schedulePool = null;
    }

    /**
     * Any posted CalInfoChangeEvent triggers a fresh fetch on an EventBus background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCalInfoListChange(CalInfoChangeEvent event) {
        getMyRoomInfos();
    }

    private static class MyInfo {
        public CalendarBean info;
        public int showState;
    }

}
