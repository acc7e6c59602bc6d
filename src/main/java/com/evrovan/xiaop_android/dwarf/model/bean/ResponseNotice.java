package com.evrovan.xiaop_android.dwarf.model.bean;

/**
 * A response of the dwarf server (a 2-byte length, then this as JSON): the code is one of
 * {@link Response}'s, e.g. 100 ready to receive an upload, 101 ready to send a download, 103
 * upload complete.
 */
public class ResponseNotice {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResponseNotice[code=" + code + ",msg=" + msg + "]";
    }
}
