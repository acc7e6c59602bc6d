/*
 * Binds the chat-text ViewHolder's send and receive TextViews and its two quote containers after
 * the parent binding has run, and releases them on unbind before delegating to the parent. The
 * quote containers bound here are later passed to QuoteHolder.bind, which binds the quote
 * sub-views inside them.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_TXT$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
   private XMT_CHAT_TXT.ViewHolder target;
   
   @UiThread
   public XMT_CHAT_TXT$ViewHolder_ViewBinding(XMT_CHAT_TXT.ViewHolder target, View source) {
      super(target, source);
      this.target=target;
      target.sendMsgText= Utils.findRequiredViewAsType(source, R.id.sendMsgText, "field 'sendMsgText'", TextView.class);
      target.receiveMsgText= Utils.findRequiredViewAsType(source, R.id.receiveMsgText, "field 'receiveMsgText'", TextView.class);
      target.sendQuoteContainer= Utils.findRequiredViewAsType(source, R.id.sendQuoteContainer, "field 'sendQuoteContainer'", ViewGroup.class);
      target.receiveQuoteContainer= Utils.findRequiredViewAsType(source, R.id.receiveQuoteContainer, "field 'receiveQuoteContainer'", ViewGroup.class);
   }
   
   @Override
   public void unbind() {
      XMT_CHAT_TXT.ViewHolder target=this.target;
      // Throws on a repeated unbind; otherwise clears this class's four fields before the parent's
      // unbind runs.
      if(target==null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target=null;
         target.sendMsgText=null;
         target.receiveMsgText=null;
         target.sendQuoteContainer=null;
         target.receiveQuoteContainer=null;
         super.unbind();
      }
   }
}
