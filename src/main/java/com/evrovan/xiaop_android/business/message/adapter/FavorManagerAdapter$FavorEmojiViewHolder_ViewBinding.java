/*
 * Connects a FavorManagerAdapter.FavorEmojiViewHolder to one inflated row holding four emoji
 * cells. The constructor finds each cell's layout, icon, checkbox and bottom line by id and
 * gathers them into arrays indexed 0 to 3, plus an array of three right lines. unbind clears those
 * arrays, must follow construction, and may run only once.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class FavorManagerAdapter$FavorEmojiViewHolder_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null makes a repeated unbind throw.
   */
  private FavorManagerAdapter.FavorEmojiViewHolder target;

  @UiThread
  public FavorManagerAdapter$FavorEmojiViewHolder_ViewBinding(FavorManagerAdapter.FavorEmojiViewHolder target,
      View source) {
    this.target = target;

    // Slot k holds the view whose id ends in k+1; for example, emojiLayout3 lands at index 2. The
    // holder relies on slot i of every array belonging to the same cell.
    target.emojiLayouts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.emojiLayout1, "field 'emojiLayouts'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.emojiLayout2, "field 'emojiLayouts'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.emojiLayout3, "field 'emojiLayouts'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.emojiLayout4, "field 'emojiLayouts'", RelativeLayout.class));
    target.emojiIcons = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.emojiIcon1, "field 'emojiIcons'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.emojiIcon2, "field 'emojiIcons'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.emojiIcon3, "field 'emojiIcons'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.emojiIcon4, "field 'emojiIcons'", SimpleDraweeView.class));
    target.emojiCheckBoxs = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.emojiCheckBox1, "field 'emojiCheckBoxs'", CheckBox.class),
        Utils.findRequiredViewAsType(source, R.id.emojiCheckBox2, "field 'emojiCheckBoxs'", CheckBox.class),
        Utils.findRequiredViewAsType(source, R.id.emojiCheckBox3, "field 'emojiCheckBoxs'", CheckBox.class),
        Utils.findRequiredViewAsType(source, R.id.emojiCheckBox4, "field 'emojiCheckBoxs'", CheckBox.class));
    // Bottom and right lines are stored as plain View, so there is no type check, only the
    // presence check.
    target.bottomLines = Utils.arrayOf(
        Utils.findRequiredView(source, R.id.bottomLine1, "field 'bottomLines'"),
        Utils.findRequiredView(source, R.id.bottomLine2, "field 'bottomLines'"),
        Utils.findRequiredView(source, R.id.bottomLine3, "field 'bottomLines'"),
        Utils.findRequiredView(source, R.id.bottomLine4, "field 'bottomLines'"));
    // Only three ids here, so this array has length 3 while the others have 4. Code indexing it
    // must bounds-check cell 3.
    target.rightLines = Utils.arrayOf(
        Utils.findRequiredView(source, R.id.rightLine1, "field 'rightLines'"),
        Utils.findRequiredView(source, R.id.rightLine2, "field 'rightLines'"),
        Utils.findRequiredView(source, R.id.rightLine3, "field 'rightLines'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    FavorManagerAdapter.FavorEmojiViewHolder target = this.target;
    // A second unbind fails here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiLayouts = null;
    target.emojiIcons = null;
    target.emojiCheckBoxs = null;
    target.bottomLines = null;
    target.rightLines = null;
  }
}
