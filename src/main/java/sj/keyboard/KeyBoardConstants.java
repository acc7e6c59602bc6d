/*
 * Integer codes for the keyboard's function panels, where Integer.MIN_VALUE means no panel is
 * shown.
 */
package sj.keyboard;

public class KeyBoardConstants {
    /**
     * 表情
     */
    public static final int FUNC_TYPE_EMOTION = -1;
    /**
     * 应用
     */
    public static final int FUNC_TYPE_APPPS = -2;
    /**
     * 无任何功能面板展示
     */
    public static final int FUNC_TYPE_NO = Integer.MIN_VALUE;

}
