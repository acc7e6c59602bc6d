/*
 * Binds FavorVoiceHolder's duration text view after the base binding runs, and releases it in
 * unbind.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class FavorVoiceHolder_ViewBinding extends BaseFavorHolder_ViewBinding {
  private FavorVoiceHolder target;

  @UiThread
  public FavorVoiceHolder_ViewBinding(FavorVoiceHolder target, View source) {
    super(target, source);

    this.target = target;

    target.voiceTimeTxt = Utils.findRequiredViewAsType(source, R.id.voiceTimeTxt, "field 'voiceTimeTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    FavorVoiceHolder target = this.target;
    // A second unbind throws, because target is nulled on the first call. The own field is cleared
    // before super.unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceTimeTxt = null;

    super.unbind();
  }
}
