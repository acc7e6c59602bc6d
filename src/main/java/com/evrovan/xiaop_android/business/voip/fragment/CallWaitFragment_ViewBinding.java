/*
 * Connects CallWaitFragment to its view tree. The constructor finds each required view by id,
 * casts it, and writes it to the fragment's fields, then wires five of those views to the
 * fragment's click handlers through DebouncingOnClickListener, which ignores repeated clicks that
 * arrive in quick succession. The five clickable views are also kept in fields of this binding, so
 * unbind can detach their listeners after it clears every fragment field. unbind may run only
 * once.
 */
package com.evrovan.xiaop_android.business.voip.fragment;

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

public class CallWaitFragment_ViewBinding implements Unbinder {
  private CallWaitFragment target;

  /**
   * Kept only so that unbind can remove these click listeners, because the fragment's own fields
   * are nulled first.
   */
  private View miniBtnView;
  private View rejectBtnView;
  private View acceptBtnView;
  private View cancelBtnView;
  private View speakerImgView;

  @UiThread
  public CallWaitFragment_ViewBinding(final CallWaitFragment target, View source) {
    this.target = target;

    // Reused for each view that is both a field and a click target: it is found once, cast for the
    // field, stored, and then given a listener.
    View view;
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    // The description string names both the field and the handler method and appears in the
    // exception thrown when the id is missing from source.
    view = Utils.findRequiredView(source, R.id.miniBtn, "field 'miniBtn' and method 'onMiniBtnClick'");
    target.miniBtn = Utils.castView(view, R.id.miniBtn, "field 'miniBtn'", ImageView.class);
    miniBtnView = view;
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
    target.acceptLayout = Utils.findRequiredViewAsType(source, R.id.acceptLayout, "field 'acceptLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rejectBtn, "field 'rejectBtn' and method 'onRejectBtnClick'");
    target.rejectBtn = Utils.castView(view, R.id.rejectBtn, "field 'rejectBtn'", ImageView.class);
    rejectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.acceptBtn, "field 'acceptBtn' and method 'onAcceptBtnClick'");
    target.acceptBtn = Utils.castView(view, R.id.acceptBtn, "field 'acceptBtn'", ImageView.class);
    acceptBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptBtnClick();
      }
    });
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
    // The order is fixed as normal, speaker-on, bluetooth, and index i here lines up with index i
    // of speakSelectRadioLayouts.
    target.speakSelectTypeLayouts = Utils.arrayOf(
        Utils.findRequiredView(source, R.id.speakNormalLayout, "field 'speakSelectTypeLayouts'"), 
        Utils.findRequiredView(source, R.id.speakOnLayout, "field 'speakSelectTypeLayouts'"), 
        Utils.findRequiredView(source, R.id.speakBluetoothLayout, "field 'speakSelectTypeLayouts'"));
    // Radio buttons in the same order as the layout array above, so one index selects a matching
    // layout and button.
    target.speakSelectRadioLayouts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.speakNormalRadio, "field 'speakSelectRadioLayouts'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.speakOnRadio, "field 'speakSelectRadioLayouts'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.bluetoothRadio, "field 'speakSelectRadioLayouts'", RadioButton.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    CallWaitFragment target = this.target;
    // Clearing target first makes a second call fail with IllegalStateException rather than
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.miniBtn = null;
    target.bodyLayout = null;
    target.avatarImg = null;
    target.nameTxt = null;
    target.descTxt = null;
    target.bottomLayout = null;
    target.acceptLayout = null;
    target.rejectBtn = null;
    target.acceptBtn = null;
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

    // Removing the listeners releases the anonymous listeners that capture target, so these views
    // stop referencing the fragment.
    miniBtnView.setOnClickListener(null);
    miniBtnView = null;
    rejectBtnView.setOnClickListener(null);
    rejectBtnView = null;
    acceptBtnView.setOnClickListener(null);
    acceptBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    speakerImgView.setOnClickListener(null);
    speakerImgView = null;
  }
}
