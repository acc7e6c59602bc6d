/*
 * Finds emojiRecyclerView and wires the add-emoji layout's click to onMyAddEmojiLayoutClick
 * through a DebouncingOnClickListener, which drops rapid repeat taps. The clicked view is kept in
 * a field so that unbind can remove its listener. unbind then nulls that field and the bound
 * RecyclerView before the base class unbinds.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MyEmojisFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MyEmojisFragment target;

  /**
   * Held only so unbind can detach the click listener from this view.
   */
  private View view2131297737;

  @UiThread
  public MyEmojisFragment_ViewBinding(final MyEmojisFragment target, View source) {
    super(target, source);

    this.target = target;

    target.emojiRecyclerView = Utils.findRequiredViewAsType(source, R.id.emojiRecyclerView, "field 'emojiRecyclerView'", android.support.v7.widget.RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.myAddEmojiLayout, "method 'onMyAddEmojiLayoutClick'");
    view2131297737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyAddEmojiLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    MyEmojisFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiRecyclerView = null;

    // Removing the listener stops the view from keeping the fragment reachable through the
    // anonymous class.
    view2131297737.setOnClickListener(null);
    view2131297737 = null;

    super.unbind();
  }
}
