/*
 * Binds the four option layouts of CloudDiskUploadChooseFragment. The constructor finds each
 * required view in source, casts it to LinearLayout or RelativeLayout and assigns it to the
 * fragment's field. Each view also gets a debounced click listener that calls its matching
 * handler. The clickable views are kept in their own fields so that unbind can remove the
 * listeners after clearing the fragment fields.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class CloudDiskUploadChooseFragment_ViewBinding implements Unbinder {
  private CloudDiskUploadChooseFragment target;

  private View view2131297905;

  private View view2131298552;

  private View view2131296919;

  private View view2131296598;

  @UiThread
  public CloudDiskUploadChooseFragment_ViewBinding(final CloudDiskUploadChooseFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, so binding stops at the first of the four ids
    // that the layout lacks.
    view = Utils.findRequiredView(source, R.id.picVideoLayout, "field 'picVideoLayout' and method 'onPicVideoLayoutClick'");
    target.picVideoLayout = Utils.castView(view, R.id.picVideoLayout, "field 'picVideoLayout'", LinearLayout.class);
    view2131297905 = view;
    // The listener captures the final target parameter, not the field. Nulling this.target in
    // unbind does not stop it; only removing the listener from the view does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPicVideoLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.takePicLayout, "field 'takePicLayout' and method 'onTakePicLayoutClick'");
    target.takePicLayout = Utils.castView(view, R.id.takePicLayout, "field 'takePicLayout'", LinearLayout.class);
    view2131298552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePicLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fileLayout, "field 'fileLayout' and method 'onFileLayoutClick'");
    target.fileLayout = Utils.castView(view, R.id.fileLayout, "field 'fileLayout'", LinearLayout.class);
    view2131296919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFileLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeLayout, "field 'closeLayout' and method 'onCloseLayoutClick'");
    target.closeLayout = Utils.castView(view, R.id.closeLayout, "field 'closeLayout'", RelativeLayout.class);
    view2131296598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseLayoutClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Reading target into a local before nulling the field makes a second unbind throw at the
    // check below.
    CloudDiskUploadChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picVideoLayout = null;
    target.takePicLayout = null;
    target.fileLayout = null;
    target.closeLayout = null;

    // Removing each listener also releases the fragment reference that the listener captured.
    view2131297905.setOnClickListener(null);
    view2131297905 = null;
    view2131298552.setOnClickListener(null);
    view2131298552 = null;
    view2131296919.setOnClickListener(null);
    view2131296919 = null;
    view2131296598.setOnClickListener(null);
    view2131296598 = null;
  }
}
