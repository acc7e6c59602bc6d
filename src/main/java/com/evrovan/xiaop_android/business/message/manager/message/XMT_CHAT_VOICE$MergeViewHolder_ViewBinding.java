/*
 * Binds the two views of the merged voice-message row to its holder, after the superclass
 * constructor binds the shared fields, and clears them again in unbind. The constructor must run
 * before the holder touches msgText or playingView, and unbind clears this class's fields before
 * handing off to the superclass.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_VOICE$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_VOICE.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_VOICE$MergeViewHolder_ViewBinding(XMT_CHAT_VOICE.MergeViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
    target.playingView = Utils.findRequiredViewAsType(source, R.id.playingView, "field 'playingView'", VoiceWaveView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_VOICE.MergeViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgText = null;
    target.playingView = null;

    super.unbind();
  }
}
