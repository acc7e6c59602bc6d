/*
 * Connects the contact detail fragment's views and tap handlers. The constructor finds each view
 * by id under the source view, stores it in the matching field of the ContactInfoFragment, and
 * attaches listeners that call fragment methods such as showImage, addContact or callUp. Views
 * that carry a listener are also kept in private fields, so unbind can later clear every fragment
 * field, detach those listeners and drop its own references. The base binding runs first in the
 * constructor and last in unbind, and unbind may be called only once per instance.
 */
package com.evrovan.xiaop_android.business.contacts;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

/**
 * <p>Description:联系人详细信息页面注入</p>
 */
public class ContactInfoFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * The fragment being filled in. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private ContactInfoFragment target;

  /**
   * Only views that received a listener are remembered here, one field per view, so unbind can
   * remove exactly those listeners. Views bound without handlers need no such reference.
   */
  private View avatarImgView;
  private View mailLayoutView;
  private View extPhoneLayoutView;
  private View mobilePhoneLayoutView;
  private View mobileXiaoPCallImgView;
  private View inviteLayoutView;
  private View inviteIconView;
  private View inviteTxtView;
  private View addLayoutView;
  private View addIconView;
  private View addTxtView;
  private View msgLayoutView;
  private View msgIconView;
  private View msgTxtView;
  private View voiceCallLayoutView;
  private View voiceCallIconView;
  private View voiceCallTxtView;
  private View historyMsgLayoutView;
  private View historyMsgIconView;
  private View historyMsgTxtView;

  /**
   * Runs on the UI thread, as the annotation states. It stops with an exception at the first
   * required id that is absent from source or has an unexpected type, which leaves all later
   * fields unassigned.
   */
  @UiThread
  public ContactInfoFragment_ViewBinding(final ContactInfoFragment target, View source) {
    // The base binding runs first, so anything it sets on the fragment is in place before these
    // fields are assigned.
    super(target, source);

    this.target = target;

    // One local is reused for every view that needs both a field and a listener, so each block
    // stores it in its private field before the next lookup overwrites it.
    View view;
    // findRequiredView throws if the id is missing and uses the quoted text to name the field and
    // method in the error. castView then checks that the view really is a SimpleDraweeView.
    view = Utils.findRequiredView(source, R.id.avatarImg, "field 'avatarImg' and method 'showImage'");
    target.avatarImg = Utils.castView(view, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    avatarImgView = view;
    // The debouncing listener ignores clicks on any debounced view until a re-enable posted to the
    // main thread has run, so a quick double tap calls showImage only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showImage();
      }
    });
    // Views without handlers are found and cast in one call and are not kept locally, since
    // nothing has to be detached from them later.
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.genderDismissLayout = Utils.findRequiredViewAsType(source, R.id.genderDismissLayout, "field 'genderDismissLayout'", RelativeLayout.class);
    target.genderTxt = Utils.findRequiredViewAsType(source, R.id.genderTxt, "field 'genderTxt'", TextView.class);
    target.dismissTxt = Utils.findRequiredViewAsType(source, R.id.dismissTxt, "field 'dismissTxt'", TextView.class);
    // Each profile row (department, job, work number, work term, location, signature, mail,
    // extension and mobile phone) is bound as a layout, an icon and a value text, in that order.
    target.departmentLayout = Utils.findRequiredViewAsType(source, R.id.departmentLayout, "field 'departmentLayout'", RelativeLayout.class);
    target.departmentImg = Utils.findRequiredViewAsType(source, R.id.departmentImg, "field 'departmentImg'", ImageView.class);
    target.departmentValueTxt = Utils.findRequiredViewAsType(source, R.id.departmentValueTxt, "field 'departmentValueTxt'", TextView.class);
    target.jobLayout = Utils.findRequiredViewAsType(source, R.id.jobLayout, "field 'jobLayout'", RelativeLayout.class);
    target.jobImg = Utils.findRequiredViewAsType(source, R.id.jobImg, "field 'jobImg'", ImageView.class);
    target.jobValueTxt = Utils.findRequiredViewAsType(source, R.id.jobValueTxt, "field 'jobValueTxt'", TextView.class);
    target.workNumLayout = Utils.findRequiredViewAsType(source, R.id.workNumLayout, "field 'workNumLayout'", RelativeLayout.class);
    target.workNumImg = Utils.findRequiredViewAsType(source, R.id.workNumImg, "field 'workNumImg'", ImageView.class);
    target.workNumValueTxt = Utils.findRequiredViewAsType(source, R.id.workNumValueTxt, "field 'workNumValueTxt'", TextView.class);
    target.workTermLayout = Utils.findRequiredViewAsType(source, R.id.workTermLayout, "field 'workTermLayout'", RelativeLayout.class);
    target.workTermImg = Utils.findRequiredViewAsType(source, R.id.workTermImg, "field 'workTermImg'", ImageView.class);
    target.workTermValueTxt = Utils.findRequiredViewAsType(source, R.id.workTermValueTxt, "field 'workTermValueTxt'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field 'locationLayout'", RelativeLayout.class);
    target.locationImg = Utils.findRequiredViewAsType(source, R.id.locationImg, "field 'locationImg'", ImageView.class);
    target.locationValueTxt = Utils.findRequiredViewAsType(source, R.id.locationValueTxt, "field 'locationValueTxt'", TextView.class);
    target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signatureLayout, "field 'signatureLayout'", RelativeLayout.class);
    target.signatureImg = Utils.findRequiredViewAsType(source, R.id.signatureImg, "field 'signatureImg'", ImageView.class);
    target.signatureValueTxt = Utils.findRequiredViewAsType(source, R.id.signatureValueTxt, "field 'signatureValueTxt'", TextView.class);
    // The mail row takes taps as a whole: the listener sits on its layout and calls onMailClicked,
    // while its icon and value text stay plain fields.
    view = Utils.findRequiredView(source, R.id.mailLayout, "field 'mailLayout' and method 'onMailClicked'");
    target.mailLayout = Utils.castView(view, R.id.mailLayout, "field 'mailLayout'", RelativeLayout.class);
    mailLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMailClicked();
      }
    });
    target.mailImg = Utils.findRequiredViewAsType(source, R.id.mailImg, "field 'mailImg'", ImageView.class);
    target.mailValueTxt = Utils.findRequiredViewAsType(source, R.id.mailValueTxt, "field 'mailValueTxt'", TextView.class);
    // The extension phone row follows the same pattern and routes taps on its layout to
    // onExtPhoneClicked.
    view = Utils.findRequiredView(source, R.id.extPhoneLayout, "field 'extPhoneLayout' and method 'onExtPhoneClicked'");
    target.extPhoneLayout = Utils.castView(view, R.id.extPhoneLayout, "field 'extPhoneLayout'", RelativeLayout.class);
    extPhoneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExtPhoneClicked();
      }
    });
    target.extPhoneImg = Utils.findRequiredViewAsType(source, R.id.extPhoneImg, "field 'extPhoneImg'", ImageView.class);
    target.extPhoneValueTxt = Utils.findRequiredViewAsType(source, R.id.extPhoneValueTxt, "field 'extPhoneValueTxt'", TextView.class);
    // The mobile phone row is the only view here with two handlers, so the error text names both
    // methods and unbind clears both listeners.
    view = Utils.findRequiredView(source, R.id.mobilePhoneLayout, "field 'mobilePhoneLayout', method 'onMobilePhoneClicked', and method 'onMobilePhoneLongClicked'");
    target.mobilePhoneLayout = Utils.castView(view, R.id.mobilePhoneLayout, "field 'mobilePhoneLayout'", RelativeLayout.class);
    mobilePhoneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMobilePhoneClicked();
      }
    });
    // This listener is not debounced. The fragment's return value is passed straight back, and
    // returning true tells Android the long press was consumed, so no ordinary click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onMobilePhoneLongClicked();
      }
    });
    target.mobilePhoneImg = Utils.findRequiredViewAsType(source, R.id.mobilePhoneImg, "field 'mobilePhoneImg'", ImageView.class);
    target.mobilePhoneValueTxt = Utils.findRequiredViewAsType(source, R.id.mobilePhoneValueTxt, "field 'mobilePhoneValueTxt'", TextView.class);
    // This image has its own listener, calling onMobileXiaoPCallImgClick, independent of the
    // mobile phone row's handlers.
    view = Utils.findRequiredView(source, R.id.mobileXiaoPCallImg, "field 'mobileXiaoPCallImg' and method 'onMobileXiaoPCallImgClick'");
    target.mobileXiaoPCallImg = Utils.castView(view, R.id.mobileXiaoPCallImg, "field 'mobileXiaoPCallImg'", ImageView.class);
    mobileXiaoPCallImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMobileXiaoPCallImgClick();
      }
    });
    // The report-line scroll view and its layout get no handlers here.
    target.leadersScrollView = Utils.findRequiredViewAsType(source, R.id.leadersScrollView, "field 'leadersScrollView'", HorizontalScrollView.class);
    target.leadersLayout = Utils.findRequiredViewAsType(source, R.id.leadersLayout, "field 'leadersLayout'", LinearLayout.class);
    // The invite button is bound as three views (layout, icon and text), each with its own
    // listener calling inviteFriend, so a tap on any of them has the same effect. The add,
    // message, voice call and history buttons below repeat this pattern.
    view = Utils.findRequiredView(source, R.id.inviteLayout, "field 'inviteLayout' and method 'inviteFriend'");
    target.inviteLayout = Utils.castView(view, R.id.inviteLayout, "field 'inviteLayout'", RelativeLayout.class);
    inviteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteFriend();
      }
    });
    // This is the second of the three invite views: its listener is separate but calls the same
    // method.
    view = Utils.findRequiredView(source, R.id.inviteIcon, "field 'inviteIcon' and method 'inviteFriend'");
    target.inviteIcon = Utils.castView(view, R.id.inviteIcon, "field 'inviteIcon'", ImageView.class);
    inviteIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteFriend();
      }
    });
    // This is the last invite view. All three are kept so unbind can detach each one.
    view = Utils.findRequiredView(source, R.id.inviteTxt, "field 'inviteTxt' and method 'inviteFriend'");
    target.inviteTxt = Utils.castView(view, R.id.inviteTxt, "field 'inviteTxt'", TextView.class);
    inviteTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteFriend();
      }
    });
    // All three add views call addContact. Debouncing is shared by every debounced listener, so
    // tapping the icon and then the text in quick succession still yields a single call.
    view = Utils.findRequiredView(source, R.id.addLayout, "field 'addLayout' and method 'addContact'");
    target.addLayout = Utils.castView(view, R.id.addLayout, "field 'addLayout'", RelativeLayout.class);
    addLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.addIcon, "field 'addIcon' and method 'addContact'");
    target.addIcon = Utils.castView(view, R.id.addIcon, "field 'addIcon'", ImageView.class);
    addIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.addTxt, "field 'addTxt' and method 'addContact'");
    target.addTxt = Utils.castView(view, R.id.addTxt, "field 'addTxt'", TextView.class);
    addTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContact();
      }
    });
    // Each of the three message views is routed to sendMsg.
    view = Utils.findRequiredView(source, R.id.msgLayout, "field 'msgLayout' and method 'sendMsg'");
    target.msgLayout = Utils.castView(view, R.id.msgLayout, "field 'msgLayout'", RelativeLayout.class);
    msgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.msgIcon, "field 'msgIcon' and method 'sendMsg'");
    target.msgIcon = Utils.castView(view, R.id.msgIcon, "field 'msgIcon'", ImageView.class);
    msgIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.msgTxt, "field 'msgTxt' and method 'sendMsg'");
    target.msgTxt = Utils.castView(view, R.id.msgTxt, "field 'msgTxt'", TextView.class);
    msgTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMsg();
      }
    });
    // The three voice call views call the fragment's no-argument callUp, not the presenter's
    // callUp(User).
    view = Utils.findRequiredView(source, R.id.voiceCallLayout, "field 'voiceCallLayout' and method 'callUp'");
    target.voiceCallLayout = Utils.castView(view, R.id.voiceCallLayout, "field 'voiceCallLayout'", RelativeLayout.class);
    voiceCallLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceCallIcon, "field 'voiceCallIcon' and method 'callUp'");
    target.voiceCallIcon = Utils.castView(view, R.id.voiceCallIcon, "field 'voiceCallIcon'", ImageView.class);
    voiceCallIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceCallTxt, "field 'voiceCallTxt' and method 'callUp'");
    target.voiceCallTxt = Utils.castView(view, R.id.voiceCallTxt, "field 'voiceCallTxt'", TextView.class);
    voiceCallTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callUp();
      }
    });
    // The history views are the last binding, and each of them calls onHistoryMsgBtnClick.
    view = Utils.findRequiredView(source, R.id.historyMsgLayout, "field 'historyMsgLayout' and method 'onHistoryMsgBtnClick'");
    target.historyMsgLayout = Utils.castView(view, R.id.historyMsgLayout, "field 'historyMsgLayout'", RelativeLayout.class);
    historyMsgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryMsgBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.historyMsgIcon, "field 'historyMsgIcon' and method 'onHistoryMsgBtnClick'");
    target.historyMsgIcon = Utils.castView(view, R.id.historyMsgIcon, "field 'historyMsgIcon'", ImageView.class);
    historyMsgIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryMsgBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.historyMsgTxt, "field 'historyMsgTxt' and method 'onHistoryMsgBtnClick'");
    target.historyMsgTxt = Utils.castView(view, R.id.historyMsgTxt, "field 'historyMsgTxt'", TextView.class);
    historyMsgTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryMsgBtnClick();
      }
    });
  }

  /**
   * Reverses the constructor. It clears the fragment fields, detaches the listeners and drops the
   * kept views, and only then lets the base binding undo its own work.
   */
  @Override
  public void unbind() {
    // The target is copied to a local, so this.target can be nulled at once while the fields are
    // still cleared through the copy.
    ContactInfoFragment target = this.target;
    // A second call finds the target already null and throws here, before it would reach the kept
    // view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field keeps the fragment from holding the view hierarchy after unbinding.
    // Fragment code that runs later will see null in all of these fields.
    target.avatarImg = null;
    target.nameTxt = null;
    target.genderDismissLayout = null;
    target.genderTxt = null;
    target.dismissTxt = null;
    target.departmentLayout = null;
    target.departmentImg = null;
    target.departmentValueTxt = null;
    target.jobLayout = null;
    target.jobImg = null;
    target.jobValueTxt = null;
    target.workNumLayout = null;
    target.workNumImg = null;
    target.workNumValueTxt = null;
    target.workTermLayout = null;
    target.workTermImg = null;
    target.workTermValueTxt = null;
    target.locationLayout = null;
    target.locationImg = null;
    target.locationValueTxt = null;
    target.signatureLayout = null;
    target.signatureImg = null;
    target.signatureValueTxt = null;
    target.mailLayout = null;
    target.mailImg = null;
    target.mailValueTxt = null;
    target.extPhoneLayout = null;
    target.extPhoneImg = null;
    target.extPhoneValueTxt = null;
    target.mobilePhoneLayout = null;
    target.mobilePhoneImg = null;
    target.mobilePhoneValueTxt = null;
    target.mobileXiaoPCallImg = null;
    target.leadersScrollView = null;
    target.leadersLayout = null;
    target.inviteLayout = null;
    target.inviteIcon = null;
    target.inviteTxt = null;
    target.addLayout = null;
    target.addIcon = null;
    target.addTxt = null;
    target.msgLayout = null;
    target.msgIcon = null;
    target.msgTxt = null;
    target.voiceCallLayout = null;
    target.voiceCallIcon = null;
    target.voiceCallTxt = null;
    target.historyMsgLayout = null;
    target.historyMsgIcon = null;
    target.historyMsgTxt = null;

    // Each anonymous listener captures the fragment, so removing it cuts the link from the views
    // back to the fragment before the kept references are dropped.
    avatarImgView.setOnClickListener(null);
    avatarImgView = null;
    mailLayoutView.setOnClickListener(null);
    mailLayoutView = null;
    extPhoneLayoutView.setOnClickListener(null);
    extPhoneLayoutView = null;
    // The mobile phone row needs both its click and its long-click listener removed, matching the
    // two that the constructor set.
    mobilePhoneLayoutView.setOnClickListener(null);
    mobilePhoneLayoutView.setOnLongClickListener(null);
    mobilePhoneLayoutView = null;
    mobileXiaoPCallImgView.setOnClickListener(null);
    mobileXiaoPCallImgView = null;
    // Invite, add, message, voice call and history each clear three views, mirroring the groups of
    // three bound in the constructor.
    inviteLayoutView.setOnClickListener(null);
    inviteLayoutView = null;
    inviteIconView.setOnClickListener(null);
    inviteIconView = null;
    inviteTxtView.setOnClickListener(null);
    inviteTxtView = null;
    addLayoutView.setOnClickListener(null);
    addLayoutView = null;
    addIconView.setOnClickListener(null);
    addIconView = null;
    addTxtView.setOnClickListener(null);
    addTxtView = null;
    msgLayoutView.setOnClickListener(null);
    msgLayoutView = null;
    msgIconView.setOnClickListener(null);
    msgIconView = null;
    msgTxtView.setOnClickListener(null);
    msgTxtView = null;
    voiceCallLayoutView.setOnClickListener(null);
    voiceCallLayoutView = null;
    voiceCallIconView.setOnClickListener(null);
    voiceCallIconView = null;
    voiceCallTxtView.setOnClickListener(null);
    voiceCallTxtView = null;
    historyMsgLayoutView.setOnClickListener(null);
    historyMsgLayoutView = null;
    historyMsgIconView.setOnClickListener(null);
    historyMsgIconView = null;
    historyMsgTxtView.setOnClickListener(null);
    historyMsgTxtView = null;

    // The base binding is undone last, the reverse of the constructor, where it ran first.
    super.unbind();
  }
}
