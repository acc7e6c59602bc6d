/*
 * Holds one setting, the sound duration limit, and answers whether sound is enabled and whether a
 * recording has reached that limit. Equality, hashing and the text form all derive from that
 * single value.
 */
package com.evrovan.xiaop_android.business.happy.model.bean;

/**
 * 小圈基础配置组件
 */

public class HappyConfigBean
{
    /**
     * 语音时长限制
     */
    public int moa_happy_soundmix;

    /**
     * Copies the limit from config into this object and returns this for chaining; a null config
     * leaves this unchanged.
     */
    public HappyConfigBean copy(HappyConfigBean config)
    {
        if (config!=null)
        {
            this.moa_happy_soundmix = config.moa_happy_soundmix;
        }
        return this;
    }

    public boolean isHappySoundOn()
    {
        // A zero or negative limit means sound is reported as off.
        return moa_happy_soundmix>0;
    }
    /**
     * check录制时间是否超过小圈语音时长限制
     */
    public boolean isRecordOverTime(int recordTime)
    {
        // Reaching the limit counts as over: with a limit of 60, a recordTime of 60 returns true.
        return recordTime>=moa_happy_soundmix;
    }

    @Override
    public int hashCode()
    {
        return this.moa_happy_soundmix+31;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof HappyConfigBean)
        {
            HappyConfigBean base = (HappyConfigBean)obj;
            return this.moa_happy_soundmix==base.moa_happy_soundmix;
        }
        return false;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // The text includes the hash, which here is the limit plus 31.
        sb.append("HappyConfigBean").append("#").append(hashCode());
        sb.append("[soundMaxTime=").append(this.moa_happy_soundmix).append("]");
        return sb.toString();
    }
}
