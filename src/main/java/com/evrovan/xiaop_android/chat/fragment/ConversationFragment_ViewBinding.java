/*
 * Binds a ConversationFragment's chat views to the ids in its layout and connects three clickable
 * views to its handlers through Butterknife's debouncing listener. The constructor runs the
 * superclass binding, then assigns the fields and listeners; unbind reverses this, nulling every
 * field, detaching the listeners and finally unbinding the superclass. The clickable views are
 * also held here so their listeners can be removed even when the fragment has no field for them.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

import sj.keyboard.XhsEmoticonsKeyBoard;

public class ConversationFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ConversationFragment target;

  /**
   * The three views that carry click listeners, held here so unbind can detach them; the send
   * button is reachable only through its field here.
   */
  private View newMsgUpNoteView;

  private View newMsgDownNoteView;

  private View bottomKeyboardSendBtnView;

  /**
   * target is final so the anonymous listeners can capture it; they call the fragment directly
   * until unbind removes them.
   */
  @UiThread
  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    super(target, source);

    this.target = target;

    target.ekBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoard.class);
    View view;
    // A single lookup serves both the typed field and the click listener: castView checks the type
    // of the view already found.
    view = Utils.findRequiredView(source, R.id.newMsgUpNote, "field 'newMsgUpNote' and method 'onNewMsgNoteUpClick'");
    target.newMsgUpNote = Utils.castView(view, R.id.newMsgUpNote, "field 'newMsgUpNote'", TextView.class);
    newMsgUpNoteView = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewMsgNoteUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.newMsgDownNote, "field 'newMsgDownNote' and method 'onNewMsgDownNoteClick'");
    target.newMsgDownNote = Utils.castView(view, R.id.newMsgDownNote, "field 'newMsgDownNote'", TextView.class);
    newMsgDownNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewMsgDownNoteClick();
      }
    });
    // From here on views are only assigned; a missing id or wrong view type fails the whole
    // binding at construction.
    target.messageList = Utils.findRequiredViewAsType(source, R.id.messageList, "field 'messageList'", RecyclerView.class);
    target.bottomMenuContainer = Utils.findRequiredViewAsType(source, R.id.bottomMenuContainer, "field 'bottomMenuContainer'", RelativeLayout.class);
    target.subMenuContainer = Utils.findRequiredViewAsType(source, R.id.subMenuContainer, "field 'subMenuContainer'", FrameLayout.class);
    target.bottomMenuLayout = Utils.findRequiredViewAsType(source, R.id.bottomMenuLayout, "field 'bottomMenuLayout'", RelativeLayout.class);
    target.menuHideLayout = Utils.findRequiredViewAsType(source, R.id.menuHideLayout, "field 'menuHideLayout'", RelativeLayout.class);
    target.menuItemLayout = Utils.findRequiredViewAsType(source, R.id.menuItemLayout, "field 'menuItemLayout'", LinearLayout.class);
    target.bottomKeyboardLayout = Utils.findRequiredViewAsType(source, R.id.bottomKeyboardLayout, "field 'bottomKeyboardLayout'", RelativeLayout.class);
    target.bottomKeyboardHideLayout = Utils.findRequiredViewAsType(source, R.id.bottomKeyboardHideLayout, "field 'bottomKeyboardHideLayout'", RelativeLayout.class);
    target.bottomKeyboardEditTxt = Utils.findRequiredViewAsType(source, R.id.bottomKeyboardEditTxt, "field 'bottomKeyboardEditTxt'", EditText.class);
    target.voiceTextGuideLayout = Utils.findRequiredViewAsType(source, R.id.voiceTextGuideLayout, "field 'voiceTextGuideLayout'", LinearLayout.class);
    target.voiceTextCloseImg = Utils.findRequiredViewAsType(source, R.id.voiceTextCloseImg, "field 'voiceTextCloseImg'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
    target.emotionShowLayout = Utils.findRequiredViewAsType(source, R.id.emotionShowLayout, "field 'emotionShowLayout'", LinearLayout.class);
    target.emotionShowImg = Utils.findRequiredViewAsType(source, R.id.emotionShowImg, "field 'emotionShowImg'", SimpleDraweeView.class);
    target.emotionShowTxt = Utils.findRequiredViewAsType(source, R.id.emotionShowTxt, "field 'emotionShowTxt'", TextView.class);
    target.shareLocationLayout = Utils.findRequiredViewAsType(source, R.id.shareLocationLayout, "field 'shareLocationLayout'", RelativeLayout.class);
    target.shareLocationTxt = Utils.findRequiredViewAsType(source, R.id.shareLocationTxt, "field 'shareLocationTxt'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    // The field name differs from the layout id, menu_message_functions.
    target.functionsMenu = Utils.findRequiredViewAsType(source, R.id.menu_message_functions, "field 'functionsMenu'", RelativeLayout.class);
    // functionMore and functionQuickSendLayout are bound as plain View with no type check, unlike
    // their neighbours.
    target.functionMore = Utils.findRequiredView(source, R.id.function_more, "field 'functionMore'");
    target.favorImg = Utils.findRequiredViewAsType(source, R.id.favorImg, "field 'favorImg'", ImageView.class);
    target.fwdImg = Utils.findRequiredViewAsType(source, R.id.fwdImg, "field 'fwdImg'", ImageView.class);
    target.deleteImg = Utils.findRequiredViewAsType(source, R.id.deleteImg, "field 'deleteImg'", ImageView.class);
    target.functionQuickSendLayout = Utils.findRequiredView(source, R.id.function_quick_send, "field 'functionQuickSendLayout'");
    target.quickSendButton = Utils.findRequiredViewAsType(source, R.id.function_quick_send_button, "field 'quickSendButton'", TextView.class);
    // The send button has no field on the fragment; it is bound only to route its clicks to
    // serviceNoBtnClicked.
    view = Utils.findRequiredView(source, R.id.bottomKeyboardSendBtn, "method 'serviceNoBtnClicked'");
    bottomKeyboardSendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.serviceNoBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConversationFragment target = this.target;
    // Calling unbind twice always throws here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding the detached view hierarchy after unbind.
    target.ekBar = null;
    target.newMsgUpNote = null;
    target.newMsgDownNote = null;
    target.messageList = null;
    target.bottomMenuContainer = null;
    target.subMenuContainer = null;
    target.bottomMenuLayout = null;
    target.menuHideLayout = null;
    target.menuItemLayout = null;
    target.bottomKeyboardLayout = null;
    target.bottomKeyboardHideLayout = null;
    target.bottomKeyboardEditTxt = null;
    target.voiceTextGuideLayout = null;
    target.voiceTextCloseImg = null;
    target.root = null;
    target.emotionShowLayout = null;
    target.emotionShowImg = null;
    target.emotionShowTxt = null;
    target.shareLocationLayout = null;
    target.shareLocationTxt = null;
    target.loading = null;
    target.functionsMenu = null;
    target.functionMore = null;
    target.favorImg = null;
    target.fwdImg = null;
    target.deleteImg = null;
    target.functionQuickSendLayout = null;
    target.quickSendButton = null;

    // Each listener captures the fragment, so it is detached before the view is dropped; otherwise
    // a surviving view would still call the unbound fragment.
    newMsgUpNoteView.setOnClickListener(null);
    newMsgUpNoteView = null;
    newMsgDownNoteView.setOnClickListener(null);
    newMsgDownNoteView = null;
    bottomKeyboardSendBtnView.setOnClickListener(null);
    bottomKeyboardSendBtnView = null;

    // The superclass is released last, the reverse of the constructor's order.
    super.unbind();
  }
}
