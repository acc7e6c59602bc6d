package com.evrovan.map.mobile.engine.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper of the engine's Java side.
 */
public class DateUtils {

    /**
     * e.g. "2026年12月15日 16:30".
     */
    public static String formatChineseDate(long millis) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
