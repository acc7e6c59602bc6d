/*
 * Time-window tests for a booking, each comparing its start and end in milliseconds with
 * GlobalVars.getCalibrationTime(). Every method returns false for null. Every method except
 * isGrabbed also returns false unless the state is 0 or 2; isGrabbed instead returns true for any
 * other state. As an example, take a booking from 10:00 to 11:00. At 9:50, isMyBookInfoShowable,
 * isNotStart and isPreStart are true. At 10:20, isStarted and isComingToEnd are true. At 10:50,
 * isComingToEnd turns false. At 11:00, isNormalOver is true.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import com.evrovan.xiaop_android.global.GlobalVars;

public final class MeetingRoomUtils {
    /**
     * Fifteen minutes, which is 900,000 ms.
     */
    public static final int BOOKING_NOTE_INTERVAL = 1000 * 60 * 15;

    /**
     * 判断时间信息是否需要展示出来
     * 条件:
     * 1. 某个预定存在
     * 2. 预定状态为0或2
     * 3. 距离开始不足15分钟、或者已经开始
     * 4. 预定没有结束
     *
     * @param info 预约记录
     */
    public static final boolean isMyBookInfoShowable(MyBookingBean.Info info) {
        if (info == null) {
            return false;
        }

        if (info.state != 0 && info.state != 2) {
            return false;
        }

        long curTime = GlobalVars.getCalibrationTime();
        // The showable window is [start - 15 min, end). At exactly 15 minutes before start the
        // booking already counts as showable.
        if (info.start - BOOKING_NOTE_INTERVAL > curTime || info.end <= curTime) {
            return false;
        }

        return true;
    }

    /**
     * 判断是否没有开始
     *
     * @param info 预约记录
     */
    public static final boolean isNotStart(MyBookingBean.Info info) {
        if (info == null) {
            return false;
        }

        if (info.state != 0 && info.state != 2) {
            return false;
        }

        long curTime = GlobalVars.getCalibrationTime();
        // True for any time before start, with no 15-minute lower bound.
        if (curTime >= info.start) {
            return false;
        }

        return true;
    }

    /**
     * 判断是否即将开始
     *
     * @param info 预约记录
     */
    public static final boolean isPreStart(MyBookingBean.Info info) {
        if (info == null) {
            return false;
        }

        if (info.state != 0 && info.state != 2) {
            return false;
        }

        long curTime = GlobalVars.getCalibrationTime();
        // The pre-start window is [start - 15 min, start); at the start instant this returns
        // false.
        if (info.start - BOOKING_NOTE_INTERVAL > curTime || curTime >= info.start) {
            return false;
        }

        return true;
    }

    /**
     * 判断是否已开始
     *
     * @param info 预约记录
     */
    public static final boolean isStarted(MyBookingBean.Info info) {
        if (info == null) {
            return false;
        }

        if (info.state != 0 && info.state != 2) {
            return false;
        }

        long curTime = GlobalVars.getCalibrationTime();
        // The started window is [start, end), inclusive at start and exclusive at end.
        if (info.start > curTime || curTime >= info.end) {
            return false;
        }

        return true;
    }

    /**
     * 判断距离结束是否还有超过15分钟
     *
     * @param info 预约记录
     */
    public static final boolean isComingToEnd(MyBookingBean.Info info) {
        if (info == null) {
            return false;
        }

        if (info.state != 0 && info.state != 2) {
            return false;
        }

        long curTime = GlobalVars.getCalibrationTime();
        if (info.end <= curTime) {
            return false;
        }

        // Exactly 15 minutes remaining already returns false; more than 900,000 ms must remain.
        if (info.end - curTime <= BOOKING_NOTE_INTERVAL) {
            return false;
        }

        return true;
    }

    /**
     * 判断是否已结束
     *
     * @param info 预约记录
     */
    public static final boolean isNormalOver(MyBookingBean.Info info) {
        if (info == null) {
            return false;
        }

        if (info.state != 0 && info.state != 2) {
            return false;
        }

        long curTime = GlobalVars.getCalibrationTime();
        if (info.end > curTime) {
            return false;
        }

        return true;
    }

    /**
     * 判断记录是否被抢
     *
     * @param info 预约记录
     */
    public static final boolean isGrabbed(MyBookingBean.Info info) {
        if (info == null) {
            return false;
        }

        // Every state other than 0 and 2 counts as grabbed.
        if (info.state == 0 || info.state == 2) {
            return false;
        }

        return true;
    }
}
