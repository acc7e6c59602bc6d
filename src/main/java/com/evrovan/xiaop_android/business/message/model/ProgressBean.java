/*
 * Upload progress listener that turns raw byte callbacks into ProgressChangeEvents on the default
 * EventBus, keyed by server id and tag. It adds bytes uploaded earlier (initSize) to work out the
 * percent. It posts only when the whole percent changes, carrying the bytes gathered since the
 * last post.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.evrovan.xiaop_android.business.event.ProgressChangeEvent;
import com.evrovan.xiaop_android.utilities.okhttp.model.ProgressRequestBody;

import org.greenrobot.eventbus.EventBus;

public class ProgressBean implements ProgressRequestBody.UploadCallbacks {
    protected String tag;
    protected long mServerId;
    protected boolean mSend;
    protected  long countSize = 0; //增量
    protected long initSize; // 上传了一部分
    protected long totalSize; // 总大小值
    protected int currentPercent;


    public ProgressBean(long serverId, String tag, boolean send) {
        this.mServerId = serverId;
        this.tag = tag;
        this.mSend = send;
    }

    public ProgressBean(long serverId, boolean send) {
        this(serverId, "", send);
    }

    public void setInitSize(long initSize) {
        this.initSize = initSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public synchronized void onProgressUpdate(long addSize, long uploadedSize, long total) {
        long  realTotal =  total + initSize > totalSize ? total + initSize : totalSize;
        int realPercentage = 0;
        // A zero total leaves the percent at 0 instead of dividing by zero.
        if (realTotal != 0) {
            realPercentage = (int) ((uploadedSize + initSize) * 100 / realTotal);
        }
        if(currentPercent == realPercentage){
            //相同比例不再更新
            countSize += addSize;
        }else{
            sendProgressChangeEvent(countSize + addSize, realPercentage, uploadedSize + initSize, realTotal);
            currentPercent = realPercentage;
            countSize = 0;
        }
    }

    protected void sendProgressChangeEvent(long addSize, int realPercentage, long uploadedSize, long realTotal) {
        ProgressChangeEvent event = new ProgressChangeEvent(mServerId, tag, realPercentage, mSend);
        event.uploadedSize = addSize;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish(long addSize,long total) {
        ProgressChangeEvent event = new ProgressChangeEvent(mServerId, tag, 100F, mSend);
        event.uploadedSize = addSize;
        EventBus.getDefault().post(event);
    }
}
