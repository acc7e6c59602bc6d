/*
 * Shows a topic's voice messages in a RecyclerView with sticky section headers that group them
 * into this week, this month, or earlier calendar months. updateMessages replaces the list and
 * search key, and each VoiceFileHolder binds one message: avatar, highlighted sender name, time,
 * unread marker, a bubble whose width follows the voice duration, and the playing-wave state.
 * Holders register with EventBus when created and follow VoicePlayStatusEvent, so the owner should
 * call unRegisterAll when it is done with the adapter. Tapping a row posts ChatFileClickEvent,
 * tapping the bubble marks the message played and starts playback, and a long press opens a delete
 * menu that removes the message from the database, the list, the topic cache and the disk.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.eid.ui.dialog.FunctionMenuDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.event.VoicePlayStatusEvent;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VOICE;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.event.ChatFileClickEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileDeleteEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileMenuPopHideEvent;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.speex.PlayerUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatVoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {
    private BaseFragment fragment;
    /**
     * Owned by the adapter: updateMessages copies the caller's messages into it and deleteMessage
     * removes from it, so adapter positions are indices into this list.
     */
    private List<Message> fileMessages = new ArrayList<>();
    private Topic topic;
    /**
     * Text to highlight in sender names. It is set by updateMessages and may be null.
     */
    private String searchKey;

    /**
     * Every holder made by onCreateViewHolder is kept here, including ones RecyclerView later
     * discards, so that unRegisterAll can reach each EventBus registration.
     */
    private List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();

    public ChatVoiceAdapter(BaseFragment fragment, Topic topic) {
        this.fragment = fragment;
        this.topic = topic;
    }

    /**
     * Rows with equal ids share one sticky header, so the ids must match the titles chosen in
     * onBindHeaderViewHolder, which tests the same cases in the same order.
     */
    @Override
    public long getHeaderId(int position) {
        Message message = getMessageByPosition(position);
        // Out-of-range positions fall back to id 0.
        if (message == null) return 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(message.getTs());
        // This week and this month each map to a fixed small number, the UTF-16 code of the first
        // character of their title. These values sit far below the millisecond timestamps returned
        // by the else branch. Week is tested first, so a message from this week never gets the
        // month id.
        if (TimeUtils.isThisWeek(calendar)) {
            return "本周".charAt(0);
        } else if (TimeUtils.isThisMonth(calendar)) {
            return "这个月".charAt(0);
        } else {
            // Zeroing the day and time fields collapses every timestamp in one calendar month to
            // the same value, so two messages from different days of the same earlier month get
            // equal ids.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }

    private Message getMessageByPosition(int position) {
        // Bounds-checked lookup that returns null for negative or past-the-end positions instead
        // of throwing. Every caller treats null as nothing to show.
        return (position < fileMessages.size() && position >= 0) ? fileMessages.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_title, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        Message message = getMessageByPosition(position);
        if (message == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(message.getTs());
        // A failing cast or date format is passed to SogouPlus.onException rather than thrown, so
        // one header cannot crash the list.
        try {
            if (TimeUtils.isThisWeek(calendar)) {
                ((SectionHolder) viewholder).bindView("本周", position);
            } else if (TimeUtils.isThisMonth(calendar)) {
                ((SectionHolder) viewholder).bindView("这个月", position);
            } else {
                ((SectionHolder) viewholder).bindView(TimeFormatUtils.formatTime("yyyy'年'MM'月'", calendar), position);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public class SectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sectionText)
        TextView sectionText;

        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * An empty title hides the text, but the row is still painted white.
         */
        public void bindView(String title, int position) {
            itemView.setBackgroundColor(0xFFFFFFFF);
            if (TextUtils.isEmpty(title)) {
                sectionText.setVisibility(View.GONE);
            } else {
                sectionText.setVisibility(View.VISIBLE);
                sectionText.setPadding(ViewUtils.dpToPxInt(10), ViewUtils.dpToPxInt(12), 0, ViewUtils.dpToPxInt(4));
                sectionText.setTextSize(12);
                sectionText.setText(title);
            }
        }
    }

    @Override
    public int getItemCount() {
        return fileMessages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VoiceFileHolder holder = null;
        // Every row uses the voice layout. The holder is tracked because its constructor registers
        // it with EventBus.
        holder = new VoiceFileHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_file_voice, parent, false));
        if (holder instanceof IUnRegisterViewHolder) {
            needUnRegisterViewHolders.add((IUnRegisterViewHolder) holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = getMessageByPosition(position);
        if (message == null) return;
        // A failure while binding one row is reported and swallowed, so the other rows still
        // render.
        try {
            ((VoiceFileHolder) holder).bindView(message, position);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Replaces all rows at once, and null messages leave the list empty. notifyDataSetChanged
     * rebinds the visible rows so the new searchKey highlighting takes effect.
     */
    public void updateMessages(String searchKey, List<Message> messages) {
        this.searchKey = searchKey;
        this.fileMessages.clear();
        if (messages != null) this.fileMessages.addAll(messages);
        notifyDataSetChanged();
    }

    public class VoiceFileHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {
        @BindView(R.id.fileRootLayout)
        RelativeLayout fileRootLayout;
        @BindView(R.id.fileImg)
        SimpleDraweeView fileImg;
        @BindView(R.id.senderNameTxt)
        TextView senderNameTxt;
        @BindView(R.id.fileTimeTxt)
        TextView fileTimeTxt;
        @BindView(R.id.fileVoiceLayout)
        RelativeLayout fileVoiceLayout;
        @BindView(R.id.voicePlayingView)
        VoiceWaveView voicePlayingView;
        @BindView(R.id.voiceDurationTxt)
        TextView voiceDurationTxt;
        @BindView(R.id.unreadFlag)
        ImageView unreadFlag;
        /**
         * Set by each bindView. onItemLongClick and onVoicePlayStatusChange read it, so it stays
         * null until the first bind.
         */
        public Message message;
        public int position;

        public VoiceFileHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // This registration pairs with unregisterEventBus. Without it, the holder would not
            // receive VoicePlayStatusEvent.
            EventBus.getDefault().register(this);
        }

        public void bindView(final Message message, int position) {
            this.message = message;
            this.position = position;
            XMT_CHAT_VOICE.VoiceInfo voiceInfo = XMT_CHAT_VOICE.VoiceInfo.getVoiceInfo(message.getOz(), new XMT_CHAT_VOICE.VoiceInfo());
            String uid = message.getFr();
            User mUser = User.getSingleUserByUid(uid);
            // The avatar comes from the user's stored image path when one is known, and otherwise
            // from an avatar URL built from the sender uid. Both are requested at 160 by 160.
            String realPath = mUser == null ? null : mUser.getRealPath();
            if (TextUtils.isEmpty(realPath)) {
                fileImg.setImageURI(XiaopUtils.getAvatarUrl(uid, 160, 160));
            } else {
                fileImg.setImageURI(XiaopUtils.getImgPath(realPath, 160, 160));
            }
            String fn = message.getFn();
            if (TextUtils.isEmpty(fn)) {
                senderNameTxt.setVisibility(View.GONE);
            } else {
                senderNameTxt.setVisibility(View.VISIBLE);
                senderNameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(fn, searchKey, "#2B90EC")));
            }
            fileTimeTxt.setText(TimeUtils.getChatFileTime(message.getTs(), GlobalVars.timeOffset));
            // The unread dot stays visible until the message is both read and played; either flag
            // alone keeps it showing.
            if (message.isRead() && !message.isNotPlayed()) {
                unreadFlag.setVisibility(View.GONE);
            } else {
                unreadFlag.setVisibility(View.VISIBLE);
            }
            voiceDurationTxt.setText(voiceInfo.getVoiceTime() + "\'\'");
            // Only the row holding the message currently playing shows the animated wave. Because
            // enablePlay runs on every bind, a recycled row never keeps a stale animation.
            boolean isShowVoiceIcon = PlayerUtils.getInstance().isPlaying()
                    && PlayerUtils.getInstance().isThisServerId(message.getServerId());
            ViewGroup.LayoutParams lp = fileVoiceLayout.getLayoutParams();
            int halfScreenWith = ViewUtils.getScreenWidth() / 2;
            float startWidth = ViewUtils.dpToPx(90);
            // The bubble width grows linearly from 90dp at a voice time of 0 to half the screen at
            // 60. For example, with a half width of 540px and 90dp equal to 270px, a voice time of
            // 30 gives (540 - 270) * 30 / 60 + 270 = 405px.
            lp.width = (int) ((halfScreenWith - startWidth) * voiceInfo.getVoiceTime() / 60f + startWidth);
            fileVoiceLayout.setLayoutParams(lp);
            voicePlayingView.enablePlay(isShowVoiceIcon);

            //背景根布局
            itemView.setBackgroundResource(R.drawable.chat_file_bg);
            int padding = ViewUtils.dpToPxInt(20);
            // Each side of fileRootLayout gets the part of 20dp that itemView's own padding, read
            // after the background is set, does not already cover, and never less than zero. With
            // 20dp equal to 60px, a left padding of 24px gives paddingL 36px, while a left padding
            // of 70px gives 0.
            int paddingL = padding > itemView.getPaddingLeft() ? (padding - itemView.getPaddingLeft()) : 0;
            int paddingT = padding > itemView.getPaddingTop() ? (padding - itemView.getPaddingTop()) : 0;
            int paddingR = padding > itemView.getPaddingRight() ? (padding - itemView.getPaddingRight()) : 0;
            int paddingB = padding > itemView.getPaddingBottom() ? (padding - itemView.getPaddingBottom()) : 0;
            fileRootLayout.setPadding(paddingL, paddingT, paddingR, paddingB);
            // Listeners capture this bind's message, and the click reads the current adapter
            // position. The 3 is the same value sent with every event this adapter posts.
            itemView.setOnClickListener(v -> EventBus.getDefault().post(new ChatFileClickEvent(message.getId(), getAdapterPosition(), ChatConstants.CHAT_FILE_TYPE_VOICE)));
            // A long press on the row or on the bubble opens the same delete menu.
            itemView.setOnLongClickListener(v -> onItemLongClick());
            fileVoiceLayout.setOnClickListener(v -> {
                // Only the first tap on an unread or unplayed message changes the flags, hides the
                // dot and writes to the database. Later taps just replay the voice.
                if (!message.isRead() || message.isNotPlayed()) {
                    unreadFlag.setVisibility(View.GONE);
                    message.setRead(true);
                    message.setNotPlayed(false);
                    MessageDBOperator.addOrUpdateMsg(message);
                }
                XMT_CHAT_VOICE.playVoice(message, fragment);
            });
            fileVoiceLayout.setOnLongClickListener(v -> onItemLongClick());
        }

        /**
         * Highlights the row and posts a pop-up event with true. The dismiss listener restores the
         * normal background and posts false, so the two events come in pairs. Returning true
         * consumes the long press, so the row's click listener does not also fire.
         */
        private boolean onItemLongClick() {
            itemView.setBackgroundResource(R.drawable.chat_file_bg_selected);
            EventBus.getDefault().post(new ChatFileMenuPopHideEvent(true, ChatConstants.CHAT_FILE_TYPE_VOICE));
            new FunctionMenuDialog.Builder(fragment.getContext())
                    .addItem("删除", view -> deleteMessage(message))
                    .setDismissListener(dialog -> {
                        itemView.setBackgroundResource(R.drawable.chat_file_bg);
                        EventBus.getDefault().post(new ChatFileMenuPopHideEvent(false, ChatConstants.CHAT_FILE_TYPE_VOICE));
                    })
                    .create()
                    .show();
            return true;
        }

        @Override
        public void unregisterEventBus() {
            // The isRegistered check makes repeated calls harmless, for example when unRegisterAll
            // runs more than once over the same holders.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVoicePlayStatusChange(VoicePlayStatusEvent event) {
            // Delivered on the main thread, so the view is updated directly. Only events for this
            // row's server id change the wave, and events where isNotPlayAndStop is true are
            // ignored.
            if (event.serverID == message.getServerId() && !event.isNotPlayAndStop()) {
                if (voicePlayingView != null)
                    voicePlayingView.enablePlay(event.isPlaying());
            }
        }
    }

    /**
     * The database is changed first. A failed delete stops here, before the list, the cache or the
     * disk is touched.
     */
    private void deleteMessage(Message message) {
        boolean delSuccess = MessageDBOperator.delMsg(message);
        if (!delSuccess) {
            ToastUtils.toast("消息不存在");
            return;
        }
        // indexOf matches by Message.equals. A message that is not in the list has already been
        // removed from the database above.
        int pos = fileMessages.indexOf(message);
        if (pos == -1) {
            // 列表中不存在此消息
            ToastUtils.toast("消息已经删除");
            return;
        }

        fileMessages.remove(pos);
        // notifyItemRemoved updates only the removed row instead of rebinding every row.
        notifyItemRemoved(pos);

        // After the row is gone, the topic cache is told of the deletion, and then the downloaded
        // voice file at the save path from FileOperateParams is removed.
        TopicCache.getInstance().checkMessageDelete(topic, message);
        // 删除已下载的文件
        String filePath = new FileOperateParams(message).getSavePath();
        FileUtils.deleteFile(filePath);

        // Listeners receive the deleted message id together with the voice file type.
        EventBus.getDefault().post(new ChatFileDeleteEvent(ChatConstants.CHAT_FILE_TYPE_VOICE).addMessageID(message.getId()));
    }

    /**
     * Unregisters every tracked holder from EventBus. The owner should call it when it is done
     * with the adapter.
     */
    public void unRegisterAll() {
        for (IUnRegisterViewHolder iUnRegisterViewHolder : needUnRegisterViewHolders) {
            // An exception from one holder is swallowed, so the remaining holders are still
            // unregistered.
            try {
                iUnRegisterViewHolder.unregisterEventBus();
            } catch (Exception e) {
            }
        }
    }
}
