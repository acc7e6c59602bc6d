/*
 * Callback interface that receives one selected MagicVoiceItemBean per call.
 */
package com.evrovan.xiaop_android.mv.i;

import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;

/**
 * 音色
 *
 */
public interface IMagicVoiceSelectListener {


    void onMagicVoiceSelected(MagicVoiceItemBean item);
}
