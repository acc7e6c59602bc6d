/*
 * Binds the views of a call screen into fields of CallInFragment and sends taps on six of them to
 * its handler methods; unbind undoes this. Each id is looked up under source. A missing view, or
 * one of the wrong class, makes the constructor throw, so the layout must contain all of them.
 * Besides the avatar, name and timer views, it binds a twelve-cell keypad (num0 to num9, star and
 * pound) and a three-way speaker chooser, and neither gets a listener here. The clickable views
 * are mirrored into this object's fields, which unbind uses to detach listeners after it has
 * nulled the fragment's fields.
 */
package com.evrovan.xiaop_android.voip.linphone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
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

public class CallInFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, which sets this field to null; that null
   * value is what the guard in unbind checks.
   */
  private CallInFragment target;

  /**
   * These six fields point to the same views as the fragment's button fields. They exist so that
   * unbind can still call setOnClickListener(null) on each view after those fragment fields are
   * set to null.
   */
  private View miniBtnView;
  private View muteImgView;
  private View keyboardShowImgView;
  private View speakerImgView;
  private View rejectBtnView;
  private View keyboardHideBtnView;

  @UiThread
  public CallInFragment_ViewBinding(final CallInFragment target, View source) {
    this.target = target;

    // For each clickable id, this variable first holds the plain View lookup, which is stored and
    // given a listener, and then feeds castView for the typed fragment field.
    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.bgColorView = Utils.findRequiredView(source, R.id.bgColorView, "field 'bgColorView'");
    // avatarImg and fullBgView are Fresco SimpleDraweeView instances; castView throws if the
    // layout uses a different class at either id.
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    target.fullBgView = Utils.findRequiredViewAsType(source, R.id.fullBgView, "field 'fullBgView'", SimpleDraweeView.class);
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", RelativeLayout.class);
    // The description names both the field and the handler method, so the exception thrown for a
    // missing id points at both.
    view = Utils.findRequiredView(source, R.id.miniBtn, "field 'miniBtn' and method 'onMiniBtnClick'");
    target.miniBtn = Utils.castView(view, R.id.miniBtn, "field 'miniBtn'", ImageView.class);
    miniBtnView = view;
    // Each listener captures the final target parameter rather than this.target, so it would keep
    // calling the fragment after unbind unless it is removed there. DebouncingOnClickListener
    // drops taps that arrive too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiniBtnClick();
      }
    });
    target.callDescLayout = Utils.findRequiredViewAsType(source, R.id.callDescLayout, "field 'callDescLayout'", LinearLayout.class);
    target.callNameTxt = Utils.findRequiredViewAsType(source, R.id.callNameTxt, "field 'callNameTxt'", TextView.class);
    target.callTimeTxt = Utils.findRequiredViewAsType(source, R.id.callTimeTxt, "field 'callTimeTxt'", Chronometer.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'inputLayout'", LinearLayout.class);
    target.inputNumTxt = Utils.findRequiredViewAsType(source, R.id.inputNumTxt, "field 'inputNumTxt'", TextView.class);
    target.funLayout = Utils.findRequiredViewAsType(source, R.id.funLayout, "field 'funLayout'", LinearLayout.class);
    target.muteLayout = Utils.findRequiredViewAsType(source, R.id.muteLayout, "field 'muteLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.muteImg, "field 'muteImg' and method 'onMuteImgClick'");
    target.muteImg = Utils.castView(view, R.id.muteImg, "field 'muteImg'", ImageView.class);
    muteImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteImgClick();
      }
    });
    target.keyboardShowLayout = Utils.findRequiredViewAsType(source, R.id.keyboardShowLayout, "field 'keyboardShowLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.keyboardShowImg, "field 'keyboardShowImg' and method 'onKeyboardShowImgClick'");
    target.keyboardShowImg = Utils.castView(view, R.id.keyboardShowImg, "field 'keyboardShowImg'", ImageView.class);
    keyboardShowImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardShowImgClick();
      }
    });
    // speakerLayout is bound untyped, so any View subclass is accepted at this id. Its
    // LinearLayout-typed neighbours instead fail if the class differs.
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
    target.keyboardLayout = Utils.findRequiredViewAsType(source, R.id.keyboardLayout, "field 'keyboardLayout'", LinearLayout.class);
    // The twelve keypad cells are bound only as LinearLayout fields, in the order 1 to 9, star, 0,
    // pound; this binding attaches no listeners to them.
    target.num1Layout = Utils.findRequiredViewAsType(source, R.id.num1Layout, "field 'num1Layout'", LinearLayout.class);
    target.num2Layout = Utils.findRequiredViewAsType(source, R.id.num2Layout, "field 'num2Layout'", LinearLayout.class);
    target.num3Layout = Utils.findRequiredViewAsType(source, R.id.num3Layout, "field 'num3Layout'", LinearLayout.class);
    target.num4Layout = Utils.findRequiredViewAsType(source, R.id.num4Layout, "field 'num4Layout'", LinearLayout.class);
    target.num5Layout = Utils.findRequiredViewAsType(source, R.id.num5Layout, "field 'num5Layout'", LinearLayout.class);
    target.num6Layout = Utils.findRequiredViewAsType(source, R.id.num6Layout, "field 'num6Layout'", LinearLayout.class);
    target.num7Layout = Utils.findRequiredViewAsType(source, R.id.num7Layout, "field 'num7Layout'", LinearLayout.class);
    target.num8Layout = Utils.findRequiredViewAsType(source, R.id.num8Layout, "field 'num8Layout'", LinearLayout.class);
    target.num9Layout = Utils.findRequiredViewAsType(source, R.id.num9Layout, "field 'num9Layout'", LinearLayout.class);
    target.numStarLayout = Utils.findRequiredViewAsType(source, R.id.numStarLayout, "field 'numStarLayout'", LinearLayout.class);
    target.num0Layout = Utils.findRequiredViewAsType(source, R.id.num0Layout, "field 'num0Layout'", LinearLayout.class);
    target.numPoundLayout = Utils.findRequiredViewAsType(source, R.id.numPoundLayout, "field 'numPoundLayout'", LinearLayout.class);
    // Typed as RelativeLayout here, whereas the conference binding types its bottomLayout as
    // LinearLayout; each layout must match its own binding.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rejectBtn, "field 'rejectBtn' and method 'onRejectBtnClick'");
    target.rejectBtn = Utils.castView(view, R.id.rejectBtn, "field 'rejectBtn'", ImageView.class);
    rejectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboardHideBtn, "field 'keyboardHideBtn' and method 'onKeyboardHideBtnClick'");
    target.keyboardHideBtn = Utils.castView(view, R.id.keyboardHideBtn, "field 'keyboardHideBtn'", ImageView.class);
    keyboardHideBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardHideBtnClick();
      }
    });
    target.fullCoverView = Utils.findRequiredView(source, R.id.fullCoverView, "field 'fullCoverView'");
    // The three layouts and the three radios in the next array use the same order (normal, on,
    // bluetooth), so an index chosen in one array picks the matching entry in the other.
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
    CallInFragment target = this.target;
    // Throws on a second call, because the first call already set the field to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so that the binding counts as released from this point on.
    this.target = null;

    // Sets every fragment field bound above to null, so the fragment keeps no references into the
    // view hierarchy once unbound.
    target.rootLayout = null;
    target.bgColorView = null;
    target.avatarImg = null;
    target.fullBgView = null;
    target.topView = null;
    target.contentLayout = null;
    target.miniBtn = null;
    target.callDescLayout = null;
    target.callNameTxt = null;
    target.callTimeTxt = null;
    target.inputLayout = null;
    target.inputNumTxt = null;
    target.funLayout = null;
    target.muteLayout = null;
    target.muteImg = null;
    target.keyboardShowLayout = null;
    target.keyboardShowImg = null;
    target.speakerLayout = null;
    target.speakerImg = null;
    target.speakerRight = null;
    target.speakerTxt = null;
    target.speakSelectRoot = null;
    target.speakSelectLayout = null;
    target.keyboardLayout = null;
    target.num1Layout = null;
    target.num2Layout = null;
    target.num3Layout = null;
    target.num4Layout = null;
    target.num5Layout = null;
    target.num6Layout = null;
    target.num7Layout = null;
    target.num8Layout = null;
    target.num9Layout = null;
    target.numStarLayout = null;
    target.num0Layout = null;
    target.numPoundLayout = null;
    target.bottomLayout = null;
    target.rejectBtn = null;
    target.keyboardHideBtn = null;
    target.fullCoverView = null;
    target.speakSelectTypeLayouts = null;
    target.speakSelectRadioLayouts = null;

    // Detaches all six listeners through the mirrored fields and then drops those fields; without
    // this, a tap after unbind would still call the fragment's handlers.
    miniBtnView.setOnClickListener(null);
    miniBtnView = null;
    muteImgView.setOnClickListener(null);
    muteImgView = null;
    keyboardShowImgView.setOnClickListener(null);
    keyboardShowImgView = null;
    speakerImgView.setOnClickListener(null);
    speakerImgView = null;
    rejectBtnView.setOnClickListener(null);
    rejectBtnView = null;
    keyboardHideBtnView.setOnClickListener(null);
    keyboardHideBtnView = null;
  }
}
