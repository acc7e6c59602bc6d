/*
 * Copies files and directories, and copies streams, content URIs, assets, file descriptors and raw
 * resources into target files, with every method returning true or false and printing caught
 * exceptions rather than throwing them. FileCopyConfig gathers the options and calls the recursive
 * fileCopy, which decides between file-to-file, file-to-directory and directory-to-directory.
 * fileCopy then hands single files to dealFileCopy for the byte loop. The copyFile overloads each
 * open a source stream and pass it to copyFile(InputStream, File), which writes the target and
 * closes that stream.
 */
package com.evrovan.util.file;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.RawRes;
import android.text.TextUtils;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.utils.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件拷贝相关的工具类
 */
public final class FileCopyUtils {
    private static final String TAG = "FileCopyUtils";

    /**
     * Receives elapsed nanoseconds since the copy started, bytes counted so far and the total that
     * was computed once from the top-level source.
     */
    public static interface FileProgressListener {
        public void onFileProgress(long usedTime, long progress, long total);
    }

    /**
     * Builder for one copy. Replace, source-dir-in and create-destination all default to true, and
     * the listener defaults to null. Setters return this so calls can be chained before doCopy.
     */
    public static class FileCopyConfig {
        private File sourceFile;
        private File destiFile;
        private boolean isReplace = true;
        private boolean isSourceDirIn = true;
        private boolean isDestiCreate = true;
        private FileProgressListener listener = null;

        public FileCopyConfig(File sourceFile, File destiFile) {
            this.sourceFile = sourceFile;
            this.destiFile = destiFile;
        }

        /**
         * An empty or null path leaves the file null, so doCopy later returns false instead of
         * throwing.
         */
        public FileCopyConfig(String sourcePath, String destiPath) {
            this.sourceFile = TextUtils.isEmpty(sourcePath) ? null : new File(sourcePath);
            this.destiFile = TextUtils.isEmpty(destiPath) ? null : new File(destiPath);
        }

        /**
         * @param isReplace 如果目标文件存在是否允许被覆盖
         */
        public FileCopyConfig setReplace(boolean isReplace) {
            this.isReplace = isReplace;
            return this;
        }

        /**
         * 原文件的目录直接拷贝到目标目录，而不是把原目录再建立一个子目录拷贝过去
         */
        public FileCopyConfig setSourceDirIn(boolean isSourceDirIn) {
            this.isSourceDirIn = isSourceDirIn;
            return this;
        }

        /**
         * 目标文件不存在允许创建文件/目录
         */
        public FileCopyConfig setDestiCreate(boolean isDestiCreate) {
            this.isDestiCreate = isDestiCreate;
            return this;
        }

        /**
         * 设置文件拷贝进度回调（如果不需要回调，不要设置）
         */
        public FileCopyConfig setProgressListener(FileProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public boolean doCopy() {
            // The -1 arguments tell fileCopy to start the timer and compute the total itself when
            // a listener is set. percentRecord starts at 0, so a callback fires only once the
            // percentage rises above 0.
            return fileCopy(sourceFile, destiFile, isReplace, isSourceDirIn, isDestiCreate, listener, -1, -1, -1, 0);
        }

    }


    // ================ 区分割线 ================


    /**
     * 文件/文件夹拷贝
     *
     * @param sourceFile     原文件
     * @param destiFile      目标文件
     * @param isReplace      如果目标文件存在是否允许被覆盖
     * @param isSourceDirIn  原文件的目录是否直接拷贝到目标目录，而不是把原目录再建立一个子目录拷贝过去（因为是递归调用，该参数很重要）
     * @param isDestiCreate  目标文件不存在否允许创建文件/目录
     * @param listener       文件拷贝进度回调
     * @param usedTime       初始化的时间（默认为-1）
     * @param progress       初始化的拷贝进度（默认为-1）
     * @param total          初始化的拷贝总量（默认为-1）
     * @param percentRecord  用于记录上一次回调是的百分比，确保回调百分比都是递增的（因为是递归调用，该参数很重要）
     * @return true 拷贝成功 false 拷贝失败
     */
    private static boolean fileCopy(File sourceFile, File destiFile, boolean isReplace, boolean isSourceDirIn,
                                    boolean isDestiCreate, FileProgressListener listener,
                                    long usedTime, long progress, long total, int percentRecord) {
        // A missing source, or a null source or destination, fails at once.
        if (sourceFile == null || destiFile == null || !sourceFile.exists()) {
            return false;
        }
        boolean isDestiExist = destiFile.exists();
        // With creation disabled the destination must already exist. Recursive calls rely on this,
        // since they pass false and their destination is a directory that already exists.
        if (!isDestiExist && !isDestiCreate) {
            return false;
        }
        // Only the top-level call sees usedTime == -1, so the start time and total are fixed once
        // and then passed down through the recursion.
        if (usedTime == -1 && listener != null) {
            usedTime = System.nanoTime();
            progress = 0;
            total = FileUtils.getFileSize(sourceFile);
        }
        // Copying onto itself does nothing but reports completion as total of total.
        if (sourceFile.equals(destiFile)) {
            if (listener != null) {
                listener.onFileProgress(System.nanoTime() - usedTime, total, total);
            }
            return true;
        }

        boolean isSourceDir = sourceFile.isDirectory();
        boolean isDestiDir;
        if (!isDestiExist) {
            // The flag passed is true for a file source and false for a directory source.
            // Afterwards the new destination is treated as the same kind as the source.
            boolean isCreated = isSourceDir ? FileUtils.forceCreateFile(destiFile, false) : FileUtils.forceCreateFile(destiFile, true);
            if (!isCreated) {
                return false;
            }
            isDestiDir = isSourceDir;
        } else {
            isDestiDir = destiFile.isDirectory();
        }

        if (isSourceDir) {
            if (!isDestiDir) {
                // A directory can go to a plain-file destination only when it holds exactly one
                // entry and that entry is a file. For example, dir/a.txt copied to out.txt becomes
                // a file-to-file copy of a.txt.
                File[] dirs = sourceFile.listFiles();
                if (dirs == null || dirs.length != 1 || !dirs[0].exists() || dirs[0].isDirectory()) {
                    return false;
                }
                sourceFile = dirs[0];
                isSourceDir = false;
            }
        }
        //file 2 file
        if (!isSourceDir && !isDestiDir) {
            // An existing destination is overwritten only when replacement is allowed. Otherwise
            // the copy is skipped but still counts as success.
            if ((!isDestiExist || isReplace) && !dealFileCopy(sourceFile, destiFile, listener, usedTime, progress, total, percentRecord)) {
                return false;
            }

            if (listener != null) {
                // The whole source size is added after the copy, because dealFileCopy advances
                // only its own copy of progress. With total 200 and progress 50 the percentage is
                // 25. A total of 0 counts as 100.
                progress += FileUtils.getFileSize(sourceFile);
                int percentThis = total == 0 ? 100 : (int) (100 * progress / total);
                if (percentThis > percentRecord) {
                    listener.onFileProgress(System.nanoTime() - usedTime, progress, total);
                }
            }
            return true;
        }
        //file 2 directory
        else if (!isSourceDir && isDestiDir) {
            // The file keeps its name inside the destination directory, so /a/x.txt copied to /b
            // becomes /b/x.txt.
            File newFile = new File(destiFile, sourceFile.getName());
            if (newFile.exists()) {
                if (isReplace && !dealFileCopy(sourceFile, newFile, listener, usedTime, progress, total, percentRecord)) {
                    return false;
                }
            } else {
                if (!FileUtils.forceCreateFile(newFile, true)) {
                    return false;
                }
                if (!dealFileCopy(sourceFile, newFile, listener, usedTime, progress, total, percentRecord)) {
                    return false;
                }
            }
            if (listener != null) {
                progress += FileUtils.getFileSize(sourceFile);
                int percentThis = total == 0 ? 100 : (int) (100 * progress / total);
                if (percentThis > percentRecord) {
                    listener.onFileProgress(System.nanoTime() - usedTime, progress, total);
                }
            }
            return true;
        }
        //directory 2 directory
        else {
            // Here the source's children go straight into destiFile without a subdirectory named
            // after the source. Each child recurses with source-dir-in on and creation off.
            if (!isSourceDirIn) {
                File[] files = sourceFile.listFiles();
                int size = files == null ? 0 : files.length;
                for (int i = 0; i < size; i++) {
                    if (!fileCopy(files[i], destiFile, isReplace, true, false, listener, usedTime, progress, total, percentRecord)) {
                        return false;
                    }
                    // After each child the caller advances its own progress and raises
                    // percentRecord to match. Later siblings then report only percentages above
                    // what has already been covered.
                    if (listener != null) {
                        progress += FileUtils.getFileSize(files[i]);
                        percentRecord = total == 0 ? 100 : (int) (100 * progress / total);
                    }
                }
                return true;
            } else {
                // In this branch the source directory is recreated by name inside the destination,
                // for example src copied to /b gives /b/src.
                File newFile = new File(destiFile, sourceFile.getName());
                if (newFile.exists()) {
                    // An existing subdirectory is merged into only when replacement is allowed.
                    // Otherwise its contents are left untouched.
                    if (isReplace) {
                        File[] files = sourceFile.listFiles();
                        int size = files == null ? 0 : files.length;
                        for (int i = 0; i < size; i++) {
                            if (!fileCopy(files[i], newFile, isReplace, true, false, listener, usedTime, progress, total, percentRecord)) {
                                return false;
                            }
                            if (listener != null) {
                                progress += FileUtils.getFileSize(files[i]);
                                percentRecord = total == 0 ? 100 : (int) (100 * progress / total);
                            }
                        }
                    }
                    if (listener != null) {
                        // With replacement on, the children above already advanced progress.
                        // Otherwise progress adds the size of the source.
                        if (!isReplace) {
                            progress += FileUtils.getFileSize(sourceFile);
                        }
                        int percentThis = total == 0 ? 100 : (int) (100 * progress / total);
                        if (percentThis > percentRecord) {
                            listener.onFileProgress(System.nanoTime() - usedTime, progress, total);
                        }
                    }
                    return true;
                } else {
                    // The flag false matches the one used above for directory sources. Children
                    // then recurse into the new directory.
                    if (!FileUtils.forceCreateFile(newFile, false)) {
                        return false;
                    }
                    File[] files = sourceFile.listFiles();
                    int size = files == null ? 0 : files.length;
                    for (int i = 0; i < size; i++) {
                        if (!fileCopy(files[i], newFile, isReplace, true, false, listener, usedTime, progress, total, percentRecord)) {
                            return false;
                        }
                        if (listener != null) {
                            progress += FileUtils.getFileSize(files[i]);
                            percentRecord = total == 0 ? 100 : (int) (100 * progress / total);
                        }
                    }
                    return true;
                }
            }
        }
    }

    /**
     * 根据传入的原、目标文件，进行文件拷贝
     */
    private static final boolean dealFileCopy(File sourceFile, File destiFile, FileProgressListener listener,
                                              long usedTime, long progress, long total, int percentRecord) {
        BufferedInputStream bufIn = null;
        FileOutputStream fileOut = null;
        BufferedOutputStream bufOut = null;
        try {
            // FileOutputStream creates or truncates the destination before the source is opened.
            // If opening the source then fails, an empty destination remains.
            fileOut = new FileOutputStream(destiFile);
            bufIn = new BufferedInputStream(new FileInputStream(sourceFile));
            bufOut = new BufferedOutputStream(fileOut);
            // Reads in 10 KB chunks. A zero-length source writes nothing and still returns true.
            byte[] buffer = new byte[1024 * 10];
            int readNum = -1;
            int percentThis = 0;
            while ((readNum = bufIn.read(buffer)) != -1) {
                bufOut.write(buffer, 0, readNum);

                if (listener != null) {
                    // progress and percentRecord are local copies here, so they stop repeat
                    // callbacks within one file but do not change the caller's values.
                    progress += readNum;
                    percentThis = total == 0 ? 100 : (int) (100 * progress / total);
                    if (percentThis > percentRecord) {
                        percentRecord = percentThis;
                        listener.onFileProgress(System.nanoTime() - usedTime, progress, total);
                    }
                }
            }
            // The buffered bytes are flushed before returning true, so the data reaches fileOut
            // before the sync in finally.
            bufOut.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileOut != null) {
                try {
                    // The sync forces written data to storage through the descriptor before the
                    // streams are closed. A sync failure is only printed and does not change the
                    // result.
                    fileOut.getFD().sync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IOUtils.close(bufIn);
            IOUtils.close(fileOut);
            IOUtils.close(bufOut);
        }
    }

    /**
     * Needs non-empty paths and a readable source that passes FileUtils.isFileExist.
     */
    public static final boolean copyFile(String srcPath, String targetPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File old = new File(srcPath);
        if (!FileUtils.isFileExist(old, true) || !old.canRead()) {
            return false;
        }

        File target = new File(targetPath);
        // A target equal to the source counts as success without copying.
        if (!old.equals(target)) {
            try {
                if (copyFile(new FileInputStream(old), targetPath)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure, thrown or returned, deletes the target path so no partial file is left.
            FileUtils.deleteFile(targetPath);
            return false;
        }
        return true;
    }

    /**
     * An empty target path fails before the URI is touched.
     */
    public static final boolean copyFile(Context context, Uri contentUri, String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }
        return copyFile(context, contentUri, new File(targetPath));
    }

    public static final boolean copyFile(Context context, Uri contentUri, File targetFile) {
        // Asks the content resolver for the stream. If opening throws, the exception is printed
        // and the result stays false.
        if (context == null || contentUri == null) {
            return false;
        }
        boolean result = false;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(contentUri);
            result = copyFile(is, targetFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern for a file inside the app's assets, named by its path relative to the assets
     * root.
     */
    public static final boolean copyFile(Context context, String assetFilePath, String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }
        return copyFile(context, assetFilePath, new File(targetPath));
    }

    public static final boolean copyFile(Context context, String assetFilePath, File targetFile) {
        // The context and the asset path must be present. The stream from AssetManager.open is
        // closed by copyFile(InputStream, File).
        if (context == null || TextUtils.isEmpty(assetFilePath)) {
            return false;
        }
        boolean result = false;
        InputStream is = null;
        try {
            is = context.getAssets().open(assetFilePath);
            result = copyFile(is, targetFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final boolean copyFile(FileDescriptor fd, String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }
        return copyFile(fd, new File(targetPath));
    }

    /**
     * Wraps the descriptor in a FileInputStream. The copy then closes that stream, which also
     * closes the descriptor for the caller.
     */
    public static final boolean copyFile(FileDescriptor fd, File targetFile) {
        if (fd == null) {
            return false;
        }
        boolean result = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fd);
            result = copyFile(fis, targetFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes ownership of the stream. It is closed even when the path is empty and false is
     * returned.
     */
    public static final boolean copyFile(InputStream is, String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }
        return copyFile(is, new File(targetPath));
    }

    public static final boolean copyFile(InputStream is, File targetFile) {
        // The stream is closed on this early failure too, so every path out of this method
        // releases it.
        if (is == null || targetFile == null || !FileUtils.forceCreateFile(targetFile, true)) {
            IOUtils.close(is);
            return false;
        }
        OutputStream os = null;
        try {
            // The target is created first by forceCreateFile and then overwritten from the start
            // by FileOutputStream.
            os = new FileOutputStream(targetFile);
            IOUtils.copy(is, os);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(os);
            IOUtils.close(is);
        }
        return false;
    }

    /**
     * Copies a raw resource into savePath. It returns false for a missing context or path, a
     * failed create, an unknown resource ID or an I/O error.
     */
    public static final boolean copyRawRes(Context context, @RawRes int rawResID, String savePath) {
        if (context == null || TextUtils.isEmpty(savePath)) {
            return false;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The target file is created before the resource is opened, so an unknown resource ID
            // can leave that created file behind.
            if (!FileUtils.forceCreateFile(savePath, true)) {
                return false;
            }
            is = context.getResources().openRawResource(rawResID);
            fos = new FileOutputStream(savePath);
            IOUtils.copy(is, fos);
            return true;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(is);
            IOUtils.close(fos);
        }
        return false;
    }

}
