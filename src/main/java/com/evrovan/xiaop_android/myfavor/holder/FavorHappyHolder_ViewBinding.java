/*
 * Adds the seven views of the image-video-text row to the base binding. The constructor lets the
 * base fill the shared fields, then looks up each view by id and assigns it. unbind nulls the
 * seven views and then hands over to the base unbind.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class FavorHappyHolder_ViewBinding extends BaseFavorHolder_ViewBinding {
  private FavorHappyHolder target;

  @UiThread
  public FavorHappyHolder_ViewBinding(FavorHappyHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws when the id is missing, so this row's layout must contain all seven
    // views.
    target.imgVideoLayout = Utils.findRequiredViewAsType(source, R.id.imgVideoLayout, "field 'imgVideoLayout'", RelativeLayout.class);
    target.contentImage = Utils.findRequiredViewAsType(source, R.id.contentImage, "field 'contentImage'", SimpleDraweeView.class);
    target.videoPlayIconImg = Utils.findRequiredViewAsType(source, R.id.videoPlayIconImg, "field 'videoPlayIconImg'", ImageView.class);
    // imgNumBg is fetched without a type check because its field is a plain View.
    target.imgNumBg = Utils.findRequiredView(source, R.id.imgNumBg, "field 'imgNumBg'");
    target.imgNumTxt = Utils.findRequiredViewAsType(source, R.id.imgNumTxt, "field 'imgNumTxt'", TextView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    FavorHappyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw here instead of nulling the fields again.
    this.target = null;

    target.imgVideoLayout = null;
    target.contentImage = null;
    target.videoPlayIconImg = null;
    target.imgNumBg = null;
    target.imgNumTxt = null;
    target.titleTxt = null;
    target.descTxt = null;

    // Base fields are cleared last, after this class's check has passed.
    super.unbind();
  }
}
