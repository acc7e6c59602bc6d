/*
 * Binds the upload fragment's image grid RecyclerView from the layout into the fragment, and
 * clears it on unbind. A second unbind throws.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class InvoicePictureUploadFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private InvoicePictureUploadFragment target;

  @UiThread
  public InvoicePictureUploadFragment_ViewBinding(InvoicePictureUploadFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if recy_imgs is absent from source or is not a RecyclerView.
    target.mImageRecycler = Utils.findRequiredViewAsType(source, R.id.recy_imgs, "field 'mImageRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InvoicePictureUploadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageRecycler = null;

    super.unbind();
  }
}
