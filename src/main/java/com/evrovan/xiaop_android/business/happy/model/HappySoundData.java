/*
 * Carries a sound record's id, code and duration; the no-argument constructor leaves id and
 * duration at zero and fcode null.
 */
package com.evrovan.xiaop_android.business.happy.model;

/**
 * 语音服务接口返回实体
 */
public final class HappySoundData {
    public long id;
    public String fcode;
    public long sduration;

    public HappySoundData()
    {

    }

    public HappySoundData(long id, String fcode, long sduration)
    {
        this.id = id;
        this.fcode = fcode;
        this.sduration = sduration;
    }
}
