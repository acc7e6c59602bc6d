/*
 * Stages of one channel's transfer, from connecting, through sending the quest, to completion or
 * failure.
 */
package com.evrovan.xiaop_android.dwarf.transport;

public enum  TransportState {

    CONNECTED,

    /**
     * 请求被发送到服务端
     */
    QUEST_SENT,

    /**
     * 上传中
     */
    UPLOADING,

    /**
     * 下载中
     */
    DOWNLOADING,

    /**
     * 上传或下载已完成
     */
    COMPLETED,

    /**
     * 传输失败
     */
    FAILED;

}
