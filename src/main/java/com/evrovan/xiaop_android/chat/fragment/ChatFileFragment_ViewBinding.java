/*
 * Binds ChatFileFragment's search views through ButterKnife. The constructor finds the category
 * area, the result list, the empty note, six category labels and four splits in source. It stores
 * the labels and splits as arrays in id order. That order is what the fragment's index-based slot
 * and split logic relies on. unbind clears all of these and may run only once.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ChatFileFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ChatFileFragment target;

  @UiThread
  public ChatFileFragment_ViewBinding(ChatFileFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given type,
    // naming the field in the message.
    target.searchCategoryArea = Utils.findRequiredViewAsType(source, R.id.searchCategoryArea, "field 'searchCategoryArea'", RelativeLayout.class);
    target.resultList = Utils.findRequiredViewAsType(source, R.id.searchResult, "field 'resultList'", RecyclerView.class);
    target.searchEmptyNote = Utils.findRequiredViewAsType(source, R.id.searchEmptyNote, "field 'searchEmptyNote'", TextView.class);
    // category1 through category6 become indexes 0 to 5, so the fragment sees six slots and fills
    // them in fixTypes order.
    target.categoryTexts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.category1, "field 'categoryTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.category2, "field 'categoryTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.category3, "field 'categoryTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.category4, "field 'categoryTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.category5, "field 'categoryTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.category6, "field 'categoryTexts'", TextView.class));
    // Splits are bound as plain Views in id order, because the fragment only changes their
    // visibility.
    target.categorySplits = Utils.arrayOf(
        Utils.findRequiredView(source, R.id.categorySplit1, "field 'categorySplits'"), 
        Utils.findRequiredView(source, R.id.categorySplit2, "field 'categorySplits'"), 
        Utils.findRequiredView(source, R.id.categorySplit3, "field 'categorySplits'"), 
        Utils.findRequiredView(source, R.id.categorySplit4, "field 'categorySplits'"));
  }

  @Override
  public void unbind() {
    ChatFileFragment target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchCategoryArea = null;
    target.resultList = null;
    target.searchEmptyNote = null;
    target.categoryTexts = null;
    target.categorySplits = null;

    // The base toolbar bindings are released after this class's own fields.
    super.unbind();
  }
}
