/*
 * Fills ToolbarFragment's view fields from a root view and later releases them. The constructor
 * looks up each required id inside source, checks its type and stores it; the title and left-image
 * arrays are built in the index order ToolbarFragment relies on. unbind sets every field back to
 * null, which is why the fragment's setters guard against null arrays.
 */
package com.evrovan.xiaop_android.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ToolbarFragment_ViewBinding implements Unbinder {
  private ToolbarFragment target;

  @UiThread
  public ToolbarFragment_ViewBinding(ToolbarFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws, with the field name in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.toolbarEdit = Utils.findRequiredViewAsType(source, R.id.toolbarEdit, "field 'toolbarEdit'", EditText.class);
    target.toolbarLeftLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLeftLayout, "field 'toolbarLeftLayout'", LinearLayout.class);
    // Argument order fixes indexes 0 to 3: left, middle, right, left-right.
    target.toolbarTitles = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.toolbarLeftTitle, "field 'toolbarTitles'", TextView.class), Utils.findRequiredViewAsType(source, R.id.toolbarMidTitle, "field 'toolbarTitles'", TextView.class), Utils.findRequiredViewAsType(source, R.id.toolbarRightTitle, "field 'toolbarTitles'", TextView.class), Utils.findRequiredViewAsType(source, R.id.toolbarLeftRightTitle, "field 'toolbarTitles'", TextView.class));
    target.toolbarLeftImgs = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.toolbarLeftImg1, "field 'toolbarLeftImgs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.toolbarLeftImg2, "field 'toolbarLeftImgs'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolbarFragment target = this.target;
    // Clearing target before nulling the fields makes unbind one-shot, so a second call throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.toolbarEdit = null;
    target.toolbarLeftLayout = null;
    target.toolbarTitles = null;
    target.toolbarLeftImgs = null;
  }
}
