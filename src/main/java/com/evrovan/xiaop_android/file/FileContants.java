/*
 * Shared constants for the file package: intent extra keys (KEY_FILE_PARAMS carries the Gson JSON
 * of the file parameters), ORDER_ codes 0–5, FILE_FUN_ codes 1–3, and a preview flag that stays
 * false.
 */
package com.evrovan.xiaop_android.file;

public class FileContants {
  public static final String KEY_FILE_PARAMS = "fileParams";
  public static final String KEY_IS_DIRECT_OPEN = "isDirectOpen";
  public static final int ORDER_NAME_ASC = 0;
  public static final int ORDER_NAME_DESC = 1;
  public static final int ORDER_SIZE_ASC = 2;
  public static final int ORDER_SIZE_DESC = 3;
  public static final int ORDER_MTIME_ASC = 4;
  public static final int ORDER_MTIME_DESC = 5;
  public static final int FILE_FUN_DELETE = 1;
  public static final int FILE_FUN_RENAME = 2;
  public static final int FILE_FUN_FWD = 3;

  //是否走网络预览服务
  public static final boolean IS_NET_FILE_PREVIEW = false;
}
