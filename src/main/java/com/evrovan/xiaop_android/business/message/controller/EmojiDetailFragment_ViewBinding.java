/*
 * Binds the detail fragment's views by id into its fields and wires operateBtn's clicks to
 * onOperateBtnClick. unbind reverses this: it nulls every bound field and removes the click
 * listener, so the fragment's null checks on views see the unbound state.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class EmojiDetailFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * The fragment being bound. It is nulled by unbind, which marks the binding as cleared.
   */
  private EmojiDetailFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View view2131297857;

  @UiThread
  public EmojiDetailFragment_ViewBinding(final EmojiDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is absent from the layout or the view has a
    // different type, so layout and fields must stay in step.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", RelativeLayout.class);
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.headIcon, "field 'headIcon'", SimpleDraweeView.class);
    target.headGifIcon = Utils.findRequiredViewAsType(source, R.id.headGifIcon, "field 'headGifIcon'", ImageView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.desc1Txt = Utils.findRequiredViewAsType(source, R.id.desc1Txt, "field 'desc1Txt'", TextView.class);
    target.desc2Txt = Utils.findRequiredViewAsType(source, R.id.desc2Txt, "field 'desc2Txt'", TextView.class);
    target.loadProgressBar = Utils.findRequiredViewAsType(source, R.id.loadProgressBar, "field 'loadProgressBar'", ProgressBar.class);
    View view;
    // The view is fetched once, then used both to set the field and to attach the click handler.
    view = Utils.findRequiredView(source, R.id.operateBtn, "field 'operateBtn' and method 'onOperateBtnClick'");
    target.operateBtn = Utils.castView(view, R.id.operateBtn, "field 'operateBtn'", TextView.class);
    view2131297857 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
    // downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperateBtnClick();
      }
    });
    target.emojiRecyclerView = Utils.findRequiredViewAsType(source, R.id.emojiRecyclerView, "field 'emojiRecyclerView'", RecyclerView.class);
    target.emotionShowLayout = Utils.findRequiredViewAsType(source, R.id.emotionShowLayout, "field 'emotionShowLayout'", LinearLayout.class);
    target.emotionShowImg = Utils.findRequiredViewAsType(source, R.id.emotionShowImg, "field 'emotionShowImg'", SimpleDraweeView.class);
    target.emotionShowTxt = Utils.findRequiredViewAsType(source, R.id.emotionShowTxt, "field 'emotionShowTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    EmojiDetailFragment target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.headLayout = null;
    target.headIcon = null;
    target.headGifIcon = null;
    target.titleTxt = null;
    target.desc1Txt = null;
    target.desc2Txt = null;
    target.loadProgressBar = null;
    target.operateBtn = null;
    target.emojiRecyclerView = null;
    target.emotionShowLayout = null;
    target.emotionShowImg = null;
    target.emotionShowTxt = null;

    // Removing the listener keeps the view from calling back into a fragment whose fields are
    // cleared.
    view2131297857.setOnClickListener(null);
    view2131297857 = null;

    super.unbind();
  }
}
