/*
 * Fieldless event; posting it is the whole message.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

public class FileListRefreshEvent {

    public FileListRefreshEvent() {

    }

}
