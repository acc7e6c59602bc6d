/*
 * Connects the views of an inflated dialer layout to the matching fields of DialerFragment, and
 * sends clicks on three buttons to the fragment's handler methods. The constructor looks up each
 * view by resource id in the source view and casts it to the field's type. It attaches debounced
 * click listeners to the add, dial and delete buttons and keeps those button views in its own
 * fields. Calling unbind reverses all of this and then passes control to the toolbar superclass; a
 * second call throws.
 */
package com.evrovan.xiaop_android.business.voip.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.PasteEditText;

public class DialerFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Set in the constructor and nulled on the first unbind, which makes this field the guard
   * against unbinding twice.
   */
  private DialerFragment target;

  /**
   * These button views are kept here because unbind nulls the fragment's fields before it removes
   * the listeners, so it needs its own references to reach them.
   */
  private View addNumBtnView;
  private View dialUpBtnView;
  private View delNumBtnView;

  @UiThread
  public DialerFragment_ViewBinding(final DialerFragment target, View source) {
    // The superclass binding runs before any of this class's lookups, and its unbind runs after
    // this class's cleanup.
    super(target, source);

    this.target = target;

    View view;
    // If the id is not in the layout or the view has another type, Butter Knife throws, and its
    // error message includes this description string.
    target.inputNumTxt = Utils.findRequiredViewAsType(source, R.id.inputNumTxt, "field 'inputNumTxt'", PasteEditText.class);
    // One lookup serves both the field and the click listener, so the error message names both of
    // them.
    view = Utils.findRequiredView(source, R.id.addNumBtn, "field 'addNumBtn' and method 'onAddNumBtnClick'");
    target.addNumBtn = Utils.castView(view, R.id.addNumBtn, "field 'addNumBtn'", TextView.class);
    addNumBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // calls onAddNumBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNumBtnClick();
      }
    });

    target.num1Layout = Utils.findRequiredViewAsType(source, R.id.num1Layout, "field 'num1Layout'", LinearLayout.class);
    target.num2Layout = Utils.findRequiredViewAsType(source, R.id.num2Layout, "field 'num2Layout'", LinearLayout.class);
    target.num3Layout = Utils.findRequiredViewAsType(source, R.id.num3Layout, "field 'num3Layout'", LinearLayout.class);
    target.num4Layout = Utils.findRequiredViewAsType(source, R.id.num4Layout, "field 'num4Layout'", LinearLayout.class);
    target.num5Layout = Utils.findRequiredViewAsType(source, R.id.num5Layout, "field 'num5Layout'", LinearLayout.class);
    target.num6Layout = Utils.findRequiredViewAsType(source, R.id.num6Layout, "field 'num6Layout'", LinearLayout.class);
    target.num7Layout = Utils.findRequiredViewAsType(source, R.id.num7Layout, "field 'num7Layout'", LinearLayout.class);
    target.num8Layout = Utils.findRequiredViewAsType(source, R.id.num8Layout, "field 'num8Layout'", LinearLayout.class);
    target.num9Layout = Utils.findRequiredViewAsType(source, R.id.num9Layout, "field 'num9Layout'", LinearLayout.class);
    target.numStarLayout = Utils.findRequiredViewAsType(source, R.id.numStarLayout, "field 'numStarLayout'", LinearLayout.class);
    target.num0Layout = Utils.findRequiredViewAsType(source, R.id.num0Layout, "field 'num0Layout'", LinearLayout.class);
    target.numPoundLayout = Utils.findRequiredViewAsType(source, R.id.numPoundLayout, "field 'numPoundLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.dialUpBtn, "field 'dialUpBtn' and method 'onDialUpBtnClick'");
    target.dialUpBtn = Utils.castView(view, R.id.dialUpBtn, "field 'dialUpBtn'", ImageView.class);
    dialUpBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialUpBtnClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.delNumBtn, "field 'delNumBtn' and method 'onDelNumBtnClick'");
    target.delNumBtn = Utils.castView(view, R.id.delNumBtn, "field 'delNumBtn'", ImageView.class);
    delNumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelNumBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    DialerFragment target = this.target;
    // A second unbind reaches here with target already null and fails instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputNumTxt = null;
    target.addNumBtn = null;
    target.num1Layout = null;
    target.num2Layout = null;
    target.num3Layout = null;
    target.num4Layout = null;
    target.num5Layout = null;
    target.num6Layout = null;
    target.num7Layout = null;
    target.num8Layout = null;
    target.num9Layout = null;
    target.numStarLayout = null;
    target.num0Layout = null;
    target.numPoundLayout = null;
    target.bottomLayout = null;
    target.dialUpBtn = null;
    target.delNumBtn = null;

    // Each anonymous listener captures the final target, so removing the listeners stops these
    // views from keeping the fragment reachable.
    addNumBtnView.setOnClickListener(null);
    addNumBtnView = null;
    dialUpBtnView.setOnClickListener(null);
    dialUpBtnView = null;
    delNumBtnView.setOnClickListener(null);
    delNumBtnView = null;

    // The superclass cleanup runs last, which mirrors the constructor where super ran first.
    super.unbind();
  }
}
