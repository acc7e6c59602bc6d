/*
 * Binds the call-outgoing fragment's views and click handlers with Butter Knife. The constructor
 * looks up each required view under the given root and stores it in the fragment's fields. It
 * wires three of those views to the fragment's click methods and keeps them so the listeners can
 * be removed later. unbind() reverses this once: it nulls every field, detaches the listeners, and
 * throws if called again.
 */
package com.evrovan.xiaop_android.voip.linphone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class CallOutingFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind(), which marks the bindings as cleared.
   */
  private CallOutingFragment target;

  /**
   * These three views are kept only so that unbind() can remove their click listeners after the
   * fragment's fields are already null.
   */
  private View miniBtnView;

  private View cancelBtnView;

  private View speakerImgView;

  /**
   * Must run on the UI thread, and source must be the inflated root that holds every id below.
   * Utils.findRequiredView throws IllegalStateException when an id is absent, and the quoted
   * description names the field in that message.
   */
  @UiThread
  public CallOutingFragment_ViewBinding(final CallOutingFragment target, View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    // A clickable field is looked up as a plain View first, so the same object can both be cast
    // into the field and receive the listener.
    view = Utils.findRequiredView(source, R.id.miniBtn, "field 'miniBtn' and method 'onMiniBtnClick'");
    target.miniBtn = Utils.castView(view, R.id.miniBtn, "field 'miniBtn'", ImageView.class);
    miniBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiniBtnClick();
      }
    });
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.cancelLayout = Utils.findRequiredViewAsType(source, R.id.cancelLayout, "field 'cancelLayout'", LinearLayout.class);
    target.muteLayout = Utils.findRequiredViewAsType(source, R.id.muteLayout, "field 'muteLayout'", LinearLayout.class);
    target.muteImg = Utils.findRequiredViewAsType(source, R.id.muteImg, "field 'muteImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'onCancelBtnClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", ImageView.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    // speakerLayout and speakSelectRoot are bound without a type check, so their fields must
    // accept a plain View.
    target.speakerLayout = Utils.findRequiredView(source, R.id.speakerLayout, "field 'speakerLayout'");
    view = Utils.findRequiredView(source, R.id.speakerImg, "field 'speakerImg' and method 'onSpeakerImgClick'");
    target.speakerImg = Utils.castView(view, R.id.speakerImg, "field 'speakerImg'", ImageView.class);
    speakerImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakerImgClick();
      }
    });
    target.speakerRight = Utils.findRequiredViewAsType(source, R.id.speakerRight, "field 'speakerRight'", ImageView.class);
    target.speakerTxt = Utils.findRequiredViewAsType(source, R.id.speakerTxt, "field 'speakerTxt'", TextView.class);
    target.speakSelectRoot = Utils.findRequiredView(source, R.id.speakSelectRoot, "field 'speakSelectRoot'");
    target.speakSelectLayout = Utils.findRequiredViewAsType(source, R.id.speakSelectLayout, "field 'speakSelectLayout'", LinearLayout.class);
    // Both arrays list the normal, speakOn and Bluetooth ids in the same order, so index i refers
    // to the same choice in each array.
    target.speakSelectTypeLayouts = Utils.arrayOf(
        Utils.findRequiredView(source, R.id.speakNormalLayout, "field 'speakSelectTypeLayouts'"), 
        Utils.findRequiredView(source, R.id.speakOnLayout, "field 'speakSelectTypeLayouts'"), 
        Utils.findRequiredView(source, R.id.speakBluetoothLayout, "field 'speakSelectTypeLayouts'"));
    target.speakSelectRadioLayouts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.speakNormalRadio, "field 'speakSelectRadioLayouts'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.speakOnRadio, "field 'speakSelectRadioLayouts'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.bluetoothRadio, "field 'speakSelectRadioLayouts'", RadioButton.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    CallOutingFragment target = this.target;
    // A second unbind() fails here instead of clearing an already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.miniBtn = null;
    target.bodyLayout = null;
    target.avatarImg = null;
    target.nameTxt = null;
    target.descTxt = null;
    target.bottomLayout = null;
    target.cancelLayout = null;
    target.muteLayout = null;
    target.muteImg = null;
    target.cancelBtn = null;
    target.speakerLayout = null;
    target.speakerImg = null;
    target.speakerRight = null;
    target.speakerTxt = null;
    target.speakSelectRoot = null;
    target.speakSelectLayout = null;
    target.speakSelectTypeLayouts = null;
    target.speakSelectRadioLayouts = null;

    // Listeners are cleared so the views no longer hold references to the fragment through the
    // anonymous listener classes.
    miniBtnView.setOnClickListener(null);
    miniBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    speakerImgView.setOnClickListener(null);
    speakerImgView = null;
  }
}
