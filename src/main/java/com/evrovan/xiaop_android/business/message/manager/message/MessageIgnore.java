package com.evrovan.xiaop_android.business.message.manager.message;

public abstract class MessageIgnore extends BaseMessage {

    @Override
    public boolean isIgnore() {
        return true;
    }

    @Override
    public boolean needSendReceive() {
        return false;
    }

    @Override
    public boolean isCountIn() {
        return false;
    }
}
