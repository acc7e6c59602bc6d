/*
 * Connects SearchFragment to its layout. The constructor finds the two containers and the six
 * category text views. It assigns the containers to the fragment's fields and gives each text view
 * a debounced click listener that calls the matching handler. unbind undoes this and can run only
 * once per binding.
 */
package com.evrovan.xiaop_android.business.search.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class SearchFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private SearchFragment target;

  /**
   * These view references are kept only so that unbind can detach their listeners.
   */
  private View searchUserTxtView;
  private View searchHappyTxtView;
  private View searchPubnoTxtView;
  private View searchArticleTxtView;
  private View searchTieZiTxtView;
  private View searchXqxzTxtView;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    // The parent binding runs first, so its own bindings are in place before this class adds the
    // search views.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with the given description if the id is missing from the layout
    // or has another type.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'fragmentContainer'", RelativeLayout.class);
    target.searchCategoryArea = Utils.findRequiredViewAsType(source, R.id.searchCategoryArea, "field 'searchCategoryArea'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.searchUserTxt, "method 'onUserClick'");
    searchUserTxtView = view;
    // DebouncingOnClickListener drops rapid repeat taps, which keeps a double tap from opening two
    // search screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchHappyTxt, "method 'onHappyClick'");
    searchHappyTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHappyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchPubnoTxt, "method 'onPubnoClick'");
    searchPubnoTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPubnoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchArticleTxt, "method 'onPubnoArticleClick'");
    searchArticleTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPubnoArticleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchTieZiTxt, "method 'onXqxzTieZiClick'");
    searchTieZiTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onXqxzTieZiClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchXqxzTxt, "method 'onXqxzClick'");
    searchXqxzTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onXqxzClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind call throws here instead of touching listeners that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
    target.searchCategoryArea = null;

    searchUserTxtView.setOnClickListener(null);
    searchUserTxtView = null;
    searchHappyTxtView.setOnClickListener(null);
    searchHappyTxtView = null;
    searchPubnoTxtView.setOnClickListener(null);
    searchPubnoTxtView = null;
    searchArticleTxtView.setOnClickListener(null);
    searchArticleTxtView = null;
    searchTieZiTxtView.setOnClickListener(null);
    searchTieZiTxtView = null;
    searchXqxzTxtView.setOnClickListener(null);
    searchXqxzTxtView = null;

    // The parent is unbound last, mirroring the order used in the constructor.
    super.unbind();
  }
}
