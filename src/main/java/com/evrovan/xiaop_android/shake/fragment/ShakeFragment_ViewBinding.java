/*
 * Connects ShakeFragment to its layout. The constructor looks up each required view, casts it to
 * the field's type and assigns it. It also gives the nine tab views (a layout, an image and a text
 * per tab) click listeners that call the matching tab handler, and keeps references to them so
 * unbind can detach those listeners later. unbind must run once, after the constructor; it nulls
 * every field on the fragment, which is why the fragment's event handlers check for null views.
 */
package com.evrovan.xiaop_android.shake.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ShakeFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * The fragment being bound; unbind sets it to null, which also marks the binding as already
   * released.
   */
  private ShakeFragment target;

  /**
   * Kept only so unbind can remove the click listeners; the matching fragment fields are nulled
   * separately.
   */
  private View nearByLayoutView;
  private View nearByImgView;
  private View nearByTextView;
  private View openDoorLayoutView;
  private View openDoorImgView;
  private View openDoorTextView;
  private View signLayoutView;
  private View signImgView;
  private View signTextView;

  @UiThread
  public ShakeFragment_ViewBinding(final ShakeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.bottomTabLayout = Utils.findRequiredViewAsType(source, R.id.bottomTabLayout, "field 'bottomTabLayout'", ViewGroup.class);
    // The description string is what a missing-view or wrong-type failure reports, naming both the
    // field and the click method bound to this id.
    View nearByLayout = Utils.findRequiredView(source, R.id.nearByLayout, "field 'nearByLayout' and method 'onNearByClicked'");
    target.nearByLayout = Utils.castView(nearByLayout, R.id.nearByLayout, "field 'nearByLayout'", RelativeLayout.class);
    nearByLayoutView = nearByLayout;
    // Debounced listener: after one click is taken, further taps on debounced views are dropped
    // until the main thread re-enables clicks, so a quick double tap does not run onNearByClicked
    // twice.
    nearByLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNearByClicked();
      }
    });
    // The layout, image and text of a tab all route to the same handler, so a tap anywhere on the
    // tab behaves the same.
    View nearByImg = Utils.findRequiredView(source, R.id.nearByImg, "field 'nearByImg' and method 'onNearByClicked'");
    target.nearByImg = Utils.castView(nearByImg, R.id.nearByImg, "field 'nearByImg'", ImageButton.class);
    nearByImgView = nearByImg;
    nearByImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNearByClicked();
      }
    });
    View nearByText = Utils.findRequiredView(source, R.id.nearByText, "field 'nearByText' and method 'onNearByClicked'");
    target.nearByText = Utils.castView(nearByText, R.id.nearByText, "field 'nearByText'", TextView.class);
    nearByTextView = nearByText;
    nearByText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNearByClicked();
      }
    });
    // Open-door tab views, bound the same way to onOpenDoorClick.
    View openDoorLayout = Utils.findRequiredView(source, R.id.openDoorLayout, "field 'openDoorLayout' and method 'onOpenDoorClick'");
    target.openDoorLayout = Utils.castView(openDoorLayout, R.id.openDoorLayout, "field 'openDoorLayout'", RelativeLayout.class);
    openDoorLayoutView = openDoorLayout;
    openDoorLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenDoorClick();
      }
    });
    View openDoorImg = Utils.findRequiredView(source, R.id.openDoorImg, "field 'openDoorImg' and method 'onOpenDoorClick'");
    target.openDoorImg = Utils.castView(openDoorImg, R.id.openDoorImg, "field 'openDoorImg'", ImageButton.class);
    openDoorImgView = openDoorImg;
    openDoorImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenDoorClick();
      }
    });
    View openDoorText = Utils.findRequiredView(source, R.id.openDoorText, "field 'openDoorText' and method 'onOpenDoorClick'");
    target.openDoorText = Utils.castView(openDoorText, R.id.openDoorText, "field 'openDoorText'", TextView.class);
    openDoorTextView = openDoorText;
    openDoorText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenDoorClick();
      }
    });
    // Sign tab views, bound to onSignClick.
    View signLayout = Utils.findRequiredView(source, R.id.signLayout, "field 'signLayout' and method 'onSignClick'");
    target.signLayout = Utils.castView(signLayout, R.id.signLayout, "field 'signLayout'", RelativeLayout.class);
    signLayoutView = signLayout;
    signLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignClick();
      }
    });
    View signImg = Utils.findRequiredView(source, R.id.signImg, "field 'signImg' and method 'onSignClick'");
    target.signImg = Utils.castView(signImg, R.id.signImg, "field 'signImg'", ImageButton.class);
    signImgView = signImg;
    signImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignClick();
      }
    });
    View signText = Utils.findRequiredView(source, R.id.signText, "field 'signText' and method 'onSignClick'");
    target.signText = Utils.castView(signText, R.id.signText, "field 'signText'", TextView.class);
    signTextView = signText;
    signText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignClick();
      }
    });
    // Views with no click handler are only looked up and cast.
    target.nearbyDeviceContainer = Utils.findRequiredViewAsType(source, R.id.nearbyDeviceContainer, "field 'nearbyDeviceContainer'", LinearLayout.class);
    target.mHintLayout = Utils.findRequiredViewAsType(source, R.id.hintLayout, "field 'mHintLayout'", LinearLayout.class);
    target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar2'", ProgressBar.class);
    target.mHintMsg = Utils.findRequiredViewAsType(source, R.id.text_hint_msg, "field 'mHintMsg'", TextView.class);
    target.mShakeImg = Utils.findRequiredViewAsType(source, R.id.img_shake_bg, "field 'mShakeImg'", ImageView.class);
    target.mErrorHintText = Utils.findRequiredViewAsType(source, R.id.text_error_hint, "field 'mErrorHintText'", TextView.class);
  }

  @Override
  public void unbind() {
    ShakeFragment target = this.target;
    // A second unbind fails at once instead of working on state that is already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as released even if a later step throws.
    this.target = null;

    // From here on, any fragment code that touches these views must expect null, as
    // ShakeFragment's event handlers do.
    target.bottomTabLayout = null;
    target.nearByLayout = null;
    target.nearByImg = null;
    target.nearByText = null;
    target.openDoorLayout = null;
    target.openDoorImg = null;
    target.openDoorText = null;
    target.signLayout = null;
    target.signImg = null;
    target.signText = null;
    target.nearbyDeviceContainer = null;
    target.mHintLayout = null;
    target.progressBar2 = null;
    target.mHintMsg = null;
    target.mShakeImg = null;
    target.mErrorHintText = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the fragment and would keep it reachable through a view that outlives the binding.
    nearByLayoutView.setOnClickListener(null);
    nearByLayoutView = null;
    nearByImgView.setOnClickListener(null);
    nearByImgView = null;
    nearByTextView.setOnClickListener(null);
    nearByTextView = null;
    openDoorLayoutView.setOnClickListener(null);
    openDoorLayoutView = null;
    openDoorImgView.setOnClickListener(null);
    openDoorImgView = null;
    openDoorTextView.setOnClickListener(null);
    openDoorTextView = null;
    signLayoutView.setOnClickListener(null);
    signLayoutView = null;
    signImgView.setOnClickListener(null);
    signImgView = null;
    signTextView.setOnClickListener(null);
    signTextView = null;

    // The superclass releases its own bindings last, after this class has cleared everything it
    // set.
    super.unbind();
  }
}
