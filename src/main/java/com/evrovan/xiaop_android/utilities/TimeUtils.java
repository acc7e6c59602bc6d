/*
 * Date helpers that turn epoch milliseconds into calendar comparisons and Chinese display strings,
 * using the default Calendar time zone and locale. getDaySpace is the core: it counts calendar
 * days between two instants and feeds isThisWeek, getTopicTime and both families of getHumanTime.
 * Week logic treats Monday as the first day through a weekDayDiff count of the days elapsed in the
 * current week, while WEEKS is indexed from Sunday to match DAY_OF_WEEK. Formatting goes through
 * TimeFormatUtils, and the timeStampOffset arguments shift "now" by an amount the caller supplies,
 * with the short overloads passing 0.
 */
package com.evrovan.xiaop_android.utilities;

import android.text.TextUtils;

import com.evrovan.util.time.TimeFormatUtils;

import java.util.Calendar;

public final class TimeUtils {

  private static final String TAG = "TimeUtils";

  /**
   * 24 × 60 × 60 × 1000.
   */
  public static final long MILLIS_OF_DAY = 86400000;
  public static final long MILLIS_OF_HOUR = 60 * 60 * 1000;

  public static final long MILLIS_OF_MINUTE = 60 * 1000;

  /**
   * Index 0 is Sunday, so DAY_OF_WEEK minus 1 picks the name.
   */
  public static final String[] WEEKS = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

  public static boolean isThisWeek(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    return isThisWeek(calendar);
  }

  public static boolean isThisWeek(Calendar calendar) {
    if (calendar == null) {
      return false;
    }

    Calendar now = Calendar.getInstance();
    int weekToday = now.get(Calendar.DAY_OF_WEEK);
    // Days elapsed in the current Monday-first week, counting today. Monday gives 1, Wednesday
    // (DAY_OF_WEEK 4) gives (4-2+7)%7+1 = 3, and Sunday gives 7.
    int weekDayDiff = (weekToday - Calendar.MONDAY + 7) % 7 + 1;

    int elapsedDays = getDaySpace(now, calendar);
    // elapsedDays is positive for past days. On a Wednesday (weekDayDiff 3), past days 0 to 2
    // reach back to Monday, and future days down to -4 pass because 3-(-4)=7, which reaches
    // Sunday.
    if ((elapsedDays >= 0 && elapsedDays < weekDayDiff) || (elapsedDays < 0 && weekDayDiff - elapsedDays <= 7)) {
      return true;
    } else {
      return false;
    }
  }

  public static int getDaySpace(long time) {
    return getDaySpace(System.currentTimeMillis(), time);
  }

  public static int getDaySpace(Calendar calendar) {
    // A null calendar becomes 0, which the long version treats as unset.
    return getDaySpace(System.currentTimeMillis(), calendar == null ? 0 : calendar.getTimeInMillis());
  }

  public static int getDaySpace(Calendar cal1, Calendar cal2) {
    return getDaySpace(cal1 == null ? 0 : cal1.getTimeInMillis(), cal2 != null ? cal2.getTimeInMillis() : 0);
  }

  /**
   * Positive when l1 falls on a later day than l2.
   */
  public static int getDaySpace(long l1, long l2) {
    int result = 0;
    if (l1 != l2) {
      // A zero on one side is not treated as a date. The result is the other value's raw whole
      // days since the epoch, negated when it is l2, with no alignment to midnight.
      if (l1 == 0 && l2 != 0) {
        result = -(int) (l2 / MILLIS_OF_DAY);
      } else if (l1 != 0 && l2 == 0) {
        result = (int) (l1 / MILLIS_OF_DAY);
      } else {
        // Both instants move to local midnight so only the date counts. For example, 23:50 on one
        // day and 00:10 the next are 1 apart, not 0.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(l1);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.MILLISECOND, 0);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(l2);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.MILLISECOND, 0);

        // Rounding instead of truncating keeps the count whole when a daylight-saving change makes
        // a day 23 or 25 hours long.
        result = (int) Math.round((cal1.getTimeInMillis() - cal2.getTimeInMillis()) / (double) MILLIS_OF_DAY);
      }
    }
    return result;
  }

  public static boolean isThisMonth(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    return isThisMonth(calendar);
  }

  public static boolean isThisMonth(Calendar calendar) {
    // Both year and month are compared, so the same month in another year gives false.
    return calendar == null ? false : isSameYearAndMonth(Calendar.getInstance(), calendar);
  }

  public static boolean isSameYearAndMonth(long time1, long time2) {
    Calendar calendar1 = Calendar.getInstance();
    calendar1.setTimeInMillis(time1);
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTimeInMillis(time2);
    return isSameYearAndMonth(calendar1, calendar2);
  }

  public static boolean isSameYearAndMonth(Calendar calendar1, Calendar calendar2) {
    if ((calendar1 == null) || (calendar2 == null)) {
      return false;
    }

    return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
            && (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH));
  }

  public static boolean isThisYear(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    return isThisYear(calendar);
  }

  public static boolean isThisYear(Calendar calendar) {
    return calendar == null ? false : isSameYear(Calendar.getInstance(), calendar);
  }

  public static boolean isSameYear(long time1, long time2) {
    Calendar calendar1 = Calendar.getInstance();
    calendar1.setTimeInMillis(time1);
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTimeInMillis(time2);
    return isSameYear(calendar1, calendar2);
  }

  public static boolean isSameYear(Calendar calendar1, Calendar calendar2) {
    if ((calendar1 == null) || (calendar2 == null)) {
      return false;
    }

    return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR));
  }

  public static String getTopicTime(long time) {
    return getTopicTime(time, 0);
  }

  public static String getTopicTime(long time, long timeStampOffset) {
    // Now plus the offset is the reference point for every comparison below.
    long nowTime = System.currentTimeMillis() + timeStampOffset;
    // 取得当前一周内星期的索引
    Calendar calendarTmp = Calendar.getInstance();
    calendarTmp.setTimeInMillis(nowTime);
    int weekToday = calendarTmp.get(Calendar.DAY_OF_WEEK);
    int weekDayDiff = (weekToday - Calendar.MONDAY + 7) % 7 + 1;

    // Whole calendar days from time back to now, positive for the past.
    int diffDay = getDaySpace(nowTime, time);
    if (diffDay == 0) {
      return TimeFormatUtils.formatTime("HH:mm", time);
    } else if (diffDay == 1) {
      return "昨天";
    } else if (diffDay >= 0 && diffDay <= 7) {
      return TimeFormatUtils.formatTime(diffDay >= weekDayDiff ? "yyyy/MM/dd" : "EEEE",
              time);
    } else {
      return TimeFormatUtils.formatTime("yyyy/MM/dd", time);
    }
  }

  /**
   * Passes no time pattern, so the today and yesterday labels carry no clock time and dates use
   * yyyy/MM/dd.
   */
  public static String getChatFileTime(long time) {
    return getChatFileTime(time, 0L);
  }

  public static String getChatFileTime(long time, long timeStampOffset) {
    return getHumanTime(time, timeStampOffset, "yyyy/MM/dd", null);
  }

  public static String getConversationTime(long time) {
    return getConversationTime(time, 0);
  }

  /**
   * Always shows the full date, plus a time with seconds.
   */
  public static String getConversationTime(long time, long timeStampOffset) {
    return getHumanTime(time, timeStampOffset, "yyyy-MM-dd", "HH:mm:ss");
  }

  public static String getDiskFielTime(long time) {
    return getDiskFielTime(time, 0L);
  }

  /**
   * Dates in the current year drop the year (MM-dd), and every result adds HH:mm.
   */
  public static String getDiskFielTime(long time, long timeStampOffset) {
    return getHumanTime(time, timeStampOffset, "yyyy-MM-dd", "MM-dd", 
    		"HH:mm");
  }

  public static String getHumanTime(long time, long timeStampOffset, String pattern, String timePattern) {
	  return getHumanTime(time, timeStampOffset, pattern, pattern, timePattern);
  }
  
  public static String getHumanTime(long time, long timeStampOffset, String pattern,
		  String sameYearPattern, String timePattern) {
    // An empty pattern gives an empty string, and an empty sameYearPattern falls back to pattern.
    if (TextUtils.isEmpty(pattern)) {
      return "";
    }

    if (TextUtils.isEmpty(sameYearPattern)) {
    	sameYearPattern = pattern;
    }
    
    long nowTime = System.currentTimeMillis() + timeStampOffset;
    // 取得当前一周内星期的索引
    Calendar calendarTmp = Calendar.getInstance();
    calendarTmp.setTimeInMillis(nowTime);
    int weekToday = calendarTmp.get(Calendar.DAY_OF_WEEK);
    int weekDayDiff = (weekToday - Calendar.MONDAY + 7) % 7 + 1;

    int diffDay = getDaySpace(nowTime, time);
    // The same-year choice only changes the date branches, not the today, yesterday or weekday
    // labels.
    if (isSameYear(nowTime, time)) {
    	pattern = sameYearPattern;
    }
    
    if (diffDay >= 0 && diffDay <= 7) {
    	if (diffDay == 0) {
            return "今天 " + (TextUtils.isEmpty(timePattern) ? "" : TimeFormatUtils.formatTime(timePattern, time));
        } else if (diffDay == 1) {
            return "昨天 " + (TextUtils.isEmpty(timePattern) ? "" : TimeFormatUtils.formatTime(timePattern, time));
        } else {
            // WEEKS index of the target day. On a Wednesday (weekToday 4), 2 days back gives
            // (4-2-1+7)%7 = 1, which is Monday. diffDay is 2 to 7 here, so the sum never goes
            // negative.
            int weekDay = (weekToday - diffDay - 1 + 7) % 7;
            // Same current-week rule as getTopicTime: a day before this week's Monday gets a date,
            // with the time appended when timePattern is set.
            if (diffDay >= weekDayDiff) {
                pattern += TextUtils.isEmpty(timePattern) ? "" : (" " + timePattern);
                return TimeFormatUtils.formatTime(pattern, time);
            } else {
                return WEEKS[weekDay] + (TextUtils.isEmpty(timePattern) ? "" : (" " + TimeFormatUtils.formatTime(timePattern, time)));
            }
        }
    } else {
      // Future times and times more than 7 days back.
      pattern += TextUtils.isEmpty(timePattern) ? "" : (" " + timePattern);
      return TimeFormatUtils.formatTime(pattern, time);
    }
  }

  public static String getHumanTime(long time) {
    return getHumanTime(time, 0);
  }

  public static String getHumanTime(long time, long timeStampOffset) {
    long currentTimeMillis = System.currentTimeMillis();
    long ts = currentTimeMillis + timeStampOffset;
    // Future times clamp to 0 and read as just now.
    long duration = Math.max(0, ts - time);
    // Thresholds in order: under 5 s, under a minute in seconds, under an hour in minutes, and
    // under 24 h in hours. Integer division truncates, so 90,000 ms gives 1 minute.
    if (duration < 5000) {
      return "刚刚";
    } else if (duration < MILLIS_OF_MINUTE) {
      return String.format("%s秒前", duration / 1000);
    } else if (duration < MILLIS_OF_HOUR) {
      return String.format("%s分钟前", duration / MILLIS_OF_MINUTE);
    } else if (duration < MILLIS_OF_DAY) {
      return String.format("%s小时前", duration / MILLIS_OF_HOUR);
    } else {
      // Past 24 hours the count switches to calendar days, so 1 day shows 昨天. For example, 364
      // days shows as 364 days, and 400 days gives 400/365 = 1 year.
      int day = getDaySpace(ts, time);
      if (day == 1) {
        return "昨天";
      }

      if (day < 365) {
        return String.format("%s天前", day);
      }
      return String.format("%s年前", day / 365);
    }
  }

  public static String getWeekOfDate(long date) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(date);
    // DAY_OF_WEEK runs from 1 (Sunday) to 7, giving WEEKS index 0 to 6.
    int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
    if (w < 0) w = 0;
    return WEEKS[w];
  }

  /**
   * month is 1-based here and zero-padded, so month 3 and day 5 become "03" and "05" in a
   * yyyy-MM-dd string that TimeFormatUtils parses.
   */
  public static long getTimeInMillis(int year, int month, int date) {
    StringBuilder sb = new StringBuilder();
    sb.append(year).append("-");
    sb.append(month < 10 ? "0" : "").append(month).append("-");
    sb.append(date < 10 ? "0" : "").append(date);
    return TimeFormatUtils.parseTime("yyyy-MM-dd", sb.toString());
  }
  
  /**
   * Unlike getTimeInMillis, month goes straight into Calendar.MONTH, which is 0-based (0 is
   * January). The result is local midnight of that day.
   */
  public static long getTimeMillis(int year, int month, int date) {
	  Calendar calendar = Calendar.getInstance();
	  calendar.set(Calendar.YEAR, year);
	  calendar.set(Calendar.MONTH, month);
	  calendar.set(Calendar.DAY_OF_MONTH, date);
	  calendar.set(Calendar.HOUR_OF_DAY, 0);
	  calendar.set(Calendar.MINUTE, 0);
	  calendar.set(Calendar.SECOND, 0);
	  calendar.set(Calendar.MILLISECOND, 0);
      return calendar.getTimeInMillis();
  }
  
  public static int getWeekOfYear() {
      return getWeekOfYear(System.currentTimeMillis());
  }
  
  public static int getWeekOfYear(long timeMillis) {
      Calendar calendar = Calendar.getInstance();
      calendar.setFirstDayOfWeek(Calendar.MONDAY);
      calendar.setTimeInMillis(timeMillis);
      int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
      // With Monday-first weeks, late-December days that Calendar places in week 1 of the next
      // year get 52 added, so they report 53 instead of 1.
      if(calendar.get(Calendar.MONTH) >= Calendar.DECEMBER && weekOfYear <= 1){
          weekOfYear += 52;
      }
      return weekOfYear;
  }
}
