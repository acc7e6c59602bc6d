/*
 * Whether a quest is still waiting for the server, accepted or rejected.
 */
package com.evrovan.xiaop_android.dwarf.transport;

public enum  QuestStatus {


    PENDING,

    /**
     * quest被服务器接收
     */
    ACCEPTED,

    /**
     * quest被服务器拒绝
     */
    REJECTED;

}
