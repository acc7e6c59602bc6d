/*
 * Constants shared by the log core: directory name, time and size units, name fragments, and
 * storage and thread limits. The day value, 86,400,000, fits in int arithmetic before it widens to
 * long.
 */
package com.peltatra.plog.core;

/**
 * 常量类
 */
public final class PLogConstant {

    /**
     * 默认保存的log文件夹名称
     */
    public static final String LOG_DIR = "plog_log";

    /**
     * 一天的毫秒数
     */
    public static final long FORMAT_DAY_MS = 24 * 60 * 60 * 1000;

    /**
     * 1MB = 1024 * 1024 Byte
     */
    public static final int FORMAT_MB = 1048576;


    public static final String ZIP = ".zip";
    public static final String UP = "-up";
    public static final String MMAP = "-mmap";
    public static final String MB = "MB";

    /**
     * SD卡最小剩余空间(MB)
     */
    public static final long MIN_SDCARD_FREE_SPACE_MB = 50;

    /**
     * log序号
     */
    public static final int LOG_INTERVAL_LOG_NUM = 1000;

    /**
     * 最小线程池数目
     */
    public static final int MIN_THREAD_NUM = 10;

    /**
     * A single space placed between fields.
     */
    public static final String FIELD_SEPERATOR = " ";

}
