package com.evrovan.xiaop_android.myfavor.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.internal.Utils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.myfavor.holder.BaseFavorHolder_ViewBinding;

public class FavorChatRecordHolder_ViewBinding extends BaseFavorHolder_ViewBinding {
  private FavorChatRecordHolder target;

  @UiThread
  public FavorChatRecordHolder_ViewBinding(FavorChatRecordHolder target, View source) {
    super(target, source);

    this.target = target;

    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    FavorChatRecordHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxt = null;

    super.unbind();
  }
}
