/*
 * Event object holding a list of MagicVoiceItemBean items; the constructor keeps the caller's list
 * reference rather than a copy.
 */
package com.evrovan.xiaop_android.mv.event;

import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;

import java.util.List;

/**
 * mv音色列表发生变化事件
 *
 */
public final class MagicVoiceToneListChangeEvent {


    public final List<MagicVoiceItemBean> itemList;

    public MagicVoiceToneListChangeEvent(List<MagicVoiceItemBean> itemList) {
        this.itemList = itemList;
    }
}
