/*
 * Connects a CloudDiskSubFragment to its inflated layout. The constructor finds each required view
 * in source, casts it to its widget type and stores it in the fragment's fields. newFolderImg and
 * orderImg also get debounced click listeners that call onCreateNewFolder and onOrderFileList.
 * Those two views are kept in fields so that unbind can later detach their listeners. Subclasses
 * extend both the constructor and unbind, and they must call unbind through super.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.ui_component.CustomScrollView;

public class CloudDiskSubFragment_ViewBinding implements Unbinder {
  private CloudDiskSubFragment target;

  private View view2131297776;

  private View view2131297871;

  @UiThread
  public CloudDiskSubFragment_ViewBinding(final CloudDiskSubFragment target, View source) {
    this.target = target;

    target.orderSearchLayout = Utils.findRequiredViewAsType(source, R.id.orderSearchLayout, "field 'orderSearchLayout'", LinearLayout.class);
    View view;
    // One lookup serves both the field and the click method, so the description names both;
    // findRequiredView throws if the id is not found in source.
    view = Utils.findRequiredView(source, R.id.newFolderImg, "field 'newFolderImg' and method 'onCreateNewFolder'");
    target.newFolderImg = Utils.castView(view, R.id.newFolderImg, "field 'newFolderImg'", ImageView.class);
    view2131297776 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap runs
    // onCreateNewFolder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateNewFolder();
      }
    });
    view = Utils.findRequiredView(source, R.id.orderImg, "field 'orderImg' and method 'onOrderFileList'");
    target.orderImg = Utils.castView(view, R.id.orderImg, "field 'orderImg'", ImageView.class);
    view2131297871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderFileList();
      }
    });
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", EditText.class);
    target.searchChoiceTxt = Utils.findRequiredViewAsType(source, R.id.searchChoiceTxt, "field 'searchChoiceTxt'", TextView.class);
    target.fileListView = Utils.findRequiredViewAsType(source, R.id.fileList, "field 'fileListView'", RecyclerView.class);
    target.diskFileEmptyScrollView = Utils.findRequiredViewAsType(source, R.id.diskFileEmptyScrollView, "field 'diskFileEmptyScrollView'", CustomScrollView.class);
    target.diskFileEmptyLayout = Utils.findRequiredViewAsType(source, R.id.diskFileEmptyLayout, "field 'diskFileEmptyLayout'", RelativeLayout.class);
    target.diskFileEmptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.diskFileEmptyNoteTxt, "field 'diskFileEmptyNoteTxt'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copying target to a local lets the field be cleared first, so a repeated call hits the null
    // check and throws instead of unbinding twice.
    CloudDiskSubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code in the fragment that reads these fields sees null rather than views from a
    // discarded layout.
    target.orderSearchLayout = null;
    target.newFolderImg = null;
    target.orderImg = null;
    target.searchEdit = null;
    target.searchChoiceTxt = null;
    target.fileListView = null;
    target.diskFileEmptyScrollView = null;
    target.diskFileEmptyLayout = null;
    target.diskFileEmptyNoteTxt = null;

    // Listeners are removed through the saved views because the fragment fields were just nulled.
    view2131297776.setOnClickListener(null);
    view2131297776 = null;
    view2131297871.setOnClickListener(null);
    view2131297871 = null;
  }
}
