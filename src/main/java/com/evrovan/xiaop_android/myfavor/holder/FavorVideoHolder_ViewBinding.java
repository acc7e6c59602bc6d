/*
 * Binds FavorVideoHolder's thumbnail view after the base binding attaches the shared fields, and
 * clears it in unbind.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class FavorVideoHolder_ViewBinding extends BaseFavorHolder_ViewBinding {
  private FavorVideoHolder target;

  @UiThread
  public FavorVideoHolder_ViewBinding(FavorVideoHolder target, View source) {
    super(target, source);

    this.target = target;

    target.videoImg = Utils.findRequiredViewAsType(source, R.id.videoImg, "field 'videoImg'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    FavorVideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws, since target is nulled on the first call. The own field is cleared
    // before the base fields.
    this.target = null;

    target.videoImg = null;

    super.unbind();
  }
}
