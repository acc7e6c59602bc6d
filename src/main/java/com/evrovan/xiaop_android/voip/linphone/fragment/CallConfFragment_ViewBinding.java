/*
 * Binds the views of a conference-call layout into fields of CallConfFragment and routes taps on
 * five of them to the fragment's handler methods; unbind reverses this. The constructor looks up
 * each id under source, the inflated root. It throws if a required view is missing or is of the
 * wrong class, so the layout must contain every id used here. The five clickable views are also
 * kept in this object's own fields, because unbind needs them to detach listeners after it has
 * nulled the fragment's fields. Build one binding per view hierarchy and call unbind on it at most
 * once.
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

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.media.widget.MultiTouchViewPager;
import com.evrovan.xiaop_android.ui_component.BGAProgressBar;

public class CallConfFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private CallConfFragment target;

  /**
   * These five fields mirror the clickable views only so that unbind can still reach them after
   * the fragment's own fields are nulled.
   */
  private View miniBtnView;
  private View exitBtnView;
  private View audioOutputImgView;
  private View muteImgView;
  private View addNewMemberBtnView;

  @UiThread
  public CallConfFragment_ViewBinding(final CallConfFragment target, View source) {
    this.target = target;

    // Reused for each clickable id. It is first found as a plain View so that it can be stored and
    // given a listener, then cast for the fragment's typed field.
    View view;
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    // The description string goes into the exception thrown when the id is absent, and it names
    // both the field and the handler tied to it.
    view = Utils.findRequiredView(source, R.id.miniBtn, "field 'miniBtn' and method 'onMiniBtnClick'");
    target.miniBtn = Utils.castView(view, R.id.miniBtn, "field 'miniBtn'", ImageView.class);
    miniBtnView = view;
    // The listener calls the constructor's final target parameter, not this.target, so it would
    // keep reaching the fragment after unbind; this is why unbind removes it.
    // DebouncingOnClickListener drops taps that come too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiniBtnClick();
      }
    });
    target.roomNumTxt = Utils.findRequiredViewAsType(source, R.id.roomNumTxt, "field 'roomNumTxt'", TextView.class);
    target.callTimeTxt = Utils.findRequiredViewAsType(source, R.id.callTimeTxt, "field 'callTimeTxt'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.exitBtn, "field 'exitBtn' and method 'onExitBtnClick'");
    target.exitBtn = Utils.castView(view, R.id.exitBtn, "field 'exitBtn'", TextView.class);
    exitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitBtnClick();
      }
    });
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    target.enterCallConfTxt = Utils.findRequiredViewAsType(source, R.id.enterCallConfTxt, "field 'enterCallConfTxt'", TextView.class);
    // MultiTouchViewPager is an app class; castView throws if the layout puts a different class at
    // this id.
    target.memberViewPager = Utils.findRequiredViewAsType(source, R.id.memberViewPager, "field 'memberViewPager'", MultiTouchViewPager.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.audioOutputImg, "field 'audioOutputImg' and method 'onAudioOutputImgClick'");
    target.audioOutputImg = Utils.castView(view, R.id.audioOutputImg, "field 'audioOutputImg'", ImageView.class);
    audioOutputImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioOutputImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.muteImg, "field 'muteImg' and method 'onMuteImgClick'");
    target.muteImg = Utils.castView(view, R.id.muteImg, "field 'muteImg'", ImageView.class);
    muteImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteImgClick();
      }
    });
    target.volumeProgressBar = Utils.findRequiredViewAsType(source, R.id.volumeProgressBar, "field 'volumeProgressBar'", BGAProgressBar.class);
    view = Utils.findRequiredView(source, R.id.addNewMemberBtn, "field 'addNewMemberBtn' and method 'onAddNewMemberBtnClick'");
    target.addNewMemberBtn = Utils.castView(view, R.id.addNewMemberBtn, "field 'addNewMemberBtn'", ImageView.class);
    addNewMemberBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewMemberBtnClick();
      }
    });
    target.indicatorDotLayout = Utils.findRequiredViewAsType(source, R.id.indicatorDotLayout, "field 'indicatorDotLayout'", LinearLayout.class);
    target.speakSelectRoot = Utils.findRequiredView(source, R.id.speakSelectRoot, "field 'speakSelectRoot'");
    target.speakSelectLayout = Utils.findRequiredViewAsType(source, R.id.speakSelectLayout, "field 'speakSelectLayout'", LinearLayout.class);
    target.fullCoverView = Utils.findRequiredView(source, R.id.fullCoverView, "field 'fullCoverView'");
    // The three layouts here and the three radios in the next array follow the same order (normal,
    // on, bluetooth), so one index selects a matching layout and radio.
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
    CallConfFragment target = this.target;
    // A second call finds the field already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every fragment field that the constructor set, so the fragment no longer holds these
    // views after unbinding.
    target.topView = null;
    target.topLayout = null;
    target.miniBtn = null;
    target.roomNumTxt = null;
    target.callTimeTxt = null;
    target.exitBtn = null;
    target.bodyLayout = null;
    target.enterCallConfTxt = null;
    target.memberViewPager = null;
    target.bottomLayout = null;
    target.audioOutputImg = null;
    target.muteImg = null;
    target.volumeProgressBar = null;
    target.addNewMemberBtn = null;
    target.indicatorDotLayout = null;
    target.speakSelectRoot = null;
    target.speakSelectLayout = null;
    target.fullCoverView = null;
    target.speakSelectTypeLayouts = null;
    target.speakSelectRadioLayouts = null;

    // Listeners are detached after the fragment fields are cleared, through the mirrored views, so
    // that a late tap cannot reach the fragment through the captured target.
    miniBtnView.setOnClickListener(null);
    miniBtnView = null;
    exitBtnView.setOnClickListener(null);
    exitBtnView = null;
    audioOutputImgView.setOnClickListener(null);
    audioOutputImgView = null;
    muteImgView.setOnClickListener(null);
    muteImgView = null;
    addNewMemberBtnView.setOnClickListener(null);
    addNewMemberBtnView = null;
  }
}
