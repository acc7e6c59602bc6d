/*
 * Shows a chat's image and video messages as rows of square thumbnails under sticky date headers,
 * with a multi-select mode for picking and deleting them. updateMessages stores the flat message
 * list. updateMediaLineIndexs then splits that list into date groups and each group into rows,
 * recording only how many messages each row holds in mediaNumOfLines. Each row position is turned
 * back into a list offset by summing the earlier row counts. Row holders subscribe to EventBus
 * themselves, so selection changes reach visible rows as MediaCheckStateChangeEvent and counts
 * leave as MediaSelectNumChangeEvent. unRegisterAll drops those subscriptions.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.event.ChatFileClickEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileDeleteEvent;
import com.evrovan.xiaop_android.chat.event.ChatImgVideoMoreEvent;
import com.evrovan.xiaop_android.chat.event.MediaSelectNumChangeEvent;
import com.evrovan.xiaop_android.media.event.MediaCheckStateChangeEvent;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天中的图片视频消息集合列表适配器
 */

public class ChatImgVideoAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {
    /**
     * Thumbnails per row. The row layout has five cells, and the constructor picks 4 or 5 of them.
     */
    private int mediaNumInLine = 4;
    private List<Message> fileMessages = new ArrayList<>();
    /**
     * Per-row message counts, in display order. It is null until updateMessages runs, and also
     * whenever the list is empty, which makes getItemCount return 0. Example: groups of 10 and 3
     * with four per row give [4, 4, 2, 3].
     */
    private int[] mediaNumOfLines = null;

    private boolean isMultiSelect;
    private int imgHeight = 0;

    private Topic topic;
    private BaseFragment fragment;

    public ChatImgVideoAdapter(BaseFragment fragment, Topic topic) {
        this.fragment = fragment;
        this.topic = topic;

        int screenWidth = ViewUtils.getScreenWidth();
        mediaNumInLine = screenWidth > 1440 ? 5 : 4;
        // Screens wider than 1440 px get five per row. Each thumbnail side is the screen width
        // divided by that count, e.g. 1080 / 4 = 270 or 1600 / 5 = 320.
        imgHeight = (int) (screenWidth * 1.f / mediaNumInLine);
    }

    @Override
    public long getHeaderId(int position) {
        // Header ids come from the first message of the row. A row past the data gets id 0.
        Message message = getMessageByPosition(position);
        if (message == null) {
            return 0;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(message.getTs());

            // The two recent ranges return the char code of their label's first character as a
            // constant id, so all this-week rows share one id and all this-month rows another.
            if (TimeUtils.isThisWeek(calendar)) {
                //本周
                return "本周".charAt(0);

            } else if (TimeUtils.isThisMonth(calendar)) {
                //这个月
                return "这个月".charAt(0);
            }

            //否则以月份分割
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            // Older rows get the calendar's time after its day and time fields are reset, so rows
            // from the same month produce the same id.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }

    @Nullable
    private Message getMessageByPosition(int position) {
        int start = getStartByPosition(position);
        // A negative start means there is no row data. A start equal to the list size happens for
        // the position just past the last row.
        if (start >= fileMessages.size() || start < 0) {
            return null;
        }
        return fileMessages.get(start);
    }

    /**
     * Returns the list offset of a row's first message by summing the counts of all earlier rows;
     * e.g. counts [4, 4, 2, 3] and position 2 give 8. It returns -1 when no rows exist or position
     * exceeds the row count. The work grows linearly with position on every call.
     */
    private int getStartByPosition(int position) {
        int start = -1;
        if (mediaNumOfLines != null && mediaNumOfLines.length >= position) {
            start = 0;
            for (int i = 0; i < position; i++) {
                start += mediaNumOfLines[i];
            }
        }
        return start;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SectionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_section_title, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        Message message = getMessageByPosition(position);
        if (message == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(message.getTs());

        // Labels follow the same three cases as getHeaderId, with older months showing year and
        // month. Any failure while binding is reported rather than thrown.
        try {
            if (TimeUtils.isThisWeek(calendar)) {
                //本周
                ((SectionHolder) viewholder).bindView("本周", position);

            } else if (TimeUtils.isThisMonth(calendar)) {
                //这个月
                ((SectionHolder) viewholder).bindView("这个月", position);

            } else {
                ((SectionHolder) viewholder).bindView(TimeFormatUtils.formatTime("yyyy'年'MM'月'", calendar),
                        position);
            }

        } catch (Exception ex) {
            //防止异常崩溃
            SogouPlus.onException(ex);
        }
    }

    @Override
    public int getItemCount() {
        // One adapter item per thumbnail row, not per message.
        return mediaNumOfLines == null ? 0 : mediaNumOfLines.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each created holder is remembered so unRegisterAll can later remove its EventBus
        // subscription.
        RecyclerView.ViewHolder viewHolder = new MediaFileHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_file_media, parent, false));

        if (viewHolder instanceof IUnRegisterViewHolder) {
            needUnRegisterViewHolders.add((IUnRegisterViewHolder) viewHolder);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes the row's first message; the holder reads the rest of its row from fileMessages
        // itself.
        try {
            ((MediaFileHolder) holder).bindView(getMessageByPosition(position), position);
        } catch (Exception ex) {
            //防止异常崩溃
            SogouPlus.onException(ex);
        }
    }

    /**
     * Replaces the list and rebuilds the row layout. A null list empties the adapter.
     */
    public void updateMessages(List<Message> messages) {
        mediaNumOfLines = null;

        // While multi-selecting, selection flags are copied by message id from the old messages
        // onto the new ones before the old list is cleared, so a refresh keeps checked items
        // checked. The search is a nested loop over both lists.
        if (isMultiSelect && messages != null) {
            //如果处于多选状态,则逐个更新是否被选中的状态
            for (Message newMsg : messages) {
                for (Message oldMsg : fileMessages) {
                    if (newMsg.getId() == oldMsg.getId()) {
                        newMsg.setSelected(oldMsg.isSelected());
                        break;
                    }
                }
            }
        }

        fileMessages.clear();

        if (messages != null) {
            fileMessages.addAll(messages);
        }

        // Rows must be recomputed before notifyDataSetChanged, because the item count and binding
        // both read mediaNumOfLines.
        updateMediaLineIndexs();
        notifyDataSetChanged();
    }

    /**
     * Walks the list once and cuts it into runs of adjacent messages. Each message is compared
     * with the run's first message, and the run continues while both are in this week, or both are
     * outside it and in the same year and month. Each run is then split into rows, so a row never
     * mixes groups and its first message decides its header. Example: three this-week messages
     * followed by two from an older month give rows [3, 2].
     */
    private void updateMediaLineIndexs() {
        mediaNumOfLines = null;

        int size = fileMessages.size();
        for (int start = 0; start < size; ) {
            Message message = fileMessages.get(start);
            boolean startInWeek = TimeUtils.isThisWeek(message.getTs());

            int end = start + 1;
            for (; end < size; end++) {
                Message endMessage = fileMessages.get(end);
                boolean endInWeek = TimeUtils.isThisWeek(endMessage.getTs());
                if (startInWeek && endInWeek) {
                    continue;
                }

                if (!startInWeek
                        && !endInWeek
                        && TimeUtils.isSameYearAndMonth(message.getTs(), endMessage.getTs())) {
                    continue;
                }
                break;
            }

            int num = end - start;
            addMediaNumOfLines(num);
            // end is the first index outside the run, so the next run starts there.
            start = end;
        }
    }

    /**
     * Appends the rows for one run of allNum messages: full rows of mediaNumInLine, then one
     * partial row for the remainder. Example with four per row: allNum 10 gives remainder 2 and
     * three rows [4, 4, 2], while allNum 4 gives [4]. The array is copied into a larger one for
     * each run.
     */
    private void addMediaNumOfLines(int allNum) {
        int remainNum = allNum % mediaNumInLine;
        int lineNum = remainNum == 0 ? 0 : 1;
        lineNum += allNum / mediaNumInLine;

        int oldLength = 0;
        if (mediaNumOfLines == null) {
            mediaNumOfLines = new int[lineNum];
        } else {
            oldLength = mediaNumOfLines.length;
            int[] temp = new int[oldLength + lineNum];
            System.arraycopy(mediaNumOfLines, 0, temp, 0, oldLength);
            mediaNumOfLines = temp;
        }

        for (int i = 0; i < (allNum / mediaNumInLine); i++) {
            mediaNumOfLines[oldLength + i] = mediaNumInLine;
        }

        // The remainder row is always the new last slot, after the full rows filled above.
        if (remainNum != 0) {
            mediaNumOfLines[mediaNumOfLines.length - 1] = remainNum;
        }
    }

    /**
     * One thumbnail row. Besides its views, it keeps the row position and first message from its
     * last bind, which the event handler below uses to find its messages.
     */
    public class MediaFileHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {
        @BindViews({R.id.mediaGrid0, R.id.mediaGrid1, R.id.mediaGrid2, R.id.mediaGrid3, R.id.mediaGrid4})
        RelativeLayout[] mediaGrids;
        SimpleDraweeView[] fileImgs;
        TextView[] fileVideoDescTxts;
        RelativeLayout[] checkLayouts;
        CheckBox[] fileCheckBoxs;

        public int position;
        public Message message;

        /**
         * Registers with EventBus on creation, so each holder stays subscribed until
         * unregisterEventBus is called.
         */
        public MediaFileHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            EventBus.getDefault().register(this);
        }

        public void bindView(Message message, int position) {
            this.message = message;
            this.position = position;

            checkView();

            // index is the list offset of this row's first message, so cell i shows
            // fileMessages[index + i].
            int index = getStartByPosition(position);
            // Cells past the row size are GONE, such as the fifth cell on four-per-row screens.
            // Cells past this row's count are INVISIBLE, so they still take up space. Example: a
            // row of 2 on a four-wide screen shows cells 0 and 1, leaves 2 and 3 invisible and
            // removes 4.
            for (int i = 0; i < 5; i++) {
                if (i >= mediaNumInLine) {
                    mediaGrids[i].setVisibility(View.GONE);
                } else if (i >= mediaNumOfLines[position]) {
                    mediaGrids[i].setVisibility(View.INVISIBLE);
                } else {
                    mediaGrids[i].setVisibility(View.VISIBLE);
                    bindGridView(fileMessages.get(index + i), index + i, i);
                }
            }
        }

        /**
         * Looks up each cell's child views once per holder and caches them. It relies on
         * mediaGrids having been bound in the constructor.
         */
        private void checkView() {
            if (fileImgs == null) {
                fileImgs = new SimpleDraweeView[5];
                fileVideoDescTxts = new TextView[5];
                checkLayouts = new RelativeLayout[5];
                fileCheckBoxs = new CheckBox[5];

                for (int i = 0; i < 5; i++) {
                    fileImgs[i] = (SimpleDraweeView) mediaGrids[i].findViewById(R.id.fileImg);
                    fileVideoDescTxts[i] = (TextView) mediaGrids[i].findViewById(R.id.fileVideoDescTxt);
                    checkLayouts[i] = (RelativeLayout) mediaGrids[i].findViewById(R.id.fileCheckLayout);
                    fileCheckBoxs[i] = (CheckBox) mediaGrids[i].findViewById(R.id.fileCheckBox);
                }
            }
        }

        /**
         * 绑定图片视频Grid
         *
         * @param message
         * @param index
         * @param gridIndex
         */
        private void bindGridView(final Message message, final int index, final int gridIndex) {

            // Checkbox visibility and state are set on every bind from the adapter's mode and the
            // message's own flag, because a reused cell may still show an earlier message's state.
            if (isMultiSelect) {
                fileCheckBoxs[gridIndex].setVisibility(View.VISIBLE);
                fileCheckBoxs[gridIndex].setChecked(message.isSelected());
            } else {
                fileCheckBoxs[gridIndex].setVisibility(View.GONE);
            }

            //视频使用封面图地址，图片使用消息内容地址；非本地文件转换为搜狗的图片下载地址
            String url = message.getM();
            if (message.getTp() == MessageManager.XMT_CHAT_VIDEO) {
                fileVideoDescTxts[gridIndex].setVisibility(View.VISIBLE);
                XMT_CHAT_VIDEO.VideoInfo videoInfo = XMT_CHAT_VIDEO.VideoInfo.getVideoInfo(message.getOz(), new XMT_CHAT_VIDEO.VideoInfo());
                fileVideoDescTxts[gridIndex].setText(TimeFormatUtils.formatTime("mm:ss", (long) (videoInfo.getVideoTime() * 1000.0F)));

                url = videoInfo.getImgCode();

                if (!url.startsWith("file://")) {
                    url = XiaopUtils.getImgPath(videoInfo.getImgCode(), 480, 480);
                }
            } else {
                fileVideoDescTxts[gridIndex].setVisibility(View.GONE);

                // An image message without an address clears the cell's image and click handlers,
                // then returns here without loading anything.
                if (TextUtils.isEmpty(url)) {
                    fileImgs[gridIndex].setController(null);
                    fileImgs[gridIndex].setOnClickListener(null);
                    fileImgs[gridIndex].setOnLongClickListener(null);
                    checkLayouts[gridIndex].setOnClickListener(null);
                    fileCheckBoxs[gridIndex].setOnClickListener(null);
                    return;
                }

                // Image messages follow the same rule, using the message content as the address.
                if (!url.startsWith("file://")) {
                    url = XiaopUtils.getImgPath(message.getM(), 480, 480);
                }
            }

            //保证宽高相等
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fileImgs[gridIndex].getLayoutParams();
            // The height comes from the screen-derived cell size plus 10 px and is applied again
            // on every bind.
            layoutParams.height = imgHeight + 10;
            fileImgs[gridIndex].setLayoutParams(layoutParams);

            fileImgs[gridIndex].setController(Fresco.newDraweeControllerBuilder().setUri(url).build());
            //图片点击
            fileImgs[gridIndex].setOnClickListener(v -> {
                ChatFileClickEvent event = new ChatFileClickEvent(message.getId(), index, ChatConstants.CHAT_FILE_TYPE_MEDIA);

                event.mediaParamsList = new ArrayList<>();
                for (Message m : fileMessages) {
                    event.mediaParamsList.add(new MediaMessageOperateParams(m));
                }

                EventBus.getDefault().post(event);
            });

            //长按显示
            fileImgs[gridIndex].setOnLongClickListener(v -> {
                // Outside multi-select, a long press posts a ChatImgVideoMoreEvent and a
                // check-state event selecting this message. In multi-select it is consumed and
                // does nothing.
                if (!isMultiSelect) {
                    EventBus.getDefault().post(new ChatImgVideoMoreEvent(true, 2));
                    EventBus.getDefault().post(new MediaCheckStateChangeEvent(message.getId(), true));
                }
                return true;
            });

            // Tapping either the check area or the box itself runs the same toggle.
            checkLayouts[gridIndex].setOnClickListener(v -> {
                onCheckBoxClick(message, index, gridIndex);
            });

            fileCheckBoxs[gridIndex].setOnClickListener(v -> {
                onCheckBoxClick(message, index, gridIndex);
            });
        }

        /**
         * Toggles the message's selection and its checkbox together. If that pushes the count over
         * 9, it shows a notice and unchecks the item again; otherwise it posts the new count.
         * Example: with 9 selected, tapping a tenth gives 10, so that tap is reverted and no count
         * event is posted.
         */
        private void onCheckBoxClick(Message message, int index, int gridIndex) {
            boolean nextState = !message.isSelected();
            fileCheckBoxs[gridIndex].setChecked(nextState);
            message.setSelected(nextState);

            if (getCurSelectedNum() > 9) {
                fragment.showMessage("最多选择9张");
                fileCheckBoxs[gridIndex].setChecked(false);
                message.setSelected(false);

            } else {
                EventBus.getDefault().post(new MediaSelectNumChangeEvent(getCurSelectedNum()));
            }
        }

        @Override
        public void unregisterEventBus() {
            // Only unregisters while still registered, so a second call does nothing.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Runs on the main thread. An id of -1 signals a mode switch: every cell syncs its box
         * from the message's flag and shows or hides it by the event's isSelected. Any other id
         * checks or unchecks just the matching cell. Each registered holder then posts its own
         * count event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMediaCheckStateChange(MediaCheckStateChangeEvent event) {
            int index = getStartByPosition(position);
            int msgSize = fileMessages.size();

            // The loop stops after five cells or at the list's end, and does not run when the row
            // offset is -1. Null boxes mean checkView has not run for this holder yet.
            for (int i = 0; index >= 0 && i < 5 && i + index < msgSize; i++) {
                Message message = fileMessages.get(index + i);
                if (event.mediaID == message.getId()) {
                    if (fileCheckBoxs[i] != null) {
                        fileCheckBoxs[i].setChecked(event.isSelected);
                    }
                } else if (event.mediaID == -1) {
                    if (fileCheckBoxs[i] != null) {
                        fileCheckBoxs[i].setChecked(message.isSelected());
                        fileCheckBoxs[i].setVisibility(event.isSelected ? View.VISIBLE : View.GONE);
                    }
                }
            }

            EventBus.getDefault().post(new MediaSelectNumChangeEvent(getCurSelectedNum()));
        }
    }

    private void deleteMessage(Message message) {
        boolean success = MessageDBOperator.delMsg(message);
        if (!success) {
            ToastUtils.toast("消息不存在");
            return;
        }

        //数据库删除成功后从列表中删除
        int index = fileMessages.indexOf(message);
        if (index == -1) {
            ToastUtils.toast("消息已经删除");
            return;
        }

        fileMessages.remove(index);
        notifyItemRemoved(index);

        TopicCache.getInstance().checkMessageDelete(topic, message);

        //最后删除本地文件，如果存在
        FileUtils.deleteFile(new FileOperateParams(message).getSavePath());

        EventBus.getDefault().post(new ChatFileDeleteEvent(ChatConstants.CHAT_FILE_TYPE_MEDIA).addMessageID(message.getId()));
    }

    /**
     * Sets the selection flag of the message whose id matches. The -1 mode-switch event changes no
     * flags here.
     */
    public void onMediaCheckStateChange(MediaCheckStateChangeEvent event) {
        //mediaID = -1 表示切换多选状态
        if (event.mediaID != -1) {
            for (Message message : fileMessages) {
                if (message.getId() == event.mediaID) {
                    message.setSelected(event.isSelected);
                    break;
                }
            }
        }
    }

    /**
     * Leaving multi-select clears every message's selection before the -1 event tells the holders
     * to hide their boxes. Entering it keeps the existing flags.
     */
    public void changeMultiSelectState(boolean multiSelect) {
        isMultiSelect = multiSelect;

        if (!isMultiSelect) {
            for (Message message : fileMessages) {
                message.setSelected(false);
            }
        }

        EventBus.getDefault().post(new MediaCheckStateChangeEvent(-1, isMultiSelect));
    }

    /**
     * Counts selected messages with a full scan on each call; the holders call it after every
     * toggle.
     */
    public int getCurSelectedNum() {
        int num = 0;
        for (Message message : fileMessages) {
            if (message.isSelected()) {
                num += 1;
            }
        }

        return num;
    }

    /**
     * Returns the selected ids in list order, growing the array by one per match. It returns null,
     * not an empty array, when nothing is selected.
     */
    @Nullable
    public long[] getSelectedMessageIDs() {
        long[] availIDs = null;
        for (Message message : fileMessages) {
            if (message.isSelected()) {
                if (availIDs == null) {
                    availIDs = new long[1];
                } else {
                    long[] temp = new long[availIDs.length + 1];
                    System.arraycopy(availIDs, 0, temp, 0, availIDs.length);
                    availIDs = temp;
                }

                availIDs[availIDs.length - 1] = message.getId();
            }
        }

        return availIDs;
    }

    /**
     * Deletes from the database first. If nothing is selected or the database removes nothing, it
     * shows a notice and leaves the list unchanged. Only after that does it drop the messages from
     * the list, rebuild and refresh the rows, tell the topic cache, delete local files and post a
     * delete event.
     */
    public void deleteAllSelectedMessage() {
        final List<Message> deleteMessages = getSelectedMessages();
        if (deleteMessages.size() == 0) {
            ToastUtils.toast("请选择删除的消息");
            return;
        }

        long deleteTotalNum = MessageDBOperator.delMsg(deleteMessages);
        if (deleteTotalNum <= 0) {
            ToastUtils.toast("待删除消息不存在");
            return;
        }

        fileMessages.removeAll(deleteMessages);

        updateMediaLineIndexs();
        notifyDataSetChanged();

        TopicCache.getInstance().checkMessageDelete(topic, deleteMessages);

        //最后删除本地文件，如果存在
        for (Message m : deleteMessages) {
            FileUtils.deleteFile(new FileOperateParams(m).getSavePath());
        }

        EventBus.getDefault().post(new ChatFileDeleteEvent(ChatConstants.CHAT_FILE_TYPE_MEDIA).addMessageIDs(deleteMessages));
    }

    /**
     * Returns a new list of the selected messages in display order. It is empty, never null, when
     * none are selected.
     */
    public List<Message> getSelectedMessages() {
        List<Message> messages = new ArrayList<>();
        for (Message message : fileMessages) {
            if (message.isSelected()) {
                messages.add(message);
            }
        }

        return messages;
    }

    /**
     * Sticky header view that shows one date label on a white background.
     */
    public class SectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sectionText)
        TextView sectionText;

        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(String headerName, int pos) {
            itemView.setBackgroundColor(Color.WHITE);
            // An empty label hides the text. Otherwise fixed padding and a 12 sp text size are
            // applied again on each bind.
            if (TextUtils.isEmpty(headerName)) {
                sectionText.setVisibility(View.GONE);
            } else {
                sectionText.setVisibility(View.VISIBLE);
                sectionText.setPadding(ViewUtils.dpToPxInt(10), ViewUtils.dpToPxInt(12),
                        0, ViewUtils.dpToPxInt(4));
                sectionText.setTextSize(12);
                sectionText.setText(headerName);
            }
        }
    }

    /**
     * Holders created by onCreateViewHolder, kept for unRegisterAll.
     */
    private List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();

    /**
     * Unregisters every holder created so far from EventBus, ignoring exceptions so one failure
     * does not stop the rest.
     */
    public void unRegisterAll() {
        for (IUnRegisterViewHolder holder : this.needUnRegisterViewHolders) {
            try {
                holder.unregisterEventBus();
            } catch (Exception ignored) {
            }
        }
    }
}
