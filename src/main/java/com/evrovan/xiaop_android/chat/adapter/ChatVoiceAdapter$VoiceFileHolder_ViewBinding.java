/*
 * Connects a VoiceFileHolder to the eight views of one voice message row. The constructor looks up
 * each required view by id inside source, casts it to the field's type and assigns it to the
 * holder. unbind later nulls every one of those fields and drops the target. Because target is
 * nulled first, unbind works only once: a later call throws instead of silently doing nothing.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.xiaop_android.R;

public class ChatVoiceAdapter$VoiceFileHolder_ViewBinding implements Unbinder {
  private ChatVoiceAdapter.VoiceFileHolder target;

  @UiThread
  public ChatVoiceAdapter$VoiceFileHolder_ViewBinding(ChatVoiceAdapter.VoiceFileHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks one of these ids, or has the wrong view type
    // for it, fails here instead of leaving a null field.
    target.fileRootLayout = Utils.findRequiredViewAsType(source, R.id.fileRootLayout, "field 'fileRootLayout'", RelativeLayout.class);
    target.fileImg = Utils.findRequiredViewAsType(source, R.id.fileImg, "field 'fileImg'", SimpleDraweeView.class);
    target.senderNameTxt = Utils.findRequiredViewAsType(source, R.id.senderNameTxt, "field 'senderNameTxt'", TextView.class);
    target.fileTimeTxt = Utils.findRequiredViewAsType(source, R.id.fileTimeTxt, "field 'fileTimeTxt'", TextView.class);
    target.fileVoiceLayout = Utils.findRequiredViewAsType(source, R.id.fileVoiceLayout, "field 'fileVoiceLayout'", RelativeLayout.class);
    target.voicePlayingView = Utils.findRequiredViewAsType(source, R.id.voicePlayingView, "field 'voicePlayingView'", VoiceWaveView.class);
    target.voiceDurationTxt = Utils.findRequiredViewAsType(source, R.id.voiceDurationTxt, "field 'voiceDurationTxt'", TextView.class);
    target.unreadFlag = Utils.findRequiredViewAsType(source, R.id.unreadFlag, "field 'unreadFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatVoiceAdapter.VoiceFileHolder target = this.target;
    // The target is read and cleared before the fields are nulled, which is what makes a repeated
    // unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's view fields releases its references to the row's views.
    target.fileRootLayout = null;
    target.fileImg = null;
    target.senderNameTxt = null;
    target.fileTimeTxt = null;
    target.fileVoiceLayout = null;
    target.voicePlayingView = null;
    target.voiceDurationTxt = null;
    target.unreadFlag = null;
  }
}
