/*
 * Links VoiceToTextFragment's keyboard field to its view: the constructor finds the view with id
 * voiceTxtKeyBoard in the source view, checked as VoiceToTextKeyBoard, and stores it on the
 * fragment; unbind clears the field again.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

import sj.keyboard.VoiceToTextKeyBoard;

public class VoiceToTextFragment_ViewBinding implements Unbinder {
  private VoiceToTextFragment target;

  @UiThread
  public VoiceToTextFragment_ViewBinding(VoiceToTextFragment target, View source) {
    this.target = target;

    target.voiceTxtKeyBoard = Utils.findRequiredViewAsType(source, R.id.voiceTxtKeyBoard, "field 'voiceTxtKeyBoard'", VoiceToTextKeyBoard.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceToTextFragment target = this.target;
    // Calling unbind a second time finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceTxtKeyBoard = null;
  }
}
