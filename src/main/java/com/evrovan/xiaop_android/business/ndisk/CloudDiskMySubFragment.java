/*
 * Personal-volume variant of CloudDiskSubFragment. When the base state check does not succeed, it
 * builds the browsing track from the helper's personal volume, starting either at a target file or
 * at the volume root. It repeats that check whenever the volume list finishes loading while this
 * page is shown.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.ndisk.event.DiskLoadedEvent;
import com.evrovan.xiaop_android.business.ndisk.model.DiskOperateTrack;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的网盘页面
 *
 * 通过CloudDiskHelper得到个人网盘Volume来显示/查询等操作
 */

public final class CloudDiskMySubFragment extends CloudDiskSubFragment {
    /**
     * The target file is stored as JSON under the diskFile argument.
     */
    public static CloudDiskSubFragment newInstance (DiskFileBean targetDiskFile) {
        CloudDiskMySubFragment fragment = new CloudDiskMySubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("diskFile", new Gson().toJson(targetDiskFile));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean checkDiskLoadState() {
        boolean result = false;
        if (super.checkDiskLoadState()) {
            result = true;
        }
        else {
            // The track is built only once, and later calls just resend the title. mMyDiskVolume
            // is null until a load has found a personal volume, so the track can start without
            // one.
            if (curOperateTrack == null) {
                if(targetDiskFile != null) {
                    curOperateTrack = new DiskOperateTrack(targetDiskFile);
                    curOperateTrack.diskVolume = CloudDiskHelper.getInstance().mMyDiskVolume;
                }
                else {
                    curOperateTrack = new DiskOperateTrack(CloudDiskHelper.getInstance().mMyDiskVolume);
                }
                refreshCurList();
            }
            sendDiskTitleChangeEvent();
        }
        return result;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 云盘数据加载完毕后的调用的事件
     * @param diskLoadedEvent 读取云盘数据完毕
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskLoaded (DiskLoadedEvent diskLoadedEvent) {
        // Ignored while another sub page is shown.
        if (mCloudDiskFragment.isSubFragmentShow(this))
            checkDiskLoadState();
    }

}
