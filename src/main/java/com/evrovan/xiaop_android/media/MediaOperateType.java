/*
 * Four string constants, passed as subtype keys when registering params adapters.
 */
package com.evrovan.xiaop_android.media;

public @interface MediaOperateType {
    String MESSAGE = "message";
    String DISK_FILE = "disk_file";
    String CUSTOM = "custom";
    String CODE = "code";
}
