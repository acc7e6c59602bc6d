package com.evrovan.map.android.maps.env;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.evrovan.map.android.maps.config.ServiceConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Builds an AssetManager and Resources over a plugin archive that ships as an app asset.
 */
public class ResourceLoader {

    private Context context;

    public ResourceLoader(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Returns null when the plugin could not be copied out of the assets.
     */
    public AssetManager getAssetManager() {
        AssetManager amr = null;
        String pluginPath = extractPluginPath();
        if (pluginPath != null && !pluginPath.equals("")) {
            amr = createAssetManager(pluginPath);
        }
        return amr;
    }

    public Resources getResources(AssetManager am) {
        Resources res = null;
        if (am == null) {
            am = getAssetManager();
        }
        res = createResources(am);
        return res;
    }

    private AssetManager createAssetManager(String pluginPath) {
        AssetManager assetMgr = null;
        try {
            assetMgr = AssetManager.class.newInstance();
            // addAssetPath is not public API, so it is called by reflection. Any failure yields
            // null.
            Method addAssetPath = assetMgr.getClass().getMethod("addAssetPath",
                    new Class[] { String.class });
            addAssetPath.invoke(assetMgr, pluginPath);
        } catch (Exception e) {
            e.printStackTrace();
            assetMgr = null;
        }
        return assetMgr;
    }

    /**
     * Borrows the application's display metrics and configuration, so plugin resources resolve for
     * the same screen and locale.
     */
    private Resources createResources(AssetManager assetMgr) {
        Resources superRes = context.getResources();
        Resources resource = new Resources(assetMgr, superRes.getDisplayMetrics(),
                superRes.getConfiguration());
        return resource;
    }

    /**
     * Copies asset "<name>.png" to "<name>.jar" in the files dir in 1024-byte chunks, overwriting
     * any earlier copy.
     */
    private String extractPluginPath() {
        String pluginPath = null;
        OutputStream out = null;
        InputStream in = null;
        File destFile = null;
        try {
            in = context.getAssets().open(ServiceConfig.getResourceName() + ".png");
            destFile = new File(context.getFilesDir(), ServiceConfig.getResourceName() + ".jar");
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int count = in.read(buffer);
            while (count != -1) {
                out.write(buffer, 0, count);
                count = in.read(buffer);
            }
        } catch (Exception e) {
            // Any copy error returns null, even if a partial file was written.
            destFile = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // Ignore;
            }
        }
        if (destFile != null && destFile.exists()) {
            pluginPath = destFile.getPath();
        }
        return pluginPath;
    }
}
