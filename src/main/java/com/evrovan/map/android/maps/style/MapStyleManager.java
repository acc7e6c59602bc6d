/*
 * Keeps versioned map style files in the tracemap folder under DbKeyPathStore.getPath() in step
 * with the style files bundled as app assets. syncStyleFiles cleans that folder, deleting leftover
 * "_tmp" files and older versions of each style prefix, then calls copyAssetStyle for each prefix
 * whose newest version exists only as an asset, and that method writes through a "_tmp" file
 * renamed when complete. findStyleFile later picks a style file from the folder by prefix, and
 * getNativeStylePath points into the native library folder.
 */
package com.evrovan.map.android.maps.style;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrovan.map.android.maps.bootstrap.MapService;
import com.evrovan.map.android.maps.data.DbKeyPathStore;
import com.evrovan.map.android.maps.env.NativeConfig;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MapStyleManager {

    /**
     * Set true at the end of every syncStyleFiles run, whether or not anything was copied; nothing
     * here sets it back to false.
     */
    private static boolean styleCopyDone = false;

    public static void syncStyleFiles() {
        // A file belongs to a prefix when its name starts with it, and the rest of the name is its
        // version string.
        ArrayList<String> prefixes = new ArrayList<String>();
        prefixes.add("sg_night");
        prefixes.add("clw_HUD");

        // latestPrefixVersion tracks the newest version per prefix across disk and then assets;
        // latestAssetFileNames gets an entry only when an asset beats everything seen before, so
        // it lists just the assets to copy.
        HashMap<String, String> latestPrefixVersion = new HashMap<String, String>();
        HashMap<String, File> latestAssetFiles = new HashMap<String, File>();
        HashMap<String, String> latestAssetFileNames = new HashMap<String, String>();

        // 删除sdcard中重复的，旧的文件
        String tracemapDir = DbKeyPathStore.getPath() + File.separator + "tracemap" + File.separator;
        File tracemapRoot = new File(tracemapDir);
        if (tracemapRoot.exists()) {
            String[] fileNames = tracemapRoot.list();
            if (fileNames != null && fileNames.length > 0) {
                for (String fn : fileNames) {
                    if (StringUtils2.isNotEmpty(fn)) {
                        // A name containing "_tmp" is a copy that copyAssetStyle did not finish;
                        // it is deleted before the version check, so a partial file never counts
                        // as the newest version.
                        if (fn.contains("_tmp")) {
                            LogUtils2.debug("MapStyleManager", "MapStyleManager---sdcard file " + fn + " is tmp");
                            File f = new File(tracemapDir, fn);
                            boolean b = f.delete();
                            if (b) LogUtils2.debug("MapStyleManager", "MapStyleManager---sdcard file " + fn + " is tmp delete");
                            else LogUtils2.debug("MapStyleManager", "MapStyleManager---sdcard file " + fn + " is tmp delete fail!!!");
                        } else {
                            for (String prefix : prefixes) {
                                if (fn.startsWith(prefix)) {
                                    LogUtils2.debug("MapStyleManager", "sdcard file " + fn);
                                    String version = fn.substring(prefix.length());
                                    String recordVersion = latestPrefixVersion.get(prefix);
                                    if (StringUtils2.isNotEmpty(recordVersion)) {
                                        // Versions compare as strings, character by character, so
                                        // "9" ranks above "10" because '9' > '1'; version strings
                                        // of equal length keep numeric order.
                                        if (version.compareTo(recordVersion) > 0) {
                                            // 记录最新版本
                                            File deleteFile = new File(tracemapDir, prefix + recordVersion);
                                            deleteFile.delete();
                                            LogUtils2.debug("MapStyleManager", "delete old " + deleteFile.getName());
                                            latestPrefixVersion.put(prefix, version);
                                        } else {
                                            // 如果本身是较旧，应直接删除
                                            File deleteFile = new File(tracemapDir, prefix + version);
                                            deleteFile.delete();
                                            LogUtils2.debug("MapStyleManager", "delete old " + deleteFile.getName());
                                        }
                                    } else { // 第一条
                                        // The first file seen for a prefix becomes the baseline; a
                                        // later file that is not newer is deleted, so at most one
                                        // version per prefix stays on disk.
                                        latestPrefixVersion.put(prefix, version);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 检查asset目录中的最新版本
        String[] assetNames = null;
        try {
            // If listing fails, assetNames stays null, the asset scan is skipped and nothing is
            // copied, but the disk cleanup above has already run.
            assetNames = MapService.getInstance().getResources().getAssets().list("");
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (assetNames != null && assetNames.length > 0) {
            for (String an : assetNames) {
                if (StringUtils2.isNotEmpty(an)) {
                    for (String prefix : prefixes) {
                        if (an.startsWith(prefix)) {
                            LogUtils2.debug("MapStyleManager", "asset file " + an);
                            String version = an.substring(prefix.length());
                            String recordVersion = latestPrefixVersion.get(prefix);
                            if (StringUtils2.isNotEmpty(recordVersion)) {
                                // An asset wins only when strictly newer: with disk file sg_night3
                                // on disk, an asset sg_night3 is ignored, while an asset sg_night4
                                // deletes the disk file and is queued for copy. If the recorded
                                // version came from an earlier asset, the delete targets a file
                                // that is not there.
                                if (version.compareTo(recordVersion) > 0) {
                                    // 记录最新版本
                                    File deleteFile = new File(tracemapDir, prefix + recordVersion);
                                    deleteFile.delete();
                                    LogUtils2.debug("MapStyleManager", "delete older than asset " + deleteFile.getName());
                                    latestPrefixVersion.put(prefix, version);
                                    latestAssetFileNames.put(prefix, an);
                                }
                            } else { // 第一条
                                // No disk file exists for this prefix, so the first matching asset
                                // is queued for copy.
                                latestPrefixVersion.put(prefix, version);
                                latestAssetFileNames.put(prefix, an);
                            }
                        }
                    }
                }
            }
        }

        // 如果sdcard中没有，则copy
        for (String prefix : prefixes) {
            String latestAssetFileName = latestAssetFileNames.get(prefix);

            if (StringUtils2.isNotEmpty(latestAssetFileName)) {
                LogUtils2.debug("MapStyleManager", "start copy :" + latestAssetFileName);

                File latestAssetFile = new File(tracemapDir, latestAssetFileName);
                if (latestAssetFile.exists()) {
                    LogUtils2.debug("MapStyleManager", "start copy already exist??? :" + latestAssetFileName);
                    // 已经有
                    continue;
                }
                copyAssetStyle(latestAssetFileName);
            }

        }

        styleCopyDone = true;
    }

    /**
     * Creates the folder if needed and removes a stale temporary file. It then writes the asset
     * through the temporary file when the target is missing, or, when the target exists, compares
     * sizes and rewrites it only if they differ.
     */
    private static void copyAssetStyle(String styleName) {
        LogUtils2.info("MapStyleManager", "copyTracemapStyle");

        String fileDir = DbKeyPathStore.getPath() + File.separator + "tracemap" + File.separator;

        File root = new File(fileDir);

        if (!root.exists()) {
            root.mkdirs();
        }

        String filePath = fileDir + styleName;
        // The "_tmp" suffix is what syncStyleFiles treats as an unfinished copy and deletes on its
        // next run.
        String fileTmpPath = fileDir + styleName + "_tmp";

        File dest_file = new File(filePath);
        File dest_tmp_file = new File(fileTmpPath);

        if (dest_tmp_file.exists()) {
            dest_tmp_file.delete();
        }

        FileOutputStream fos = null;
        InputStream is = null;

        try {
            if (!dest_file.exists()) {
                dest_tmp_file.createNewFile();

                fos = new FileOutputStream(dest_tmp_file);
                is = MapService.getInstance().getResources().getAssets().open(styleName);

                byte[] buf = new byte[1024];
                int i;
                while ((i = is.read(buf)) > 0) {
                    fos.write(buf, 0, i);
                }

                fos.flush();

                is.close();
                fos.close();

                // 写完再更名
                dest_tmp_file.renameTo(dest_file);

                LogUtils2.info("MapStyleManager", "copy " + styleName + " file success:" + filePath);

            } else {// 已存在则比较文件大小
                is = MapService.getInstance().getResources().getAssets().open(styleName);

                // The asset size is taken from available() before any byte is read, and it is
                // compared with the file length on disk.
                int asset_filesize = is.available();

                long sdcard_filesize = dest_file.length();

                LogUtils2.error("TAG", "compare" + styleName + " file:" + asset_filesize + " .........."
                                   + sdcard_filesize);

                // 需要重新拷贝
                if (asset_filesize != sdcard_filesize) {

                    dest_file.delete();
                    dest_tmp_file.createNewFile();

                    fos = new FileOutputStream(dest_tmp_file);

                    byte[] buf = new byte[1024];
                    int i;
                    while ((i = is.read(buf)) > 0) {
                        fos.write(buf, 0, i);
                    }

                    fos.flush();
                    fos.close();

                    // 写完再更名
                    dest_tmp_file.renameTo(dest_file);
                }

                is.close();

                LogUtils2.info("MapStyleManager", "recopy " + styleName + " file success:" + filePath);
            }
        } catch (IOException e) {
            // On the success paths the streams are closed inside the try; this closes whichever
            // were opened before the failure, and any temporary file left behind is removed by the
            // next syncStyleFiles run.
            ThrowableExtension.printStackTrace(e);

            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
    }

    // 在sdcard的tracemap目录中查找
    public static File findStyleFile(String namePrefix) {
        // Returns the first entry, in listFiles order, whose name starts with namePrefix, or null
        // when the folder is missing, empty or has no match. A leftover name ending in "_tmp" also
        // starts with the prefix and can be returned.
        String tracemapDir = DbKeyPathStore.getPath() + File.separator + "tracemap" + File.separator;
        File tracemapRoot = new File(tracemapDir);
        if (tracemapRoot.exists()) {
            File[] files = tracemapRoot.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null) {
                        if (files[i].getName().startsWith(namePrefix)) {
                            return files[i];
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String getNativeStylePath(Context context) {
        // Joins the native library folder from NativeConfig with a fixed library file name,
        // without checking that the file exists.
        return NativeConfig.getLibPath(context) + "libmapview_default_style.so";
    }
}
