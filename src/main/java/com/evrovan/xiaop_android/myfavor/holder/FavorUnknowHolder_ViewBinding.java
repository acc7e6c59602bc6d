package com.evrovan.xiaop_android.myfavor.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.internal.Utils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.myfavor.holder.BaseFavorHolder_ViewBinding;

public class FavorUnknowHolder_ViewBinding extends BaseFavorHolder_ViewBinding {
  private FavorUnknowHolder target;

  @UiThread
  public FavorUnknowHolder_ViewBinding(FavorUnknowHolder target, View source) {
    super(target, source);

    this.target = target;

    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    FavorUnknowHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxt = null;

    super.unbind();
  }
}
