/*
 * Wires an EmojiAdapter.EmojiViewHolder to its inflated row view. The constructor finds each
 * required child of source, casts it to the field's type and stores it in the holder. It also
 * gives the body layout and the operate button debounced click listeners that call
 * onBodyLayoutClick and onOperateBtnClick. unbind reverses all of this: it nulls each field it set
 * and removes both listeners, and it can run only once.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class EmojiAdapter$EmojiViewHolder_ViewBinding implements Unbinder {
  private EmojiAdapter.EmojiViewHolder target;

  /**
   * Holds the body layout view itself, so unbind can still remove its listener after the holder's
   * field is nulled.
   */
  private View view2131296430;

  private View view2131297857;

  @UiThread
  public EmojiAdapter$EmojiViewHolder_ViewBinding(final EmojiAdapter.EmojiViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The description string is what the lookup reports if the layout has no view with this id, so
    // a missing or renamed id fails here at bind time.
    view = Utils.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout' and method 'onBodyLayoutClick'");
    target.bodyLayout = Utils.castView(view, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    view2131296430 = view;
    // Debounced, so a burst of taps on the row gives one onBodyLayoutClick rather than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBodyLayoutClick();
      }
    });
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", RelativeLayout.class);
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.headIcon, "field 'headIcon'", SimpleDraweeView.class);
    target.headGifIcon = Utils.findRequiredViewAsType(source, R.id.headGifIcon, "field 'headGifIcon'", ImageView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    target.loadProgressBar = Utils.findRequiredViewAsType(source, R.id.loadProgressBar, "field 'loadProgressBar'", ProgressBar.class);
    // The same lookup, cast and listener pattern as bodyLayout, but for the download button.
    view = Utils.findRequiredView(source, R.id.operateBtn, "field 'operateBtn' and method 'onOperateBtnClick'");
    target.operateBtn = Utils.castView(view, R.id.operateBtn, "field 'operateBtn'", TextView.class);
    view2131297857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperateBtnClick();
      }
    });
    target.orderImg = Utils.findRequiredViewAsType(source, R.id.orderImg, "field 'orderImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiAdapter.EmojiViewHolder target = this.target;
    // A second unbind fails fast instead of writing to a holder that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so a repeat call is caught even if
    // nulling the fields is interrupted.
    this.target = null;

    target.bodyLayout = null;
    target.headLayout = null;
    target.headIcon = null;
    target.headGifIcon = null;
    target.titleTxt = null;
    target.descTxt = null;
    target.loadProgressBar = null;
    target.operateBtn = null;
    target.orderImg = null;

    // Listeners are removed through the saved views because the holder's fields were nulled just
    // above.
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
    view2131297857.setOnClickListener(null);
    view2131297857 = null;
  }
}
