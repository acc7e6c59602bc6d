/*
 * Builds a centered confirmation dialog for forwarding chat messages to one or more contacts, and
 * on confirm runs the forward itself unless the caller supplied its own confirm callback. The
 * setSendContent overloads fill the builder's contact and message lists and sort the messages by
 * server id. create() wraps buildMessageFwdContentView, which fills in the recipient header, a
 * preview of the content, the note field and the two buttons. The OK handler streams per-message
 * results from MessageFwdUtils.loopFwdMsg, folds them into isAllSuccess and hasSuccess, and then
 * runs the completion callbacks. Set the content before the dialog builds its view, because the
 * view reads the lists at that point; callbacks are read only when a button is clicked.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.MessageFwdUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.MyComputerTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

/**
 * Holds only the nested Builder; the private constructor stops anyone creating an instance of the
 * outer class.
 */
public final class MessageSendDialog {

    private MessageSendDialog() {}

    public static class Builder {

        private final Context mContext;
        /**
         * Assigned by create() and dismissed by both button handlers before their callbacks run;
         * if create() is called twice, this points at the newer dialog.
         */
        private BaseDialog dialog;

        public Builder(Context context) {
            mContext = context;
        }

        // 要发送给哪个contact
        private List<ContactData> contactDatas = new ArrayList<>();
        // 要发送哪些消息
        private List<Message> sendMessages = new ArrayList<>();
        // 1-逐条转发 2-合并转发
        private int sendType = 1;
        // 用户点击确认时执行以下回调，设置后不再执行默认的转发逻辑
        private Action1<String> buttonAssure;
        // 本次转发，用户点击取消，执行以下回调
        private Action1<String> buttonCancel;
        // 用户确认转发，转发开始时执行
        private Action0 startAction;
        // 每转发一条消息后，执行以下回调
        private Action1<Boolean> next;
        // 转发错误时，执行以下回调
        private Action1<Throwable> error;
        // 转发结束时，执行以下回调
        private Action0 complete;
        // 转发结束时，判断是否全部成功（isAllSuccess）、是否部分成功（hasSuccess），执行以下回调
        private Action2<Boolean, Boolean> completeResult;
        // 转发完成时，判断是否全部成功
        private boolean isAllSuccess;
        // 转发完成时，判断是否部分成功
        private boolean hasSuccess;
        // 用户留言
        private EditText leaveMsgTxt;


        /**
         * Besides the two values in the field comment, any other value makes initFwdMessageDesc
         * use the single-message preview, and the value is passed unchanged to loopFwdMsg.
         */
        public Builder setSendType(int sendType) {
            this.sendType = sendType;
            return this;
        }
        /**
         * Every setSendContent overload replaces both lists instead of appending, so the last call
         * wins. A null argument leaves that list empty, and the messages are re-sorted afterwards.
         */
        public Builder setSendContent(ContactData contactData, Message sendMessages) {
            this.contactDatas.clear();
            this.sendMessages.clear();

            if (contactData != null) {
                this.contactDatas.add(contactData);
            }
            if (sendMessages != null) {
                this.sendMessages.add(sendMessages);
            }
            preDealSendMessages();
            return this;
        }
        // 按serverId排序，null排在最前
        private void preDealSendMessages () {
            // Null elements compare lowest, so messages with server ids [7, null, 3] end up as
            // [null, 3, 7]. initFwdMessageDesc takes index 0 of this sorted order as the first
            // message.
            Collections.sort(sendMessages, (message1, message2) -> {
                if (message1 == null && message2 == null) {
                    return 0;
                } else if (message1 == null && message2 != null) {
                    return -1;
                } else if (message1 != null && message2 == null) {
                    return 1;
                } else {
                    return Long.compare(message1.getServerId(), message2.getServerId());
                }
            });
        }
        /**
         * Follows the same replace-then-sort rule. The given messages are copied into the
         * builder's own list, so later additions to the caller's list are not seen here.
         */
        public Builder setSendContent(ContactData contactData, List<Message> sendMessages) {
            this.contactDatas.clear();
            this.sendMessages.clear();

            if (contactData != null) {
                this.contactDatas.add(contactData);
            }
            if (sendMessages != null) {
                this.sendMessages.addAll(sendMessages);
            }
            preDealSendMessages();
            return this;
        }
        /**
         * Same rule, with several recipients and one message; every recipient shares the same
         * message list.
         */
        public Builder setSendContent(List<ContactData> contactDatas, Message sendMessages) {
            this.contactDatas.clear();
            this.sendMessages.clear();

            if (contactDatas != null) {
                this.contactDatas.addAll(contactDatas);
            }
            if (sendMessages != null) {
                this.sendMessages.add(sendMessages);
            }
            preDealSendMessages();
            return this;
        }
        /**
         * Same rule for several recipients and several messages; both lists are copied before the
         * sort.
         */
        public Builder setSendContent(List<ContactData> contactDatas, List<Message> sendMessages) {
            this.contactDatas.clear();
            this.sendMessages.clear();

            if (contactDatas != null) {
                this.contactDatas.addAll(contactDatas);
            }
            if (sendMessages != null) {
                this.sendMessages.addAll(sendMessages);
            }
            preDealSendMessages();
            return this;
        }
        /**
         * 点击OK按钮回调，设置后不再执行默认的转发逻辑
         */
        public Builder setButtonAssure(Action1<String> buttonAssure) {
            this.buttonAssure = buttonAssure;
            return this;
        }
        /**
         * 点击cancel按钮回调
         */
        public Builder setButtonCancel(Action1<String> buttonCancel) {
            this.buttonCancel = buttonCancel;
            return this;
        }
        /**
         * 点击OK按钮后，转发消息开始前回调
         */
        public Builder setStartAction(Action0 startAction) {
            this.startAction = startAction;
            return this;
        }
        /**
         * 每转发一条消息后回调，参数为是否成功
         */
        public Builder setNext(Action1<Boolean> next) {
            this.next = next;
            return this;
        }
        /**
         * 转发错误时回调
         */
        public Builder setError(Action1<Throwable> error) {
            this.error = error;
            return this;
        }
        /**
         * 转发结束时回调
         */
        public Builder setComplete(Action0 complete) {
            this.complete = complete;
            return this;
        }
        /**
         * 转发结束时，判断是否全部成功（isAllSuccess）、是否部分成功（hasSuccess）
         */
        public Builder setCompleteResult(Action2<Boolean, Boolean> completeResult) {
            this.completeResult = completeResult;
            return this;
        }
        /**
         * Builds a new BaseDialog on each call and keeps it in dialog. A touch outside does not
         * close it, so the buttons are the intended way out.
         */
        public Dialog create() {

            dialog = new BaseDialog(mContext) {
                @Override
                @StyleRes
                protected int getAnimation() {
                    return R.style.dialogAnimationEffectZoom;
                }

                @Override
                protected boolean showAtCenter() {
                    return true;
                }

                @Override
                protected View createContentView() {
                    return Builder.this.buildMessageFwdContentView();
                }

                @Override
                public void show() {
                    super.show();
                }
            };

            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Inflates the layout and fills each part from the builder's state. The OK and cancel
         * handlers later read leaveMsgTxt, which initLeaveMessage assigns from this same view.
         */
        protected View buildMessageFwdContentView() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_message_send, null);
            initFwdContact(view);
            initFwdMessageDesc(view);
            initLeaveMessage(view);
            initFwdButtons(view);
            return view;
        }

        /**
         * The header wording depends on the recipient count. With 0 the name line is hidden, with
         * 1 it shows that contact's name, and with 2 or more the title becomes '分别发送给：' with no
         * name, leaving the avatar row to identify the recipients.
         */
        private void initFwdContact(View rootView) {
            TextView titleTxt = (TextView) rootView.findViewById(R.id.titleTxt);
            TextView nameTxt = (TextView) rootView.findViewById(R.id.nameTxt);

            int size = contactDatas.size();
            if (size <= 1) {
                titleTxt.setText("发送给：");
                if (size == 0) {
                    nameTxt.setVisibility(View.GONE);
                } else {
                    nameTxt.setVisibility(View.VISIBLE);
                    nameTxt.setText(contactDatas.get(0).getName());
                }
            } else {
                titleTxt.setText("分别发送给：");
                nameTxt.setVisibility(View.GONE);
            }

            RecyclerView contactListView = (RecyclerView)rootView.findViewById(R.id.contactListView);
            // Avatars sit in a horizontal strip, one item per contact in list order; tapping an
            // avatar does nothing.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            contactListView.setLayoutManager(mLayoutManager);
            contactListView.setHasFixedSize(false);
            contactListView.setAdapter(new CommonAdapter<ContactData>(contactDatas) {
                @Override
                protected void bindView(CommonViewHolder<ContactData> holder, ContactData data, int position) {
                    holder.setSimpleDrawee(R.id.contact_avatar, data.getAvatarUrl());
                }

                @Override
                protected int getLayoutId(int viewType) {
                    return R.layout.item_contact_selected;
                }

                @Override
                protected void onItemClick(ContactData data, int position) {

                }
            });
        }
        /**
         * Picks exactly one preview view based on the first message in sorted order, plus the
         * topic and BaseMessage the managers return for it. Returns early and adds nothing when
         * there are no messages.
         */
        private void initFwdMessageDesc(View rootView) {
            RelativeLayout descLayout = (RelativeLayout)rootView.findViewById(R.id.descLayout);
            rootView.findViewById(R.id.line1);
            rootView.findViewById(R.id.line2);

            int size = sendMessages.size();
            if (size == 0)
                return;

            Message first = sendMessages.get(0);
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(first.getSid());
            BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(first);

            View descBodyView = null;
            // This check comes before sendType, so a first message with tp -3 gets the file
            // wording even in merged mode. For example, 3 messages give '共3个文件', and 1 message
            // gives '[文件]' followed by its getM() text.
            if (first.getTp() == -3) {
                descBodyView = LayoutInflater.from(mContext).inflate(R.layout.message_send_single_txt, null);
                TextView textView = (TextView)descBodyView.findViewById(R.id.descTxt);
                if (size > 1) {
                    textView.setText("共" + size + "个文件");
                } else {
                    textView.setText("[文件]" + first.getM());
                }
            } else {
                if (sendType == 2) {
                    descBodyView = LayoutInflater.from(mContext).inflate(R.layout.message_send_single_txt, null);
                    TextView textView = (TextView) descBodyView.findViewById(R.id.descTxt);
                    StringBuilder sBuilder = new StringBuilder();
                    sBuilder.append("[合并转发]");
                    // The chat-history title names both parties. If the current user sent the
                    // first message, the other party is looked up by the first recipient uid and
                    // left out when no user is found; otherwise the sender name from getFn is
                    // used. MyComputerTopic and every other topic type get fixed wording.
                    if (baseTopic instanceof ChatTopic) {
                        sBuilder.append(GlobalVars.name());
                        if (GlobalVars.uid().equalsIgnoreCase(first.getFr())) {
                            User mUser = User.getSingleUserByUid(first.getTo(0));
                            if (mUser != null) {
                                sBuilder.append("和").append(mUser.getRealName());
                            }
                            sBuilder.append("的聊天记录");
                        } else {
                            sBuilder.append("和").append(first.getFn()).append("的聊天记录");
                        }
                    } else if (baseTopic instanceof MyComputerTopic) {
                        sBuilder.append(GlobalVars.name()).append("和").append("我的电脑的聊天记录");
                    } else {
                        sBuilder.append("群聊的聊天记录");
                    }
                    textView.setText(sBuilder.toString());
                } else if (sendType == 1 && size > 1) {
                    descBodyView = LayoutInflater.from(mContext).inflate(R.layout.message_send_single_txt, null);
                    TextView textView = (TextView) descBodyView.findViewById(R.id.descTxt);
                    textView.setText("[逐条转发]共" + size + "条消息");
                } else {
                    // 降级处理
                    if (baseMessage == null) {
                        // getMessageByTP gave no BaseMessage for this message, so a fixed
                        // placeholder text is shown instead of a rendered preview.
                        descBodyView = LayoutInflater.from(mContext).inflate(R.layout.message_send_single_txt, null);
                        TextView textView = (TextView) descBodyView.findViewById(R.id.descTxt);
                        textView.setText("[未知消息，请将小P升级到最新版]");
                    } else {
                        // The message builds its own preview view for this topic; a null result
                        // leaves the description area empty because of the check below.
                        descBodyView = baseMessage.bindMsgSendView(mContext, baseTopic);
                    }
                }
            }

            if (descBodyView != null)
                descLayout.addView(descBodyView);
        }
        /**
         * Keeps the note field in leaveMsgTxt for the button handlers, and always shows it
         * together with its divider.
         */
        private void initLeaveMessage(View rootView) {
            final ScrollView leaveScrollView = (ScrollView)rootView.findViewById(R.id.leaveScrollView);
            leaveMsgTxt = (EditText)rootView.findViewById(R.id.leaveMsgTxt);
            View line3 = rootView.findViewById(R.id.line3);

            // 默认展开留言输入框
            line3.setVisibility(View.VISIBLE);
            leaveScrollView.setVisibility(View.VISIBLE);
        }
        private void initFwdButtons(View rootView) {
            TextView okButton = (TextView)rootView.findViewById(R.id.okButton);
            okButton.setOnClickListener(
                    v -> {
                        // The dialog is dismissed first, so the forward and all its callbacks run
                        // after it is gone. The note is trimmed before it is used.
                        if (dialog != null)
                            dialog.dismiss();

                        String leaveMsg = leaveMsgTxt.getEditableText().toString().trim();

                        // A custom confirm callback replaces the built-in forward completely, so
                        // startAction, next, error, complete and completeResult are not called in
                        // that case.
                        if (buttonAssure != null) {
                            buttonAssure.call(leaveMsg);
                        } else {
                            // The flags are reset on every click. isAllSuccess starts true and is
                            // ANDed, and hasSuccess starts false and is ORed, so results true,
                            // false, true end as (false, true). With no results at all, the pair
                            // stays (true, false).
                            isAllSuccess = true;
                            hasSuccess = false;
                            // An exception thrown by the caller's start callback is reported
                            // through onException and does not stop the forward from starting.
                            try {
                                if (startAction != null)
                                    startAction.call();
                            } catch (Throwable t) {
                                SogouPlus.onException(t);
                            }
                            // The forward is subscribed on an io thread and observed on the main
                            // thread, so the next, error and complete callbacks all run on the UI
                            // thread.
                            MessageFwdUtils.loopFwdMsg(sendType, contactDatas, sendMessages, leaveMsg)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(isSuccess -> {
                                                isAllSuccess &= isSuccess;
                                                hasSuccess |= isSuccess;
                                                if (next != null)
                                                    next.call(isSuccess);
                                            },
                                            throwable -> {
                                                // An error ends the stream, so complete and
                                                // completeResult are not called afterwards; only
                                                // error hears about a failed run.
                                                try {
                                                    if (error != null)
                                                        error.call(throwable);
                                                } catch (Throwable t) {
                                                    SogouPlus.onException(t);
                                                }
                                            },
                                            () -> {
                                                // complete runs before completeResult, and both
                                                // share one try block, so if complete throws,
                                                // completeResult is skipped and the exception goes
                                                // to onException.
                                                try {
                                                    if (complete != null) {
                                                        complete.call();
                                                    }
                                                    if (completeResult != null) {
                                                        completeResult.call(isAllSuccess, hasSuccess);
                                                    }
                                                } catch (Throwable t) {
                                                    SogouPlus.onException(t);
                                                }
                                            }
                                    );
                        }
                    }
            );
            TextView cancelButton = (TextView)rootView.findViewById(R.id.cancelButton);
            // Cancel dismisses the dialog and passes the trimmed note to buttonCancel if one is
            // set; no forward is started.
            cancelButton.setOnClickListener(
                    v -> {
                        if (dialog != null)
                            dialog.dismiss();

                        if (buttonCancel != null)
                            buttonCancel.call(leaveMsgTxt.getEditableText().toString().trim());
                    }
            );
        }
    }

}
