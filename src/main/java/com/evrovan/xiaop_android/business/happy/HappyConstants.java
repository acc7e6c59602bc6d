/*
 * Holds constants: share type codes 1 to 6, two function keys for adding an image or sound, and a
 * storage key for the sound draft.
 */
package com.evrovan.xiaop_android.business.happy;

/**
 * 快乐盒子常量
 */
public final class HappyConstants {
    /**
     * 快乐盒子中分享的类型
     * 1，2级群组创建的分享
     * 2，群组内转发
     * 3，退到群外带文本转发
     * 4，退到群外不带文本转发
     * 5，退到群外带图片转发
     * 6，退到群外带视频转发
     */
    public static final int SHARE_TYPE_CREATE = 1;

    /**
     * These values continue the documented sequence, from 2 to 6 in the listed order.
     */
    public static final int SHARE_TYPE_IN_FWD = 2;

    public static final int SHARE_TYPE_OUT_TEXT = 3;

    public static final int SHARE_TYPE_OUT_FWD = 4;

    public static final int SHARE_TYPE_OUT_IMGS = 5;

    public static final int SHARE_TYPE_OUT_VIDEOS = 6;

    // 在快乐盒子中点赞回复的时候,点赞回复的添加图片和声音的功能
    public static final String FUN_ADD_IMG = "addImage";
    public static final String FUN_ADD_SOUND = "addSound";
    // 快乐盒子中语音的草稿存储的key
    public static final String SOUND_DRAFT_ID = "soundDrawftCode_1342_TTT";
}
