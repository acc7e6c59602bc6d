package com.evrovan.xiaop_android.mv.event;

/**
 * 当前被选中的音色发生变化事件
 *
 */
public class MagicVoiceItemSelectChangeEvent {

}
