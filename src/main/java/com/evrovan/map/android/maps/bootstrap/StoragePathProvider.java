/*
 * Supplies DeviceInfo2 with the data directory that init stored in SdkPathManager, reading the
 * path on each call so later changes are seen; an empty path yields a null directory. It reports
 * no cache name.
 */
package com.evrovan.map.android.maps.bootstrap;

import com.evrovan.map.android.maps.data.SdkPathManager;
import com.evrovan.map.mobile.utils.DeviceInfo2;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils;

import java.io.File;

/**
 * 提供数据目录
 */
class StoragePathProvider implements DeviceInfo2.DirectoryProvider {

    final MapService app;

    StoragePathProvider(MapService app) {
        this.app = app;
    }

    @Override
    public File getDirectory() {

        return StringUtils.isEmpty(SdkPathManager.getInstance().getPath()) ? null : new File(
                SdkPathManager.getInstance().getPath());
    }

    @Override
    public String getCacheName() {
        return null;
    }

    @Override
    public String getCacheTag() {
        return "";
    }

}
