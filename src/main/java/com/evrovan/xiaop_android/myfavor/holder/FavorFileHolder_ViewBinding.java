/*
 * Adds the four file views to the base binding. The constructor first lets the base binding fill
 * the shared fields, then looks up the icon, name, suffix and size views. unbind clears these four
 * and then delegates to the base unbind.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class FavorFileHolder_ViewBinding extends BaseFavorHolder_ViewBinding {
  private FavorFileHolder target;

  @UiThread
  public FavorFileHolder_ViewBinding(FavorFileHolder target, View source) {
    super(target, source);

    // Kept in its own field because the base class's target is private. Both fields must be set
    // for each class's unbind check to pass once.
    this.target = target;

    target.fileIconImg = Utils.findRequiredViewAsType(source, R.id.fileIconImg, "field 'fileIconImg'", SimpleDraweeView.class);
    target.fileNameTxt = Utils.findRequiredViewAsType(source, R.id.fileNameTxt, "field 'fileNameTxt'", TextView.class);
    target.fileSuffixTxt = Utils.findRequiredViewAsType(source, R.id.fileSuffixTxt, "field 'fileSuffixTxt'", TextView.class);
    target.fileSizeTxt = Utils.findRequiredViewAsType(source, R.id.fileSizeTxt, "field 'fileSizeTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    FavorFileHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileIconImg = null;
    target.fileNameTxt = null;
    target.fileSuffixTxt = null;
    target.fileSizeTxt = null;

    // Called last, so it clears the shared fields and runs its own check. A repeated unbind throws
    // above, before reaching this call.
    super.unbind();
  }
}
