package com.evrovan.map.android.maps.env;

import android.content.Context;

import com.evrovan.map.android.maps.MapServices;
import com.evrovan.map.android.maps.api.SGService;
import com.evrovan.map.mobile.store.PreferenceStore;

import java.io.File;

/**
 * Static bridge to the engine preference store.
 */
public class NativeConfig {

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Removes the key before putting it, so the key ends up holding only the new value.
     */
    public final static void setConfigValue(String key, String value) {
        PreferenceStore helper = MapServices.getEngineHelper();
        helper.remove(key);
        helper.put(key, value);
    }

    public final static String getConfigValue(String key) {
        PreferenceStore helper = MapServices.getEngineHelper();
        return helper.get(key);
    }

    /**
     * Any custom lib path selects the fixed system lib directory; its value is not used. The
     * result always ends with a separator because callers append file names.
     */
    public static String getLibPath(Context context) {
        String libPath;
        if (SGService.getCustomLibPath() != null) {
            libPath = File.separator + "system" + File.separator + "lib" + File.separator;
        } else {
            libPath = context.getApplicationInfo().dataDir + File.separator + "lib"
                    + File.separator;
        }
        return libPath;
    }

}
