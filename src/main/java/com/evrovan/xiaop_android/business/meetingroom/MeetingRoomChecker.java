/*
 * Watches the current user's meeting-room bookings and shows a reminder dialog on the current
 * activity first when MeetingRoomUtils.isPreStart holds for a booking and again when isStarted
 * holds. start registers on EventBus, fetches the bookings and schedules checkBookTime every
 * second on one background thread; stop undoes all three. Each fetch is merged into mMyBookInfos
 * by updateMyRoomInfos, which keeps the reminder state of bookings still present, so a dialog is
 * not shown twice. Cancelling from a dialog posts MyBookInfoChangeEvent, whose handler fetches
 * again. The list is read and written only inside synchronized methods of the singleton.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.meetingroom.event.MyBookInfoChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class MeetingRoomChecker {
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that single construction thread safe without locking.
     */
    private static class MeetingRoomCheckerWraper {
        private static final MeetingRoomChecker instance = new MeetingRoomChecker();
    }

    /**
     * Pairs a fetched booking with its reminder progress; checkBookTime only moves showState
     * forward from 0 to 1 to 2, never back.
     */
    private static class MyBookInfo {
        public MyBookingBean.Info info;
        public int showState;//0未提醒 1已经请注意会议将开始 2(提醒过会议即将开始)进入会议中我的预定时间内
    }

    public static final MeetingRoomChecker getInstance() {
        return MeetingRoomCheckerWraper.instance;
    }

    /**
     * Guards start and stop so a repeated start neither registers on EventBus twice nor creates a
     * second pool, and stop before start does nothing.
     */
    private boolean isStart;
    private List<MyBookInfo> mMyBookInfos = new ArrayList<MyBookInfo>();
    private ScheduledExecutorService schedulePool = null;

    public synchronized void start() {
        if (!isStart) {
            isStart = true;
            EventBus.getDefault().register(this);
            // The fetch is asynchronous, so the first timer ticks may find an empty list and
            // return at once.
            getMyRoomInfos();
            // 创建线程池
            schedulePool = Executors.newScheduledThreadPool(1);
            // One thread and a fixed one second rate mean checks never run in parallel; the first
            // runs one second after start.
            schedulePool.scheduleAtFixedRate(() -> checkBookTime(), 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Failures are only reported, so mMyBookInfos keeps its previous contents when a refetch
     * fails.
     */
    private void getMyRoomInfos() {
        XiaopServiceWrapper.getDefault().getMyBookingMeetingRooms()
                .compose(XiaopServiceWrapper.transform())
                .subscribe(myBookInfoList -> updateMyRoomInfos(myBookInfoList),
                        e -> SogouPlus.onException(e));
    }

    /**
     * Thanks to the else-if, each booking advances at most one step per tick: one that is already
     * past both checks goes from 0 to 1 on one tick and from 1 to 2 on the next, a second later.
     */
    private synchronized void checkBookTime() {
        if (mMyBookInfos.size() == 0) {
            return;
        }
        for (MyBookInfo myBookInfo : mMyBookInfos) {
            if (myBookInfo.showState == 0 && MeetingRoomUtils.isPreStart(myBookInfo.info)) {
                // The state is set before the dialog is posted, so the following ticks do not post
                // it again while the main thread is still busy.
                myBookInfo.showState = 1;
                // Switches to the Android main thread because dialogs must be built and shown
                // there; the timer thread cannot touch views.
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(temp -> showPreStartNote(myBookInfo.info),
                                e -> SogouPlus.onException(e));
            } else if (myBookInfo.showState == 1 && MeetingRoomUtils.isStarted(myBookInfo.info)) {
                myBookInfo.showState = 2;
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(temp -> showStartNote(myBookInfo.info),
                                e -> SogouPlus.onException(e));
            }
        }
    }

    /**
     * With no current activity the reminder is simply dropped; showState has already advanced, so
     * it is not retried later.
     */
    private void showPreStartNote(MyBookingBean.Info info) {
        Activity curActivity = XiaopApp.getInstance().getCurrentActivity();
        if (curActivity != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(info.room.name).append(" ");
            stringBuilder.append(info.room.location).append(" ");
            stringBuilder.append(info.room.floor).append("层 ");
            stringBuilder.append("请准时使用会议室");
            // Outside touches cannot dismiss it; the positive button only closes it, the negative
            // one opens a confirmation before any cancel request is sent.
            new MaterialDialog.Builder(curActivity)
                    .title("会议室预定")
                    .content(stringBuilder.toString())
                    .positiveText("我知道了")
                    .negativeText("取消预定")
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> {
                    })
                    .onNegative((dialog, which) -> {
                        StringBuilder confirmNote = new StringBuilder();
                        confirmNote.append("请确认取消").append(" ");
                        confirmNote.append(info.room.name).append(" ");
                        confirmNote.append(info.room.location).append(" ");
                        confirmNote.append(info.room.floor).append("层 ");
                        confirmNote.append("会议室预订");
                        new ConfirmDialog.Builder(curActivity)
                                .description(confirmNote.toString())
                                .descriptionSize(20)
                                .confirmListener(view -> {
                                    // Both success and failure post MyBookInfoChangeEvent, so the
                                    // booking list is fetched again either way; failure is also
                                    // reported.
                                    XiaopServiceWrapper.getDefault().cancelBookingMeetingRoom(info.id)
                                            .compose(XiaopServiceWrapper.transform())
                                            .subscribe(result -> {
                                                        EventBus.getDefault().post(new MyBookInfoChangeEvent());
                                                    },
                                                    (e) -> {
                                                        EventBus.getDefault().post(new MyBookInfoChangeEvent());
                                                        SogouPlus.onException(e);
                                                    });
                                })
                                .create()
                                .show();
                    })
                    .show();
        }
    }

    /**
     * Same flow as showPreStartNote, with a message about the booking having started and being
     * released after fifteen minutes without anyone arriving.
     */
    private void showStartNote(MyBookingBean.Info info) {
        Activity curActivity = XiaopApp.getInstance().getCurrentActivity();
        if (curActivity != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(info.room.name).append(" ");
            stringBuilder.append(info.room.location).append(" ");
            stringBuilder.append(info.room.floor).append("层 ");
            stringBuilder.append("若15分钟后无人到达该会议室,他人将有权使用");
            new MaterialDialog.Builder(curActivity)
                    .title("会议室预定")
                    .content(stringBuilder.toString())
                    .positiveText("我知道了")
                    .negativeText("取消预定")
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> {
                    })
                    .onNegative((dialog, which) -> {
                        StringBuilder confirmNote = new StringBuilder();
                        confirmNote.append("请确认取消").append(" ");
                        confirmNote.append(info.room.name).append(" ");
                        confirmNote.append(info.room.location).append(" ");
                        confirmNote.append(info.room.floor).append("层 ");
                        confirmNote.append("会议室预订");
                        new ConfirmDialog.Builder(curActivity)
                                .description(confirmNote.toString())
                                .descriptionSize(20)
                                .confirmListener(view -> {
                                    XiaopServiceWrapper.getDefault().cancelBookingMeetingRoom(info.id)
                                            .compose(XiaopServiceWrapper.transform())
                                            .subscribe(result -> {
                                                        EventBus.getDefault().post(new MyBookInfoChangeEvent());
                                                    },
                                                    (e) -> {
                                                        EventBus.getDefault().post(new MyBookInfoChangeEvent());
                                                        SogouPlus.onException(e);
                                                    });
                                })
                                .create()
                                .show();
                    })
                    .show();
        }
    }

    /**
     * Merges a fresh fetch into mMyBookInfos: for old entries A (state 1) and B (state 0) and a
     * new list of A and C, B is dropped, A keeps state 1, and C is added with state 0, or 2 if it
     * has already started. It mutates the passed list.
     */
    private synchronized void updateMyRoomInfos(List<MyBookingBean.Info> myBookInfoList) {
        // A null result clears every reminder, while a failed fetch leaves the list as it was.
        if (myBookInfoList == null) {
            mMyBookInfos.clear();
            return;
        }
        //过滤掉已结束、被抢占的
        MyBookingBean.Info info = null;
        int myBookInfoSize = myBookInfoList.size();
        // Walks backwards so removing by index does not shift elements that have not been visited
        // yet.
        for (int i = myBookInfoSize - 1; i >= 0; --i) {
            info = myBookInfoList.get(i);
            if (MeetingRoomUtils.isNormalOver(info) || MeetingRoomUtils.isGrabbed(info)) {
                myBookInfoList.remove(i);
            }
        }
        myBookInfoSize = myBookInfoList.size();
        //老列表中的预定会议室在新列表中,当前预定上一次提醒状态不改变
        int oldBookInfoSize = mMyBookInfos.size();
        for (int i = oldBookInfoSize - 1; i >= 0; --i) {
            MyBookInfo oldBookInfo = mMyBookInfos.get(i);
            // Reset per old entry so that after the inner loop null means no booking with the same
            // id was found.
            info = null;
            for (int j = 0; j < myBookInfoSize; ++j) {
                info = myBookInfoList.get(j);
                if (info.id == oldBookInfo.info.id) {
                    // Removing the match from the new list keeps it out of the add loop below, so
                    // the old entry and its showState survive instead of a fresh one.
                    myBookInfoList.remove(j);
                    --myBookInfoSize;
                    break;
                } else {
                    info = null;
                }
            }
            if (info == null) {
                // Old entries missing from the fresh list, now ended, grabbed or cancelled, are
                // dropped so no further dialogs fire for them.
                mMyBookInfos.remove(i);
            }
        }
        //将新列表添加进mMyBookInfos
        for (MyBookingBean.Info tempInfo : myBookInfoList) {
            MyBookInfo newBookInfo = new MyBookInfo();
            newBookInfo.info = tempInfo;
            newBookInfo.showState = 0;
            // A booking first seen after it has started skips both reminders.
            if (MeetingRoomUtils.isStarted(tempInfo)) {
                newBookInfo.showState = 2;
            }
            mMyBookInfos.add(newBookInfo);
        }
    }

    public synchronized void stop() {
        if (isStart) {
            isStart = false;
            mMyBookInfos.clear();
            EventBus.getDefault().unregister(this);
            // shutdown stops further ticks but lets a running check finish; start can later create
            // a new pool.
            schedulePool.shutdown();
            schedulePool = null;
        }
    }

    /**
     * BACKGROUND mode keeps the refetch off the main thread when the event is posted from it;
     * otherwise it runs on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMyBookInfoListChange(MyBookInfoChangeEvent event) {
        getMyRoomInfos();
    }
}
