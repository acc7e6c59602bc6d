package sj.keyboard.interfaces;

import android.view.View;

/**
 * 任意表情被点击时回调
 * isDelBtn 是否点击的是删除按钮
 */
public interface EmoticonClickListener<T> {
    /**
     * 任意表情被点击时回调
     * itemView 被点击的更红补间(ITEM)
     * emoticonBean 对应ITEM 的 表情集 为delbtn时为null
     * isDelBtn 是否点击的是删除按钮
     */
    public void onEmoticonClick(View itemView, T emoticonBean, final int position, boolean isDelBtn);

    /**
     * Hover and long-click callbacks return a boolean; onEmotionHoverEnd gets only whether the
     * touch ended inside.
     */
    public boolean onEmotionHoverOn(View itemView, T emoticonBean, final int position, boolean isDelBtn);

    public boolean onEmotionHoverEnd(boolean isInside);

    public boolean onEmotionLongClick(View itemView, T emoticonBean, final int position, boolean isDelBtn);


}
