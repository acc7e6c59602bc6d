/*
 * Handle on one transfer. Its progress getters look up the state that ChannelSession stores for
 * the held channel, so setChannel must be called before them. It also carries the file info and a
 * monitor that lets a caller block until the handler signals completion.
 */
package com.evrovan.xiaop_android.dwarf.transport;

import com.evrovan.xiaop_android.dwarf.model.bean.DwarfFileInfoBean;
import com.evrovan.xiaop_android.dwarf.model.bean.ResponseNotice;
import com.evrovan.xiaop_android.dwarf.session.ChannelSession;

import io.netty.channel.Channel;

/**
 * 传输任务句柄
 */
public class TransportFuture {

    private Channel channel;

    private Object tranportLock = new Object();

    private DwarfFileInfoBean fileInfo;

    public TransportState getTransportState() {
        return ChannelSession.getTransportState(channel);
    }

    public QuestStatus getQuestStatus() {
        return ChannelSession.getQuestStatus(channel);
    }

    public long getBytesTransported() {
        return ChannelSession.getBytesTransported(channel);
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Object getTranportLock() {
        return tranportLock;
    }

    /**
     * Waiters and notifiers must use one shared object, so a replacement lock has to be set before
     * anyone waits on the old one.
     */
    public void setTranportLock(Object tranportLock) {
        this.tranportLock = tranportLock;
    }

    public DwarfFileInfoBean getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(DwarfFileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
    }
    public ResponseNotice getCompleteResponse(){
        return ChannelSession.getCompleteResponse(channel);
    }
    /**
     * Blocks for up to timeout milliseconds (0 means no limit, as in Object.wait), or until the
     * lock is notified. It can also wake without a signal, so check getTransportState afterwards.
     */
    public void waitForTranportLock(long timeout) throws InterruptedException {
        synchronized (tranportLock){
            tranportLock.wait(timeout);
        }
    }
    public void notifyTranportLock(){
        synchronized (tranportLock){
            tranportLock.notifyAll();
        }
    }
}
