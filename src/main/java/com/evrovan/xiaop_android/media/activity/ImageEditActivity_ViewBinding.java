/*
 * Binds the three preview views of ImageEditActivity from the decor view or a given source view
 * into the activity's fields, and fails if any view is missing or has the wrong type. unbind nulls
 * those fields and may run only once; a second call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.media.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class ImageEditActivity_ViewBinding implements Unbinder {
  private ImageEditActivity target;

  @UiThread
  public ImageEditActivity_ViewBinding(ImageEditActivity target) {
    // Defaults the lookup root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageEditActivity_ViewBinding(ImageEditActivity target, View source) {
    this.target = target;

    target.emotionShowLayout = Utils.findRequiredViewAsType(source, R.id.emotionShowLayout, "field 'emotionShowLayout'", LinearLayout.class);
    target.emotionShowImg = Utils.findRequiredViewAsType(source, R.id.emotionShowImg, "field 'emotionShowImg'", SimpleDraweeView.class);
    target.emotionShowTxt = Utils.findRequiredViewAsType(source, R.id.emotionShowTxt, "field 'emotionShowTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageEditActivity target = this.target;
    // The cleared target marks that the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emotionShowLayout = null;
    target.emotionShowImg = null;
    target.emotionShowTxt = null;
  }
}
