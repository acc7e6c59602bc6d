/*
 * Shows a list of file messages from one chat topic, grouped under sticky time headers.
 * updateMessages replaces the list and the search key. getHeaderId and onBindHeaderViewHolder sort
 * each message into the same three time buckets, one giving the group id and the other its label.
 * DocFileHolder draws each row with search-key highlighting. A click or long click on a row posts
 * EventBus events. The long-click menu can forward the file, open the cloud-disk fragment, or
 * delete the message, which removes it from the database, the list, the topic cache and local
 * storage.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.eid.ui.dialog.FunctionMenuDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.model.CloudDiskFileOzBean;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.message.model.FileOzBean;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskFragment;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.event.ChatFileClickEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileDeleteEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileFwdEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileMenuPopHideEvent;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.resource.XiaopResources;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatNormalFileAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    /**
     * This is the only data source for positions, item count and headers. It is replaced as a
     * whole in updateMessages and shrunk in deleteMessage.
     */
    private List<Message> fileMessages = new ArrayList<Message>();
    private BaseFragment fragment;
    /**
     * Read by every bind to highlight matches in the name, suffix and sender. It only takes effect
     * through the full rebind that updateMessages triggers.
     */
    private String searchKey; // 文件搜索关键字
    /**
     * Passed to TopicCache when a message is deleted.
     */
    private Topic topic; // 对应的当前主题

    /**
     * Holders are added here when they are created and are never removed. unRegisterAll walks over
     * all of them.
     */
    private List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();

    public ChatNormalFileAdapter(BaseFragment fragment, Topic topic) {
        this.fragment = fragment;
        this.topic = topic;
    }

    /**
     * Messages in the current week share one id, made from the char code of the first character of
     * the week label. Messages in the current month share another id, made the same way from the
     * month label. Older messages get a millisecond value that is the same for every timestamp
     * within one calendar month. A position out of range returns 0.
     */
    @Override
    public long getHeaderId(int position) {
        Message message = getMessageByPosition(position);
        long sectionId = 0;
        if (message == null) {
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(message.getTs());
            if (TimeUtils.isThisWeek(calendar)) {
                sectionId = "本周".charAt(0);
            } else if (TimeUtils.isThisMonth(calendar)) {
                sectionId = "这个月".charAt(0);
            } else {
                // In lenient Calendar arithmetic, day 0 rolls back to the last day of the previous
                // month. With the time fields zeroed, a message from the 3rd and one from the 27th
                // of the same older month both end up at that same midnight, so they share a
                // header.
                calendar.set(Calendar.DAY_OF_MONTH, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                sectionId = calendar.getTimeInMillis();
            }
        }
        return sectionId;
    }

    /**
     * Returns null rather than throwing for a position outside the list. Header callbacks and row
     * binding depend on this.
     */
    private Message getMessageByPosition(int position) {
        return position < fileMessages.size() && position >= 0 ? fileMessages.get(position) : null;
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        SectionHolder sectionViewHolder = new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_title, parent, false));
        return sectionViewHolder;
    }

    /**
     * The branch order here must stay the same as in getHeaderId. Otherwise a header's label would
     * not match the group its id puts it in. Older months are labelled with the year and month,
     * formatted from the message time.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        Message message = getMessageByPosition(position);
        if (message == null) {
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(message.getTs());
            try {
                if (TimeUtils.isThisWeek(calendar)) {
                    ((SectionHolder) viewholder).bindView("本周", position);
                } else if (TimeUtils.isThisMonth(calendar)) {
                    ((SectionHolder) viewholder).bindView("这个月", position);
                } else {
                    ((SectionHolder) viewholder).bindView(TimeFormatUtils.formatTime("yyyy'年'MM'月'", calendar), position);
                }
            } catch (Exception e) {
                // A failed format or cast is reported and swallowed, which leaves the header
                // without a newly bound label.
                SogouPlus.onException(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return fileMessages.size();
    }


    /**
     * Every row uses the same document layout; viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder fileHolder = new DocFileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_doc, parent, false));
        // Only holders that implement IUnRegisterViewHolder are tracked, so that unRegisterAll can
        // detach them from the EventBus later.
        if (fileHolder instanceof IUnRegisterViewHolder) {
            needUnRegisterViewHolders.add((IUnRegisterViewHolder) fileHolder);
        }
        return fileHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = getMessageByPosition(position);
        // A missing message leaves the recycled holder showing whatever it was last bound to.
        if (message == null) {
        } else {
            try {
                ((DocFileHolder) holder).bindView(message, position);
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }
    }

    /**
     * The incoming list is copied into the adapter's own list, and a null list empties it. The
     * full notify rebinds every row, so the new search key is highlighted everywhere.
     */
    public void updateMessages(String key, List<Message> list) {
        searchKey = key;

        fileMessages.clear();
        if (list != null) {
            fileMessages.addAll(list);
        }

        notifyDataSetChanged();
    }


    public class DocFileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fileRootLayout)
        RelativeLayout fileRootLayout;

        @BindView(R.id.fileImg)
        public SimpleDraweeView fileImg;

        @BindView(R.id.fileNameTxt)
        public TextView fileNameTxt;

        @BindView(R.id.fileSuffixTxt)
        public TextView fileSuffixTxt;

        @BindView(R.id.fileSizeTxt)
        public TextView fileSizeTxt;

        @BindView(R.id.fileSenderTxt)
        public TextView fileSenderTxt;

        @BindView(R.id.fileTimeTxt)
        public TextView fileTimeTxt;

        protected Message message; // 显示的文件消息
        protected int position;

        public DocFileHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Remembers the message and position for the listeners and saveToCloudDisk, then fills
         * each view and attaches new listeners on every bind. The listeners capture this call's
         * message and position.
         */
        public void bindView(final Message message, final int position) {
            this.message = message;
            this.position = position;

            // 数据加载
            String fileName;
            long fileSize;
            // Chat file messages and other (cloud-disk) messages keep the name and size in
            // differently shaped oz payloads, so the message type picks which bean parses it.
            if (message.getTp() == MessageManager.XMT_CHAT_FILE) {
                FileOzBean fileOzBean = FileOzBean.getFileOZ(message.getOz(), new FileOzBean());
                fileName = fileOzBean.getFilename();
                fileSize = fileOzBean.getFilesize();
            } else {
                CloudDiskFileOzBean fileOzBean = CloudDiskFileOzBean.getFileOZ(message.getOz(), new CloudDiskFileOzBean());
                fileName = fileOzBean.fileName;
                fileSize = fileOzBean.size;
            }

            // With no name, a fixed placeholder label is shown and the suffix view is hidden.
            // Otherwise the name and the upper-cased suffix are each rendered as HTML with
            // searchKey matches coloured.
            if (TextUtils.isEmpty(fileName)) {
                fileNameTxt.setText("文件");
                fileSuffixTxt.setVisibility(View.GONE);
            } else {
                fileNameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(FileUtils.getFileName(fileName, true), searchKey, "#2B90EC")));
                String suffix = FileUtils.getFileSuffix(fileName);
                if (TextUtils.isEmpty(suffix)) {
                    fileSuffixTxt.setVisibility(View.GONE);
                } else {
                    fileSuffixTxt.setVisibility(View.VISIBLE);
                    fileSuffixTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(suffix.toUpperCase(), searchKey, "#2B90EC")));
                }
            }

            // The size text is built by FileUtils with the pattern "#.##", which allows at most
            // two decimal places.
            fileSizeTxt.setText(FileUtils.getFileSizeDesc("#.##", fileSize, true));

            // The icon URI is chosen from the file name, so it is also looked up when the name is
            // empty.
            fileImg.setImageURI(XiaopResources.getFileDrawable(fragment.getActivity(), fileName));

            // 姓名显示
            String senderName = message.getFn();
            if (TextUtils.isEmpty(senderName)) {
                fileSenderTxt.setVisibility(View.GONE);
            } else {
                fileSenderTxt.setVisibility(View.VISIBLE);
                fileSenderTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(senderName, searchKey, "#2B90EC")));
            }

            // 时间显示
            fileTimeTxt.setText(TimeUtils.getChatFileTime(message.getTs(), GlobalVars.timeOffset));

            // 文件气泡背景
            itemView.setBackgroundResource(R.drawable.chat_file_bg);

            // 设置间距
            int maxPadding = ViewUtils.dpToPxInt(20);
            // The outer padding plus the inner padding on each side adds up to at most 20dp, and
            // the inner padding never goes below 0. For example, at 2 px per dp, maxPadding is 40.
            // An item padding of 16 then leaves 24 on the root layout, while an item padding of 50
            // leaves 0.
            int paddingLeft = maxPadding > itemView.getPaddingLeft() ? (maxPadding - itemView.getPaddingLeft()) : 0;
            int paddingTop = maxPadding > itemView.getPaddingTop() ? (maxPadding - itemView.getPaddingTop()) : 0;
            int paddingRight = maxPadding > itemView.getPaddingRight() ? (maxPadding - itemView.getPaddingRight()) : 0;
            int paddingBottom = maxPadding > itemView.getPaddingBottom() ? (maxPadding - itemView.getPaddingBottom()) : 0;
            fileRootLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // Returning false lets the click and long-click handling below still receive the
            // touch.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // 点击与长按菜单处理
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatFileClickEvent event = new ChatFileClickEvent(message.getId(), position, ChatConstants.CHAT_FILE_TYPE_FILES);
                    FileOperateParams fileOperateParams = new FileOperateParams(message);
                    // When an image is tapped, the event carries every image message in the
                    // current list, in list order, together with the index of the tapped one. For
                    // example, with [doc, imgA, doc, imgB], tapping imgB gives mediaPosition 1 and
                    // two media params. If the message is not found (-1), the index falls back to
                    // 0.
                    if (fileOperateParams.isImage()) {
                        // 如果是图片就增加要传递的图片消息数据列表
                        event.mediaParamsList = new ArrayList<>();
                        List<Message> tempMessageList = new ArrayList<Message>(); //图片消息
                        for (Message temp : fileMessages) {
                            FileOperateParams tempParams = new FileOperateParams(temp);
                            if (tempParams.isImage()) {
                                tempMessageList.add(temp);
                            }
                        }
                        event.mediaPosition = tempMessageList.indexOf(message);
                        event.mediaPosition = (event.mediaPosition == -1 ? 0 : event.mediaPosition);
                        for (Message temp : tempMessageList) {
                            MediaMessageOperateParams params = new MediaMessageOperateParams(temp);
                            event.mediaParamsList.add(params);
                        }
                    }

                    EventBus.getDefault().post(event);
                }
            });

            // While the menu is open, the row shows the selected background and a hide event with
            // true is posted. Dismissing the menu restores the background and posts the same event
            // with false. Returning true consumes the long press, so no click follows it.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemView.setBackgroundResource(R.drawable.chat_file_bg_selected);
                    // 通知隐藏弹出菜单
                    EventBus.getDefault().post(new ChatFileMenuPopHideEvent(true, ChatConstants.CHAT_FILE_TYPE_FILES));

                    // 菜单弹出逻辑
                    new FunctionMenuDialog.Builder(fragment.getContext()).
                            addItem("转发", new View.OnClickListener() { // 转发
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new ChatFileFwdEvent(1, message.getId()));
                                }
                            }).
                            addItem("存至云盘", new View.OnClickListener() { // 保存至云盘
                                @Override
                                public void onClick(View v) {
                                    saveToCloudDisk();
                                }
                            }).
                            addItem("删除", new View.OnClickListener() { // 删除
                                @Override
                                public void onClick(View v) {
                                    deleteMessage(message);
                                }
                            }).
                            setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    itemView.setBackgroundResource(R.drawable.chat_file_bg);
                                    EventBus.getDefault().post(new ChatFileMenuPopHideEvent(false, ChatConstants.CHAT_FILE_TYPE_FILES));
                                }
                            }).
                            create().show();
                    return true;
                }
            });

        }

        // 保存至云盘
        private void saveToCloudDisk() {
            Pair<String, String> cloudDiskParam = MessageUtils.getCloudDiskFileParamOfMessage(message);
            if (TextUtils.isEmpty(cloudDiskParam.first) || TextUtils.isEmpty(cloudDiskParam.second)) {
                ToastUtils.toast("存至云盘失败(此消息参数存在版本变化)");
                return;
            }
            fragment.startFragment(CloudDiskFragment.newInstance(cloudDiskParam.second, cloudDiskParam.first, true));
        }
    }

    public class SectionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sectionText)
        TextView sectionText;

        public SectionHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * An empty label hides the text view. A non-empty label sets padding of 10dp left, 12dp
         * top and 4dp bottom, and a text size of 12. The row background is set to white in both
         * cases.
         */
        public void bindView(String section, int position) {
            itemView.setBackgroundColor(Color.WHITE);
            if (TextUtils.isEmpty(section)) {
                sectionText.setVisibility(View.GONE);
            } else {
                sectionText.setVisibility(View.VISIBLE);
                sectionText.setPadding(ViewUtils.dpToPxInt(10), ViewUtils.dpToPxInt(12), 0, ViewUtils.dpToPxInt(4));
                sectionText.setTextSize(12);
                sectionText.setText(section);
            }
        }
    }

    /**
     * The database delete runs first; if it reports failure, nothing else changes. If the message
     * is then not found in the list, the method returns early and skips the cache update, the
     * local file delete and the delete event. Otherwise the row is removed with an item-removed
     * notify, and then the topic cache, the saved file and EventBus listeners are updated in that
     * order.
     */
    private void deleteMessage(Message message) {
        if (!MessageDBOperator.delMsg(message)) {
            ToastUtils.toast("消息不存在");
        } else {
            int position = fileMessages.indexOf(message);
            if (position == -1) {
                ToastUtils.toast("消息已经删除");
                return;
            }
            // The message is removed by index, not by value, so the same index feeds
            // notifyItemRemoved.
            fileMessages.remove(position);
            notifyItemRemoved(position);
            TopicCache.getInstance().checkMessageDelete(topic, message);
            FileOperateParams fileOperateParams = new FileOperateParams(message);
            FileUtils.deleteFile(fileOperateParams.getSavePath());
            EventBus.getDefault().post(new ChatFileDeleteEvent(ChatConstants.CHAT_FILE_TYPE_FILES).addMessageID(message.getId()));
        }
    }

    /**
     * Each holder is unregistered inside its own try, so one failure does not stop the rest. The
     * list is not cleared, so calling this again repeats the same holders.
     */
    public void unRegisterAll() {
        for (IUnRegisterViewHolder holder : needUnRegisterViewHolders) {
            try {
                holder.unregisterEventBus();
            } catch (Exception e) {
                //do nothing;
            }
        }
    }

    /**
     * Returns the adapter's live list, not a copy. Changes made through it bypass the adapter's
     * notify calls.
     */
    public List<Message> getFileMessages() {
        return fileMessages;
    }
}
