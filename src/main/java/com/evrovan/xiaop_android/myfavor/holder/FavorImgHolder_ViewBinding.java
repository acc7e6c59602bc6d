/*
 * Binds FavorImgHolder's image view once the base binding has attached the shared fields, and
 * clears it again in unbind.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class FavorImgHolder_ViewBinding extends BaseFavorHolder_ViewBinding {
  private FavorImgHolder target;

  @UiThread
  public FavorImgHolder_ViewBinding(FavorImgHolder target, View source) {
    super(target, source);

    this.target = target;

    target.favorImg = Utils.findRequiredViewAsType(source, R.id.favorImg, "field 'favorImg'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    FavorImgHolder target = this.target;
    // A second unbind throws, because target is nulled on the first call. Own fields are cleared
    // before super.unbind releases the shared ones.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favorImg = null;

    super.unbind();
  }
}
