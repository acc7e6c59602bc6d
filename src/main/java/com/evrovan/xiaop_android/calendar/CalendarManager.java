/*
 * Caches holiday details per day and refreshes them from the server for a date range. getHolidays
 * formats the range bounds as yyyy-MM-dd strings, fetches the holidays and hands them to
 * updateHolidays on the main thread. updateHolidays replaces equal entries with the new ones and
 * posts CalStateChangeEvent with the caller's curPosition. getHolidayBean and updateHolidays are
 * synchronized, so lookups and updates do not interleave.
 */
package com.evrovan.xiaop_android.calendar;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.calendar.event.CalStateChangeEvent;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.calendar.model.HolidayBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class CalendarManager {
    private static final CalendarManager instance = new CalendarManager();

    public static CalendarManager getInstance(){
        return instance;
    }

    private List<HolidayBean> holidayBeanList = new ArrayList<>();

    //获取保存节假日信息
    public synchronized HolidayBean getHolidayBean(CalendarDate date){
        for(HolidayBean temp:holidayBeanList){
            if(temp.sameDay(date)){
                return temp;
            }
        }
        return null;
    }

    public void getHolidays(CalendarDate startTime,CalendarDate endTime, final int curPosition){
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(startTime.getTimeInMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String start = simpleDateFormat.format(calendar.getTime());
        calendar.setTimeInMillis(endTime.getTimeInMillis());
        String end = simpleDateFormat.format(calendar.getTime());
        // Errors are only printed, and the cache stays as it was.
        XiaopServiceWrapper.getDefault().getCal(start,end).compose(XiaopServiceWrapper.<List<HolidayBean>>transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o)-> {
                    Log.d("testtest","o="+o);
                    updateHolidays(o,curPosition);
                },(e)->{
                    ThrowableExtension.printStackTrace(e);
                });
    }

    /**
     * A null or empty list changes nothing and posts no event.
     */
    public synchronized void updateHolidays(List<HolidayBean> holidayBeans, int curPosition){
        int size = holidayBeans == null ?0 : holidayBeans.size();
        if(size !=0){
            for(int i=0;i<size;i++){
                HolidayBean temp = holidayBeans.get(i);
                // indexOf uses HolidayBean.equals, so an equal cached entry is removed and the new
                // one is appended, and the latest data wins.
                int index = holidayBeanList.indexOf(temp);
                if(index >=0){
                    holidayBeanList.remove(index);
                }
                holidayBeanList.add(temp);
            }
            EventBus.getDefault().post(new CalStateChangeEvent(curPosition));
        }
    }
}
