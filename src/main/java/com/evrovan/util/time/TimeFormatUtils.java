/*
 * Formats second counts as clock-style durations, and converts epoch milliseconds to and from text
 * using SimpleDateFormat patterns. A new formatter is built on every call, so calls never share
 * formatter state. An empty pattern makes formatting return null and parsing return 0.
 */
package com.evrovan.util.time;

import android.text.TextUtils;

import com.evrovan.util.basic.Strings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatUtils {
    private static final String TAG = "TimeFormatUtils";

    /**
     * 类似16:08这种格式，16是分钟，08是秒；有小时时为hh:mm:ss
     *
     * @param second 单位为秒
     */
    public static String getHumanVideoTime(long second, boolean isHourForceExist) {
        // Zero and negative inputs return "00:00" even when isHourForceExist asks for an hour
        // field.
        if (second <= 0) {
            return "00:00";
        }
        int s = (int) (second % 60);
        // m starts as the total number of minutes and h as the whole hours. For 3725 s: s = 5, m =
        // 62, h = 1.
        int m = (int) (second / 60);
        int h = m / 60;

        // 360000 s (100 hours) and above are clamped, while 99 hours 59 minutes still formats
        // normally.
        if (h > 99) {
            // 大于99小时
            return "99:59:59";
        }

        StringBuilder builder = new StringBuilder();
        if (h > 0) {
            builder.append(Strings.fillStr(String.valueOf(h), '0', 2)).append(":");
            // Minutes are reduced modulo 60 only when hours are shown. Continuing 3725 s, m = 2,
            // giving "01:02:05".
            m = m % 60;
        } else if (isHourForceExist) {
            builder.append("00:");
        }
        builder.append(Strings.fillStr(String.valueOf(m), '0', 2)).append(":");
        builder.append(Strings.fillStr(String.valueOf(s), '0', 2));
        return  builder.toString();
    }

    public static String formatTime(String style, Calendar calendar) {
        return calendar == null ? null : formatTime(style, calendar.getTimeInMillis());
    }

    public static String formatTime(String style, long milliSeconds) {
        if (TextUtils.isEmpty(style)) {
            return null;
        }
        // Uses the default locale and time zone.
        return new SimpleDateFormat(style).format(milliSeconds);
    }

    public static String formatTime(String style, long milliSeconds, String timeZone) {
        // Locale.CHINA is applied when no locale is given.
        return formatTime(style, milliSeconds, timeZone, Locale.CHINA);
    }

    public static String formatTime(String style, long milliSeconds, String timeZone, Locale locale) {
        if (TextUtils.isEmpty(style)) {
            return null;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(style, locale);
        // A null zone keeps the default time zone. An id that TimeZone does not recognise resolves
        // to GMT.
        if (timeZone != null) {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        }

        return simpleDateFormat.format(milliSeconds);
    }

    public static long parseTime(String style, String time) {
        // Empty input and any parse failure both return 0, which cannot be told apart from the
        // epoch itself.
        long milliSeconds = 0;
        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(style)) {
            try {
                // The text is parsed in the default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(style);
                Date date = simpleDateFormat.parse(time);
                milliSeconds = date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return milliSeconds;
    }
}
