package com.evrovan.xiaop_android.business.transferscreen.model.bean;

/**
 * Answer of /meeting/room/project/start (nothing reads it: the cast's state comes as a sync message).
 */
public class TransferScreenCodeInfo {
}
