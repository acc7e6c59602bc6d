/*
 * Connects a FavorHtmlLinkHolder to its row layout. The constructor first lets the base binding
 * attach the shared fields, then looks up the image and two text views by id. unbind later clears
 * them, its own fields before the shared ones.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class FavorHtmlLinkHolder_ViewBinding extends BaseFavorHolder_ViewBinding {
  private FavorHtmlLinkHolder target;

  @UiThread
  public FavorHtmlLinkHolder_ViewBinding(FavorHtmlLinkHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type.
    target.fwdImage = Utils.findRequiredViewAsType(source, R.id.fwdImage, "field 'fwdImage'", SimpleDraweeView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    FavorHtmlLinkHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fwdImage = null;
    target.titleTxt = null;
    target.descTxt = null;

    super.unbind();
  }
}
