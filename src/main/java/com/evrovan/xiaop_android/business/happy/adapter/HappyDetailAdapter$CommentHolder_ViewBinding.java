/*
 * Binds each view of a comment row's layout into the matching field of a
 * HappyDetailAdapter.CommentHolder, and clears those fields again in unbind. The constructor looks
 * up every view by id in source and fails with an error naming the field when a view is missing or
 * has the wrong type. unbind nulls the same fields and works once per instance, because a second
 * call finds the target already cleared and throws.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.xiaop_android.R;

public class HappyDetailAdapter$CommentHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views. unbind sets it to null, and that null is also how a repeated
   * unbind is detected.
   */
  private HappyDetailAdapter.CommentHolder target;

  @UiThread
  public HappyDetailAdapter$CommentHolder_ViewBinding(HappyDetailAdapter.CommentHolder target,
      View source) {
    this.target = target;

    // Every lookup must find its id inside source. findRequiredViewAsType also casts the view to
    // the given class, while anonyImg uses the untyped lookup because the holder declares it as a
    // plain View.
    target.img_avatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'img_avatar'", SimpleDraweeView.class);
    target.anonyImg = Utils.findRequiredView(source, R.id.anonyImg, "field 'anonyImg'");
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.departText = Utils.findRequiredViewAsType(source, R.id.departText, "field 'departText'", TextView.class);
    target.text_time = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'text_time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'content'", TextView.class);
    target.showFullText = Utils.findRequiredViewAsType(source, R.id.showFullText, "field 'showFullText'", TextView.class);
    target.happyDetailCommentImg = Utils.findRequiredViewAsType(source, R.id.happyDetailCommentImg, "field 'happyDetailCommentImg'", SimpleDraweeView.class);
    target.soundBodyLayout = Utils.findRequiredViewAsType(source, R.id.soundBodyLayout, "field 'soundBodyLayout'", RelativeLayout.class);
    target.soundProgress = Utils.findRequiredViewAsType(source, R.id.soundProgress, "field 'soundProgress'", ProgressBar.class);
    target.soundIcon = Utils.findRequiredViewAsType(source, R.id.soundIcon, "field 'soundIcon'", SimpleDraweeView.class);
    target.soundPlayingView = Utils.findRequiredViewAsType(source, R.id.soundPlayingView, "field 'soundPlayingView'", VoiceWaveView.class);
    target.soundDescTxt = Utils.findRequiredViewAsType(source, R.id.soundDescTxt, "field 'soundDescTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappyDetailAdapter.CommentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the guard above rejects any later call even
    // if clearing the fields were interrupted.
    this.target = null;

    // Dropping every view reference lets the row's views be garbage collected even while the
    // holder object itself is still reachable.
    target.img_avatar = null;
    target.anonyImg = null;
    target.textName = null;
    target.departText = null;
    target.text_time = null;
    target.content = null;
    target.showFullText = null;
    target.happyDetailCommentImg = null;
    target.soundBodyLayout = null;
    target.soundProgress = null;
    target.soundIcon = null;
    target.soundPlayingView = null;
    target.soundDescTxt = null;
  }
}
