package com.ralrorex.eid.prop.time;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * 耗时统计：request() 取得一个计时槽，recordTime 记下起点，calcElapsedTimeAndRecord 返回距上次记录的毫秒数并以此刻为新起点
 */
public class TimeRecordUtils {
    private static final List<Long> SLOTS = new ArrayList<>();

    /** A free slot's index, started now. */
    public static synchronized int request() {
        long now = SystemClock.elapsedRealtime();
        int index = SLOTS.indexOf(null);
        if (index < 0) {
            SLOTS.add(now);
            return SLOTS.size() - 1;
        }
        SLOTS.set(index, now);
        return index;
    }

    public static synchronized void release(int index) {
        if (index >= 0 && index < SLOTS.size()) {
            SLOTS.set(index, null);
        }
    }

    public static synchronized void recordTime(int index) {
        if (index >= 0 && index < SLOTS.size()) {
            SLOTS.set(index, SystemClock.elapsedRealtime());
        }
    }

    /** Milliseconds since the slot's last record (-1 for a slot not held); the slot restarts now. */
    public static synchronized long calcElapsedTimeAndRecord(int index) {
        if (index < 0 || index >= SLOTS.size() || SLOTS.get(index) == null) {
            return -1;
        }
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - SLOTS.get(index);
        SLOTS.set(index, now);
        return elapsed;
    }
}
