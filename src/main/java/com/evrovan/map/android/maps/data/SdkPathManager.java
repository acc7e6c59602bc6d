package com.evrovan.map.android.maps.data;

import android.content.Context;

import com.evrovan.map.android.maps.env.NativeConfig;
import com.evrovan.map.mobile.engine.core.DataManager;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.Observable;

/**
 * Singleton that holds the SDK data directory. It extends Observable, but nothing here notifies
 * observers.
 */
public class SdkPathManager extends Observable {
    private static SdkPathManager instance;

    private SdkPathManager() {
    }

    public static SdkPathManager getInstance() {
        if (instance == null) {
            instance = new SdkPathManager();
        }
        return instance;
    }

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    private static String path;

    /**
     * Stores the path and persists it, then loads the native data package. If linking fails, the
     * path stays stored but the engine is not initialised.
     */
    public void setDataPath(String path) {
        try {
            this.path = path;
            DbKeyPathStore.setPath(path);
            DataManager.init(path, NativeConfig.getLibPath(this.context) + "libDataPkg.so");
        } catch (UnsatisfiedLinkError e) {
        } catch (ExceptionInInitializerError e) {
        }
    }

    /**
     * A null or empty path falls back to a fixed default, and that default is kept for later
     * calls.
     */
    public String getPath() {
        if (StringUtils2.isEmpty(path)) {
            // 路径为空时使用默认路径
            path = "/storage/emulated/0/Android/data/com.evrovan.map.android.maps/files/SGNSDK";
        }
        return path;
    }

}
