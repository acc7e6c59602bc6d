/*
 * Shared constants for the media screens. They cover the cap of nine selected items, the Intent
 * extra keys passed to the media view activity, and keys for media attributes such as path, size,
 * compressed size, MD5 and video details. They also hold request codes for forwarding and video
 * editing, integer codes for media type, player type and screen mode, and the name of the
 * temporary media folder.
 */
package com.evrovan.xiaop_android.media;

public class MediaConstants {
    public static final int MAX_NUM_MEDIA_SELECTED = 9;

    // enter media view activity param keys
    public static final String KEY_IS_SELECT_MODE = "isSelectMode";
    public static final String KEY_START_POSITION = "startPosition";
    public static final String KEY_MEDIA_PARAMS_LIST = "mediaParamsList";
    public static final String KEY_MAX_SELECT_NUM = "maxSelectNum";
    public static final String KEY_IS_EDIT_MODE = "isEditMode";
    /**
     * Carries the startActTag argument that MediaUtils.enterMediaViewPage puts into the viewer
     * Intent.
     */
    public static final String KEY_START_TAG = "tag";
    // end

    public static final String KEY_MEDIA_FILE_PATH = "filePath";
    public static final String KEY_MEDIA_WIDTH = "w";
    public static final String KEY_MEDIA_HEIGHT = "h";
    public static final String KEY_MEDIA_COMPRESS_WIDTH = "cw";
    public static final String KEY_MEDIA_COMPRESS_HEIGHT = "ch";
    public static final String KEY_MEDIA_FILE_MD5 = "fileMD5";
    public static final String KEY_VIDEO_URL = "videoUrl";
    public static final String KEY_VIDEO_LENGTH = "videoLength";
    public static final String KEY_VIDEO_FIRST_FRAME_PATH = "firstFrame";
    public static final String KEY_VIDEO_MAX_SECOND = "videoMaxSecond";
    public static final String KEY_VIDEO_FILE_URI = "videoFileUri";
    public static final String KEY_VIDEO_SUBJECT = "videoSubject";

    public static final int REQUEST_CODE_MEDIA_FWD = 0x7111;

    public static final int REQUEST_CODE_VIDEO_PRE_EDIT = 0x8111;
    public static final int REQUEST_CODE_VIDEO_EDIT = 0x8112;

    public static final int MEDIA_TYPE_UNKNOWN = 0;
    public static final int MEDIA_TYPE_IMG = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_VOICE = 3;

    public static final int PLAYER_TYPE_ANDROID = 0;
    /**
     * MediaUtils builds every temp path under a folder of this name inside the temporary
     * directory, and clearMediaTempFile removes that same folder; renaming it leaves files in the
     * old folder untouched.
     */
    public static final String MEDIA_TEMP_NAME = "mediaTemp";

    public static final int SCREEN_MODE_IN = 0;
    public static final int SCREEN_MODE_FLOAT = 1;
    public static final int SCREEN_MODE_FULL = 2;
}
