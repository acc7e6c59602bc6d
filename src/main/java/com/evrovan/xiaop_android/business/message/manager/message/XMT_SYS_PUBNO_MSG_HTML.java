/*
 * Renders one kind of public-account chat message in a RecyclerView row, choosing among three
 * layouts from the first entry of the message's pubchat mms list. If the descs JSON parses, the
 * row shows a reply prompt as HTML links. Otherwise, if the styles JSON parses, it shows a card
 * with a title, time, image, styled summary and a row of action buttons. Otherwise the raw descs
 * string is shown as HTML. Link taps go through LinkClickListener or ClickableSpan callbacks,
 * which open fragments through the holder's mFragment. Holders are recycled, so fillContent resets
 * visibility and text state on every bind.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.message.controller.LeaveWordsFragment;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.model.DescsBean;
import com.evrovan.xiaop_android.business.message.model.MMSBean;
import com.evrovan.xiaop_android.business.message.model.OpitemsBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.message.model.StylesBean;
import com.evrovan.xiaop_android.business.message.model.StylesChildBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.mywork.MyWorkFragment;
import com.evrovan.xiaop_android.business.urlscheme.UrlSchemeHelper;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMT_SYS_PUBNO_MSG_HTML extends XMT_SYS_PUBNO_BASE {

    public XMT_SYS_PUBNO_MSG_HTML() {}

    public XMT_SYS_PUBNO_MSG_HTML(Message message) {
        super(message);
    }

    @Override
    public int getType() {
        // Constant view-type id that the list uses to pick this message class and its holder.
        return 10007;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolderOf_MSG_HTML(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_pubno_txt, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        // Any failure while filling the row is reported through SogouPlus.onException instead of
        // propagating, so one bad message leaves that row partly filled without crashing the list.
        try {
            ((ViewHolderOf_MSG_HTML) viewHolder).fillContent(this, ozMessageBean);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Inner, not static, so click handlers can call the outer message's checkVpn and
     * parseUrlParam.
     */
    public class ViewHolderOf_MSG_HTML extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.summaryTxt)
        TextView summaryTxt;
        @BindView(R.id.msgImg)
        SimpleDraweeView msgImg;
        @BindView(R.id.msgTimeTxt)
        TextView msgTimeTxt;
        @BindView(R.id.titleTxt)
        TextView titleTxt;
        @BindView(R.id.bodyLayout)
        LinearLayout bodyLayout;
        @BindView(R.id.btnContainer)
        LinearLayout btnContainer;


        @BindView(R.id.sendMsgText)
        public TextView sendMsgText;
        @BindView(R.id.receiveMsgText)
        public TextView receiveMsgText;
        @BindView(R.id.divider_sender)
        public TextView divider_sender;
        @BindView(R.id.buttonContainerSender)
        public LinearLayout buttonContainerSender;
        @BindView(R.id.senderBtn1)
        public TextView senderBtn1;
        @BindView(R.id.senderBtn2)
        public TextView senderBtn2;

        public ViewHolderOf_MSG_HTML(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Copies the message and fragment into the holder, sets the defaults for the reply layout,
         * then picks a layout. A descs bean wins over a styles bean; if neither parses, or parsing
         * throws, the descs string is shown through Html.fromHtml.
         */
        public void fillContent(BaseMessage baseMessage, OzMessageBean ozMessageBean) {
            this.baseMessage = baseMessage;
            mMessage = baseMessage.mMessage;
            mFragment = baseMessage.mFragment;

            receiveMsgText.setLinkTextColor(0xFF00A3D9);
            receiveMsgText.setLinksClickable(true);
            // A mask of 0 turns off auto-linking, so only the anchors built from the HTML become
            // links.
            receiveMsgText.setAutoLinkMask(0);
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtils.getConversationTime(mMessage.getTs(), GlobalVars.timeOffset));

            receiveContainer.setVisibility(View.VISIBLE);
            sendContainer.setVisibility(View.GONE);
            bodyLayout.setVisibility(View.GONE);
            receiverHeadImage.setImageURI(XiaopUtils.getTopicAvatarUrl(mMessage.getFr(), "3"));
            receiveNameTxt.setVisibility(View.GONE);

            // Set on every bind because the styles layout raises it to unlimited and the holder
            // may be reused.
            summaryTxt.setMaxLines(4);

            // Only the first mms entry is shown; an empty list throws here and is caught in
            // bindView.
            MMSBean mmsBean = ozMessageBean.getPubchat().getMms().get(0);

            String jsonStr = mmsBean.getDescs();
            try {
                DescsBean msg = DescsBean.getDescsBean(jsonStr, null);
                StylesBean mStyle = StylesBean.getStylesBean(mmsBean.getStyles(), null);
                if(msg != null) {
                    updateWithDescsBean(msg);
                } else if(mStyle!=null) {
                    updateWithStylesBean(mStyle);
                } else {
                    receiveMsgText.setText(Html.fromHtml(jsonStr));
                }
            } catch (Exception e) {
                receiveMsgText.setText(Html.fromHtml(jsonStr));
            }
        }

        /**
         * Builds an HTML sentence with three anchors using the xiaop scheme: the referenced user,
         * the public account, and a reply link. Every inserted value is HTML-escaped so that
         * quotes or angle brackets cannot break the markup.
         */
        private void updateWithDescsBean(final DescsBean bean) {
            String refUserTag = "<a href=\"xiaop://show-user?uid="+htmlEncode(bean.refuid)+"\">";

            String refUserName = htmlEncode(bean.refusername);

            String pubnoTag = "<a href=\"xiaop://pubno?pubid="+htmlEncode(bean.refpid)+"&pubname="+htmlEncode(bean.refpubname)+"\">";

            String pubnoName = htmlEncode(bean.refpubname);

            String refDescs = htmlEncode(bean.refdescs);

            // The reply link's values are also URI-encoded, so separators inside them survive
            // parseUrlParam. For example, a user name "A&B" becomes "uname=A%26B", the split on
            // "&" keeps it whole, and Uri.decode turns it back into "A&B".
            String refMSGTag = "<a href=\"xiaop://ref-user?uid="+htmlEncode(Uri.encode(String.valueOf(bean.refuid)))+"&pid="+htmlEncode(Uri.encode(String.valueOf(bean.refpid)))+"&uname="+htmlEncode(Uri.encode(String.valueOf(bean.refusername)))+"\">";

            String htmlText = refUserTag+refUserName+"</a>在"+pubnoTag+pubnoName+"</a>中说:\""+"<br/>" +
                    refDescs + "\"<br/>" + refMSGTag+"可直接回复</a>";
            receiveMsgText.setText(Html.fromHtml(htmlText));

            stripUnderlines(receiveMsgText, new LinkClickListener() {
                @Override
                public void onClick(String url) {
                    if(url != null) {
                        // Parsed before branching, but only the ref-user branch reads the map. The
                        // other branches take their values from the bean directly.
                        Map<String, String> paramMap = parseUrlParam(url);
                        if (url.startsWith("xiaop://show-user")) {
                            mFragment.startFragment(ContactInfoFragment.newInstance(bean.refuid));
                        } else if(url.startsWith("xiaop://pubno")) {
                            Topic topic = new Topic(bean.refpid, bean.refpubname);
                            mFragment.startFragment(ServiceNoInfoFragment.newInstance(topic));
                        } else if(url.startsWith("xiaop://ref-user")) {
                            String uid = paramMap.get("uid");
                            String tid = paramMap.get("pid");
                            String uname = paramMap.get("uname");
                            mFragment.startFragment(LeaveWordsFragment.newInstance(uid, tid, bean.refpid, bean.refcode, uname, bean.refpubname));
                        } else if(url.startsWith("xiaop://myworklist")) {
                            mFragment.startFragment(MyWorkFragment.newInstance());
                        }
                    }
                }
            });
        }

        /**
         * A null value becomes the literal text "null" rather than an empty string.
         */
        private String htmlEncode(Object value) {
            return value == null ? "null" : TextUtils.htmlEncode(String.valueOf(value));
        }

        /**
         * Replaces each URLSpan with a ClickableSpan over the same range and with the same flags.
         * Taps then reach the listener instead of the system opening the URL, and updateDrawState
         * turns off the underline. The text is copied into a new SpannableString first, so the
         * spans can be changed and the result set back on the view.
         */
        private void stripUnderlines(TextView textView, final LinkClickListener listener) {
            Spannable s = new SpannableString(textView.getText());
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
            for (final URLSpan span : spans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                int flags = s.getSpanFlags(span);
                ClickableSpan clickable = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        String url = span.getURL();
                        listener.onClick(url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                s.setSpan(clickable, start, end, flags);
                s.removeSpan(span);
            }
            textView.setText(s);
            // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Switches the row to the card layout by hiding both chat bubbles. The body is clickable
         * only when the styles bean has a url; a null listener clears one left by an earlier bind.
         */
        private void updateWithStylesBean(final StylesBean stylesBean) {
            receiveContainer.setVisibility(View.GONE);
            sendContainer.setVisibility(View.GONE);
            bodyLayout.setVisibility(View.VISIBLE);

            bodyLayout.setOnClickListener(TextUtils.isEmpty(stylesBean.url) ? null : (v) -> {
                XMT_SYS_PUBNO_MSG_HTML.this.checkVpn();
                mFragment.startFragment(WebViewFragment.newInstance(stylesBean.url));
            });
            titleTxt.setText(stylesBean.title);
            msgTimeTxt.setVisibility(View.VISIBLE);
            msgTimeTxt.setText(XiaopUtils.formartMMDD(mMessage.getTs()));
            if (!TextUtils.isEmpty(stylesBean.img)) {
                msgImg.setVisibility(View.VISIBLE);
                msgImg.setImageURI(stylesBean.img);
            } else {
                msgImg.setVisibility(View.GONE);
            }
            summaryTxt.setMaxLines(Integer.MAX_VALUE);
            // Styled ranges are applied only when the bean has style entries; otherwise the plain
            // description is shown.
            summaryTxt.setText(stylesBean.getStyleSize() > 0 ? genSpannableString(stylesBean.des, stylesBean.styles) : stylesBean.des);
            summaryTxt.setMovementMethod(LinkMovementMethod.getInstance());

            // The holder may be recycled, so buttons from a previous message are removed before
            // new ones are built; with no opitems the container stays empty.
            btnContainer.removeAllViews();

            // 根据操作项构建底部按钮
            int size = stylesBean.getOpitemSize();
            if (size == 0) {
                return;
            }

            // Each button gets weight 1 so the buttons share the width equally. A 1dp divider goes
            // between neighbours but not after the last, so 3 items give 5 children: button,
            // divider, button, divider, button.
            for (int i = 0; i < size; i++) {
                final OpitemsBean bean = stylesBean.opitems.get(i);
                TextView textView = new TextView(mFragment.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                textView.setGravity(Gravity.CENTER);
                textView.setText(bean.getWord());
                textView.setLayoutParams(lp);
                try {
                    // An unparsable or null color is reported and the button keeps its default
                    // text color.
                    textView.setTextColor(Color.parseColor(bean.getColor()));
                } catch (RuntimeException e) {
                    SogouPlus.onException(e);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                btnContainer.addView(textView);

                if (i < size - 1) {
                    // 按钮之间添加竖向分隔线
                    View view = new View(mFragment.getContext());
                    LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewUtils.dpToPxInt(1), ViewGroup.LayoutParams.MATCH_PARENT);
                    vlp.setMargins(ViewUtils.dpToPxInt(5), 0, ViewUtils.dpToPxInt(5), 0);
                    view.setLayoutParams(vlp);
                    view.setBackgroundColor(0xFFE8EAEF);
                    btnContainer.addView(view);
                }

                final String opItemUrl = bean.getUrl();
                if (!TextUtils.isEmpty(opItemUrl)) {
                    textView.setOnClickListener((v) -> {
                        // A URL that UrlSchemeHelper handles stops here; any other URL opens in a
                        // WebViewFragment after the VPN check.
                        if (!UrlSchemeHelper.checkUrlScheme(mFragment, opItemUrl)) {
                            XMT_SYS_PUBNO_MSG_HTML.this.checkVpn();
                            mFragment.startFragment(WebViewFragment.newInstance(opItemUrl));
                        }
                    });
                }
            }
        }

        /**
         * Sorts the style entries, then applies an absolute font size to each range and, by
         * priority, a user link, a web link or a plain color. Entries with a null bean or range
         * are skipped. A failure on one entry, such as a range outside the text, is reported and
         * only that entry is dropped.
         */
        private SpannableString genSpannableString(String s, List<StylesChildBean> list) {
            // 对list进行排序
            try {
                // Order: null ranges first, then ascending start, and for equal starts the longer
                // range first. For example, [2,8] sorts before [2,5], and both sort before [4,6].
                // If sorting throws, the error is reported and the list is used in its current
                // order.
                Collections.sort(list, (o1, o2) -> {
                    int[] r1 = o1 == null ? null : o1.getRange();
                    int[] r2 = o2 == null ? null : o2.getRange();
                    if (r1 == null && r2 == null) {
                        return 0;
                    } else if (r1 == null || r2 == null) {
                        return r1 == null ? -1 : 1;
                    } else {
                        if (r1[0] != r2[0]) {
                            return r1[0] < r2[0] ? -1 : 1;
                        } else {
                            return r1[1] == r2[1] ? 0 : (r1[1] > r2[1] ? -1 : 1);
                        }
                    }
                });
            } catch (Throwable e) {
                SogouPlus.onException(e);
            }

            SpannableString spannableString = new SpannableString(s);
            for (final StylesChildBean bean : list) {
                int[] r = bean == null ? null : bean.getRange();
                if (r == null) {
                    continue;
                }

                int fontSize = bean.getFont();

                try {
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan(ViewUtils.spToPxIntByType(fontSize), false);
                    spannableString.setSpan(span, r[0], r[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (!TextUtils.isEmpty(bean.user)) {
                        // 人
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        // The underline is added as its own span, and the clickable span reuses
                        // its flags. The clickable span's updateDrawState then recolors the text
                        // only when a color is given.
                        spannableString.setSpan(underlineSpan, r[0], r[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                mFragment.startFragment(ContactInfoFragment.newInstance(bean.user));
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                if (!TextUtils.isEmpty(bean.color)) {
                                    ds.setColor(bean.getColorInt());
                                }
                            }
                        }, r[0], r[1], spannableString.getSpanFlags(underlineSpan));
                    } else if (!TextUtils.isEmpty(bean.link)) {
                        // 网址
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableString.setSpan(underlineSpan, r[0], r[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                XMT_SYS_PUBNO_MSG_HTML.this.checkVpn();
                                mFragment.startFragment(WebViewFragment.newInstance(bean.link));
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                if (!TextUtils.isEmpty(bean.color)) {
                                    ds.setColor(bean.getColorInt());
                                }
                            }
                        }, r[0], r[1], spannableString.getSpanFlags(underlineSpan));
                    } else if (!TextUtils.isEmpty(bean.color)) {
                        // 颜色
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(bean.getColorInt());
                        spannableString.setSpan(colorSpan, r[0], r[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }
            return spannableString;
        }

    }

    /**
     * Splits on the first "?" and then on "&", keeping only pairs that split into exactly two
     * parts on "=". For example, "k=" or "a=b=c" are dropped. Values are URI-decoded, and keys are
     * kept as they are. A URL without "?" yields null rather than an empty map.
     */
    private Map<String, String> parseUrlParam(String url) {
        String[] arrStr = url.split("\\?");
        Map<String,String> map = null;
        if (arrStr.length >= 2) {
            arrStr = arrStr[1].split("&");
            map = new HashMap<String, String>();
            for (int i = 0, len = arrStr.length; i < len; i++) {
                String[] temp = arrStr[i].split("=");
                if (temp.length == 2) {
                    map.put(temp[0], Uri.decode(temp[1]));
                }
            }
        }
        return map;
    }

    /**
     * Receives the URL of the tapped anchor from the spans built in stripUnderlines.
     */
    public interface LinkClickListener {
        void onClick(String url);
    }

    @Override
    public String getDescInTopic() {
        // With a sender id, the summary is shown as "topic name：text"; without one, only the text
        // is shown; without a message, an empty string is returned.
        return mMessage != null && !TextUtils.isEmpty(mMessage.getFr()) ?
                mMessage.getTopicShowName() + "：" + mMessage.getM() : (mMessage != null ? mMessage.getM() : "");
    }
}
