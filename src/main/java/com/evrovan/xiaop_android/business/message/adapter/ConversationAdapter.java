/*
 * Shows a chat conversation as a RecyclerView list and carries out the actions users take on its
 * messages. Row views come from per-type message handlers that MessageManager returns: view types
 * map to holders, and each message maps to the handler that binds it. Clicks and long-presses come
 * back from the holders into this adapter. It then builds popup menus and runs copy, forward,
 * revoke, delete, favor, cloud-disk save, emoji, quote, calendar and media-viewer actions.
 * Database and network work runs on RxJava io threads and list updates run on the main thread,
 * while EventBus events tell the host screen about selection, scrolling and refresh needs. Shared
 * state is messageDataList, the per-message selected flags, the multi-select flag, and the forward
 * cache that must be filled before the contact picker reports back.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.event.StartFragmentEvent;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageFwdUtils;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.event.EmojiListChangeEvent;
import com.evrovan.xiaop_android.business.message.event.MessageLongClickEvent;
import com.evrovan.xiaop_android.business.message.event.MessageSelectChangeEvent;
import com.evrovan.xiaop_android.business.message.event.MoreMessageEvent;
import com.evrovan.xiaop_android.business.message.event.QuoteMessageEvent;
import com.evrovan.xiaop_android.business.message.event.RefreshWholeScreenEvent;
import com.evrovan.xiaop_android.business.message.event.ScrollStateChangeEvent;
import com.evrovan.xiaop_android.business.message.event.TranslateLongClickEvent;
import com.evrovan.xiaop_android.business.message.event.TranslateMessageActionEvent;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.message.MessageCanSendByUser;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_NEW_MSG_NOTE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_REVOKE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_TXT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_UNKNOW;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.ConversationData;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.FavorEmoji;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskFragment;
import com.evrovan.xiaop_android.calendar.fragment.AddNewCalendarFragment;
import com.evrovan.xiaop_android.chat.event.ChatFileDeleteEvent;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.chat.model.bean.AddFavorEmojiResultBean;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.media.model.RectWithPos;
import com.evrovan.xiaop_android.myfavor.MyFavorHelper;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.evrovan.xiaop_android.utilities.RectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance serves both as the listener every send-capable holder reports clicks to and as the
 * callback the conversation picker calls when a forward target is chosen. The forward type and
 * list therefore have to live in fields between the two calls.
 */
public class ConversationAdapter extends RecyclerView.Adapter implements MessageCanSendByUser.BaseViewHolder.IEventListener,
        ContactSelectFragment.ContactChooseFinishedListener {

    private final static int MENU_ID_COPY = 240;//复制
    private final static int MENU_ID_FWD = 241;// 转发
    private final static int MENU_ID_REVOKE = 242;//撤回
    private final static int MENU_ID_DELETE = 243;//删除
    private final static int MENU_ID_MORE = 244;//更多
    private final static int MENU_ID_SAVE_CLOUD_DISK = 245;//保存云盘
    public final static int MENU_ID_TRANSLATE = 246;//语音转文字
    public final static int MENU_ID_TRANSLATE_FOLD = 247;//语音转文字收起
    public final static int MENU_ID_TRANSLATE_STOP = 248;//语音转文字停止
    private final static int MENU_ID_ADD_FAVOR_EMOJI = 249;//添加收藏表情
    private final static int MENU_ID_QUOTE = 250;//引用
    private final static int MENU_ID_FAST_CAL = 251;// 快速添加日程
    private final static int MENU_ID_MUTE_PLAY = 252;// 静音播放
    private final static int MENU_ID_FAVOR = 253;//收藏
    private final static int MENU_ID_EDIT = 254;//编辑

    /**
     * Host screen: it supplies the Activity for popups and dialogs, starts child fragments and
     * shows the loading state. moreMessage casts it to ConversationFragment, so that action
     * requires the host to be one.
     */
    private BaseFragment mFragment;
    /**
     * Read on every bind to draw the selection markers, and checked at the start of both
     * long-press handlers, which show no menu while it is true.
     */
    public boolean mMultiSelect;
    /**
     * Passed only to the new-message note handler, and only during a bind, so a change shows once
     * that row is rebound.
     */
    public boolean isNewMsgUpNoteShow;
    /**
     * A single note row built once in the constructor with empty content; the same object stays in
     * this field for the adapter's lifetime.
     */
    public Message newMsgUpNoteMessage;
    private Topic mTopic;
    /**
     * Display order equals list order: row i shows element i, and one more row after the last
     * element shows emptyMessage. Methods that remove entries notify RecyclerView themselves;
     * addMessage does not.
     */
    public LinkedList<Message> messageDataList = new LinkedList<>();
    /**
     * Every created holder that implements IUnRegisterViewHolder is kept here until unRegisterAll,
     * including holders that were later recycled.
     */
    private List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();

    //转发用的缓存
    private int fwdMessageType = 1;
    /**
     * Forward cache shared by the fwd methods and onChooseFinished, together with fwdMessageType
     * just above it (1 or 2; the prompt text pairs 2 with merged forwarding and 1 with
     * one-by-one). Each new forward clears the list and refills it before the picker opens, so the
     * picker result always sends the latest selection.
     */
    private List<Message> fwdMessageList = new ArrayList<>();

    /**
     * baseTopic is accepted but not stored. Both placeholder messages are built once here with
     * empty content.
     */
    @SuppressLint("RestrictedApi")
    public ConversationAdapter(BaseFragment fragment, Topic topic, BaseTopic baseTopic) {
        this.mFragment = fragment;
        this.mTopic = topic;
        this.emptyMessage = new Message(MessageManager.XMT_CHAT_EMPTY, "");
        newMsgUpNoteMessage = new Message(MessageManager.XMT_CHAT_NEW_MSG_NOTE, "");
    }

    /**
     * Java runs field initializers before the constructor body, whatever their position in the
     * class, so this null is overwritten by the constructor's assignment and is never seen by
     * getMessage.
     */
    private Message emptyMessage = null;

    /**
     * The handler for viewType builds the holder. Holders that need unregistering are recorded
     * before the null check, and a null holder is never an IUnRegisterViewHolder, so nothing null
     * enters that list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseMessage baseMessage = MessageManager.getInstance().getMessageByViewType(viewType);
        RecyclerView.ViewHolder holder = baseMessage.getHolder(parent.getContext(), parent, viewType);
        if (holder instanceof IUnRegisterViewHolder) {
            needUnRegisterViewHolders.add((IUnRegisterViewHolder) holder);
        }
        // When no handler produced a holder, an unknown-type holder is used so RecyclerView still
        // gets a view. onBindViewHolder recognises it by its class and binds it separately.
        if (holder == null) {
            XMT_UNKNOW unknownMessage = new XMT_UNKNOW(null);
            holder = unknownMessage.getHolder(parent.getContext(), parent, viewType);
        }
        // Wiring this adapter as the listener is what routes onClick, onLongClick and
        // onTranslateLongClick back here. Holders of other kinds never call those methods.
        if (holder instanceof MessageCanSendByUser.ViewHolder) {
            ((MessageCanSendByUser.ViewHolder) holder).setEventListener(this);
        }
        return holder;
    }

    /**
     * Gives send-capable holders a chance to release per-row state when RecyclerView reuses them;
     * other holders get only the default behaviour.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MessageCanSendByUser.ViewHolder) {
            ((MessageCanSendByUser.ViewHolder) holder).onViewRecycled();
        }
    }

    /**
     * Computes whether the row shows a time label, then lets the message's handler fill the
     * holder. Fragment, topic, multi-select and label flags are set on every bind just before
     * bindView. Any exception is printed and reported so that one malformed message does not break
     * the whole list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final Message message = getMessage(position);
            boolean needShowLabel = true;
            // Row 0 always shows a label. Any other row shows one only when it is more than 120000
            // ms (two minutes) newer than the row above. Example: 10:00:00 then 10:01:30 gives
            // 90000, so no label; 10:00:00 then 10:03:00 gives 180000, so a label.
            if (position != 0) {
                Message preMessage = getMessage(position - 1);
                long timeDiff = message.getTs() - preMessage.getTs();
                if (timeDiff > 1000 * 60 * 2) {
                    needShowLabel = true;
                } else {
                    needShowLabel = false;
                }
            }
            // Unknown-type holders get a fresh XMT_UNKNOW wrapping this message rather than the
            // handler MessageManager would return, which matches how onCreateViewHolder fell back
            // to that holder.
            if (holder instanceof XMT_UNKNOW.ViewHolder) {
                XMT_UNKNOW unknownMessage = new XMT_UNKNOW(message);
                unknownMessage.setShowTimeLabel(needShowLabel);
                unknownMessage.setMultiSelectLabel(mMultiSelect);
                unknownMessage.setmFragment(mFragment);
                unknownMessage.topic = mTopic;
                unknownMessage.bindView(holder);
            } else {
                BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(message);
                baseMessage.setShowTimeLabel(needShowLabel);
                baseMessage.setMultiSelectLabel(mMultiSelect);
                baseMessage.setmFragment(mFragment);
                // Only the new-message note handler receives the isNewMsgUpNoteShow flag.
                if (baseMessage instanceof XMT_CHAT_NEW_MSG_NOTE) {
                    ((XMT_CHAT_NEW_MSG_NOTE) baseMessage).setShow(isNewMsgUpNoteShow);
                }
                baseMessage.topic = mTopic;
                baseMessage.bindView(holder);
            }
        } catch (Exception e) {

            // The failure is logged locally and also reported through SogouPlus.onException.
            e.printStackTrace();
            SogouPlus.onException(e);
        }
    }

    /**
     * The view type is the handler's type for the message at this position. The extra trailing row
     * uses emptyMessage, so it gets the empty-row type.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = getMessage(position);
        BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(message);
        return baseMessage.getType();
    }

    /**
     * Positions at or past the end map to emptyMessage. This serves the single extra row that
     * getItemCount adds and keeps onBindViewHolder and getItemViewType from indexing past the
     * list.
     */
    private Message getMessage(int position) {
        return position >= messageDataList.size() ? emptyMessage : messageDataList.get(position);
    }

    /**
     * Always one more than the message count, so an empty conversation still has one row: the
     * empty placeholder.
     */
    @Override
    public int getItemCount() {
        return messageDataList.size() + 1;
    }

    /**
     * A tap on an image, video, file or cloud-disk file opens the media viewer at that message.
     * Taps on any other type do nothing here.
     */
    @Override
    public void onClick(View view, MessageCanSendByUser.BaseViewHolder holder, BaseMessage baseMessage, Message message) {
        switch (message.getTp()) {
            case MessageManager.XMT_CHAT_IMG:
            case MessageManager.XMT_CHAT_VIDEO:
            case MessageManager.XMT_CHAT_FILE:
            case MessageManager.XMT_CHAT_CLOUD_DISK_FILE:
                viewMediaMessage(view, message, false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the viewer's page list from every media-type message of the same session read from
     * the database, not just the loaded rows. It also passes the on-screen rectangle of each
     * visible item so the viewer can start from where the item sits. isMutePlay applies only to
     * the tapped message; isEditDrawState applies to the whole viewer.
     */
    private void viewMediaMessage(View view, Message message, boolean isMutePlay, boolean isEditDrawState) {

        List<MediaOperateParams> messageList = new ArrayList<>();
        // The query covers all four media types of this session, so pages can include messages
        // that are not in messageDataList.
        List<Message> message2List = MessageDBOperator.getMsgListWithType(message.getSid(), new int[]{
                MessageManager.XMT_CHAT_IMG,
                MessageManager.XMT_CHAT_VIDEO,
                MessageManager.XMT_CHAT_FILE,
                MessageManager.XMT_CHAT_CLOUD_DISK_FILE
        }, false);
        MediaOperateParams mediaItem;
        int size = message2List.size();
        int selectPosition = 0;

        // Maps message id to screen rectangle, only for holders currently visible. Messages off
        // screen get a null location below.
        ArrayMap<Long, RectWithPos> rects = new ArrayMap<>();
        List<RecyclerView.ViewHolder> vhList = RectUtils.getVisiableViewHolder(view);
        for (int i = 0; i < vhList.size(); i++) {
            RecyclerView.ViewHolder holder = vhList.get(i);
            if (holder instanceof MessageCanSendByUser.BaseViewHolder) {
                View mediaView = ((MessageCanSendByUser.BaseViewHolder) holder).getMediaView();
                RectWithPos rect = RectUtils.getViewRect(mediaView);
                rects.put(((MessageCanSendByUser.BaseViewHolder) holder).getMessageId(), rect);
            }
        }

        // Filters the query result in place. Images with no parsable info or flagged by isDouTu
        // are removed; files and cloud-disk files count only when FileOperateParams says they are
        // images; videos always count.
        for (int i = 0; i < size; i++) {
            Message m = message2List.get(i);
            switch (m.getTp()) {
                case MessageManager.XMT_CHAT_IMG:
                    XMT_CHAT_IMG.ImageInfo imageInfo = XMT_CHAT_IMG.ImageInfo.getImageInfo(m.getOz(), null);
                    // After remove(i), the next element shifts into index i. Decrementing i and
                    // size makes the loop read it next instead of skipping it. Example: removing
                    // index 1 of four sets i to 0 and size to 3, and the loop continues at i = 1,
                    // which is the former index 2.
                    if (imageInfo == null || imageInfo.isDouTu()) {
                        message2List.remove(i);
                        i--;
                        size--;
                        continue;
                    } else {
                        mediaItem = new MediaMessageOperateParams(m);
                        break;
                    }
                case MessageManager.XMT_CHAT_CLOUD_DISK_FILE:
                case MessageManager.XMT_CHAT_FILE:
                    // Non-image files leave mediaItem null, so they are skipped below and are not
                    // viewer pages.
                    if (new FileOperateParams(m).isImage()) {
                        mediaItem = new MediaMessageOperateParams(m);
                    } else {
                        mediaItem = null;
                    }
                    break;
                case MessageManager.XMT_CHAT_VIDEO:
                    mediaItem = new MediaMessageOperateParams(m);
                    break;
                default:
                    mediaItem = null;
                    break;
            }
            // selectPosition is the tapped message's index in the filtered list, not in the query
            // result. Example: query [image A, pdf B, video C, image D], with D tapped, gives
            // pages [A, C, D] and selectPosition 2. If the tapped message never matches, the
            // viewer opens at page 0.
            if (mediaItem != null) {
                messageList.add(mediaItem);
                RectWithPos rw = rects.get(m.id);
                mediaItem.setMediaOrgLocation(rw == null ? null : rw.rectF);

                if (m.getId() == message.getId()) {
                    mediaItem.setMutePlay(isMutePlay);
                    selectPosition = messageList.size() - 1;
                }
            }
        }

        // The host fragment's class name is passed on, along with the pages, start page and edit
        // flag.
        MediaUtils.enterMediaViewPage(messageList, selectPosition,
                isEditDrawState,
                mFragment.getClass().getName());
    }

    /**
     * Long-press on a voice message's translated text. It offers copy, forward, favor and fold
     * only when translated text exists. Menus are blocked during multi-select, like onLongClick.
     */
    @Override
    public void onTranslateLongClick(View targetView, MessageCanSendByUser.BaseViewHolder holder, BaseMessage baseMessage, Message message,
                                     int eventX, int eventY) {
        if (mMultiSelect) {
            return;
        }
        DroppyMenuPopup.Builder builder = new DroppyMenuPopup.Builder(mFragment.getActivity(), targetView);
        String copyMessage = null;
        copyMessage = message.getTranslateTxt();
        // An empty or null translation adds no items, which triggers the early-exit path just
        // below.
        if (!TextUtils.isEmpty(copyMessage)) {
            builder.addMenuItem(new DroppyMenuItem("复制").setId(MENU_ID_COPY));
            builder.addMenuItem(new DroppyMenuItem("转发").setId(MENU_ID_FWD));
            builder.addMenuItem(new DroppyMenuItem("收藏").setId(MENU_ID_FAVOR));
            builder.addMenuItem(new DroppyMenuItem("收起").setId(MENU_ID_TRANSLATE_FOLD));
        }
        // With nothing to show, the same end-of-press event the dismiss callback sends is posted
        // here, so listeners see the press finish even though no popup opens.
        if (!builder.hasMenuItem()) {
            EventBus.getDefault().post(new TranslateLongClickEvent(message, false));
            return;
        }

        final String willCopyText = copyMessage;
        // Forwarding sends the translated text as a new plain text message, not the voice message
        // itself.
        final Message fwdMessage = new Message(MessageManager.XMT_CHAT_TXT, willCopyText);
        // Same popup styling as onLongClick; the popup is anchored at the touch point inside
        // targetView.
        DroppyMenuPopup popup = builder.setMenuItemMinValue(ViewUtils.dpToPxInt(103), ViewUtils.dpToPxInt(40))
                .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4))
                .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(36), ViewUtils.dpToPxInt(36))
                .setMenuItemTxtColor(ResUtils.getColor(R.color.style_black))
                .setMenuItemTxtSize(14)
                .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                .setOffset(0, 0)
                .setAnchorPosition(eventX, eventY)
                .triggerOnAnchorClick(false)
                .setOnDismissCallback(itemSelected -> {
                    // Pairs with the ScrollStateChangeEvent(true) posted after show, so whatever
                    // paused on show resumes when the popup closes, with or without a choice.
                    EventBus.getDefault().post(new ScrollStateChangeEvent(false));
                    EventBus.getDefault().post(new TranslateLongClickEvent(message, false));
                })
                .setOnClick((droppyMenuItem, id) -> {
                    switch (id) {
                        case MENU_ID_COPY:
                            AndroidUtils.copyClipBoard("Label", willCopyText);
                            break;
                        case MENU_ID_FWD:
                            fwMessage(fwdMessage);
                            break;
                        case MENU_ID_FAVOR:
                            // Saves only the translation text as a favor item; the toast reports
                            // success or failure, and the service status text is shown when the
                            // error is a XiaopServiceException.
                            MyFavorHelper.saveFavorVoiceTranslateTxt(message, mTopic)
                                    .subscribe(o -> {
                                        com.evrovan.eid.ui.utils.ToastUtils.toast("收藏成功");
                                    }, e -> {
                                        if (e instanceof XiaopServiceException) {
                                            com.evrovan.eid.ui.utils.ToastUtils.toast("收藏失败 " + ((XiaopServiceException) e).statusText);
                                        } else {
                                            com.evrovan.eid.ui.utils.ToastUtils.toast("收藏失败");
                                        }
                                    });
                            break;
                        // Only the fold item is ever added to this menu, but all three translate
                        // ids are forwarded the same way to the translate handler via
                        // TranslateMessageActionEvent.
                        case MENU_ID_TRANSLATE:
                        case MENU_ID_TRANSLATE_FOLD:
                        case MENU_ID_TRANSLATE_STOP:
                            EventBus.getDefault().post(new TranslateMessageActionEvent(message, id));
                            break;
                    }
                }).build();
        popup.show();
        EventBus.getDefault().post(new ScrollStateChangeEvent(true));
    }

    /**
     * Builds the long-press menu item by item; each item appears only when the message's handler
     * allows that operation, so the popup order is the order of the checks below. willCopyText,
     * captured before the popup, feeds both copy and add-to-calendar.
     */
    @Override
    public void onLongClick(View targetView, MessageCanSendByUser.BaseViewHolder holder, BaseMessage baseMessage, Message message, int eventX, int eventY) {
        if (mMultiSelect) {
            return;
        }
        // Age of the message in whole seconds on the calibrated clock, used for the two-minute
        // revoke window below.
        long diff = (GlobalVars.getCalibrationTime() - message.getTs()) / 1000;
        final String fr = message.getFr();
        String copyMessage = null;
        DroppyMenuPopup.Builder builder = new DroppyMenuPopup.Builder(mFragment.getActivity(), targetView);
        if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_COPY)) {
            copyMessage = baseMessage.getCopyMessage();
            if (!TextUtils.isEmpty(copyMessage)) {
                builder.addMenuItem(new DroppyMenuItem("复制").setId(MENU_ID_COPY));
            }
        }

        // Text messages also offer the calendar entry when they have copyable text. copyMessage is
        // read again, so it ends up holding the same value the copy item uses.
        if (baseMessage instanceof XMT_CHAT_TXT) {
            copyMessage = baseMessage.getCopyMessage();
            if (!TextUtils.isEmpty(copyMessage)) {
                builder.addMenuItem(new DroppyMenuItem("添加到日程").setId(MENU_ID_FAST_CAL));
            }
        }

        // A fresh ImageInfo is passed as the fallback for getImageInfo; the add-emoji item appears
        // only for images flagged by isDouTu.
        if (baseMessage instanceof XMT_CHAT_IMG) {
            XMT_CHAT_IMG.ImageInfo info = XMT_CHAT_IMG.ImageInfo.getImageInfo(message.getOz(), new XMT_CHAT_IMG.ImageInfo());
            if (info.isDouTu()) {
                builder.addMenuItem(new DroppyMenuItem("添加表情").setId(MENU_ID_ADD_FAVOR_EMOJI));
            }
        }

        if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_MUTE_PLAY)) {
            builder.addMenuItem(new DroppyMenuItem("静音播放").setId(MENU_ID_MUTE_PLAY));
        }

        if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_FWD)) {
            builder.addMenuItem(new DroppyMenuItem("转发").setId(MENU_ID_FWD));
        }

        // Favor is hidden when the message both reports isMessageSent and has failed to send.
        if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_FAVOR) && !(message.isMessageSent() && message.getIsSendFailed())) {
            builder.addMenuItem(new DroppyMenuItem("收藏").setId(MENU_ID_FAVOR));
        }

        if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_SAVE_CLOUD_DISK)) {
            builder.addMenuItem(new DroppyMenuItem("存至云盘").setId(MENU_ID_SAVE_CLOUD_DISK));
        }

        if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_TRANSLATE)) {
            // Translation is offered for messages from others, or for own messages once acked. If
            // the translation is closed, the start item shows; if open and still running, the stop
            // item shows; if open and finished, neither shows.
            if (!GlobalVars.isMySelf(message.getFr()) || message.isAcked()) {
                if (!message.isTranslateOpen()) {
                    builder.addMenuItem(new DroppyMenuItem("转文字").setId(MENU_ID_TRANSLATE));
                } else if (message.isTranslating()) {
                    builder.addMenuItem(new DroppyMenuItem("停止转换").setId(MENU_ID_TRANSLATE_STOP));
                }
            }
        }

        if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_EDIT)) {
            builder.addMenuItem(new DroppyMenuItem("编辑").setId(MENU_ID_EDIT));
        }


        // Revoke and delete are mutually exclusive. Revoke needs an own, acked message at most 120
        // seconds old; otherwise delete is offered if allowed. Example: an own acked message aged
        // 90 s offers revoke, and at 150 s it offers delete.
        if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_REVOKE) && diff <= (2 * 60) && GlobalVars.isMySelf(fr) && message.isAcked()) {
            builder.addMenuItem(new DroppyMenuItem("撤回").setId(MENU_ID_REVOKE));
        } else {
            if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_DELETE)) {
                builder.addMenuItem(new DroppyMenuItem("删除").setId(MENU_ID_DELETE));
            }
        }

        if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_MORE)) {
            builder.addMenuItem(new DroppyMenuItem("多选").setId(MENU_ID_MORE));
        }

        if (baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_QUOTE)) {
            builder.addMenuItem(new DroppyMenuItem("引用").setId(MENU_ID_QUOTE));
        }

        // As in onTranslateLongClick, a menu with no items opens no popup and only posts the
        // end-of-press event.
        if (!builder.hasMenuItem()) {
            EventBus.getDefault().post(new MessageLongClickEvent(message, false));
            return;
        }

        // Copied to a final local so the click lambda can capture it. It holds the last value
        // copyMessage got above, or null if neither copy check ran.
        final String willCopyText = copyMessage;

        DroppyMenuPopup popup = builder.setMenuItemMinValue(ViewUtils.dpToPxInt(103), ViewUtils.dpToPxInt(40))
                .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4))
                .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(36), ViewUtils.dpToPxInt(36))
                .setMenuItemTxtColor(ResUtils.getColor(R.color.style_black))
                .setMenuItemTxtSize(14)
                .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                .setOffset(0, 0)
                .setAnchorPosition(eventX, eventY)
                .triggerOnAnchorClick(false)
                .setOnDismissCallback(itemSelected -> {
                    EventBus.getDefault().post(new ScrollStateChangeEvent(false));
                    EventBus.getDefault().post(new MessageLongClickEvent(message, false));
                })
                .setOnClick((droppyMenuItem, id) -> {
                    switch (id) {
                        case MENU_ID_COPY:
                            AndroidUtils.copyClipBoard("Label", willCopyText);
                            break;
                        case MENU_ID_FWD:
                            // Forwards the real message, unlike the translation menu, which
                            // forwards a synthetic text message.
                            fwMessage(message);
                            break;
                        case MENU_ID_REVOKE:
                            revokeMessage(message);
                            break;
                        case MENU_ID_DELETE:
                            showMessageDeleteDialog(message);
                            break;
                        case MENU_ID_MORE:
                            moreMessage(message);
                            break;
                        case MENU_ID_SAVE_CLOUD_DISK:
                            saveMessageToCloudDisk(message);
                            break;
                        case MENU_ID_TRANSLATE:
                        case MENU_ID_TRANSLATE_FOLD:
                        case MENU_ID_TRANSLATE_STOP:
                            EventBus.getDefault().post(new TranslateMessageActionEvent(message, id));
                            break;
                        case MENU_ID_ADD_FAVOR_EMOJI:
                            addFavorEmoji(message);
                            break;
                        case MENU_ID_QUOTE:
                            EventBus.getDefault().post(new QuoteMessageEvent(message));
                            break;
                        case MENU_ID_FAST_CAL:
                            EventBus.getDefault().post(new StartFragmentEvent(AddNewCalendarFragment.newInstance(willCopyText)));
                            break;
                        case MENU_ID_MUTE_PLAY:
                            // Mute play and edit reuse the media viewer. Mute play sets the mute
                            // flag for this message; edit opens the viewer in its drawing-edit
                            // state.
                            viewMediaMessage(targetView, message, true, false);
                            break;
                        case MENU_ID_FAVOR:
                            saveFavorMessage(message);
                            break;
                        case MENU_ID_EDIT:
                            viewMediaMessage(targetView, message, false, true);
                            break;
                    }
                }).build();
        popup.show();
        EventBus.getDefault().post(new ScrollStateChangeEvent(true));
    }

    /**
     * 将当前图片消息添加为收藏表情
     */
    private void addFavorEmoji(Message currentMessage) {
        // Duplicates are detected by image checksum; an emoji already stored gives the "already
        // exists" toast and nothing else.
        XMT_CHAT_IMG.ImageInfo info = XMT_CHAT_IMG.ImageInfo.getImageInfo(currentMessage.getOz(), new XMT_CHAT_IMG.ImageInfo());
        FavorEmoji favorEmoji = FavorEmoji.getFavorEmojiByCheckSum(info.checksum);
        if (favorEmoji == null) {
            favorEmoji = new FavorEmoji();
            favorEmoji.setCode(currentMessage.getM());
            favorEmoji.setCheckSum(info.checksum);
            favorEmoji.setH(info.h);
            favorEmoji.setW(info.w);
            // A positive result from addOrUpdateEmoji counts as stored. The local list is
            // refreshed via EmojiListChangeEvent before the server is told.
            if (FavorEmoji.addOrUpdateEmoji(favorEmoji) > 0) {
                com.evrovan.eid.ui.utils.ToastUtils.toast("添加成功");
                EventBus.getDefault().post(new EmojiListChangeEvent());
                // The server save runs after the local insert has succeeded. Its failure is only
                // reported and does not roll back the local emoji, and its success value is
                // ignored.
                XiaopServiceWrapper.getDefault().saveFavorEmoji(favorEmoji.getCheckSum(),
                        favorEmoji.getCode(), (int) favorEmoji.getW(), (int) favorEmoji.getH())
                        .compose(XiaopServiceWrapper.<AddFavorEmojiResultBean>transformWithoutError())
                        .subscribe(bean -> {

                        }, e -> {
                            SogouPlus.onException(e);
                        });
            } else {
                com.evrovan.eid.ui.utils.ToastUtils.toast("添加失败");
            }
        } else {
            com.evrovan.eid.ui.utils.ToastUtils.toast("表情已存在");
        }
    }

    /**
     * 转发一条消息
     */
    private void fwMessage(Message message) {
        // Single-message forwarding always uses type 1 and caches the handler's forward form of
        // the message. onChooseFinished sends exactly this cache once the picker returns, so the
        // cache must be set before the picker starts.
        fwdMessageType = 1;
        fwdMessageList.clear();
        fwdMessageList.add(MessageManager.getInstance().getMessageByTP(message).getFwdMessage());
        ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
        fragment.setOnContactChooseFinished(this);
        mFragment.startFragment(fragment);
    }

    /**
     * 保存消息到云盘
     */
    private void saveMessageToCloudDisk(Message message) {
        // Both the first and second parts must be non-empty; the fragment receives them in reverse
        // order, second then first.
        Pair<String, String> pair = MessageUtils.getCloudDiskFileParamOfMessage(message);
        if (TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) {
            com.evrovan.eid.ui.utils.ToastUtils.toast("存至云盘失败(此消息参数存在版本变化)");
        } else {
            mFragment.startFragment(CloudDiskFragment.newInstance(pair.second, pair.first, true));
        }
    }

    /**
     * 撤回一条消息
     */
    private void revokeMessage(Message message) {
        // The two-minute limit is checked again at click time because the menu may have stayed
        // open while the message aged past 120 seconds.
        long ts = GlobalVars.getCalibrationTime();
        long diff = (ts - message.getTs()) / 1000;
        if (diff > (2 * 60)) {
            com.evrovan.eid.ui.utils.ToastUtils.toast("消息发送时间超过2分钟,不能被撤回");
            return;
        }
        // Runs the database part on an io thread. It loads the stored row, turns it into a revoke
        // record and saves it before the revoke is sent. If the row is missing, nothing is emitted
        // and no request is sent.
        Observable.<Message>fromEmitter(emitter -> {
            Message storedMessage = MessageDBOperator.getMsgWithID(message);
            if (storedMessage != null) {
                // For text, the original body and type are moved into the RevokeOz JSON stored in
                // oz, on top of any fields oz already had; other types simply lose oz. In both
                // cases the body is cleared and the type becomes XMT_CHAT_REVOKE.
                if (storedMessage.getTp() == MessageManager.XMT_CHAT_TXT) {
                    XMT_CHAT_REVOKE.RevokeOz ro = XMT_CHAT_REVOKE.RevokeOz.getOz(storedMessage.getOz(), new XMT_CHAT_REVOKE.RevokeOz());
                    ro.m = storedMessage.getM();
                    ro.tp = storedMessage.getTp();
                    storedMessage.setOz(new Gson().toJson(ro));
                } else {
                    storedMessage.setOz("");
                }
                storedMessage.setLastModifyTs(GlobalVars.getCalibrationTime());
                storedMessage.setM("");
                storedMessage.setTp(MessageManager.XMT_CHAT_REVOKE);
                MessageDBOperator.addOrUpdateMsg(storedMessage);
                emitter.onNext(storedMessage);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .flatMap(m -> {
                    Observable<Boolean> booleanObservable;
                    try {
                        String sid = m.getSid();
                        // For a session id starting with "k-", the third dash-separated part
                        // becomes the recipient. Example: "k-a-b" splits to ["k","a","b"] and adds
                        // "b". A failure here is reported but does not stop the revoke.
                        if (sid.startsWith("k-")) {
                            try {
                                m.addTo(m.getSid().split("-")[2]);
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }
                        }
                        booleanObservable = XMT_CHAT_REVOKE.sendMessage(GlobalVars.uid(), m.getFn(), m.getTo(0), m.getServerId(), sid);
                    } catch (Exception e) {
                        // If building the request throws, a ready true result is used instead, so
                        // the flow continues to the success branch and the local revoke stands.
                        booleanObservable = Observable.just(true);
                    }
                    return booleanObservable;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Applies the same revoke change to the in-memory copy matched by id, then
                    // refreshes the whole screen. For text, ro.m is read from the body before
                    // setM("") clears it; swapping those two lines would store an empty original
                    // text.
                    for (Message m : messageDataList) {
                        if (m.getId() == message.getId()) {
                            if (m.getTp() == MessageManager.XMT_CHAT_TXT) {
                                XMT_CHAT_REVOKE.RevokeOz ro = XMT_CHAT_REVOKE.RevokeOz.getOz(m.getOz(), new XMT_CHAT_REVOKE.RevokeOz());
                                ro.m = m.getM();
                                ro.tp = m.getTp();
                                m.setM("");
                                m.setOz(new Gson().toJson(ro));
                            } else {
                                m.setM("");
                                m.setOz("");
                            }
                            m.setLastModifyTs(GlobalVars.getCalibrationTime());
                            m.setTp(MessageManager.XMT_CHAT_REVOKE);
                            break;
                        }
                    }
                    EventBus.getDefault().post(new RefreshWholeScreenEvent());
                }, e -> {
                    // The on-screen copy was never changed, so it puts the database row back.
                    MessageDBOperator.addOrUpdateMsg(message);
                    SogouPlus.onException(e);
                    com.evrovan.eid.ui.utils.ToastUtils.toast("撤回失败");
                    EventBus.getDefault().post(new RefreshWholeScreenEvent());
                });
    }

    /**
     * 消息删除
     */
    private void showMessageDeleteDialog(Message message) {
        // Asks for confirmation first. Touches outside the dialog do not dismiss it, the cancel
        // button does nothing, and only the confirm button deletes.
        new MaterialDialog.Builder(mFragment.getActivity())
                .content("确定删除？\n")
                .positiveText("确定")
                .positiveColor(Color.parseColor("#2B90EC"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#A5A5B2"))
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    deleteMessage(message);
                })
                .onNegative((dialog, which) -> {
                })
                .show();
    }

    /**
     * Deletes the database row first; only when that succeeds are the list, the topic cache and
     * the locally saved file updated. indexOf relies on Message.equals to find the row.
     */
    private void deleteMessage(Message message) {
        if (!MessageDBOperator.delMsg(message)) {
            mFragment.showMessage("消息不存在");
        } else {
            // A successful database delete with no match in the list reports "already deleted" and
            // leaves the cache and file untouched.
            int indexOf = messageDataList.indexOf(message);
            if (indexOf == -1) {
                mFragment.showMessage("消息已经删除");
            } else {
                int lastIndex = messageDataList.size() - 1;
                messageDataList.remove(indexOf);
                boolean isDeleteLast = indexOf == lastIndex;
                notifyItemRemoved(indexOf);
                // The row that moves into the freed position now has a different row above it, so
                // it is rebound to recompute its time label. When the last message is removed,
                // that position is the trailing empty row. The payload is 1 when the last message
                // was removed and 2 otherwise. With a single message nothing is rebound.
                if (lastIndex > 0) {
                    notifyItemChanged(indexOf, isDeleteLast ? 1 : 2);
                }
                TopicCache.getInstance().checkMessageDelete(mTopic, message);
                // Removes the file saved for this message at FileOperateParams' save path.
                FileUtils.deleteFile(new FileOperateParams(message).getSavePath());
            }
        }
    }

    /**
     * Enters multi-select with the pressed message already selected. The host is cast to
     * ConversationFragment, so this fails with another host type.
     */
    private void moreMessage(Message message) {
        message.setSelected(true);
        ((ConversationFragment) mFragment).changeFunctionsMenuContent(0);
        EventBus.getDefault().post(new MoreMessageEvent(true));
    }

    /**
     * Leaving multi-select clears every selection flag. The event carries id -1 together with the
     * new mode, and this method makes no notify call.
     */
    public void changeMultiSelectState(boolean isMultiSelect) {
        mMultiSelect = isMultiSelect;
        if (!isMultiSelect) {
            for (Message m : messageDataList) {
                m.setSelected(false);
            }
        }
        EventBus.getDefault().post(new MessageSelectChangeEvent(-1, isMultiSelect));
    }

    /**
     * 收藏多条消息
     */
    public void saveSelectedFavorMessages() {
        // Gathers selected messages in display order and hands them to the list form of
        // saveFavorMessage.
        List<Message> selectedItems = new ArrayList<Message>();
        for (Message m : messageDataList) {
            if (m.isSelected()) {
                selectedItems.add(m);
            }
        }
        saveFavorMessage(selectedItems);
    }

    /**
     * 收藏一条消息
     */
    private void saveFavorMessage(Message message) {
        List<Message> messages = new ArrayList<>();
        messages.add(message);
        saveFavorMessage(messages);
    }

    /**
     * 收藏多条消息
     */
    private void saveFavorMessage(List<Message> selectedItems) {
        // A null or empty list only shows the "please select" toast.
        int size = selectedItems == null ? 0 : selectedItems.size();
        if (size == 0) {
            com.evrovan.eid.ui.utils.ToastUtils.toast("请选择收藏的消息");
        } else {
            Observable<Object> objectObservable;
            // One message is saved as itself. Two or more are first merged into one message, which
            // is then stamped with the current user as sender, this topic's session id and the
            // calibrated time before it is saved.
            if (size == 1) {
                objectObservable = MyFavorHelper.saveFavorMessage(selectedItems.get(0), mTopic);
            } else {
                objectObservable = MessageFwdUtils.createMergeMsg(selectedItems, true)
                        .flatMap(m -> {
                            m.setFr(GlobalVars.uid());
                            m.setFn(GlobalVars.name());
                            m.setSid(mTopic.getSid());
                            m.setTs(AppEnvVars.getCalibrationTime());
                            return MyFavorHelper.saveFavorMessage(m, mTopic);
                        });
            }
            // The loading state stays up until the error or completion callback hides it. Both
            // also post MoreMessageEvent(false), and emitted values are ignored.
            mFragment.showLoading();
            objectObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {

                    }, e -> {
                        mFragment.hideLoading();
                        SogouPlus.onException(e);
                        if (e instanceof XiaopServiceException) {
                            com.evrovan.eid.ui.utils.ToastUtils.toast("收藏失败 " + ((XiaopServiceException) e).statusText);
                        } else {
                            com.evrovan.eid.ui.utils.ToastUtils.toast("收藏失败");
                        }
                        EventBus.getDefault().post(new MoreMessageEvent(false));
                    }, () -> {
                        mFragment.hideLoading();
                        com.evrovan.eid.ui.utils.ToastUtils.toast("收藏成功");
                        EventBus.getDefault().post(new MoreMessageEvent(false));
                    });
        }

    }

    /**
     * Batch delete of the selected messages. The database decides success by count; the in-memory
     * list, topic cache and saved files are touched only when the count is positive.
     */
    public void deleteAllSelectedMessage() {
        List<Message> selectedItems = new ArrayList<Message>();
        for (Message m : messageDataList) {
            if (m.isSelected()) {
                selectedItems.add(m);
            }
        }
        int size = selectedItems.size();
        if (size == 0) {
            com.evrovan.eid.ui.utils.ToastUtils.toast("请选择删除的消息");
        } else {//删除消息
            long delCount = MessageDBOperator.delMsg(selectedItems);
            if (delCount <= 0) {
                com.evrovan.eid.ui.utils.ToastUtils.toast("待删除消息不存在");
            } else {
                // Removes every selected message from the list and refreshes all rows, since many
                // positions and time labels may shift at once.
                messageDataList.removeAll(selectedItems);
                this.notifyDataSetChanged();
                TopicCache.getInstance().checkMessageDelete(mTopic, selectedItems);
                for (Message m : selectedItems)
                    FileUtils.deleteFile(new FileOperateParams(m).getSavePath());
            }
        }
    }

    /**
     * Removes only from the in-memory list and the topic cache the messages whose ids the event
     * names. No database row or file is touched here, and a null event or no match changes
     * nothing.
     */
    public void deleteMessagesByEvent(ChatFileDeleteEvent event) {
        if (event == null) {
            return;
        }

        List<Message> needDeleteList = new ArrayList<>();
        for (Message m : messageDataList) {
            if (event.hasMessageID(m.getId())) {
                needDeleteList.add(m);
            }
        }

        if (needDeleteList.size() != 0) {
            messageDataList.removeAll(needDeleteList);
            this.notifyDataSetChanged();
            TopicCache.getInstance().checkMessageDelete(mTopic, needDeleteList);
        }
    }

    /**
     * Replaces the matching list entry with a fresh copy from the database, at the same index, and
     * rebinds only that row. A missing database row or a missing list entry leaves everything as
     * it was.
     */
    public void onVoiceMessageClick(long messageId) {
        Message voiceMessage = MessageDBOperator.getMsgWithID(mTopic.getSid(), messageId);
        if (voiceMessage == null) {
            return;
        }
        int size = messageDataList.size();
        for (int i = 0; i < size; i++) {
            Message temp = messageDataList.get(i);
            if (messageId == temp.getId()) {
                messageDataList.remove(i);
                messageDataList.add(i, voiceMessage);
                this.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Forwards the selected messages as they are into this same conversation, always with type 2.
     * Because the type is set before the empty check, the prompt always shows the merged wording.
     */
    public void quickFwdMessage() {
        fwdMessageType = 2;
        fwdMessageList.clear();
        for (Message message : messageDataList) {
            if (message.isSelected()) {
                fwdMessageList.add(message);
            }
        }
        if (fwdMessageList.size() == 0) {
            com.evrovan.eid.ui.utils.ToastUtils.toast("请选择" + (fwdMessageType == 2 ? "合并" : "逐条") + "转发的消息");
            return;
        }

        // Of the two callbacks, the first only ends multi-select. The second sends the cached list
        // to a one-item target list built from mTopic, then shows success or failure.
        if (fwdMessageList.size() > 0) {
            MessageFwdUtils.checkFwdMessages(mFragment.getActivity(),
                    fwdMessageType,
                    fwdMessageList,
                    () -> {
                        EventBus.getDefault().post(new MoreMessageEvent(false));
                    },
                    () -> {
                        List<ContactData> cList = new ArrayList<>();
                        ConversationData conversationData = new ConversationData(mTopic);
                        cList.add(conversationData);
                        MessageFwdUtils.loopFwdMsg(fwdMessageType, cList, fwdMessageList, null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(o -> {

                                }, e -> {
                                    com.evrovan.eid.ui.utils.ToastUtils.toast("转发失败");
                                    SogouPlus.onException(e);
                                }, () -> {
                                    try {
                                        com.evrovan.eid.ui.utils.ToastUtils.toast("转发成功");
                                        EventBus.getDefault().post(new MoreMessageEvent(false));
                                    } catch (Exception e) {
                                        SogouPlus.onException(e);
                                    }
                                });
                    });
        }
    }

    /**
     * 转发
     */
    public void fwMessage(boolean merge) {
        // True maps to type 2 and false to type 1.
        fwdMessage(merge ? 2 : 1);
    }

    /**
     * Any type other than 1 or 2 is ignored. The selected messages are cached in their handlers'
     * forward form, and after checkFwdMessages the picker opens with this adapter as its listener,
     * so onChooseFinished sends this cache.
     */
    public void fwdMessage(int messageType) {
        if (messageType != 1 && messageType != 2) {
            return;
        }
        this.fwdMessageType = messageType;
        fwdMessageList.clear();
        for (Message message : messageDataList) {
            if (message.isSelected()) {
                fwdMessageList.add(MessageManager.getInstance().getMessageByTP(message).getFwdMessage());
            }
        }
        if (fwdMessageList.size() == 0) {
            com.evrovan.eid.ui.utils.ToastUtils.toast("请选择" + (fwdMessageType == 2 ? "合并" : "逐条") + "转发的消息");
            return;
        }
        if (fwdMessageList.size() > 0) {
            MessageFwdUtils.checkFwdMessages(mFragment.getActivity(),
                    fwdMessageType,
                    fwdMessageList,
                    () -> {
                        EventBus.getDefault().post(new MoreMessageEvent(false));
                    },
                    () -> {
                        ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
                        fragment.setOnContactChooseFinished(this);
                        mFragment.startFragment(fragment);
                    });
        }
    }

    /**
     * Toggles selection for one row. Out-of-range positions, including the trailing empty row, and
     * types that do not allow multi-select are ignored. The event carries the message id and its
     * new state.
     */
    public void onItemSelectChange(int position) {
        if (position < 0 || position >= messageDataList.size()) {
            return;
        }
        Message message = messageDataList.get(position);
        BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(message);
        if (baseMessage == null || !baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_MORE_SELECT)) {
            return;
        }

        message.setSelected(!message.isSelected());
        EventBus.getDefault().post(new MessageSelectChangeEvent(message.getId(), message.isSelected()));
    }

    /**
     * Sends the cached forward list with the cached type to the chosen targets through
     * MessageSendDialog. A null or empty choice does nothing. On completion it exits multi-select
     * and returns the picker's stack to the host fragment's class.
     */
    @Override
    public void onChooseFinished(List<ContactData> contactData, BaseFragment fragment) {
        int conversationSize = contactData == null ? 0 : contactData.size();
        if (conversationSize == 0) {
            return;
        }
        android.app.Dialog dialog = new MessageSendDialog.Builder(mFragment.getActivity())
                .setSendType(fwdMessageType)
                .setSendContent(contactData, fwdMessageList)
                .setStartAction(() -> mFragment.showLoading())
                .setError(e -> {
                    com.evrovan.eid.ui.utils.ToastUtils.toast("转发失败");
                    mFragment.hideLoading();
                    SogouPlus.onException(e);
                })
                .setComplete(() -> {
                    com.evrovan.eid.ui.utils.ToastUtils.toast("已转发");
                    mFragment.hideLoading();
                    EventBus.getDefault().post(new MoreMessageEvent(false));
                    fragment.popTo(mFragment.getClass(), false);
                })
                .create();
        dialog.show();
    }


    /**
     * Inserts at index when 0 <= index < size; any other index, including size itself or a
     * negative value, appends. No notify call is made here, so the caller has to tell RecyclerView
     * about the insert.
     */
    public boolean addMessage(int index, Message message) {
        if (message == null) {
            return false;
        }
        if (index >= 0 && index < messageDataList.size()) {
            messageDataList.add(index, message);
        } else {
            messageDataList.add(message);
        }
        return true;
    }

    /**
     * Returns the index of the first message with the same server id. Returns -1 for null or when
     * there is no match. A message still being sent holds only a guess of its server id, so it
     * matches no other.
     */
    public int getMessageByServerID(Message message) {
        if (message != null) {
            long id = message.getServerId();
            for (int i = 0; i < messageDataList.size(); i++) {
                // Only acked list entries can match; the argument's own ack state is not checked.
                if (id == (messageDataList.get(i).getServerId()) && messageDataList.get(i).isAcked()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void updateMessageByGroupListChange() {
        // Each message is read from the database on the io thread and copied on the main thread.
        // frRealPath is saved before copy and set again after it, so the reload does not replace
        // it. mDatas is a snapshot of the list taken before the reload.
        List<Message> mDatas = new ArrayList<>(messageDataList);
        Observable.<List<Message>>fromEmitter(objectEmitter -> {
            try {
                List<Message> dbDatas = new ArrayList<>();
                for (Message m : mDatas) {
                    dbDatas.add(MessageDBOperator.getMsgWithID(m));
                }
                objectEmitter.onNext(dbDatas);
            } catch (Exception e) {
                e.printStackTrace();
                objectEmitter.onError(e);
            }
            objectEmitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dbDatas -> {
                    // mDatas and dbDatas share the same order, so index i pairs each list entry
                    // with its reloaded row. Entries are copied in place, so the objects in
                    // messageDataList stay the same instances.
                    for (int i = 0; i < mDatas.size(); i++) {
                        Message m = mDatas.get(i);
                        String frRealPath = m.getFrRealPath();
                        m.copy(dbDatas.get(i)).setFrRealPath(frRealPath);
                    }
                    notifyDataSetChanged();
                }, e -> SogouPlus.onException(e));
    }

    public void updateMessageByUserChange(User u) {
        if (u == null) {
            return;
        }
        // unmodifiableList is a read-only view over messageDataList, not a copy. Changing fields
        // on the messages is still allowed.
        List<Message> mDatas = Collections.unmodifiableList(messageDataList);
        for (Message m : mDatas) {
            if (TextUtils.equals(u.getUid(), m.getFr())) {
                m.setFrRealPath(u.getRealPath());
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Scans from the end, so it returns the latest message, the one nearest the list's end, not
     * sent by the current user. It returns null for an empty list or when every message is the
     * user's own.
     */
    public Message getFirstReceiveMsg() {
        Message result = null;
        int length = messageDataList.size() - 1;
        for (int i = length; i >= 0; i--) {
            Message m = messageDataList.get(i);
            if (!GlobalVars.isMySelf(m.getFr())) {
                result = m;
                break;
            }
        }
        return result;
    }


    // 对于viewHolder需要反注册的反注册
    public void unRegisterAll() {
        // Exceptions are swallowed per holder so one failing holder does not stop the rest. The
        // list is then cleared, so a second call does nothing.
        for (IUnRegisterViewHolder holder : needUnRegisterViewHolders) {
            try {
                holder.unregisterEventBus();
            } catch (Exception e) {
            }
        }
        needUnRegisterViewHolders.clear();
    }

    /**
     * A new list of the selected messages in display order; changing it does not change the
     * adapter.
     */
    public List<Message> getSelectMessageList() {
        List<Message> selectItems = new ArrayList<>();
        for (Message m : messageDataList) {
            if (m.isSelected()) {
                selectItems.add(m);
            }
        }
        return selectItems;
    }
}
