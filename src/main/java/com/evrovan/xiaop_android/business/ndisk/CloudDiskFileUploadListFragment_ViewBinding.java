/*
 * Binds the upload list fragment's two views after the toolbar base binding. The constructor
 * assigns the list and the empty-note text view by id, and unbind nulls them again. That nulling
 * is what lets the fragment's null check on the note skip late updates.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public final class CloudDiskFileUploadListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private CloudDiskFileUploadListFragment target;

  @UiThread
  public CloudDiskFileUploadListFragment_ViewBinding(CloudDiskFileUploadListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.uploadFileList = Utils.findRequiredViewAsType(source, R.id.uploadFileList, "field 'uploadFileList'", RecyclerView.class);
    target.uploadListEmptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.uploadListEmptyNoteTxt, "field 'uploadListEmptyNoteTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    CloudDiskFileUploadListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws, because the first one clears this.target here.
    this.target = null;

    target.uploadFileList = null;
    target.uploadListEmptyNoteTxt = null;

    super.unbind();
  }
}
