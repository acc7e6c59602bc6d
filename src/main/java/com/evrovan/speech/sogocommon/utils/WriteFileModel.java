package com.evrovan.speech.sogocommon.utils;

public class WriteFileModel {
    public String path;
    public String fileName;
    public byte[] data;
    public boolean isAppend;

    @Override
    public String toString() {
        return "WriteFileModel{path='" + path + "', fileName='" + fileName + "', size="
                + (data == null ? 0 : data.length) + ", isAppend=" + isAppend + "}";
    }
}
