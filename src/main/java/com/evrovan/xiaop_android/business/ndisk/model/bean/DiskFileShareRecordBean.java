package com.evrovan.xiaop_android.business.ndisk.model.bean;

/**
 * Answer of /ndisk/share/list: the user's share records (nothing reads them yet).
 */
public class DiskFileShareRecordBean {
}
