/*
 * Keeps the app-wide list of cloud-disk volumes in one lazily created singleton, split into group
 * volumes, company volumes and at most one personal volume. loadAllDiskVolumes fetches the list,
 * updateDiskVolumes replaces the three holders under the object's lock, and a DiskLoadedEvent
 * tells screens to read them again. getDiskVolumeByIDType looks volumes up afterwards. The static
 * helpers build local save paths for downloaded disk files.
 */
package com.evrovan.xiaop_android.business.ndisk;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.ndisk.event.DiskLoadedEvent;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;
import com.evrovan.xiaop_android.config.XiaopVersions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public final class CloudDiskHelper {
    public final List<DiskVolumeBean> mGroupVolumes;
    public final List<DiskVolumeBean> mCompanyVolumes;
    public DiskVolumeBean mMyDiskVolume;

    private CloudDiskHelper () {
        mGroupVolumes = new ArrayList<>();
        mCompanyVolumes = new ArrayList<>();
        mMyDiskVolume = null;

        //标明已经开启了云盘功能
        CloudDiskContants.IS_OPEND = true;
    }

    /**
     * Holder class: the instance is created only when getInstance first touches it, and class
     * initialisation guarantees a single instance. Creating it also sets the
     * CloudDiskContants.IS_OPEND flag.
     */
    private static class CloudDiskHelperWrapper {
        private static CloudDiskHelper instance = new CloudDiskHelper();
    }

    public static final CloudDiskHelper getInstance () {
        return CloudDiskHelperWrapper.instance;
    }

    /**
     * 获取网盘文件在本地的保存路径
     * @return 路径组成为 下载目录(或相册目录)/cloudDisk_${后缀}${id}/${文件名}, diskFile为null时返回null
     */

    public static final String getDiskFileSavePath (DiskFileBean diskFile) {
        return getDiskFileSavePath(diskFile, false);
    }

    public static final String getDiskFileSavePath (DiskFileBean diskFile, boolean saveInGallery) {
        // The suffix and id are joined without a separator. For example, id 42 and name a.txt give
        // <download dir>/cloudDisk_<suffix>42/a.txt, or the gallery directory is used when
        // saveInGallery is true.
        return diskFile == null ? null : new StringBuilder().append(saveInGallery ? FilePathUtils.getGalleryDir() : FilePathUtils.getDownloadDir())
                .append("/cloudDisk_").append(XiaopVersions.getCloudDiskFileLoadSuffix()).append(diskFile.id)
                .append("/").append(diskFile.name).toString();
    }


    /**
     * 个人网盘数据为空或需要强制刷新时, 重新加载全部网盘数据
     */
    public void refreshDiskVolumes (boolean needLoad) {
        // The load is asynchronous, so the holders still contain the old data when this returns.
        if (mMyDiskVolume == null || needLoad) {
            loadAllDiskVolumes();
        }
    }

    /**
     * 注意: 这里既然用了synchronized, 那么其他对三个数据的操作也需要使用这把锁!
     */
    public synchronized void clearDiskData () {
        mMyDiskVolume = null;
        mGroupVolumes.clear();
        mCompanyVolumes.clear();
    }

    public void loadAllDiskVolumes () {
        XiaopServiceWrapper.getDefault().getDiskVolumeList()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    updateDiskVolumes(list);
                    //这里发射一个广播,云盘界面进行刷新
                    EventBus.getDefault().post(new DiskLoadedEvent(true));
                }, e -> {
                    // On failure all three holders are emptied, so mMyDiskVolume becomes null and
                    // a later refreshDiskVolumes(false) loads again.
                    updateDiskVolumes(null);
                    EventBus.getDefault().post(new DiskLoadedEvent(false));
                    SogouPlus.onException(e);
                });
    }

    private synchronized void updateDiskVolumes (List<DiskVolumeBean> diskVolumes) {
        // Runs under the same monitor as this method, which is reentrant, so the clear and refill
        // happen as one step.
        clearDiskData();
        if(diskVolumes != null) {
            for(DiskVolumeBean diskVolume: diskVolumes) {
                if (diskVolume != null) {
                    // Checks run group, then company, then personal. Only the first personal
                    // volume is kept, and null entries or volumes matching none of the three are
                    // dropped.
                    if(diskVolume.isGroupDisk()) {
                        mGroupVolumes.add(diskVolume);
                    }
                    else if(diskVolume.isCompanyDisk()) {
                        mCompanyVolumes.add(diskVolume);
                    }
                    else if(diskVolume.isPersonalDisk() && mMyDiskVolume == null) {
                        mMyDiskVolume = diskVolume;
                    }
                }
            }
        }
    }

    /**
     * 根据Vid和Vtype找到你要的DiskVolumeBean
     * vtype: 1 个人网盘, 2 群组网盘, 3 公司网盘
     * @return 可能为null
     */
    public synchronized DiskVolumeBean getDiskVolumeByIDType (String vid, int vtype) {
        DiskVolumeBean resultVolume = null;

        // A probe bean carrying vid and vtype lets indexOf find the stored volume through
        // DiskVolumeBean equality.
        DiskVolumeBean tempBean = new DiskVolumeBean();
        tempBean.setVid(vid);
        tempBean.setVtype(vtype);

        // For type 1 the vid is ignored and the single personal volume is returned. Any type other
        // than 1, 2 or 3 yields null.
        if(vtype == 1) resultVolume = mMyDiskVolume;
        else if(vtype == 2) {
            int index = mGroupVolumes.indexOf(tempBean);
            if(index != -1) {
                resultVolume = mGroupVolumes.get(index);
            }
        }
        else if(vtype == 3) {
            int index = mCompanyVolumes.indexOf(tempBean);
            if(index != -1) {
                resultVolume = mCompanyVolumes.get(index);
            }
        }

        return resultVolume;
    }
}
