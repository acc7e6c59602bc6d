/*
 * Looks up each quote-preview view of a QuoteHolder inside a given root view and stores it on the
 * holder's eleven fields, then nulls them all on unbind. It has no parent binding, so it binds and
 * clears every quote field itself. QuoteHolder.bind reaches it through ButterKnife.bind, with the
 * quote container as the source view.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_TXT$QuoteHolder_ViewBinding implements Unbinder {
   private XMT_CHAT_TXT.QuoteHolder target;
   
   @UiThread
   public XMT_CHAT_TXT$QuoteHolder_ViewBinding(XMT_CHAT_TXT.QuoteHolder target, View source) {
      this.target=target;
      // findRequiredViewAsType throws when the id is absent from source or the view has another
      // type, so every id here must exist inside the quote container's layout.
      target.quoteFr= Utils.findRequiredViewAsType(source, R.id.quote_fr, "field 'quoteFr'", TextView.class);
      target.quoteText= Utils.findRequiredViewAsType(source, R.id.quote_txt, "field 'quoteText'", TextView.class);
      target.quoteImg= Utils.findRequiredViewAsType(source, R.id.quote_img, "field 'quoteImg'", SimpleDraweeView.class);
      // The three area containers are bound as plain Views because QuoteHolder only toggles their
      // visibility.
      target.quoteVoiceContainer= Utils.findRequiredView(source, R.id.quote_voice_container, "field 'quoteVoiceContainer'");
      target.quoteVoiceTime= Utils.findRequiredViewAsType(source, R.id.quoteVoiceTime, "field 'quoteVoiceTime'", TextView.class);
      target.quoteFileContainer= Utils.findRequiredView(source, R.id.quote_file_container, "field 'quoteFileContainer'");
      target.quoteFileIcon= Utils.findRequiredViewAsType(source, R.id.quoteFileIcon, "field 'quoteFileIcon'", SimpleDraweeView.class);
      target.quoteFileName= Utils.findRequiredViewAsType(source, R.id.quoteFileName, "field 'quoteFileName'", TextView.class);
      target.quoteChatRecordContainer= Utils.findRequiredView(source, R.id.quoteChatRecordcontainer, "field 'quoteChatRecordContainer'");
      target.quoteChatRecordTitle= Utils.findRequiredViewAsType(source, R.id.quoteChatRecordTitle, "field 'quoteChatRecordTitle'", TextView.class);
      target.quoteChatRecordBody= Utils.findRequiredViewAsType(source, R.id.quoteChatRecordBody, "field 'quoteChatRecordBody'", TextView.class);
   }
   
   @Override
   @CallSuper
   public void unbind() {
      XMT_CHAT_TXT.QuoteHolder target=this.target;
      // Unbinding twice throws rather than being ignored; no super.unbind follows, because this
      // class implements Unbinder directly.
      if(target==null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target=null;
         target.quoteFr=null;
         target.quoteText=null;
         target.quoteImg=null;
         target.quoteVoiceContainer=null;
         target.quoteVoiceTime=null;
         target.quoteFileContainer=null;
         target.quoteFileIcon=null;
         target.quoteFileName=null;
         target.quoteChatRecordContainer=null;
         target.quoteChatRecordTitle=null;
         target.quoteChatRecordBody=null;
      }
   }
}
