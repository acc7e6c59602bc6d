/*
 * Wires a VoiceFavorItem to its layout. After the parent binding, the wave view and the duration
 * text are bound to fields, and the contentLayout view gets a debounced click listener that calls
 * onVoiceClick. unbind clears the fields and removes the listener before the parent unbinds.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.xiaop_android.R;

public class VoiceFavorItem_ViewBinding extends CommonMessageFavorItem_ViewBinding {
  private VoiceFavorItem target;

  /**
   * Held so that unbind can remove the listener from the same view it was set on.
   */
  private View contentLayoutView;

  @UiThread
  public VoiceFavorItem_ViewBinding(final VoiceFavorItem target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.playingView = Utils.findRequiredViewAsType(source, R.id.playingView, "field 'playingView'", VoiceWaveView.class);
    target.voiceText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'voiceText'", TextView.class);
    // contentLayout is needed here only for the click handler; no field of this class receives it.
    view = Utils.findRequiredView(source, R.id.contentLayout, "method 'onVoiceClick'");
    contentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceClick();
      }
    });
  }

  @Override
  public void unbind() {
    VoiceFavorItem target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playingView = null;
    target.voiceText = null;

    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;

    super.unbind();
  }
}
