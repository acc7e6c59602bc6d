/*
 * Shows one conversation's history as a list of months, running from the month of its oldest
 * message to the current month, marks the days that have messages, and opens the chat at the first
 * message of a tapped day. The first load finds the oldest message, builds monthModes and a shared
 * copy in ChatUtils.monthModeList, then queries a three-month window ending with the current
 * month. Each time a scroll comes to rest at the top, lastCalendarDate is stepped back with
 * modifyMonth(-1) and the window ending there is loaded. Results mark days on the MonthMode
 * objects and refresh the adapter on the main thread, while isLoadingData prevents overlapping
 * loads.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.calendar.Utils;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.chat.adapter.ChatTimeAdapter;
import com.evrovan.xiaop_android.chat.event.ChatDateClickEvent;
import com.evrovan.xiaop_android.chat.model.bean.MonthMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(eventBusType = Init.EventType.WHOLE, titleResId = R.string.chat_find_time, id = R.layout.fragment_chat_time)
public class ChatTimeFragment extends ToolbarFragment {

    private static final String TAG = "ChatTimeFragment";
    @BindView(R.id.timeList)
    public RecyclerView timeList;
    @BindView(R.id.timeEmptyNoteTxt)
    public TextView timeEmptyNoteTxt;
    private ChatTimeAdapter chatTimeAdapter;
    private CustomLinearLayoutManager linearLayoutManager;

    /**
     * Set when a load starts. It is cleared in the finally of updateMessages(List) and in the
     * error callback, and the scroll listener does not load while it is true.
     */
    private boolean isLoadingData;

    /**
     * Every month from the oldest message's month to the current one, oldest first, built once by
     * initMonthModes; day marks accumulate on these objects across loads.
     */
    private List<MonthMode> monthModes = new ArrayList<>();

    /**
     * Null until the first query; after that, the newest month of the most recently queried
     * window. While it is null, updateMessages still has to build monthModes.
     */
    private CalendarDate lastCalendarDate = null;

    public Topic topic;
    public BaseTopic baseTopic;

    public static ChatTimeFragment newInstance(Topic topic) {
        ChatTimeFragment frag = new ChatTimeFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = (Topic) mArguments.getSerializable("topic");
        // Refreshes the argument Topic from the stored one with the same sid before the adapter
        // receives it.
        topic.copy(Topic.getSingleTopicBySid(topic.getSid()));
        baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        baseTopic.mFragment = this;
     // The adapter keeps its own monthModes list, which is filled only when a window ending in the
     // current month arrives.
     chatTimeAdapter = new ChatTimeAdapter(this, topic);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        // Loading starts as soon as the view exists; onLazyInitView adds nothing here.
        updateMessages();
    }

    /**
     * 初始化listView
     */
    private void initListView() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        timeList.setHasFixedSize(true);
        timeList.setLayoutManager(linearLayoutManager);
        timeList.setAdapter(chatTimeAdapter);
        timeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停留在顶部 加载数据
                    int firstVisiablePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // Loads only when the list rests with its first item at or above the top,
                    // months exist, and no load is running.
                    if (firstVisiablePosition <= 0 && monthModes.size() > 0 && !isLoadingData) {
                        if (lastCalendarDate != null){
                            MonthMode monthMode = monthModes.get(0);
                            // Stops once lastCalendarDate has stepped back to the oldest month in
                            // monthModes, since the windows loaded so far already reach that
                            // month.
                            if (monthMode.year == lastCalendarDate.year && monthMode.month == lastCalendarDate.month){
                                return;
                            }
                        }
                        updateMessages();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    private void updateMessages() {
        // Set on the calling thread before the io work begins, so that a scroll event cannot start
        // a second load meanwhile.
        isLoadingData = true;
        Observable.<Message>fromEmitter(listEmitter -> {
            Message firstMessage = null;
            if (lastCalendarDate == null) {//首次请求，需要获取
                firstMessage = MessageDBOperator.getFirstMsgByTs(topic.getSid());
            }
            listEmitter.onNext(firstMessage);
            listEmitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .flatMap(firstMessage -> {
                    if (lastCalendarDate == null) {
                        // Runs only on the first load. ChatUtils.monthModeList receives the same
                        // MonthMode objects, so day marks set later are visible through it as
                        // well.
                        initMonthModes(firstMessage);
                        ChatUtils.monthModeList.clear();
                        ChatUtils.monthModeList.addAll(monthModes);
                    }
                    if (monthModes.size() > 0) {//有数据
                        return Observable.<List<Message>>fromEmitter(listEmitter -> {
                            Calendar start;
                            if (lastCalendarDate == null) {//首次获取 当前月的信息
                                start = Calendar.getInstance();
                                // The month is stored one-based (Calendar.MONTH plus 1), matching
                                // MonthMode.month.
                                lastCalendarDate = new CalendarDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, 0);
                            } else {//后续获取 上一个月的信息
                                lastCalendarDate = lastCalendarDate.modifyMonth(-1);
                                start = lastCalendarDate.getCalDate();
                            }
                            int monthDays = Utils.getMonthDays(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1);
                            // start becomes the last second of its month: the day comes from
                            // Utils.getMonthDays and the time is 23:59:59; MILLISECOND is not
                            // reset.
                            start.set(Calendar.DAY_OF_MONTH, monthDays);
                            start.set(Calendar.HOUR_OF_DAY, 23);
                            start.set(Calendar.MINUTE, 59);
                            start.set(Calendar.SECOND, 59);
                            // end is day 1 at 00:00:00 of the month two before lastCalendarDate,
                            // so each query spans three calendar months. Example: with
                            // lastCalendarDate in month 5, start is the last day of month 5 at
                            // 23:59:59 and end is day 1 of month 3.
                            Calendar end = new CalendarDate(lastCalendarDate.year, lastCalendarDate.month, lastCalendarDate.day)
                                    .modifyMonth(-2).getCalDate();
                            end.set(Calendar.DAY_OF_MONTH, 1);
                            end.set(Calendar.HOUR_OF_DAY, 0);
                            end.set(Calendar.MINUTE, 0);
                            end.set(Calendar.SECOND, 0);
                            // The bounds are passed older first: end, then start.
                            List<Message> temp = MessageDBOperator.getMsgListBetweenWithTs(
                                    topic.getSid(), end.getTimeInMillis(), start.getTimeInMillis());
                            Log.d(TAG, "updateMessages,endTime=" + end + ",start=" + start + ",size=" + temp.size());
                            listEmitter.onNext(temp);
                            listEmitter.onCompleted();
                        }, Emitter.BackpressureMode.BUFFER);
                    } else {//无数据 传一个空消息，后续后展示空页面
                        return Observable.<List<Message>>just(new ArrayList<>());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    updateMessages(messages);
                }, e -> {
                    // The flag is also cleared here, because the finally in updateMessages(List)
                    // runs only on success; the message appears only when no months were built.
                    isLoadingData = false;
                    if (monthModes.size() == 0) {
                        showMessage("文件记录加载失败");
                    }
                    SogouPlus.onException(e);
                });
    }

    /**
     * Appends one MonthMode per month, from the oldest message's month to the current month
     * inclusive, with one-based months. Example: oldest message in month 11 of year Y and now
     * month 2 of Y+1; year Y skips months 1 to 10 and Y+1 skips 3 to 12, giving 11, 12, 1, 2. A
     * null message leaves the list empty.
     */
    private void initMonthModes(Message firstMessage) {
        if (firstMessage != null) {
            Calendar calendar = Calendar.getInstance();
            int curYear = calendar.get(Calendar.YEAR);
            int curMonth = calendar.get(Calendar.MONTH);

            calendar.setTimeInMillis(firstMessage.getTs());
            int firstYear = calendar.get(Calendar.YEAR);
            int firstMonth = calendar.get(Calendar.MONTH);
            for (int i = firstYear; i <= curYear; i++) {
                for (int j = 0; j < 12; j++) {
                    if ((i == firstYear && j < firstMonth) || (i == curYear && j > curMonth)) {
                        continue;
                    }
                    MonthMode monthMode = new MonthMode();
                    monthMode.year = i;
                    monthMode.month = j + 1;
                    monthModes.add(monthMode);
                }
            }
        }
    }

    /**
     * Applies a loaded window on the main thread. Each message marks its day on the MonthMode
     * found by indexOf with the same year and month, and start and end track the lowest and
     * highest index touched. Messages outside monthModes are ignored.
     */
    private void updateMessages(List<Message> messages) {
        try {
            // Returns when the view is already unbound; the finally block still clears
            // isLoadingData.
            if (timeEmptyNoteTxt == null) {
                return;
            }
            if (monthModes.size() == 0) {
                showEmptyNote();
            } else {
                timeEmptyNoteTxt.setVisibility(View.GONE);
            }
            int size = messages == null ? 0 : messages.size();
            int start = Integer.MAX_VALUE, end = -1;
            for (int i = 0; i < size; i++) {
                Message message = messages.get(i);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(message.getTs());
                MonthMode monthMode = new MonthMode(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                int index = monthModes.indexOf(monthMode);
                if (index >= 0) {
                    // setDayMessage receives DAY_OF_MONTH minus 1, so day 1 is index 0.
                    monthModes.get(index).setDayMessage(calendar.get(Calendar.DAY_OF_MONTH) - 1);
                    if (start > index) {
                        start = index;
                    }
                    if (end < index) {
                        end = index;
                    }
                }
            }
            Log.d(TAG, "updateMessages,start=" + start + ",end=" + end + ",size=" + size);
            Calendar calendar = Calendar.getInstance();
            // When the window does not end in the current month, as after scrolling back, only the
            // touched rows are refreshed. Otherwise every month is copied into the adapter, the
            // list is redrawn, and it scrolls to the last, current month.
            if (lastCalendarDate.year != calendar.get(Calendar.YEAR)
                    || lastCalendarDate.month != calendar.get(Calendar.MONTH) + 1) {
                // Skips the refresh when no message matched a month (end stays -1 and start stays
                // Integer.MAX_VALUE) or when start lies past the adapter's items.
                if (start > chatTimeAdapter.getItemCount() || end < 0 || end < start) {
                    return;
                }
                chatTimeAdapter.notifyItemRangeChanged(start, end - start + 1);
            } else {
                chatTimeAdapter.monthModes.clear();
                chatTimeAdapter.monthModes.addAll(monthModes);
                chatTimeAdapter.notifyDataSetChanged();
                linearLayoutManager.scrollToPosition(chatTimeAdapter.getItemCount() - 1);
            }
        } catch (Exception e) {
            // Exceptions are only printed here, not reported; the finally block still ends the
            // load.
            e.printStackTrace();
        } finally {
            isLoadingData = false;
        }

    }

    private void showEmptyNote() {
        if (timeEmptyNoteTxt == null) {
            return;
        }
        timeEmptyNoteTxt.setVisibility(View.VISIBLE);
        timeEmptyNoteTxt.setText("暂无记录");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's registrations, which were created along with it in onCreate.
        chatTimeAdapter.unRegisterAll();
    }

    /**
     * Runs on the posting thread. It only computes the tapped day's bounds, 00:00:00 to 23:59:59,
     * there; the query runs on io and the result is handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChatDateClickEvent(final ChatDateClickEvent event) {
        CalendarDate calendarDate = event.date;
        Calendar calendar = calendarDate.getCalDate();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long startTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long endTime = calendar.getTimeInMillis();
        Observable.<Message>fromEmitter(emitter -> {
            emitter.onNext(MessageDBOperator.getFirstMsgBetweenWithTs(topic.getSid(), startTime, endTime));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(firstMessage -> {
                    // A day with no message yields null, and an error message is shown instead of
                    // opening the chat.
                    if (firstMessage == null) {
                        showMessage("获取数据异常");
                    } else {
                        // Starts ChatUtils.Launcher for this topic with firstMessage and
                        // setStartFlags(false).
                        new ChatUtils.Launcher(_mActivity, topic)
                                .setStartFlags(false)
                                .setMessage(firstMessage)
                                .fire();
                    }
                }, e -> {
                    showMessage("获取数据异常");
                });
    }

}
