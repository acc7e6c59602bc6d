/*
 * Static helpers for local files on Android: writing a Bitmap as an image, recursive deletion,
 * sizing and counting, renaming, creating, reading bytes, and suffix checks that classify a file
 * by its extension text. Overloads that take a path string reject null or empty paths first, then
 * pass a File to the overload that holds the real logic. Several helpers build on each other:
 * saving a bitmap and force-creating a path both clear the target with deleteFile first,
 * getFileMimeType depends on getFileSuffix, and readData only proceeds when isFileExist confirms a
 * regular file.
 */
package com.wellevio.hutils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.evrovan.eid.utils.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import rx.Emitter;
import rx.Observable;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Wraps the synchronous save in a cold Observable, so nothing is written until subscription
     * and the work runs on the subscribing thread; the single emitted item is the absolute path of
     * the JPEG written at quality 100 into path/fileName.
     */
    public static Observable<String> saveBitmap(String path, String fileName, Bitmap bm){

        return Observable.fromEmitter(emitter -> {

            String filePath = new File(path, fileName).getAbsolutePath();

            try {

                saveBitmap(filePath, bm, Bitmap.CompressFormat.JPEG, 100);

                emitter.onNext(filePath);

            } catch (IOException e) {
                emitter.onError(e);
            } finally {
                emitter.onCompleted();
            }

        }, Emitter.BackpressureMode.LATEST);

    }


    /**
     * Replaces whatever is at filePath with the bitmap compressed in the given format and quality;
     * IO failures propagate to the caller.
     */
    public static void saveBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
        Log.d(TAG, "saveBitmap quality="+quality+",bitmap="+bitmap+",format="+format+",filePath="+filePath+",bitmap="+bitmap);

        // 确保文件是全新且可用的
        File file = new File(filePath);
        // Clearing the target first means an existing file, or even a whole directory tree at that
        // path, is removed before writing; the delete result is ignored and the write below
        // decides the outcome.
        deleteFile(file);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        try {

            // The whole image is compressed into memory before the file is opened, so the output
            // file is created only after compression has finished.
            bitmap.compress(format, quality, baos);
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());

            fos.flush();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            Log.d(TAG, "saveBitmap finish");

            // Both streams are closed whether the write succeeded or threw.
            IOUtils.close(baos);
            IOUtils.close(fos);
        }
    }



    /**
     * 删除指定名称的文件
     *
     * @param dirFile        文件
     * @param deleteFileName 删除文件名
     * @param isIgnoreCase   是否忽略文件名的大小写
     * @return 删除结果
     */
    public static boolean deleteFile(File dirFile, String deleteFileName, boolean isIgnoreCase) {
        // Walks the tree from dirFile: any entry whose own name matches is removed with everything
        // under it, and directories that do not match are searched recursively. Example: with name
        // "tmp", a/tmp and its contents are deleted, while a/b/tmp.txt stays because the whole
        // name must match.
        boolean isSuccess = false;
        if (dirFile != null && !TextUtils.isEmpty(deleteFileName)) {
            String fileName = dirFile.getName();
            if ((isIgnoreCase && deleteFileName.equalsIgnoreCase(fileName))
                    || (!isIgnoreCase && deleteFileName.equals(fileName))) {
                //文件
                isSuccess = deleteFile(dirFile);
            } else {
                //文件夹
                if (dirFile.isDirectory()) {
                    File[] files = dirFile.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            deleteFile(file, deleteFileName, isIgnoreCase);
                        }
                    }
                }
                // Searching counts as success whatever the recursive calls returned; false comes
                // only from a null directory, an empty name, or a failed delete of a matched
                // entry.
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Both short overloads delete directories completely, contents included.
     */
    public static boolean deleteFile(String dFile) {
        return deleteFile(dFile, false);
    }

    public static boolean deleteFile(File dFile) {
        return deleteFile(dFile, false);
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return 删除结果
     */
    public static boolean deleteFile(String filePath, boolean isIgnoreNotEmptyDir) {

        if(TextUtils.isEmpty(filePath)){
            return false;
        }

        return deleteFile(new File(filePath), isIgnoreNotEmptyDir);
    }


    /**
     * 删除文件
     *
     * @param dFile 文件
     * @return 删除结果
     */
    public static boolean deleteFile(File dFile, boolean isIgnoreNotEmptyDir) {
        // Returns false when dFile is null or missing. A regular file is deleted directly. A
        // directory is emptied child by child, and each child takes the full-delete path, so
        // nested directories are removed even when isIgnoreNotEmptyDir is true. That flag only
        // spares the top directory itself, leaving it as an empty folder.
        boolean isSuccess = false;
        if (dFile != null) {
            if(dFile.exists()){

                Log.e(TAG, "deleteFile filePath="+dFile.getAbsolutePath());

                if (dFile.isFile()) {
                    isSuccess = dFile.delete();
                } else {
                    File[] files = dFile.listFiles();
                    if (files != null) {
                        for (File file : files) {

                            Log.e(TAG, "deleteFile filePath="+file.getAbsolutePath());

                            isSuccess = deleteFile(file);
                            // The first child that cannot be deleted stops the walk and returns
                            // false; children already processed stay deleted and later ones are
                            // left in place.
                            if (!isSuccess) {
                                return false;
                            }
                        }
                    }

                    // An empty directory arrives here with isSuccess still false, so this branch
                    // alone decides its result.
                    if (isIgnoreNotEmptyDir) {
                        isSuccess = true;
                    } else {
                        isSuccess = dFile.delete();
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Returns the text after the last dot, or null for an empty path or one with no dot. Examples:
     * "photo.JPG" gives "JPG", "a.tar.gz" gives "gz", and "name." gives an empty string. Case is
     * kept; the is* checks below compare ignoring case.
     */
    public static String getFileSuffix(String filePath) {
        String fileSuffix = null;
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf(".");
            if (index != -1) {
                fileSuffix = filePath.substring(index + 1);
            }
        }
        return fileSuffix;
    }

    /**
     * Takes the last path segment and, when isContainSuffix is false, cuts it at its last dot:
     * "/x/report.v2.pdf" yields "report.v2". A name with no dot is returned whole.
     */
    public static String getFileName(String filePath, boolean isContainSuffix) {
        String fileName = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            fileName = file.getName();
            if (!isContainSuffix) {
                int index = fileName.lastIndexOf(".");
                if (index != -1) {
                    fileName = fileName.substring(0, index);
                }
            }
        }
        return fileName;
    }

    /**
     * Null when the path has no suffix or when the platform map knows no type for that suffix.
     */
    public static String getFileMimeType(String filePath) {
        String mimeType = null;
        String suffix = getFileSuffix(filePath);
        if (suffix != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        }
        return mimeType;
    }

    /**
     * 获取文件大小
     *
     * @param filePath 文件路径
     * @return 文件的大小
     */
    public static long getFileSize(String filePath) {
        return TextUtils.isEmpty(filePath) ? 0 : getFileSize(new File(filePath));
    }

    /**
     * Sums regular-file lengths over the whole tree. A null or missing file gives 0, and a
     * directory whose listing comes back null adds nothing.
     */
    public static long getFileSize(File file) {
        long fileSize = 0;
        if (file != null && file.exists()) {
            if (file.isFile()) {
                fileSize = file.length();
            } else {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        fileSize += getFileSize(f);
                    }
                }
            }
        }

        return fileSize;
    }

    public static long getFileLastTime(String filePath) {
        // File.lastModified returns 0 for a missing file, so 0 stands for both an empty path and
        // an absent file.
        return TextUtils.isEmpty(filePath) ? 0 : new File(filePath).lastModified();
    }

    public static int getSubFileNum(String filePath) {
        return TextUtils.isEmpty(filePath) ? 0 : getSubFileNum(new File(filePath));
    }

    /**
     * Counts only the direct entries of a directory, files and subdirectories alike, without
     * recursing; a regular file, a missing path or null gives 0.
     */
    public static int getSubFileNum(File dir) {
        int fileNum = 0;
        if (dir != null && dir.exists()) {

            if (!dir.isFile()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    fileNum = files.length;
                }
            }
        }
        return fileNum;
    }

    public static boolean renameFile(String filePath, String fileNewPath) {
        return !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileNewPath)
                && renameFile(new File(filePath), new File(fileNewPath));
    }


    /**
     * 重命名文件
     *
     * @param oldFile 旧
     * @param newFile 新
     * @return 结果
     */
    public static boolean renameFile(File oldFile, File newFile) {
        // Equal File objects count as a successful rename without touching the disk, even if the
        // file does not exist; otherwise the result of File.renameTo is returned as is.
        boolean isSuccess = false;
        if (oldFile != null && newFile != null) {
            if (oldFile.equals(newFile)) {
                isSuccess = true;
            } else {
                isSuccess = oldFile.renameTo(newFile);
            }
        }
        return isSuccess;
    }

    /**
     * Each is* check takes a bare suffix without the dot, in the form getFileSuffix returns, and
     * matches it ignoring case; a null suffix gives false.
     */
    public static boolean isPdf(String fileSuffix) {
        return "pdf".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isImage(String fileSuffix) {
        return "jpg".equalsIgnoreCase(fileSuffix)
                || "jpeg".equalsIgnoreCase(fileSuffix)
                || "png".equalsIgnoreCase(fileSuffix)
                || "bmp".equalsIgnoreCase(fileSuffix)
                || "gif".equalsIgnoreCase(fileSuffix)
                || "webp".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isGif(String fileSuffix) {
        return "gif".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isOffice(String fileSuffix) {
        // True for any suffix accepted by isDoc, isPpt or isExcel.
        return isDoc(fileSuffix) || isPpt(fileSuffix) || isExcel(fileSuffix);
    }

    public static boolean isDoc(String fileSuffix) {
        return "doc".equalsIgnoreCase(fileSuffix)
                || "docx".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isPpt(String fileSuffix) {
        return "ppt".equalsIgnoreCase(fileSuffix)
                || "pptx".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isExcel(String fileSuffix) {
        return "xls".equalsIgnoreCase(fileSuffix)
                || "xlsx".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isMusic(String fileSuffix) {
        return "mp3".equalsIgnoreCase(fileSuffix)
                || "wma".equalsIgnoreCase(fileSuffix)
                || "wav".equalsIgnoreCase(fileSuffix)
                || "midi".equalsIgnoreCase(fileSuffix)
                || "ape".equalsIgnoreCase(fileSuffix)
                || "flac".equalsIgnoreCase(fileSuffix)
                || "amr".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isMP3(String fileSuffix) {
        return "mp3".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isVideo(String fileSuffix) {
        return "mp4".equalsIgnoreCase(fileSuffix)
                || "avi".equalsIgnoreCase(fileSuffix)
                || "mpeg".equalsIgnoreCase(fileSuffix)
                || "mpg".equalsIgnoreCase(fileSuffix)
                || "rm".equalsIgnoreCase(fileSuffix)
                || "rmvb".equalsIgnoreCase(fileSuffix)
                || "mov".equalsIgnoreCase(fileSuffix)
                || "asf".equalsIgnoreCase(fileSuffix)
                || "asx".equalsIgnoreCase(fileSuffix)
                || "wmv".equalsIgnoreCase(fileSuffix)
                || "m4v".equalsIgnoreCase(fileSuffix)
                || "mkv".equalsIgnoreCase(fileSuffix)
                || "flv".equalsIgnoreCase(fileSuffix)
                || "vob".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isMP4(String fileSuffix) {
        return "mp4".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isApk(String fileSuffix) {
        return "apk".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isCompressPackage(String fileSuffix) {
        return "rar".equalsIgnoreCase(fileSuffix)
                || "zip".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isTxt(String fileSuffix) {
        return "txt".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isHtml(String fileSuffix) {
        return "htm".equalsIgnoreCase(fileSuffix)
                || "html".equalsIgnoreCase(fileSuffix)
                || "shtml".equalsIgnoreCase(fileSuffix)
                || "stm".equalsIgnoreCase(fileSuffix)
                || "shtm".equalsIgnoreCase(fileSuffix)
                || "asp".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isPsFile(String fileSuffix) {
        return "psd".equalsIgnoreCase(fileSuffix)
                || "psb".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isDmgFile(String fileSuffix) {
        return "dmg".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isNumbersFile(String fileSuffix) {
        return "numbers".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isPagesFile(String fileSuffix) {
        return "pages".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isKeyFile(String fileSuffix) {
        return "key".equalsIgnoreCase(fileSuffix);
    }

    public static String getFileSizeDesc(long fileSize) {
        return getFileSizeDesc("#.##", fileSize, true);
    }

    public static String getFileSizeDesc(long fileSize, boolean isContainUnit) {
        return getFileSizeDesc("#.##", fileSize, isContainUnit);
    }

    /**
     * Divides by 1024 while the value is strictly above 1024, at most five times. It then formats
     * the quotient with the given DecimalFormat pattern and appends the unit chosen by the number
     * of divisions; an empty format gives null.
     */
    public static String getFileSizeDesc(String format, long fileSize, boolean isContainUnit) {
        String fileSizeDesc = null;
        if (!TextUtils.isEmpty(format)) {
            BigDecimal fileSizeBigDecimal = new BigDecimal(fileSize);
            BigDecimal unitBigDecimal = new BigDecimal(1024);

            int unitIndex = 0;
            // Because 1024 is a power of two, each quotient is a terminating decimal, so the
            // unrounded divide never throws. Example: 1500 becomes 1.46484375 with unitIndex 1,
            // which "#.##" formats as "1.46KB"; exactly 1024 is not above the limit and stays
            // "1024B".
            while (fileSizeBigDecimal.compareTo(unitBigDecimal) > 0 && unitIndex < 5) {
                fileSizeBigDecimal = fileSizeBigDecimal.divide(unitBigDecimal);
                unitIndex++;
            }

            fileSizeDesc = new DecimalFormat(format).format(fileSizeBigDecimal);
            switch (unitIndex) {
                case 1:
                    fileSizeDesc += isContainUnit ? "KB" : "K";
                    break;
                case 2:
                    fileSizeDesc += isContainUnit ? "MB" : "M";
                    break;
                case 3:
                    fileSizeDesc += isContainUnit ? "GB" : "G";
                    break;
                case 4:
                    fileSizeDesc += isContainUnit ? "TB" : "T";
                    break;
                case 5:
                    fileSizeDesc += isContainUnit ? "PB" : "P";
                    break;
                // No divisions means plain bytes; without the unit flag the number is returned
                // bare, as in "512".
                default:
                    fileSizeDesc += isContainUnit ? "B" : "";
                    break;
            }
        }
        return fileSizeDesc;
    }

    public static boolean isFileExist(String filePath, boolean isFile) {
        return !TextUtils.isEmpty(filePath) && isFileExist(new File(filePath), isFile);
    }

    /**
     * isFile selects which kind must exist: true needs a regular file and false a directory, so a
     * directory at the path makes the check with true return false.
     */
    public static boolean isFileExist(File file, boolean isFile) {
        return file != null && file.exists() && ((file.isFile() && isFile) || (file.isDirectory() && !isFile));
    }

    /**
     * 强制创建文件
     *
     * @param filePath 文件路径
     * @param isFile   是否是文件
     * @return 是否创建成功
     */
    public static boolean forceCreateFile(String filePath, boolean isFile) {
        return !TextUtils.isEmpty(filePath) && forceCreateFile(new File(filePath), isFile);
    }

    /**
     * Makes sure the path exists as the requested kind. If something of the other kind is there,
     * it is deleted first, recursively for a directory, and then recreated.
     */
    public static boolean forceCreateFile(File file, boolean isFile) {
        boolean isSuccess = false;
        if (file != null) {
            if (isFileExist(file, isFile)) {
                isSuccess = true;
            } else {
                deleteFile(file);
                if (!isFile) {
                    // mkdirs also creates missing parents and returns false if the directory could
                    // not be made.
                    isSuccess = file.mkdirs();
                } else {
                    File parentFile = file.getParentFile();
                    // A path with no parent component, such as a bare name, gives false here. An
                    // IOException from createNewFile is printed and leaves the result false.
                    if (parentFile != null && (parentFile.exists() || parentFile.mkdirs())) {
                        try {
                            isSuccess = file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return isSuccess;
    }


    public static byte[] readData(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : readData(new File(filePath));
    }

    public static byte[] readData(String filePath, int start, int readLen) {
        return TextUtils.isEmpty(filePath) ? null : readData(new File(filePath), start, readLen);
    }

    public static byte[] readData(File file) {
        // Offset 0 and length -1 read the whole file.
        return readData(file, 0, -1);
    }

    /**
     * Returns null when file is not an existing regular file or when an IO error occurs; otherwise
     * it returns an array of readLen bytes taken after skipping start bytes.
     */
    public static byte[] readData(File file, int start, int readLen) {
        byte[] data = null;

        if (isFileExist(file, true)) {
            FileInputStream is = null;
            try {

                is = new FileInputStream(file);
                int len = 0;

                // A start of zero or less reads from the beginning.
                if (start > 0) {
                    is.skip(start);
                }

                // -1 表示读取全部可用数据
                if (readLen == -1) {
                    // A length of -1 means reading everything that available() reports after start.
                    readLen = is.available();
                }

                // The array is sized before reading. If the stream ends first, the loop stops
                // there and the unfilled tail stays zero.
                data = new byte[readLen];

                // read can return fewer bytes than requested, so it is repeated until the array is
                // full or the stream reports its end.
                while (len < data.length) {
                    int readCount = is.read(data, len, data.length - len);
                    if (readCount == -1) {
                        break;
                    }
                    len += readCount;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                data = null;
            } catch (IOException e) {
                e.printStackTrace();
                data = null;
            } finally {
                // Closing in finally releases the stream on both the success path and the failure
                // paths.
                IOUtils.close(is);
            }
        }

        return data;
    }

}
