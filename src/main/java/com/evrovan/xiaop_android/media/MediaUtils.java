/*
 * Launches the media viewer and video player screens, and hands out unique file paths in a shared
 * temporary media folder. The viewer launch stores the params list in AppEnvVars.CACHE_MAP and
 * sends only its key in the Intent, along with the position and mode flags. The three shorter
 * overloads fill in defaults and forward to the full one. Each launch goes through the current
 * activity when there is one, otherwise through the application context.
 */
package com.evrovan.xiaop_android.media;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.media.activity.VideoPlayActivity;
import com.evrovan.xiaop_android.media.activity.ViewMediaActivity;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;

import java.io.File;
import java.util.List;
import java.util.UUID;

import static com.evrovan.xiaop_android.media.MediaConstants.KEY_IS_EDIT_MODE;
import static com.evrovan.xiaop_android.media.MediaConstants.KEY_IS_SELECT_MODE;
import static com.evrovan.xiaop_android.media.MediaConstants.KEY_MAX_SELECT_NUM;
import static com.evrovan.xiaop_android.media.MediaConstants.KEY_START_POSITION;
import static com.evrovan.xiaop_android.media.MediaConstants.KEY_START_TAG;
import static com.evrovan.xiaop_android.media.MediaConstants.KEY_VIDEO_URL;
import static com.evrovan.xiaop_android.media.MediaConstants.MEDIA_TEMP_NAME;

public class MediaUtils {
    /**
     * Uptime of the last accepted viewer launch. It starts at -1 and is shared by all overloads so
     * that repeated taps are dropped.
     */
    private static long lastEnterTime = -1;

    /**
     * Passes the whole mediaTemp folder to FileUtils.deleteFile, which covers every path the three
     * getters below hand out.
     */
    public static void clearMediaTempFile() {
        File dir = new File(FilePathUtils.getTemporaryDir(), MEDIA_TEMP_NAME);
        FileUtils.deleteFile(dir, true);
    }


    public static String getVideoFirstFramePath() {
        File dir = new File(FilePathUtils.getTemporaryDir(), MEDIA_TEMP_NAME);
        // The random UUID prefix gives each call a distinct name in the shared folder, so repeated
        // calls do not return the same path.
        File firstFrameFile = new File(dir, UUID.randomUUID().toString() + "first.png");
        String path = firstFrameFile.getAbsolutePath();
        FileUtils.forceCreateFile(path, true);
        return path;
    }

    public static String getVideoClipTempPath() {
        File dir = new File(FilePathUtils.getTemporaryDir(), MEDIA_TEMP_NAME);
        File firstFrameFile = new File(dir, UUID.randomUUID().toString() + "clipTmp.mp4");
        String path = firstFrameFile.getAbsolutePath();
        FileUtils.forceCreateFile(path, true);
        return path;
    }

    public static String getVideoClipFinalPath() {
        File dir = new File(FilePathUtils.getTemporaryDir(), MEDIA_TEMP_NAME);
        File firstFrameFile = new File(dir, UUID.randomUUID().toString() + "clipFinal.mp4");
        String path = firstFrameFile.getAbsolutePath();
        FileUtils.forceCreateFile(path, true);
        return path;
    }

    public static void enterMediaViewPage(List<MediaOperateParams> params, int startPosition, String startActTag) {
        // The defaults are select mode off, a maximum select number of 0 and edit mode off.
        enterMediaViewPage(params, startPosition, false, 0, false, startActTag);
    }

    public static void enterMediaViewPage(List<MediaOperateParams> params, int startPosition, boolean isEdit, String startActTag) {
        enterMediaViewPage(params, startPosition, false, 0, isEdit, startActTag);
    }

    public static void enterMediaViewPage(List<MediaOperateParams> params, int startPosition, boolean isSelectMode, int maxSelectNum, String startActTag) {
        enterMediaViewPage(params, startPosition, isSelectMode, maxSelectNum, false, startActTag);
    }

    public static void enterMediaViewPage(List<MediaOperateParams> params, int startPosition, boolean isSelectMode, int maxSelectNum, boolean isEdit, String startActTag) {
        // A call within 800 ms of the last accepted launch is ignored with no callback or error;
        // for example, a second tap 300 ms after the first does nothing.
        if (SystemClock.uptimeMillis() - lastEnterTime > 800) {
            Intent intent = new Intent(AppEnvVars.appContext, ViewMediaActivity.class);
            String cacheUUID = UUID.randomUUID().toString();
            // The list itself stays in the process-wide cache map and only this key goes into the
            // Intent, so the params are never put into extras; each accepted launch adds a new
            // entry.
            AppEnvVars.CACHE_MAP.put(cacheUUID, params);
            intent.putExtra("dataCacheUUID", cacheUUID);
            intent.putExtra(KEY_START_POSITION, startPosition);
            intent.putExtra(KEY_IS_SELECT_MODE, isSelectMode);
            intent.putExtra(KEY_MAX_SELECT_NUM, maxSelectNum);
            intent.putExtra(KEY_IS_EDIT_MODE, isEdit);
            intent.putExtra(KEY_START_TAG, startActTag);
            // Stamped once the extras are set, which starts the next 800 ms window.
            lastEnterTime = SystemClock.uptimeMillis();
            Activity activity = AppEnvVars.getCurrentActivity();
            if (activity != null) {
                activity.startActivity(intent);
                // The size check avoids an index error when startPosition is past the end; a null
                // list also yields null here.
                MediaOperateParams firstPesMedia = (params != null && params.size() > startPosition) ? params.get(startPosition) : null;
                // The zoom-in animation is used only when there is no start item or it has no
                // original location; otherwise both transition resources are 0, meaning no
                // animation.
                activity.overridePendingTransition((firstPesMedia == null || firstPesMedia.getMediaOrgLocation() == null) ? R.anim.zoom_in_picture : 0, 0);
            } else {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppEnvVars.appContext.startActivity(intent);
            }
        }
    }

    /**
     * Opens the player with only the URL extra. Unlike the viewer launch it has no debounce, and
     * the zoom-in animation always applies when a current activity exists.
     */
    public static void enterVideoPlayPage(String videoUrl) {
        Intent intent = new Intent(AppEnvVars.appContext, VideoPlayActivity.class);
        intent.putExtra(KEY_VIDEO_URL, videoUrl);
        Activity activity = AppEnvVars.getCurrentActivity();
        if (activity != null) {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.zoom_in_picture, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvVars.appContext.startActivity(intent);
        }
    }
}
