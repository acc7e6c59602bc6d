/*
 * Supplies group-chat behaviour for a conversation: the list-row title with a highlighted unread
 * @-mention, the title with member count, the toolbar menu that opens the management page, and
 * @-mention tracking in the input box. Group details come from the cached TopicDetail. When a
 * topic has no title, or there is no cached detail, they are fetched from the service, stored, and
 * copied onto the Topic. GroupFootViewHolder renders the management-page footer from that cached
 * detail and routes its clicks to other fragments. GroupTextWatch fills the shared atIds map as
 * members are picked, and fillMessageBeforeSend later reads that map to turn @name tokens into
 * member ids.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.main.controllers.MainUtils;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.adapter.MessageAdapter;
import com.evrovan.xiaop_android.business.message.controller.ConversationManagerFragment;
import com.evrovan.xiaop_android.business.message.controller.GroupContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.GroupNickNameFragment;
import com.evrovan.xiaop_android.business.message.controller.GroupNoticeFragment;
import com.evrovan.xiaop_android.business.message.controller.ViewQRCodeFragment;
import com.evrovan.xiaop_android.business.message.event.UpdateGroupNameEvent;
import com.evrovan.xiaop_android.business.message.event.UpdateGroupNickNameEvent;
import com.evrovan.xiaop_android.business.message.loader.GroupContactLoader;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.GroupDetailBean;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.BuddyInGroup;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.chat.fragment.GroupManageFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class GroupTopic extends BaseTopic implements Toolbar.OnMenuItemClickListener {

    /**
     * Maps a displayed member name to its contact; keyed by name, so two members with the same
     * name share one entry. Written by GroupTextWatch, read by fillMessageBeforeSend.
     */
    public HashMap<String, ContactData> atIds = new HashMap<>();
    /**
     * Request code passed to startForResult for the notice editor and matched in
     * GroupFootViewHolder.onResultCallBack.
     */
    private static final int REQUEST_CODE_PUBLISH_NOTICE = 0xff00;

    @Override
    @DrawableRes
    public int getPlaceHolderImage() {
        return R.drawable.head_group_default;
    }

    @Override
    public String getConversationTitle() {
        // Builds "name(memberCount)" from the cached detail, e.g. name "Team" with 12 members
        // gives "Team(12)". Because the parentheses are always appended, the fallbacks below only
        // apply when no detail is cached.
        String title = "";
        if (mTopic == null) {
            return title;
        }

        TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mTopic.getSid());
        if (null != topicDetail) {
            StringBuffer sb = new StringBuffer();
            sb.append(topicDetail.getName());
            sb.append("(");
            sb.append(topicDetail.getMbct());
            sb.append(")");
            title = sb.toString();
        }

        if (title == null || title.length() == 0) {
            title = mTopic.getTitle();
        }

        if (title == null || title.length() == 0) {
            title = "群组";
        }

        return title;
    }

    @Override
    public boolean isOperateAble(int action) {
        // Only labelling, deleting and pinning are allowed for group conversations; every other
        // action code returns false.
        return (action == OPERATE_TYPE_LABEL
                || action == OPERATE_TYPE_DELETE
                || action == OPERATE_TYPE_FIX_TOP);
    }

    // 标题为空时拉取群详情，更新会话信息及是否被踢出
    @Override
    public Observable<Boolean> checkAndUpdateTopic(final Topic topic, Message message) {
        // A non-empty title means the topic was already filled in, so only the stored mute flag is
        // emitted with no network call.
        String topicTitle = topic.getTitle();
        final String sId = topic.getSid();
        if (!TextUtils.isEmpty(topicTitle)) {
            return Observable.just(topic.isMute());
        } else {
            final TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(sId);
            // Sends the cached last-update time, or 0 when nothing is cached, with the detail
            // request.
            return XiaopServiceWrapper.getDefault()
                    .getGroupDetail(sId, (topicDetail == null ? 0 : topicDetail.getLts()))
                    .compose(XiaopServiceWrapper.<GroupDetailBean>transformWithoutError())
                    .flatMap(new Func1<GroupDetailBean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(GroupDetailBean groupDetailBean) {
                            try {
                                // Merges into the cached detail when there is one, otherwise into
                                // a fresh one, then stamps it with the calibrated clock so the
                                // next request carries this time.
                                TopicDetail topicDetail1 = topicDetail;
                                if (topicDetail1 == null) {
                                    topicDetail1 = new TopicDetail();
                                }
                                topicDetail1 = topicDetail1.copyFullGroupDetail(groupDetailBean);
                                topicDetail1.setLts(GlobalVars.getCalibrationTime());
                                TopicDetail.addOrUpdateTopicDetail(topicDetail1);
                                if (groupDetailBean.getChangeCount() > 0) {
                                    topic.setNoChange(false);
                                }
                                topic.setTitle(groupDetailBean.getName());
                                topic.setIconHead(groupDetailBean.getSid());
                                topic.setToUid(groupDetailBean.getSid());
                                // apns == 1 is what marks the group as muted; a false ismb() marks
                                // the user as removed from the group.
                                topic.setIsMute(topicDetail1.getApns() == 1);
                                topic.setKickOut(!groupDetailBean.ismb());
                                topic.setTopicFixed(TopicUtils.isFixedTopic(sId));
                                TopicCache.getInstance().updateLatestTime(topic, groupDetailBean.getCtime());
                                Topic.addOrUpdateTopic(topic);
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }
                            return Observable.just(topic.isMute());
                        }
                    });
        }
    }

    @Override
    public TopicMenuBean getConversationMenu() {
        TopicMenuBean menuBean = new TopicMenuBean();
        menuBean.setMenuResId(R.menu.menu_group_topic);
        menuBean.setListener(this);
        return menuBean;
    }

    @Override
    public List<ContactData> getConversationUserOperation() {
        List<ContactData> contacts = new LinkedList<>();
        return contacts;
    }

    @Override
    public void onConversationUserOperationClick(ContactData con) {
        mFragment.startFragment(ContactInfoFragment.newInstance(con.getId()));
    }

    @Override
    public TextWatcher getTextWatcher() {
        GroupTextWatch gtw = new GroupTextWatch();
        return gtw;
    }

    @Override
    public Message fillMessageBeforeSend(Message sendMessage) {
        // A null message or empty text skips @ parsing and goes straight to the base
        // implementation.
        String text = sendMessage == null ? null : sendMessage.getM();
        if (TextUtils.isEmpty(text)) {
            return super.fillMessageBeforeSend(sendMessage);
        }
        // Captures a run of non-space characters after @ that ends in whitespace. For example, "hi
        // @Ann @Bob ok" yields "Ann" then "Bob"; a trailing "@Cid" with no whitespace after it is
        // not matched.
        String atRegex = "@([^ ]+)\\s"; // 匹配规则 @开头，空白符(空格、tab等)结尾
        Pattern p = Pattern.compile(atRegex);
        Matcher m = p.matcher(text);

        List<String> atList = new ArrayList<>();
        String name;
        ContactData cd;
        while (m.find()) {
            name = m.group(1);
            // Only names picked through the member selector (present in atIds) become ids; typed
            // text that merely looks like a mention is ignored. A name mentioned twice adds its id
            // twice, in text order.
            if (atIds.containsKey(name)) {
                cd = atIds.get(name);
                atList.add(cd.getId());
            }
        }
        sendMessage.addAt(atList);
        return sendMessage;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Topic mTopic, String highLightKey, int matchContent) {
        if (mTopic != null) {
            bindViewContent((MessageAdapter.MessageHolder) holder, mTopic, highLightKey, matchContent);
            bindViewLabel((MessageAdapter.MessageHolder) holder, mTopic, highLightKey, matchContent);

            // An empty title means the group info was never loaded, so the latest message and
            // unread count are read from the database and the topic is refreshed.
            if (TextUtils.isEmpty(mTopic.getTitle())) {//加载群组真实信息
                try {
                    Message menssage = MessageDBOperator.getLatestMessage(mTopic.getSid());
                    int unReadCount = MessageDBOperator.getUnreadMsgCount(mTopic.getSid());
                    // Each emitted update posts NewTopicReceivedEvent so that list observers
                    // redraw the row with the new group name.
                    updateTopicInfo(mTopic, 0, menssage, unReadCount).subscribe(new Action1() {
                        @Override
                        public void call(final Object update) {
                            //刷新群名
                            EventBus.getDefault().post(new NewTopicReceivedEvent());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            SogouPlus.onException(throwable);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void bindViewContent(MessageAdapter.MessageHolder messageHolder, Topic mTopic, String highLightKey, int matchContent) {
        super.bindViewContent(messageHolder, mTopic, highLightKey, matchContent);

        String title = mTopic.getTitle();
        // Line breaks are removed so the title stays on one line; an empty title falls back to a
        // fixed group label.
        if (TextUtils.isEmpty(title)) {
            title = "群聊会话";
        } else {
            title = title.replaceAll("\r|\n", "");
        }
        // The title is turned into HTML with highlightKey highlighted in the given colour, which
        // is how search matches are shown.
        messageHolder.messageTitle.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(title, highLightKey, "#2B90EC")));

        //处理@我
        BaseMessage lastMsg = null;
        // The @-me lookup runs only when there are unread messages, so an all-read row keeps the
        // description set by the base class.
        if (mTopic.getUnreadCount() > 0) {
            lastMsg = MessageUtils.getLastUnreadAtMeByTopic(mTopic);
        }

        if(lastMsg != null){
            String address = "[有人@我]".concat(lastMsg.getDescInTopic());
            SpannableString spannableString = new SpannableString(address);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#FFFF0000"));
            // Colours only the bracketed prefix: the prefix is six characters, indexOf("]") is 5,
            // so the span covers 0 to 6. The first ']' always lies in the prefix, so a ']' inside
            // the message text does not widen the span.
            spannableString.setSpan(foregroundSpan, 0, address.indexOf("]") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            messageHolder.messageDesc.setText(spannableString);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the detail item is handled; every path returns false.
        switch (menuItem.getItemId()) {
            case R.id.converDetail:
                final String sId = mTopic.getSid();
                TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(sId);
                // With no cached detail the management page would have nothing to show, so the
                // detail is fetched and stored first while a loading indicator is shown.
                if(topicDetail==null){
                    mFragment.showLoading();
                    // topicDetail is null on this branch, so the request always sends 0 as the
                    // last-update time.
                    XiaopServiceWrapper.getDefault()
                        .getGroupDetail(sId, (topicDetail == null ? 0 : topicDetail.getLts()))
                        .compose(XiaopServiceWrapper.<GroupDetailBean>transformWithoutError())
                        .flatMap(new Func1<GroupDetailBean, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(GroupDetailBean groupDetailBean) {
                                TopicDetail topicDetail = new TopicDetail()
                                        .copyFullGroupDetail(groupDetailBean);
                                topicDetail.setLts(GlobalVars.getCalibrationTime());
                                TopicDetail.addOrUpdateTopicDetail(topicDetail);
                                if (groupDetailBean.getChangeCount() > 0) {
                                    mTopic.setNoChange(false);
                                }
                                mTopic.setKickOut(!groupDetailBean.ismb());
                                Topic.addOrUpdateTopic(mTopic);
                                return Observable.just(1);
                            }
                        }).subscribe(
                            new Action1<Integer>() {
                                @Override
                                public void call(Integer result) {
                                    // Opening the page is wrapped because the fragment may have
                                    // been detached while the request was running.
                                    try {
                                        mFragment.hideLoading();
                                        mFragment.startFragment(
                                                ConversationManagerFragment.newInstance(mTopic));
                                    } catch (Exception e) {
                                        SogouPlus.onException(e);
                                    }
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    SogouPlus.onException(throwable);
                                    mFragment.hideLoading();
                                    // On failure the loading indicator is cleared and the error
                                    // text is shown; the management page is not opened.
                                    mFragment.showMessage(throwable.getMessage());
                                }
                            }
                        );
                }else{
                    mFragment.startFragment(ConversationManagerFragment.newInstance(mTopic));
                }


                return false;
        }
        return false;
    }

    /**
     * 会话管理页底部视图
     */
    @Override
    public RecyclerView.ViewHolder getConversationManagerHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView adds the item view itself.
        GroupFootViewHolder viewHolder = new GroupFootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_group_invite, parent, false));
        return viewHolder;
    }


    /**
     * Footer of the group management page, bound to its views by the generated ViewBinding. Its
     * content is read from the cached TopicDetail of mTopic. It also receives the notice editor's
     * result and EventBus updates for name and nickname changes.
     */
    protected class GroupFootViewHolder extends BaseTopic.FootViewHolder implements BaseFragment.IFragmentResultCallBack {
        @BindView(R.id.viewMoreMemberBtn)
        TextView viewMoreMemberBtn;

        @BindView(R.id.groupNameValueTxt)
        TextView groupNameValueTxt;
        @BindView(R.id.groupNameNextArrow)
        ImageView groupNameNextArrow;
        @BindView(R.id.groupNoticeValueTxt)
        TextView groupNoticeValueTxt;
        @BindView(R.id.groupNoticeTipTxt)
        TextView groupNoticeTipTxt;
        @BindView(R.id.groupManageLayout)
        RelativeLayout groupManageLayout;

        @BindView(R.id.nickNameLayout)
        RelativeLayout nickNameLayout;
        @BindView(R.id.nickNameValueTxt)
        TextView nickNameValueTxt;


        @BindView(R.id.inspectInterestGroupLayout)
        RelativeLayout inspectInterestGroupLayout;


        @BindView(R.id.deleteExitBtn)
        TextView deleteExitBtn;

        public GroupFootViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
            // Reads the cached detail directly; it relies on the detail being cached before this
            // page opens, which onMenuItemClick arranges.
            TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mTopic.getSid());

            // The more-members button appears only above 50 members, e.g. 51 shows it and 50 hides
            // it.
            viewMoreMemberBtn.setVisibility(topicDetail.getMbct() > 50 ? View.VISIBLE : View.GONE);

            groupNameValueTxt.setText(topicDetail.getName());
            String gpNotice = topicDetail.getNotice();
            groupNoticeValueTxt.setText(gpNotice);
            // Exactly one of the notice text and the empty-notice tip is visible at a time.
            groupNoticeValueTxt.setVisibility(TextUtils.isEmpty(gpNotice) ? View.GONE : View.VISIBLE);
            groupNoticeTipTxt.setVisibility(TextUtils.isEmpty(gpNotice) ? View.VISIBLE : View.GONE);
            // Only the group owner sees the management entry.
            groupManageLayout.setVisibility(GlobalVars.isMySelf(topicDetail.getOwner()) ? View.VISIBLE : View.GONE);

            String topicSid = mTopic.getSid();
            BuddyInGroup big = BuddyInGroup.getBuddyInGroupBySidAndUserID(topicSid, GlobalVars.uid());
            // Falls back to the user's own name when there is no group nickname record.
            nickNameValueTxt.setText(big == null ? GlobalVars.name() : big.getName());

            inspectInterestGroupLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResultCallBack(int requestCode, int resultCode, Bundle data) {
            // Only the notice editor's result with RESULT_OK refreshes the notice, re-read from
            // the cache.
            if (requestCode == REQUEST_CODE_PUBLISH_NOTICE) {
                if (resultCode == Activity.RESULT_OK) {
                    TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mTopic.getSid());
                    //更新群公告
                    String gpNotice = topicDetail.getNotice();
                    groupNoticeValueTxt.setText(gpNotice);
                    groupNoticeValueTxt.setVisibility(TextUtils.isEmpty(gpNotice) ? View.GONE : View.VISIBLE);
                }
            }
        }

        @OnClick(R.id.viewMoreMemberBtn)
        public void onMoreMemberClick() {
            GroupContactLoader groupContactLoader = new GroupContactLoader(mTopic.getSid());
            GroupContactSelectFragment groupContactSelectFragment = GroupContactSelectFragment.newInstance(groupContactLoader, false, false);
            mFragment.startFragment(groupContactSelectFragment);
        }

        /**
         * 群二维码
         */
        @OnClick(R.id.groupQrcodeLayout)
        public void onGroupQrcodeClicked() {
            mFragment.startFragment(ViewQRCodeFragment.newInstance(mTopic.getSid(), mTopic.getTitle(), 2));
        }

        /**
         * 群公告
         */
        @OnClick(R.id.groupNoticeLayout)
        public void onGroupNoticeClicked() {
            TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mTopic.getSid());
            // Anyone may open an existing notice, but only the owner may open an empty one, since
            // that means writing it; e.g. a non-owner with an empty notice gets the message
            // instead.
            if (!TextUtils.isEmpty(topicDetail.getNotice()) || GlobalVars.isMySelf(topicDetail.getOwner())) {
                // Opened for a result with this holder as callback, so onResultCallBack refreshes
                // the notice on return.
                mFragment.startForResult(GroupNoticeFragment.newInstance(mTopic), REQUEST_CODE_PUBLISH_NOTICE, this);
            } else {
                mFragment.showMessage("只有群主可以编辑群公告");
            }
        }

        /**
         * 群管理
         */
        @OnClick(R.id.groupManageLayout)
        public void onGroupManageLayoutClick() {
            mFragment.startFragment(GroupManageFragment.newInstance(mTopic));
        }

        /**
         * 我的群信息
         */
        @OnClick(R.id.nickNameLayout)
        public void onNickNameContainerClicked() {
            // Removed members cannot edit their group nickname, so the click does nothing.
            if (mTopic.isKickOut()) return;
            String topicSid = mTopic.getSid();
            BuddyInGroup big = BuddyInGroup.getBuddyInGroupBySidAndUserID(topicSid, GlobalVars.uid());
            // The nickname page needs the current name from the member record, so without one only
            // a message is shown.
            if (big == null) {
                mFragment.showMessage("个人群信息为空");
            } else {
                mFragment.startFragment(GroupNickNameFragment.newInstance(mTopic.getSid(), big.getName()));
            }

        }

        /**
         * 删除并退出群
         */
        @OnClick(R.id.deleteExitBtn)
        public void onDeleteExitBtnClicked() {
            // Confirmation dialog that cannot be dismissed by touching outside, so only the
            // buttons close it.
            new MaterialDialog.Builder(mFragment.getActivity())
                    .content("删除并退出后，将不再接收此群群聊消息")
                    .positiveText("确定")
                    .negativeText("取消")
                    .canceledOnTouchOutside(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Quitting runs only after the user confirms; results are handled on
                            // the main thread because they touch the UI.
                            XiaopServiceWrapper.getDefault()
                                    .quitGroup(mTopic.getSid())
                                    .compose(XiaopServiceWrapper.transformWithoutError())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            buddyInGroupBeen -> {
                                                try {
                                                    mFragment.hideLoading();
                                                    // On success the local topic is removed before
                                                    // returning to the main page, so the left group no
                                                    // longer appears in the list.
                                                    TopicManager.getInstance().removeTopic(mTopic.getSid());
                                                    MainUtils.enterMainPage();
                                                } catch (Exception e) {
                                                    SogouPlus.onException(e);
                                                }
                                            },
                                            throwable -> {
                                                SogouPlus.onException(throwable);
                                                mFragment.hideLoading();
                                            });
                        }
                    }).show();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGroupNickNameChange(UpdateGroupNickNameEvent updateGroupNickNameEvent) {
            // Events for other conversations are ignored; the null check covers a holder whose
            // views were already cleared by unbind.
            if (updateGroupNickNameEvent.isSameTopic(mTopic)) {
                if (nickNameValueTxt != null) {
                    nickNameValueTxt.setText(updateGroupNickNameEvent.groupNickName);
                }
            }
        }

        /**
         * Runs on the main thread; the same topic match and null check apply as for the nickname
         * update.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGroupNameChanged(UpdateGroupNameEvent updateGroupNameEvent) {
            if (updateGroupNameEvent.isSameTopic(mTopic)) {
                if (groupNameValueTxt != null) {
                    groupNameValueTxt.setText(updateGroupNameEvent.groupName);
                }
            }
        }
    }

    // 输入框中 @ 群成员的处理
    public class GroupTextWatch implements TextWatcher, BaseFragment.IFragmentResultCallBack {
        /**
         * The before* fields keep the arguments of beforeTextChanged and the changed* fields those
         * of onTextChanged. afterTextChanged relies on TextWatcher calling the three methods in
         * that order for each edit.
         */
        private String afterTxt;
        private String beforeTxt;
        private Editable mEditable;
        private int beforeStart;
        private int beforeCount;
        private int beforeAfter;

        private int changedStart;
        private int changedBefore;
        private int changedCount;

        // 初始化-根据内容解析@人对象
        public void dealInitParser(final Editable init) {
            // Restores atIds from a draft that already holds @name tokens, so those mentions still
            // resolve to member ids when the message is sent.
            String text = init == null ? null : init.toString();

            // Empty or whitespace-only text has no mentions, so no member list is loaded.
            if (text == null || TextUtils.isEmpty(text.trim())) return;

            final String s = text;

            Observable.fromEmitter(
                    new Action1<Emitter<ArrayList<ContactData>>>() {
                        @Override
                        public void call(final Emitter<ArrayList<ContactData>> emitter) {
                            GroupContactLoader groupContactLoader = new GroupContactLoader(mTopic.getSid(), true, true);
                            groupContactLoader.loadData().subscribeOn(Schedulers.io()).subscribe(
                                    new Action1<List<ContactData>>() {
                                        @Override
                                        public void call(List<ContactData> contactDatas) {
                                            if (contactDatas != null && contactDatas.size() != 0) {
                                                String atRegex = "@([^ ]+)\\s"; // 匹配规则 @开头，空白符(空格、tab等)结尾
                                                Pattern p = Pattern.compile(atRegex);

                                                Matcher m = p.matcher(s);
                                                ArrayList<ContactData> chooseDatas = new ArrayList<ContactData>();
                                                String name = "";
                                                // For each @name token, the first member whose name
                                                // matches case-insensitively is picked; tokens with
                                                // no match are skipped.
                                                while (m.find()) {
                                                    name = m.group(1);
                                                    for (ContactData contactData : contactDatas) {
                                                        if (name.equalsIgnoreCase(contactData.getName())) {
                                                            chooseDatas.add(contactData);
                                                            break;
                                                        }
                                                    }
                                                }

                                                emitter.onNext(chooseDatas);
                                                emitter.onCompleted();
                                            } else {
                                                // With no members loaded, null is emitted, and
                                                // fillContactData treats it as an empty selection.
                                                emitter.onNext(null);
                                                emitter.onCompleted();
                                            }
                                        }
                                    },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            emitter.onError(throwable);
                                            emitter.onCompleted();
                                        }
                                    }
                            );
                        }
                    },
                    Emitter.BackpressureMode.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Action1<ArrayList<ContactData>>() {
                        @Override
                        public void call(ArrayList<ContactData> contactDatas) {
                            // Only the side effect of seeding atIds is used; the returned mention
                            // text is discarded because the text is already in the box.
                            fillContactData(contactDatas);
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            SogouPlus.onException(throwable);
                        }
                    }
            );
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeTxt = s.toString();
            beforeStart = start;
            beforeCount = count;
            beforeAfter = after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changedStart = start;
            changedBefore = before;
            changedCount = count;
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            mEditable = editable;
            afterTxt = editable.toString();
            // Opens the member picker when the edit inserted exactly one character and that
            // character is '@'. Pasting text that contains '@' does not open it.
            if (changedCount == 1 && editable.charAt(changedStart) == '@') {
                String atRegex = "@([^ ]+)\\s"; // 匹配规则 @开头，空白符(空格、tab等)结尾
                Pattern p = Pattern.compile(atRegex);
                Matcher m = p.matcher(mEditable.toString());
                // Keeps only the entries whose names still appear as full mentions, dropping
                // people whose mention was edited away.
                HashMap<String, ContactData> tmp = new HashMap<>();
                String name = "";
                while (m.find()) {
                    name = m.group(1);
                    if (atIds.containsKey(name)) {
                        tmp.put(name, atIds.get(name));
                    }
                }
                atIds.clear();
                atIds = tmp;
                List<ContactData> selectedList = new LinkedList<ContactData>();
                Iterator<Map.Entry<String, ContactData>> iter = atIds.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, ContactData> entry = iter.next();
                    ContactData val = entry.getValue();
                    // Members who are already mentioned show as selected and cannot be toggled, so
                    // the picker only adds new ones.
                    val.setCanSelect(false);
                    val.setSelected(true);
                    selectedList.add(val);
                }

                GroupContactLoader groupContactLoader = new GroupContactLoader(mTopic.getSid(), true, true);
                GroupContactSelectFragment groupContactSelectFragment = GroupContactSelectFragment.newInstance(selectedList, groupContactLoader, true, false, true);
                // This callback does not check the request code; any RESULT_OK result inserts the
                // selection.
                mFragment.startForResult(groupContactSelectFragment, 777, this);
            }

            /**解决人员名字连在一起的问题，根据删除时分析当前开始位置向前查找@符，若果存在删除名字**/
            if (beforeAfter == 0 && beforeCount == 1) {
                // Trims the old text to end just after the deleted character so the substring
                // below reaches it.
                beforeTxt = beforeTxt.substring(0, beforeStart + beforeCount);
                int loastAtPos = mEditable.toString().lastIndexOf('@');
                if (loastAtPos != -1 && beforeStart > loastAtPos) {
                    String subStr = beforeTxt.substring(loastAtPos, beforeStart + beforeCount);

                    String atRegex = "@([^ ]+)\\s"; // 匹配规则 @开头，空白符(空格、tab等)结尾
                    Pattern p = Pattern.compile(atRegex);
                    Matcher m = p.matcher(subStr);

                    if (m.find()) {
                        String name = m.group(1);
                        if (atIds.containsKey(name)) {
                            String willReplaceStr = m.group(0);
                            // The match must span the whole substring, so a deletion inside or
                            // after other text following the '@' is left as a normal edit.
                            if (subStr.length() == willReplaceStr.length()) {
                                // This delete runs the watcher again as a four-character removal,
                                // which does not re-enter this single-character branch.
                                editable.delete(loastAtPos, beforeStart);
                                atIds.remove(name);
                            }
                        }
                    }
                }
            } else if (mEditable.length() == 0) {
                // Clearing the box by any other kind of edit forgets all mentions.
                atIds.clear();
            }
        }

        @Override
        public void onResultCallBack(int requestCode, int resultCode, Bundle data) {
            if (resultCode == Activity.RESULT_OK) {
                // The '@' that opened the picker is looked for at the recorded position first; if
                // the text has moved on, the last '@' in the box is used.
                char changeChar = changedStart >= 0 && changedStart < mEditable.length() ? mEditable.charAt(changedStart) : ' ';
                int index;
                if (changeChar == '@') {
                    index = changedStart;
                } else {
                    index = mEditable.toString().lastIndexOf('@');
                }

                if (index != -1) {
                    ArrayList<ContactData> selectedList = (ArrayList<ContactData>) data.getSerializable("select_result");
                    String value = fillContactData(selectedList);

                    // The single '@' is replaced by the built mentions; with an empty selection
                    // the value is empty, so the '@' is simply removed.
                    mEditable.delete(index, index + 1);
                    mEditable.insert(index, value);
                }
            }
        }

        private String fillContactData(List<ContactData> selectedList) {
            // Returns "" for null or empty input without touching atIds.
            if (selectedList == null || selectedList.size() == 0) return "";

            StringBuilder sb = new StringBuilder();
            for (ContactData contactData : selectedList) {
                String name = contactData.getName();
                // An existing entry for the same name is kept, not overwritten.
                if (!atIds.containsKey(name)) {
                    atIds.put(name, contactData);
                }
                // Each contact becomes "@name " with a trailing space, so the result matches the
                // mention pattern; e.g. Ann and Bob give "@Ann @Bob ".
                sb.append("@")
                        .append(name)
                        .append(" ");
            }

            return sb.toString();
        }
    }
}
