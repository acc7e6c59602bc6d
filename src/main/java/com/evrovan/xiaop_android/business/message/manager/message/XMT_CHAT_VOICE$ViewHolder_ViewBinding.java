/*
 * Binds the views of a normal voice-message row to its holder's fields. It also wires the send and
 * receive bubbles to the holder's play methods. The constructor lets the superclass bind the
 * shared fields first, then looks up each required view by its ID. It fails with an exception that
 * names the field if a view is missing or has the wrong type. unbind undoes this in reverse: it
 * clears this class's fields, detaches both click listeners, then lets the superclass clear its
 * own. It may run only once per binding.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_VOICE$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_VOICE.ViewHolder target;

  /**
   * Keeps the receive content layout so unbind can remove the click listener set on it.
   */
  private View view2131298022;

  /**
   * Keeps the send content layout so unbind can remove the click listener set on it.
   */
  private View view2131298293;

  @UiThread
  public XMT_CHAT_VOICE$ViewHolder_ViewBinding(final XMT_CHAT_VOICE.ViewHolder target,
      View source) {
    // Base bindings come first so any superclass fields are ready before the voice-specific ones
    // are assigned.
    super(target, source);
    this.target = target;

    target.sendDuration = Utils.findRequiredViewAsType(source, R.id.sendDuration, "field 'sendDuration'", TextView.class);
    target.sendPlayingView = Utils.findRequiredViewAsType(source, R.id.sendPlayingView, "field 'sendPlayingView'", VoiceWaveView.class);
    target.sendTranslateLayout = Utils.findRequiredViewAsType(source, R.id.sendTranslateLayout, "field 'sendTranslateLayout'", RelativeLayout.class);
    target.sendTranslateProgress = Utils.findRequiredViewAsType(source, R.id.sendTranslateProgress, "field 'sendTranslateProgress'", ProgressBar.class);
    target.sendTranslateText = Utils.findRequiredViewAsType(source, R.id.sendTranslateText, "field 'sendTranslateText'", TextView.class);
    target.sendTranslateStatusImg = Utils.findRequiredViewAsType(source, R.id.sendTranslateStatusImg, "field 'sendTranslateStatusImg'", ImageView.class);
    target.sendTranslateStatusTxt = Utils.findRequiredViewAsType(source, R.id.sendTranslateStatusTxt, "field 'sendTranslateStatusTxt'", TextView.class);
    target.receiveDuration = Utils.findRequiredViewAsType(source, R.id.receiveDuration, "field 'receiveDuration'", TextView.class);
    target.receivePlayingView = Utils.findRequiredViewAsType(source, R.id.receivePlayingView, "field 'receivePlayingView'", VoiceWaveView.class);
    target.unreadFlag = Utils.findRequiredViewAsType(source, R.id.unreadFlag, "field 'unreadFlag'", ImageView.class);
    target.receiveTranslateLayout = Utils.findRequiredViewAsType(source, R.id.receiveTranslateLayout, "field 'receiveTranslateLayout'", RelativeLayout.class);
    target.receiveTranslateProgress = Utils.findRequiredViewAsType(source, R.id.receiveTranslateProgress, "field 'receiveTranslateProgress'", ProgressBar.class);
    target.receiveTranslateText = Utils.findRequiredViewAsType(source, R.id.receiveTranslateText, "field 'receiveTranslateText'", TextView.class);
    target.receiveTranslateStatusImg = Utils.findRequiredViewAsType(source, R.id.receiveTranslateStatusImg, "field 'receiveTranslateStatusImg'", ImageView.class);
    target.receiveTranslateStatusTxt = Utils.findRequiredViewAsType(source, R.id.receiveTranslateStatusTxt, "field 'receiveTranslateStatusTxt'", TextView.class);
    // The description string names the bound method, so a lookup failure points to the click
    // handler rather than to a field.
    View view = Utils.findRequiredView(source, R.id.receiveContentLayout, "method 'playReceiveVoice'");
    view2131298022 = view;
    // A debounced listener drops clicks that follow one another too quickly, so a double tap does
    // not start playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playReceiveVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendContentLayout, "method 'playSendVoice'");
    view2131298293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playSendVoice();
      }
    });
  }

  @Override
  public void unbind() {
    XMT_CHAT_VOICE.ViewHolder target = this.target;
    // Checking and nulling the target first makes a repeated unbind fail loudly instead of
    // touching views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendDuration = null;
    target.sendPlayingView = null;
    target.sendTranslateLayout = null;
    target.sendTranslateProgress = null;
    target.sendTranslateText = null;
    target.sendTranslateStatusImg = null;
    target.sendTranslateStatusTxt = null;
    target.receiveDuration = null;
    target.receivePlayingView = null;
    target.unreadFlag = null;
    target.receiveTranslateLayout = null;
    target.receiveTranslateProgress = null;
    target.receiveTranslateText = null;
    target.receiveTranslateStatusImg = null;
    target.receiveTranslateStatusTxt = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into a holder that has been released.
    view2131298022.setOnClickListener(null);
    view2131298022 = null;
    view2131298293.setOnClickListener(null);
    view2131298293 = null;

    super.unbind();
  }
}
