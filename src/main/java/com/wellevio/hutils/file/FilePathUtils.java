package com.wellevio.hutils.file;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.data.encryption.md5.MD5Helper;
import com.wellevio.hutils.data.encryption.md5.MD5Util;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.AndroidUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : 文件路径计算工具类
 */
public class FilePathUtils {

    /**
     * Every path getter below resolves under ROOT_DIR + "/xiaop"; sub-folders are created once on
     * class load and again on each getter call, so a folder removed at runtime reappears.
     */
    private static final String TAG = "FilePathUtils";

    private static final String NAME_DOWNLOAD = "download";

    private static final String NAME_EMOJI = "emoji";

    private static final String NAME_TEMP = "temp";

    private static final String NAME_MEDIA = "media";

    private static final String NAME_GALLERY = "gallery";

    private static final String NAME_VOICE = "voice";

    private static final String NAME_AD = "ad";

    private static final String NAME_PATCH = "patch";

    private static final String NAME_WORK = "work";

    private static final String NAME_COMMAND = "command";

    private static final String NAME_OUT_BAK = "outBak";

    private static final String NAME_MAP = "map";

    private static final String NAME_VOIP = "voip";

    /**
     * Order matters: SUB_DIRS[i] is built from SUB_NAMES[i], and getDirByName looks up the path by
     * the same index.
     */
    private static final String[] SUB_NAMES = { NAME_DOWNLOAD, NAME_EMOJI,
            NAME_TEMP, NAME_MEDIA, NAME_GALLERY, NAME_VOICE, NAME_AD,
            NAME_PATCH, NAME_WORK, NAME_COMMAND, NAME_OUT_BAK, NAME_MAP,
            NAME_VOIP };

    private static String ROOT_DIR;

    // AndroidQ新增Scoped Storage，不需要SD卡权限也可以直接访问app的特定目录
    public static boolean IS_NORMAL_PATH;

    private static final String NAME_XIAOP = "xiaop";

    private static final String XIAOP_DIR;

    private static final String[] SUB_DIRS;

    static {
        // Android Q without legacy storage uses the app-specific external folder, which needs no
        // storage permission; otherwise the shared external storage root is used.
        if (AndroidUtils.isAndroidQ(false)
                && !Environment.isExternalStorageLegacy()) {
            // AndroidQ且非legacy存储，使用Scoped Storage
            ROOT_DIR = AppEnvVars.appContext.getExternalFilesDir(null)
                    .getAbsolutePath();
            IS_NORMAL_PATH = false;
        } else {
            // sdcard的路径也可以通过下面这句话获取
            ROOT_DIR = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            IS_NORMAL_PATH = true;
            Log.d(TAG, "normal path");
        }
        // Runs on first use of this class, so AppEnvVars.appContext must already be set by then.
        XIAOP_DIR = ROOT_DIR + File.separator + NAME_XIAOP;
        SUB_DIRS = new String[SUB_NAMES.length];
        for (int i = 0; i < SUB_NAMES.length; i++) {
            SUB_DIRS[i] = XIAOP_DIR + File.separator + SUB_NAMES[i];
            // Gallery is the only sub-folder without ".nomedia", so the media scanner can index
            // it.
            getDir(SUB_DIRS[i],
                    !NAME_GALLERY.equals(SUB_NAMES[i]));
        }
        // A ".nomedia" in the parent folder would also hide the gallery sub-folder, so it is
        // removed here.
        FileUtils.deleteFile(new File(XIAOP_DIR, ".nomedia"));
        // "image" and "video" are not in SUB_NAMES and are removed on every class load.
        FileUtils.deleteFile(new File(XIAOP_DIR, "image"));
        FileUtils.deleteFile(new File(XIAOP_DIR, "video"));
        Log.d(TAG, "sdkVersion=" + Build.VERSION.SDK_INT);
        Log.d(TAG, "ROOT_DIR=" + ROOT_DIR);
    }

    public static String getRootPath() {
        return ROOT_DIR;
    }

    /**
     * 生产各个二级文件夹的目录
     *
     * @param dirName 目录名称
     * @param isNoMedia 是否需要主动屏蔽图库 true : 主动屏蔽
     * @return File
     */
    private static File getDir(String dirName, boolean isNoMedia) {
        File dir = new File(dirName);
        FileUtils.forceCreateFile(dir, false);
        Log.d(TAG, "getDir dirName=" + dirName + ",isNoMedia=" + isNoMedia);
        // The marker is created or deleted on every call, so the folder's scan state always
        // follows isNoMedia.
        if (isNoMedia) {
            FileUtils.forceCreateFile(new File(dir, ".nomedia"), true);
        } else {
            FileUtils.deleteFile(new File(dir, ".nomedia"));
        }
        return dir;
    }

    /**
     * 根据文件夹名称返回文件夹对象
     *
     * @param subName 文件夹名称
     * @return File对象
     */
    private static File getDirByName(String subName) {
        File dir = null;
        for (int i = 0; i < SUB_NAMES.length; i++) {
            if (SUB_NAMES[i].equals(subName)) {
                // Goes through getDir again rather than caching, so the folder and its ".nomedia"
                // state are rebuilt if missing.
                dir = getDir(SUB_DIRS[i],
                        !NAME_GALLERY.equals(SUB_NAMES[i]));
                break;
            }
        }
        return dir;
    }

    /**
     * 文件和附件等的下载目录
     *
     * @return 目录
     */
    public static File getDownloadDir() {
        return getDirByName(NAME_DOWNLOAD);
    }

    /**
     * Emoji表情图片目录
     *
     * @return 目录
     */
    public static File getEmojiDir() {
        return getDirByName(NAME_EMOJI);
    }

    /**
     * 打开附件等的临时目录
     *
     * @return 目录
     */
    public static File getTemporaryDir() {
        return getDirByName(NAME_TEMP);
    }

    /**
     * 普通图片和视频的存储目录（文件夹下有".nomedia"文件，不被图库扫描）
     *
     * @return 图片目录
     */
    public static File getImageDir() {
        return getDirByName(NAME_MEDIA);
    }

    /**
     * 可被图库扫描的图片和视频保存目录
     *
     * @return 目录
     */
    public static File getGalleryDir() {
        return getDirByName(NAME_GALLERY);
    }

    /**
     * Voice语音文件目录
     *
     * @return 目录
     */
    public static File getVoiceDir() {
        return getDirByName(NAME_VOICE);
    }

    /**
     * 广告图片的目录
     *
     * @return 目录
     */
    public static File getAdImageDir() {
        return getDirByName(NAME_AD);
    }

    /**
     * APK补丁文件的目录
     *
     * @return 目录
     */
    public static File getPatchDir() {
        return getDirByName(NAME_PATCH);
    }

    /**
     * 我的工作空间
     *
     * @return 目录
     */
    public static File getMyWorkDir() {
        return getDirByName(NAME_WORK);
    }

    /**
     * command目录
     *
     * @return File
     */
    public static File getCommandDir() {
        return getDirByName(NAME_COMMAND);
    }

    /**
     * outBak目录
     *
     * @return File
     */
    public static File getOutBakDir() {
        return getDirByName(NAME_OUT_BAK);
    }

    /**
     * 存放地图文件
     *
     * @return File
     */
    public static File getMapDir() {
        return getDirByName(NAME_MAP);
    }

    /**
     * 音视频通话使用文件目录
     *
     * @return File
     */
    public static File getVoipDir() {
        return getDirByName(NAME_VOIP);
    }

    /**
     * 程序中缓存数据的路径
     */
    public static String getCacheDirPath() {
        return AppEnvVars.appContext.getCacheDir().getAbsolutePath();
    }

    /**
     * 进入大图浏览界面时为了加载大图生成的本地大图存储地址
     *
     * @param bigImgUrl 大图地址
     * @return 本地保存地址
     */
    public static String getBigImgSavePath(final String bigImgUrl) {
        return getBigImgSavePath(bigImgUrl, false);
    }

    /**
     * 进入大图浏览界面时为了加载大图生成的本地大图存储地址
     *
     * @param bigImgUrl 大图地址
     * @param isGallery 是否图库
     * @return 本地保存地址
     */
    public static String getBigImgSavePath(final String bigImgUrl,
                                                  boolean isGallery) {
        // Stays null for a null or empty URL; callers get no path in that case.
        String result = null;
        if (TextUtils.isEmpty(bigImgUrl)) {
            Log.e(TAG, "getBigImgSavePath illegal bigImgUrl=" + bigImgUrl);
        } else {
            final String fileName = new MD5Util()
                    .hash(bigImgUrl).toString();
            String extName = "jpg";
            // The extension is taken from the first "f=" up to the next '&', e.g. "a?f=png&w=1"
            // gives "png"; with no match, or a value holding '/', '\' or '.', it stays "jpg".
            Pattern patternF = Pattern.compile("f=([^&]+)&?");
            Matcher matcherF = patternF.matcher(bigImgUrl);
            if (matcherF.find() && matcherF.group(1).matches("[^/\\\\.]+")) {
                extName = matcherF.group(1);
            }
            StringBuilder builder = new StringBuilder();
            // Appending a File appends its path string.
            builder.append(isGallery ? getGalleryDir(): getImageDir())
                    .append("/");
            builder.append(fileName).append(".").append(extName);
            result = builder.toString();
        }
        return result;
    }

    /**
     * 获取文件下载后的本地路径（有文件名则放在md5目录下，否则使用md5+后缀作为文件名）
     *
     * @param urlPath 大文件url地址
     * @param fileName 文件名
     * @param fileSuffix 文件后缀
     * @return 下载路径
     */
    public static String getFileDownloadPath(String urlPath,
                                                    String fileName, String fileSuffix) {
        return getFileDownloadPath(urlPath, fileName, fileSuffix, false);
    }

    /**
     * 获取文件下载后的本地路径（有文件名则放在md5目录下，否则使用md5+后缀作为文件名）
     *
     * @param urlPath 大文件url地址
     * @param fileName 文件名
     * @param fileSuffix 文件后缀
     * @param isGallery 是否图库
     * @return 下载路径
     */
    public static String getFileDownloadPath(String urlPath,
                                                    String fileName, String fileSuffix, boolean isGallery) {
        StringBuilder savePath = new StringBuilder();
        // The gallery folder is scannable, while the download folder has ".nomedia".
        savePath.append(isGallery ? getGalleryDir(): getDownloadDir())
                .append("/");
        savePath.append(MD5Helper.getMD5(urlPath));
        // With a file name the MD5 becomes a sub-folder: download/<md5>/report.pdf. Without one
        // the MD5 is the file name: download/<md5>.pdf.
        if (!TextUtils.isEmpty(fileName)) {
            savePath.append("/").append(fileName);
        } else if (fileSuffix != null) {
            savePath.append(".").append(fileSuffix);
        }
        return savePath.toString();
    }

    /**
     * 根据图片code获取本地图片的存储路径
     *
     * @param imgCode 图片code
     * @param imgSuffix 图片后缀
     * @return 本地存储路径
     */
    public static String getImgLocalPathByCode(String imgCode,
                                                      String imgSuffix) {
        return getImgLocalPathByCode(imgCode,
                imgSuffix, false);
    }

    /**
     * 根据图片code获取本地图片的存储路径
     *
     * @param imgCode 图片code
     * @param imgSuffix 图片后缀
     * @param isGallery 是否图库
     * @return 本地存储路径
     */
    public static String getImgLocalPathByCode(String imgCode,
                                                      String imgSuffix, boolean isGallery) {
        // Null or empty suffix falls back to "png"; imgCode is used as the file name without
        // hashing.
        String suffix = TextUtils.isEmpty(imgSuffix) ? "png" : imgSuffix;
        StringBuilder savePath = new StringBuilder();
        savePath.append(isGallery ? getGalleryDir() : getImageDir())
                .append("/");
        savePath.append(imgCode).append(".").append(suffix);
        return savePath.toString();
    }

    /**
     * 根据视频code或者短视频地址获取本地短视频的存储路径
     *
     * @param videoCode 视频code或者短视频地址
     * @param videoSuffix 视频后缀
     * @return 本地存储路径
     */
    public static String getVideoLocalPathByCode(String videoCode,
                                                        String videoSuffix) {
        return getVideoLocalPathByCode(videoCode,
                videoSuffix, false);
    }

    /**
     * 根据视频code或者短视频地址获取本地短视频的存储路径
     *
     * @param videoCode 视频code或者短视频地址
     * @param videoSuffix 视频后缀
     * @param isGallery 是否图库
     * @return 本地存储路径
     */
    public static String getVideoLocalPathByCode(String videoCode,
                                                        String videoSuffix, boolean isGallery) {
        // Null or empty suffix falls back to "mp4"; a videoCode containing '/' is hashed, otherwise
        // it is used verbatim as the file name.
        String suffix = TextUtils.isEmpty(videoSuffix) ? "mp4"
                : videoSuffix;
        StringBuilder savePath = new StringBuilder();
        savePath.append(isGallery ? getGalleryDir() : getImageDir())
                .append("/");
        savePath.append(videoCode != null && videoCode.contains("/")
                ? MD5Helper.getMD5(videoCode) : videoCode).append(".").append(suffix);
        return savePath.toString();
    }

    /**
     * 根据视频地址获取本地短视频的存储路径
     *
     * @param videoUrl 视频地址
     * @param videoSuffix 视频后缀
     * @param isGallery 是否图库
     * @return 本地存储路径
     */
    public static String getVideoLocalPath(String videoUrl,
                                                  String videoSuffix, boolean isGallery) {
        String suffix = TextUtils.isEmpty(videoSuffix) ? "mp4"
                : videoSuffix;
        StringBuilder savePath = new StringBuilder();
        savePath.append(isGallery ? getGalleryDir() : getImageDir())
                .append("/");
        // The URL is always hashed, so any URL maps to a fixed-length
        // name.
        savePath.append(MD5Helper.getMD5(videoUrl)).append(".")
                .append(suffix);
        return savePath.toString();
    }

    /**
     * 根据语音文件code获取本地语音spx格式文件路径
     *
     * @param code 语音文件code
     * @return 本地spx语音文件存储路径
     */
    public static String getVoiceSpxPath(String code) {
        return getVoiceFilePath(code, "spx");
    }

    /**
     * 根据语音文件code获取本地语音pcm格式文件路径
     *
     * @param code 语音文件code
     * @return 本地pcm语音文件存储路径
     */
    public static String getVoicePcmPath(String code) {
        return getVoiceFilePath(code, "pcm");
    }

    /**
     * 根据语音文件code获取本地语音wav格式文件路径
     *
     * @param code 语音文件code
     * @return 本地wav语音文件存储路径
     */
    public static String getVoiceWavPath(String code) {
        return getVoiceFilePath(code, "wav");
    }

    /**
     * 根据语音文件code获取本地语音mp3格式文件路径
     *
     * @param code 语音文件code
     * @return 本地mp3语音文件存储路径
     */
    public static String getVoiceMp3Path(String code) {
        return getVoiceFilePath(code, "mp3");
    }

    /**
     * 根据语音文件code获取语音文件路径
     *
     * @param code 语音文件code
     * @param suffix 文件后缀
     * @return 语音文件路径
     */
    public static String getVoiceFilePath(String code,
                                                  String suffix) {
        // Calling getVoiceDir also recreates the voice folder if it was removed.
        final StringBuilder builder = new StringBuilder(getVoiceDir()
                .getAbsolutePath());
        builder.append("/").append(code).append(".").append(suffix);
        return builder.toString();
    }

    /**
     * 获取表情压缩包本地路径
     *
     * @param emojiID 表情包ID
     * @return 压缩包路径
     */
    public static String getEmojiZipFilePath(int emojiID) {
        final StringBuilder builder = new StringBuilder(getEmojiDir()
                .getAbsolutePath());
        // For example, emojiID 12 gives <emoji dir>/12.zip.
        builder.append("/").append(emojiID).append(".zip");
        return builder.toString();
    }
}
