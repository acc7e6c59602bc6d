/*
 * Shows a favorited merged chat record in a list. The constructor wires a RecyclerView to a
 * merge-message adapter. show() decodes the merge summary from the message body and fetches the
 * merged messages by its code on an IO thread. The results fill the adapter on the main thread.
 * Once the list is filled, a ChangeTitleEvent carries the formatted title, whose date range comes
 * from the first and last loaded messages.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.adapter.MergeMsgAdapter;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_MERGE;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.MyComputerTopic;
import com.evrovan.xiaop_android.business.message.model.MergeMsgContentBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.ChangeTitleEvent;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatRecordItem extends MessageFavorItem {
    /**
     * Holds the loaded messages; getTitleTime() reads its messageList, so the date range stays
     * empty until a load succeeds.
     */
    MergeMsgAdapter mergeAdapter = null;
    @BindView(R.id.messageList)
    RecyclerView messageList;

    private String sid;

    public ChatRecordItem(MyFavorItemBean favorItemBean, ViewGroup parent, BaseFragment baseFragment) {
        super(favorItemBean, parent, baseFragment);
        // Kept so each loaded message can be stamped with this favorite's sid.
        sid = favorItemBean.sid;
        mergeAdapter = new MergeMsgAdapter(baseFragment, 1);
        messageList.setHasFixedSize(true);
        messageList.setLayoutManager(new LinearLayoutManager(baseFragment.getContext()));
        messageList.setAdapter(mergeAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.favor_detail_marge_chat;
    }

    @Override
    public void show() {
        loadMergeChatRecords();
    }

    @Override
    public String getTitle() {
        String title = null;

        // Single chats always use the base rules. For group merges the summary's isFavor flag
        // decides: a favorited merge is titled by the own-computer name or the group name, falling
        // back to 群聊; any other merge uses the base rules.
        if (favorItemBean.isSingleChat()) {
            title = super.getTitle();
        } else {
            // The decoded summary's isFavor field is read directly, so decode must return an
            // object here.
            XMT_CHAT_MERGE.MergeSummary mergeSummary = XMT_CHAT_MERGE.MergeSummary.decode(message.getM());

            if (mergeSummary.isFavor) {
                BaseTopic topic = TopicManager.getInstance().getTopicBySidType(message.getSid());
                if (topic != null && topic instanceof MyComputerTopic) {
                    // 我的电脑特殊处理
                    title = GlobalVars.name();
                } else {
                    title = TextUtils.isEmpty(favorItemBean.groupName) ? "群聊" : favorItemBean.groupName;
                }
            } else {
                title = super.getTitle();
            }
        }
        return title;
    }

    /**
     * 获取合并消息
     */
    private void loadMergeChatRecords() {
        // The adapter's source type is set before loading so rows are rendered for a favorited
        // merge (2) or an ordinary one (1).
        XMT_CHAT_MERGE.MergeSummary mergeSummary = XMT_CHAT_MERGE.MergeSummary.decode(message.getM());

        // 收藏来源为 2，其余为 1
        mergeAdapter.setFromType(mergeSummary.isFavor ? 2 : 1);

        // The loading indicator is hidden in updateMergeChatRecords(), which both the success and
        // error paths call.
        baseFragment.showLoading();
        // 加载合并消息
        XiaopServiceWrapper.getDefault().getMergeMsg(mergeSummary.code)
                .compose(XiaopServiceWrapper.transform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mergeContent -> updateMergeChatRecords(mergeContent), e -> {
                    // Errors are logged and reported, then handled as a missing record, so the
                    // user sees the not-found message.
                    e.printStackTrace();
                    SogouPlus.onException(e);
                    updateMergeChatRecords(null);
                });
    }

    /**
     * 获取标题时间
     */
    @Override
    public String getTitleTime() {
        // Builds a range from the first and last messages. One message, or two on the same day,
        // gives a single date. Messages on different days give "start - end".
        StringBuilder sb = new StringBuilder();
        String startTime = null;

        // An empty list yields an empty string, so the title then shows only its heading.
        if (mergeAdapter.messageList.size() > 0) {
            startTime = TimeFormatUtils.formatTime("yyyy/MM/dd", mergeAdapter.messageList.get(0).getTs());
            sb.append(startTime);
        }

        if (mergeAdapter.messageList.size() > 1) {
            String endTime = TimeFormatUtils.formatTime("yyyy/MM/dd", mergeAdapter.messageList.get(mergeAdapter.messageList.size() - 1).getTs());
            if (!TextUtils.equals(startTime, endTime)) {
                sb.append(" - ");
                sb.append(endTime);
            }
        }

        return sb.toString();
    }

    /**
     * 更新合并消息
     */
    private void updateMergeChatRecords(MergeMsgContentBean mergeContent) {
        baseFragment.hideLoading();
        // Checks run from missing record, to missing body, to empty list, each with its own
        // message. Only a non-empty list replaces the adapter contents.
        if (mergeContent == null) {
            baseFragment.showMessage("合并消息不存在");
        } else if (mergeContent.getMsgs() == null) {
            baseFragment.showMessage("合并消息非法");
        } else if (mergeContent.getMsgs().getMsgs() == null || mergeContent.getMsgs().getMsgs().size() == 0) {
            baseFragment.showMessage("合并消息内容为空");
        } else {
            // Cleared first so a repeated show() does not append the same messages again.
            mergeAdapter.messageList.clear();
            for (MessageBean msgBean : mergeContent.getMsgs().getMsgs()) {
                Message messageEntity = msgBean.toMessage();
                // Each converted entity gets the current time in milliseconds as its id, and this
                // favorite's sid.
                messageEntity.setId(System.currentTimeMillis());
                messageEntity.setSid(sid);
                mergeAdapter.messageList.add(messageEntity);
            }

            // 修改标题
            EventBus.getDefault().post(new ChangeTitleEvent(getFormatTitle()));

            mergeAdapter.notifyDataSetChanged();

        }
    }

}
