package com.wellevio.hutils.data.compress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZIP 解压
 */
public final class ZIP {

    private ZIP() {
    }

    /**
     * 解压 zip 文件到目录 outPathString 下
     *
     * @return 压缩包内唯一的顶层目录的路径（压缩包以一个目录打包时），否则为 outPathString
     */
    public static String UnZipFolder(String zipFileString, String outPathString) throws IOException {
        File outDir = new File(outPathString);
        outDir.mkdirs();
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        String topDir = null;
        boolean singleTop = true;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                File target = new File(outDir, name);
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("illegal zip entry: " + name);
                }
                int slash = name.indexOf('/');
                String top = slash > 0 ? name.substring(0, slash) : null;
                if (top == null || (topDir != null && !topDir.equals(top))) {
                    singleTop = false;
                } else {
                    topDir = top;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
        if (singleTop && topDir != null) {
            return new File(outDir, topDir).getAbsolutePath();
        }
        return outPathString;
    }
}
