/*
 * Connects DesktopFragment to its layout. The constructor looks up each bound view in source,
 * casts it to the field's type and stores it on the fragment. For clickable views it also installs
 * a debouncing listener that calls the matching handler and keeps the view in a field here. unbind
 * clears the fragment's view fields and every listener, and it may run only once, since a second
 * call throws.
 */
package com.evrovan.xiaop_android.business.auth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class DesktopFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private DesktopFragment target;

  /**
   * Each of these view fields keeps one clickable view (closeBtn here) so unbind can clear its
   * listener; views without click handlers, such as noteIcon, get no such field.
   */
  private View view2131296596;

  private View view2131297445;

  private View view2131296516;

  private View view2131297735;

  private View view2131297732;

  private View view2131296935;

  private View view2131296934;

  private View view2131297450;

  @UiThread
  public DesktopFragment_ViewBinding(final DesktopFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id, and this description naming the field
    // and method appears in the message.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'closeBtnClicked'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", TextView.class);
    view2131296596 = view;
    // DebouncingOnClickListener ignores a repeat click until the current one has been handled, so
    // a double tap does not call closeBtnClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeBtnClicked();
      }
    });
    // Views without click handlers are found and cast in one step and need no saved reference.
    target.noteIcon = Utils.findRequiredViewAsType(source, R.id.noteIcon, "field 'noteIcon'", ImageView.class);
    target.noteTxt = Utils.findRequiredViewAsType(source, R.id.noteTxt, "field 'noteTxt'", TextView.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.loginLayout, "field 'loginLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'loginBtnClicked'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", TextView.class);
    view2131297445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'cancleBtnClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", TextView.class);
    view2131296516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancleBtnClicked();
      }
    });
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", LinearLayout.class);
    // muteIcon and muteTxt each get their own listener, and both call onMuteBtnClick, so tapping
    // either toggles the switch.
    view = Utils.findRequiredView(source, R.id.muteIcon, "field 'muteIcon' and method 'onMuteBtnClick'");
    target.muteIcon = Utils.castView(view, R.id.muteIcon, "field 'muteIcon'", ImageView.class);
    view2131297732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.muteTxt, "field 'muteTxt' and method 'onMuteBtnClick'");
    target.muteTxt = Utils.castView(view, R.id.muteTxt, "field 'muteTxt'", TextView.class);
    view2131297735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteBtnClick();
      }
    });
    // As with mute, the file-transfer icon and text both route to onFileTransferBtnClick.
    view = Utils.findRequiredView(source, R.id.fileTransferIcon, "field 'fileTransferIcon' and method 'onFileTransferBtnClick'");
    target.fileTransferIcon = Utils.castView(view, R.id.fileTransferIcon, "field 'fileTransferIcon'", ImageView.class);
    view2131296934 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFileTransferBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fileTransferTxt, "field 'fileTransferTxt' and method 'onFileTransferBtnClick'");
    target.fileTransferTxt = Utils.castView(view, R.id.fileTransferTxt, "field 'fileTransferTxt'", TextView.class);
    view2131296935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFileTransferBtnClick();
      }
    });
    // logoutBtn is bound in both modes, even in login mode, where it is merely invisible.
    view = Utils.findRequiredView(source, R.id.logoutBtn, "field 'logoutBtn' and method 'onLogoutBtnClick'");
    target.logoutBtn = Utils.castView(view, R.id.logoutBtn, "field 'logoutBtn'", TextView.class);
    view2131297450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DesktopFragment target = this.target;
    // A cleared target means unbind already ran, so a second call fails fast instead of touching
    // nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field on the fragment so it holds no views from a destroyed layout.
    target.closeBtn = null;
    target.noteIcon = null;
    target.noteTxt = null;
    target.loginLayout = null;
    target.loginBtn = null;
    target.cancelBtn = null;
    target.stateLayout = null;
    target.muteIcon = null;
    target.muteTxt = null;
    target.fileTransferIcon = null;
    target.fileTransferTxt = null;
    target.logoutBtn = null;

    // Listeners are removed through the saved views because the fragment's own fields were nulled
    // just above.
    view2131296596.setOnClickListener(null);
    view2131296596 = null;
    view2131297445.setOnClickListener(null);
    view2131297445 = null;
    view2131296516.setOnClickListener(null);
    view2131296516 = null;
    view2131297732.setOnClickListener(null);
    view2131297732 = null;
    view2131297735.setOnClickListener(null);
    view2131297735 = null;
    view2131296934.setOnClickListener(null);
    view2131296934 = null;
    view2131296935.setOnClickListener(null);
    view2131296935 = null;
    view2131297450.setOnClickListener(null);
    view2131297450 = null;
  }
}
