/*
 * Syncs meeting-room orders to the device calendar. dealNewMessage parses the body m into a
 * MeetingRoomOrderBean and branches on add, delete or update. Only when the order data asks for
 * it, it creates, removes, or removes and recreates a system calendar entry keyed by the order id.
 * Each of those three branches then posts CalInfoChangeEvent. addEventToSystemCalendar picks a
 * calendar, builds a minute-based reminder list from a default and the order's offset list, and
 * adjusts the end time by the day span. It then writes the entry, with any failure reported to
 * SogouPlus.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Ints;
import com.evrovan.xiaop_android.business.calendar.model.CalendarOffset;
import com.evrovan.xiaop_android.business.message.model.MeetingRoomOrderBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.calendar.event.CalInfoChangeEvent;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.calendar.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class XMT_SYNC_REMINDER extends MessageIgnore{
    public XMT_SYNC_REMINDER(Message msg){
        mMessage = msg;
    }

    @Override
    public boolean needSendReceive() {
        return true;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean bean, boolean online) {
        String jsonStr = mMessage.getM();

        Log.e("devlog", "ts:" + mMessage.getTs() + "/708:" + jsonStr);
        // A fresh bean is passed as the fallback for a failed parse; its data field may still be
        // null.
        MeetingRoomOrderBean orderBean = MeetingRoomOrderBean.getOrderBean(jsonStr, new MeetingRoomOrderBean());
        // This is false when data is null, so the calendar calls below run only when data is
        // present.
        boolean updateSystenCalendar = orderBean.data != null && orderBean.data.isUpdateSystemCalendar();
        // Only add, delete and update post CalInfoChangeEvent, and they post it whether or not the
        // system calendar was changed. Any other kind of order does nothing.
        if (orderBean.isAdd()) {
            if (updateSystenCalendar) {
                // Adds pass false, so the reminder list starts empty and is filled only from the
                // offset list.
                addEventToSystemCalendar(orderBean, false);
            }
            EventBus.getDefault().post(new CalInfoChangeEvent());
        }
        else if (orderBean.isDel()) {
            if (updateSystenCalendar) {
                CalendarHelper.removeCalendarEntry(AppEnvVars.appContext, String.valueOf(orderBean.data.getId()));
            }

            EventBus.getDefault().post(new CalInfoChangeEvent());
        }
        else if (orderBean.isUpdate()) {
            if (updateSystenCalendar) {
                // An update deletes the entry with this order id and recreates it with the default
                // 3-minute reminder plus the offsets.
                CalendarHelper.removeCalendarEntry(AppEnvVars.appContext, String.valueOf(orderBean.data.getId()));
                addEventToSystemCalendar(orderBean);
            }

            EventBus.getDefault().post(new CalInfoChangeEvent());
        }

        return Observable.just(Pair.of(Boolean.FALSE, mMessage));
    }

    private void addEventToSystemCalendar(MeetingRoomOrderBean orderBean) {
        addEventToSystemCalendar(orderBean, true);
    }

    private void addEventToSystemCalendar(MeetingRoomOrderBean orderBean, boolean defaultRemind3Min) {
        try {
            // All calendar work sits inside one try block. Any failure is reported, and no entry
            // is created.
            Hashtable<String, String> calendarList = CalendarHelper.listCalendarId(AppEnvVars.appContext);

            if (calendarList != null) {
                List<String> keys = new ArrayList<String>();
                Enumeration enu = calendarList.keys();
                while (enu.hasMoreElements()) {
                    String key = (String) enu.nextElement();
                    keys.add(key);
                }
                if (keys.size() > 0) {
                    // Hashtable enumeration order is undefined, so the calendar used is whichever
                    // key comes first. Its value must parse as a base-10 int.
                    String calendarId = keys.get(0);
                    final int calendarIdInt = Ints.parseInt(calendarList.get(calendarId), 10, Integer.MIN_VALUE);

                    // Integer.MIN_VALUE is the parse-failure fallback; in that case nothing is
                    // written.
                    if (calendarIdInt != Integer.MIN_VALUE) {
                        int[] reminders = new int[]{3};
                        if(!defaultRemind3Min) {
                            reminders = new int[]{
                            };
                        }
                        List<CalendarOffset> offsets = new Gson().fromJson(orderBean.data.getOffsetlist(), new TypeToken<List<CalendarOffset>>(){}.getType());
                        if (offsets != null && offsets.size() > 0) {
                            for (CalendarOffset calendarOffset : offsets) {
                                // Offsets are in milliseconds and are converted to whole minutes;
                                // for example, 600000 becomes 10.
                                int s = (int) (calendarOffset.offset / 60 / 1000);

                                // -1 marks a minute value that is already in the reminder list
                                for (int e : reminders) {
                                    if (s == e) {
                                        s = -1;
                                        break;
                                    }
                                }

                                // A new minute value is appended by copying into an array one
                                // element longer. For example, with the 3-minute default, offsets
                                // of 180000 and 600000 give 3, which is already present, and 10,
                                // so the list ends as {3, 10}.
                                if (s != -1) {
                                    int[] merged = new int[reminders.length + 1];
                                    System.arraycopy(reminders, 0, merged, 0, reminders.length);
                                    merged[reminders.length] = s;
                                    reminders = merged;
                                }
                            }
                        }

                        long eventEnd = orderBean.data.endts;
                        int spaceDay = TimeUtils.getDaySpace(orderBean.data.startts, orderBean.data.endts);
                        // A negative day span clamps the end to 23:59:59 on the start day. A
                        // positive span extends the end by one minute, and zero keeps endts.
                        if (spaceDay < 0) {
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(orderBean.data.startts);
                            c.set(Calendar.HOUR_OF_DAY, 23);
                            c.set(Calendar.MINUTE, 59);
                            c.set(Calendar.SECOND, 59);
                            eventEnd = c.getTimeInMillis();
                        }
                        else if(spaceDay > 0) {
                            eventEnd += 1000 * 60;
                        }
                        // The room name becomes the title and descs the description. The order id
                        // string is the same key that removeCalendarEntry uses for deletes and
                        // updates.
                        CalendarHelper.createNewCalendarEntry(AppEnvVars.appContext, calendarIdInt,
                                orderBean.data.startts,
                                eventEnd,
                                orderBean.data.rname,
                                String.valueOf(orderBean.data.id),
                                orderBean.data.descs,
                                "",
                                false,
                                reminders);
                    }
                }

            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }


    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {

    }
}
