/*
 * Connects FavorEmojiManagerFragment to its layout. The constructor looks up each required view by
 * id, stores it in the fragment's fields and routes clicks on the select-all and delete buttons to
 * the fragment's handlers. unbind undoes all of it, and the parent class handles the toolbar part.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class FavorEmojiManagerFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private FavorEmojiManagerFragment target;

  private View selectAllBtnView;

  private View delBtnView;

  /**
   * The findRequired calls throw when a view is missing or has the wrong type, naming the field
   * and method in the message.
   */
  @UiThread
  public FavorEmojiManagerFragment_ViewBinding(FavorEmojiManagerFragment target, View source) {
    super(target, source);

    this.target = target;

    target.favoremojiList = Utils.findRequiredViewAsType(source, R.id.favoremojiList, "field 'favoremojiList'", RecyclerView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", RelativeLayout.class);
    target.selectedCount = Utils.findRequiredViewAsType(source, R.id.selectedCount, "field 'selectedCount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.selectAllBtn, "field 'selectAllBtn' and method 'onSelectAllBtnClicked'");
    target.selectAllBtn = Utils.castView(view, R.id.selectAllBtn, "field 'selectAllBtn'", TextView.class);
    selectAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked View into the TextView that onSelectAllBtnClicked expects;
        // the debouncing listener drops rapid repeat clicks.
        target.onSelectAllBtnClicked(Utils.castParam(p0, "doClick", 0, "onSelectAllBtnClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.delBtn, "field 'delBtn' and method 'onDelBtnClicked'");
    target.delBtn = Utils.castView(view, R.id.delBtn, "field 'delBtn'", TextView.class);
    delBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelBtnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FavorEmojiManagerFragment target = this.target;
    // Setting target to null first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favoremojiList = null;
    target.bottomBar = null;
    target.selectedCount = null;
    target.selectAllBtn = null;
    target.delBtn = null;

    // Removing the listeners stops the views from calling back into a fragment that has been
    // unbound.
    selectAllBtnView.setOnClickListener(null);
    selectAllBtnView = null;
    delBtnView.setOnClickListener(null);
    delBtnView = null;

    super.unbind();
  }
}
