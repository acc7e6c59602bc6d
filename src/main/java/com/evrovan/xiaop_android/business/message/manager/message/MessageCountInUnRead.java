package com.evrovan.xiaop_android.business.message.manager.message;

public abstract class MessageCountInUnRead extends MessageMustInsertIntoDatabase {

    @Override
    public boolean isCountIn() {
        return true;
    }
}
