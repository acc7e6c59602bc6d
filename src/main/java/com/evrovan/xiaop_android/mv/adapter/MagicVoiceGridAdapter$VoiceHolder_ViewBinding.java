/*
 * Binds a VoiceHolder's four grid cells from its inflated row view into its voiceGridItems array,
 * and releases that reference on unbind.
 */
package com.evrovan.xiaop_android.mv.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class MagicVoiceGridAdapter$VoiceHolder_ViewBinding implements Unbinder {
  private MagicVoiceGridAdapter.VoiceHolder target;

  @UiThread
  public MagicVoiceGridAdapter$VoiceHolder_ViewBinding(MagicVoiceGridAdapter.VoiceHolder target,
      View source) {
    this.target = target;

    // Lookups run in id order gridItem0 to gridItem3, so array index i is cell i; a missing or
    // wrongly typed view makes the lookup fail here instead of leaving a null slot.
    target.voiceGridItems = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.gridItem0, "field 'voiceGridItems'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.gridItem1, "field 'voiceGridItems'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.gridItem2, "field 'voiceGridItems'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.gridItem3, "field 'voiceGridItems'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MagicVoiceGridAdapter.VoiceHolder target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceGridItems = null;
  }
}
