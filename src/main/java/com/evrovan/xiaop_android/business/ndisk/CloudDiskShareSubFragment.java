/*
 * Browses group and company volumes for the shared-disk page. A page is created either for one
 * group volume id, optionally with directBack, or for a target file whose vid takes over as that
 * id. checkDiskLoadState builds the first track from the helper's group volumes once they are
 * loaded. A click on a volume pushes the current track onto operateTracks with its scroll and fold
 * state, then opens a new track. Searching clears the track's old results first; at volume-list
 * level names are filtered locally, and inside a volume the base startSearch is used.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.ndisk.event.DiskLoadedEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskVolumeClickEvent;
import com.evrovan.xiaop_android.business.ndisk.model.DiskOperateTrack;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享页面
 *
 * 在进入分享页面中, 需要通过CloudDiskHelper得到有效的网盘Volume来显示/查询等操作
 */

public final class CloudDiskShareSubFragment extends CloudDiskSubFragment {

    /**
     * 根据vid创建标记页
     * @param targetDiskID 指定浏览的群组网盘vid
     * @param directBack 如果targetDiskID为null, 标记是否在退出搜索模式时直接退出整个Fragment
     */
    public static CloudDiskShareSubFragment newInstance (String targetDiskID, boolean directBack) {
        CloudDiskShareSubFragment fragment = new CloudDiskShareSubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shareDiskID", targetDiskID);
        bundle.putBoolean("isDirectBack", directBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CloudDiskShareSubFragment newInstance (DiskFileBean targetDiskFile) {
        CloudDiskShareSubFragment fragment = new CloudDiskShareSubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("diskFile", new Gson().toJson(targetDiskFile));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 指定浏览的群组网盘vid
     */
    private String mShareDiskID;

    /**
     * 如果没有指定vid, 标记是否在退出搜索模式时直接退出整个Fragment
     */
    private boolean isDirectBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isDirectBack defaults to false when the argument is absent, as with the file-based
        // newInstance.
        mShareDiskID = mArguments.getString("shareDiskID");
        isDirectBack = mArguments.getBoolean("isDirectBack", false);

        // A target file's own vid takes precedence over any id argument.
        if(targetDiskFile != null) {
            mShareDiskID = targetDiskFile.vid;
        }
    }

    /**
     * 网盘搜索
     * @param searchMode 搜索模式
     * @param searchKey 搜索关键字
     */
    @Override
    protected void startSearch (int searchMode, String searchKey) {
        // Old file and volume results are cleared first so they do not mix with the new search.
        curOperateTrack.searchFiles.clear();
        curOperateTrack.searchGroupDisks.clear();
        curOperateTrack.searchCompanyDisks.clear();
        super.startSearch(searchMode, searchKey);
    }


    @Override
    protected boolean checkDiskLoadState() {
        boolean result = false;
        if (super.checkDiskLoadState()) {
            result = true;
        }
        else {
            // Only the first call that gets past the base check builds a track; later calls just
            // resend the title.
            if (curOperateTrack == null) {
                //尝试找到指定vid的DiskVolume
                DiskVolumeBean shareDiskVolume = null;
                // Looks only among group volumes; if none matches, shareDiskVolume stays null.
                for(DiskVolumeBean diskVolume : CloudDiskHelper.getInstance().mGroupVolumes) {
                    if(TextUtils.equals(mShareDiskID, diskVolume.getVid())) {
                        shareDiskVolume = diskVolume;
                        break;
                    }
                }

                // A target file opens at that file with the matched volume attached, which may be
                // null.
                if(targetDiskFile != null) {
                    curOperateTrack = new DiskOperateTrack(targetDiskFile);
                    curOperateTrack.diskVolume = shareDiskVolume;
                }
                else if(shareDiskVolume == null) {
                    // Without a matching volume the page starts at volume-list level.
                    curOperateTrack = new DiskOperateTrack();
                }
                else {
                    // Unless directBack is set, an empty volume-list track is pushed first so that
                    // going back lands on the list instead of leaving. The assignment to
                    // curOperateTrack here is replaced on the next line.
                    if(! isDirectBack) operateTracks.add(curOperateTrack = new DiskOperateTrack());
                    curOperateTrack = new DiskOperateTrack(shareDiskVolume);
                }

                refreshCurList();
            }
            sendDiskTitleChangeEvent();
        }
        return result;
    }

    @OnClick(R.id.searchChoiceTxt)
    public void onSearchChoiceClick () {
        hideSoftInput();
        // Stores the trimmed key on the track before searching.
        curOperateTrack.searchKey = searchEdit.getText().toString().trim();
        searchChoiceTxt.setVisibility(View.GONE);
        dealChoiceSearch();
    }

    private void dealChoiceSearch () {
        // A track with no volume is at volume-list level, so the search filters the loaded volumes
        // locally instead of calling the base search.
        if (curOperateTrack.isDiskVolumeNull()) {
            //在网盘卷级别的搜索
            curOperateTrack.trackType = 2;

            //复制出一个小写的key
            String tempKey = curOperateTrack.searchKey.toLowerCase();

            curOperateTrack.searchCompanyDisks.clear();
            // Uses a case-insensitive substring match; for example, key Dev matches Dev Team and
            // devops, and an empty key matches every volume.
            for(DiskVolumeBean diskVolume : CloudDiskHelper.getInstance().mCompanyVolumes) {
                if(diskVolume.getName().toLowerCase().contains(tempKey)) {
                    curOperateTrack.searchCompanyDisks.add(diskVolume);
                }
            }

            curOperateTrack.searchGroupDisks.clear();
            for(DiskVolumeBean diskVolume : CloudDiskHelper.getInstance().mGroupVolumes) {
                if(diskVolume.getName().toLowerCase().contains(tempKey)) {
                    curOperateTrack.searchGroupDisks.add(diskVolume);
                }
            }

            updateListAndNote();
            sendDiskTitleChangeEvent();
        }
        else {
            // Inside a volume the search goes to the base startSearch with mode 4, reading the
            // text again from the edit box.
            searchChoiceTxt.setVisibility(View.GONE);
            startSearch(
                    4, searchEdit.getEditableText().toString().trim());
        }
    }

    /**
     * 云盘数据加载完毕后的调用的事件
     * @param diskLoadedEvent 读取云盘数据完毕
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskLoaded (DiskLoadedEvent diskLoadedEvent) {
        if (mCloudDiskFragment.isSubFragmentShow(this))
            checkDiskLoadState();
    }

    /**
     * 当点击云盘卷的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskVolumeClick (DiskVolumeClickEvent event) {
        // Clicks are ignored unless this page is shown.
        if (mCloudDiskFragment.isSubFragmentShow(this)) {
            DiskVolumeBean clickVolume = event.getDiskVolume();
            if(clickVolume != null) {
                DiskVolumeBean clickDiskVolume = null;
                // A volume that is not a group volume is looked up among the company volumes. If
                // no vid matches, the new track gets a null volume.
                List<DiskVolumeBean> targetVolumes = clickVolume.isGroupDisk() ?
                        CloudDiskHelper.getInstance().mGroupVolumes : CloudDiskHelper.getInstance().mCompanyVolumes;
                for(DiskVolumeBean diskVolume : targetVolumes) {
                    if(TextUtils.equals(clickVolume.getVid(), diskVolume.getVid())) {
                        clickDiskVolume = diskVolume;
                        break;
                    }
                }

                //暂存当前轨迹的位置
                curOperateTrack.firstDiskPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                curOperateTrack.firstDiskObj = mDiskAdapter.getDiskObject(curOperateTrack.firstDiskPosition);
                curOperateTrack.isCompanyFoldOpen = mDiskAdapter.isCompanyFoldOpen;
                curOperateTrack.isGroupFoldOpen = mDiskAdapter.isGroupFoldOpen;

                // Pushed only after its scroll and fold state are saved, so going back can restore
                // that view.
                operateTracks.add(curOperateTrack);
                curOperateTrack = new DiskOperateTrack(clickDiskVolume);

                // Clears any search text before the new track is shown.
                searchEdit.setText(null);
                refreshCurList();
                sendDiskTitleChangeEvent();
            }
        }
    }
}
