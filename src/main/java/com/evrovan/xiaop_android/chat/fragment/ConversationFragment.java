/*
 * Runs the chat screen for one topic. It reads the Topic from the arguments and resolves the
 * type-specific BaseTopic. It wires the message RecyclerView to ConversationAdapter and
 * ConversationHelper, and sets up the emoticon keyboard. Text, images, stickers, voice, video and
 * files all leave through XMT_* sendMessage observables on background schedulers. The fragment's
 * handler carries delayed work under the MSG_* codes: refresh, scroll to bottom, sticker search,
 * unread note and typing status. onSupportInvisible cancels all of them except MSG_CHAT_INPUT and
 * saves the draft, while EventBus subscribers keep the list, title, mute icon, emoji panels, quote
 * bar and multi-select state in step with outside changes.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.data.encryption.md5.MD5Helper;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.media.MediaDataRetrieverUtils;
import com.evrovan.eid.media.model.MediaDescInfo;
import com.evrovan.eid.ui.anim.DefaultItemAnimator;
import com.evrovan.eid.ui.dialog.FunctionMenuDialog;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.map.android.maps.api.SGService;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.file.FileCopyUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.event.UserInfoUpdateEvent;
import com.evrovan.xiaop_android.business.event.CleanMessageEvent;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.event.TopicMuteChangeEvent;
import com.evrovan.xiaop_android.business.message.MessageCache;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.adapter.ConversationAdapter;
import com.evrovan.xiaop_android.business.message.controller.EmojiPkgsFragment;
import com.evrovan.xiaop_android.business.message.controller.MyEmojisFragment;
import com.evrovan.xiaop_android.business.message.emotion.Constants;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.business.message.emotion.bean.EmojiBean;
import com.evrovan.xiaop_android.business.message.emotion.bean.EmojiInfoBean;
import com.evrovan.xiaop_android.business.message.emotion.view.SimpleAppsGridView;
import com.evrovan.xiaop_android.business.message.event.AtContactEvent;
import com.evrovan.xiaop_android.business.message.event.BuddyInGroupListUpdateEvent;
import com.evrovan.xiaop_android.business.message.event.ChangeLoadingEvent;
import com.evrovan.xiaop_android.business.message.event.ChatInputStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.event.DisableRefreshEvent;
import com.evrovan.xiaop_android.business.message.event.EmojiListChangeEvent;
import com.evrovan.xiaop_android.business.message.event.EmojiListReloadEvent;
import com.evrovan.xiaop_android.business.message.event.GroupJoinShareEvent;
import com.evrovan.xiaop_android.business.message.event.MessageSelectChangeEvent;
import com.evrovan.xiaop_android.business.message.event.MessageShowCompleteCheckEvent;
import com.evrovan.xiaop_android.business.message.event.MessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.event.MoreMessageEvent;
import com.evrovan.xiaop_android.business.message.event.QuoteAnimEvent;
import com.evrovan.xiaop_android.business.message.event.QuoteClickEvent;
import com.evrovan.xiaop_android.business.message.event.QuoteMessageEvent;
import com.evrovan.xiaop_android.business.message.event.RealLocationChangeEvent;
import com.evrovan.xiaop_android.business.message.event.RefreshWholeScreenEvent;
import com.evrovan.xiaop_android.business.message.event.RevokeEditEvent;
import com.evrovan.xiaop_android.business.message.event.RevokeEditTimeoutEvent;
import com.evrovan.xiaop_android.business.message.event.ScrollStateChangeEvent;
import com.evrovan.xiaop_android.business.message.event.TitleChangeEvent;
import com.evrovan.xiaop_android.business.message.event.TopicOutInEvent;
import com.evrovan.xiaop_android.business.message.event.UpdateGroupNameEvent;
import com.evrovan.xiaop_android.business.message.loader.AtContactData;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.message.MessageCanSendByUser;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_EMOJI;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_FILE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_TXT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VOICE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_MSG_READ;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_INPUT_STATUS;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.NewServiceNoTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoAssistTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoTopic;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.message.model.FileOzBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.message.model.UidToSidBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.FavorEmoji;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.dialog.VoiceToTextGuideDialog;
import com.evrovan.xiaop_android.chat.dialog.VoiceToTextNoteDialog;
import com.evrovan.xiaop_android.chat.event.ChatFileClickEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileDeleteEvent;
import com.evrovan.xiaop_android.file.load.IFileDownloadResultListener;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.input.InputEmojiUtils;
import com.evrovan.xiaop_android.input.bean.EmojiImgBean;
import com.evrovan.xiaop_android.map.MapReporter;
import com.evrovan.xiaop_android.map.fragment.LocationShareFragment;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.CustomEventBehavior;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.speex.AudioFileUtils;
import com.evrovan.xiaop_android.utilities.speex.PlayerUtils;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.EmoticonsIndicatorView;
import sj.keyboard.widget.EmoticonsToolBarView;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.SoftKeyboardSizeWatchLayout;

/**
 * 聊天Fragment（聊天界面）
 *
 */
@Init(id = R.layout.fragment_conversation, eventBusType = Init.EventType.WHOLE)
public class ConversationFragment extends ToolbarFragment implements FuncLayout.OnFuncKeyBoardListener, EmoticonClickListener, IFileDownloadResultListener {
    final static private String TAG = "ConversationFragment";

    /**
     * These are the what codes for the fragment's handler, dispatched in handleMessage. Most
     * callers run removeMessages before sendEmptyMessageDelayed, so a burst of triggers inside the
     * delay collapses into one run.
     */
    public static final int MSG_REFRESH_NEW_MESSAGE = 1;
    public static final int MSG_MESSAGE_SHOW_ALL = 2;
    public static final int MSG_MOVE_BOTTOM = 3;
    public static final int MSG_INPUT_EMOJI_SEARCH = 4;
    public static final int MSG_NEW_MSG_NOTE = 5;
    public static final int MSG_CHAT_INPUT = 6;
    public static final int MSG_SEND_CHAT_INPUT = 7;
    /**
     * Request code that onFragmentResult checks. The result bundle must carry a "filePath" whose
     * suffix is an image type or MP4; any other file is ignored.
     */
    public static final int TAKE_PHOTO_VIDEO = 9998;

    /**
     * Persisted topic row. Its fields are refreshed in place with copy() from the database on
     * create, on becoming visible, and on out/in and mute events, so code holding this same object
     * sees the new values.
     */
    public Topic mTopic;

    /**
     * Type-specific handler resolved from mTopic by TopicManager. Its mFragment points back to
     * this fragment. It supplies the title, toolbar menu and text watcher, and it is passed to
     * every sendMessage call.
     */
    public BaseTopic mRealTopic;

    @BindView(R.id.messageList)
    public RecyclerView messageList;

    @BindView(R.id.newMsgUpNote)
    public TextView newMsgUpNote;

    @BindView(R.id.newMsgDownNote)
    public TextView newMsgDownNote;

    @BindView(R.id.root)
    public FrameLayout root;

    @BindView(R.id.bottomMenuContainer)
    public RelativeLayout bottomMenuContainer;

    @BindView(R.id.subMenuContainer)
    public FrameLayout subMenuContainer;

    @BindView(R.id.loading)
    public RelativeLayout loading;

    @BindView(R.id.bottomMenuLayout)
    public RelativeLayout bottomMenuLayout;

    @BindView(R.id.bottomKeyboardLayout)
    public RelativeLayout bottomKeyboardLayout;

    @BindView(R.id.bottomKeyboardEditTxt)
    public EditText bottomKeyboardEditTxt;

    @BindView(R.id.bottomKeyboardHideLayout)
    public RelativeLayout bottomKeyboardHideLayout;

    @BindView(R.id.menuItemLayout)
    public LinearLayout menuItemLayout;

    @BindView(R.id.menuHideLayout)
    public RelativeLayout menuHideLayout;

    /**
     * Emoticon keyboard that owns the chat EditText, the send button, the function and emoji
     * panels, voice recording, the sticker search strip and the quote bar.
     */
    @BindView(R.id.ek_bar)
    public XhsEmoticonsKeyBoard ekBar;

    /**
     * Preview bubble shown while an emoticon is long-pressed or hovered. adjustEmotionShowPosition
     * sizes and places it above the touched cell.
     */
    @BindView(R.id.emotionShowLayout)
    public LinearLayout emotionShowLayout;

    @BindView(R.id.emotionShowTxt)
    public TextView emotionShowTxt;

    @BindView(R.id.emotionShowImg)
    public SimpleDraweeView emotionShowImg;

    /**
     * Banner shown only when the server reports a non-zero lsct count of people sharing location
     * in this topic; see checkShareLocationView.
     */
    @BindView(R.id.shareLocationLayout)
    public RelativeLayout shareLocationLayout;

    @BindView(R.id.shareLocationTxt)
    public TextView shareLocationTxt;

    /**
     * Voice-to-text guide that the send button shows after a long text. It is hidden again on list
     * drag, on the face or multimedia buttons, and by its own tap or close button.
     */
    @BindView(R.id.voiceTextGuideLayout)
    public LinearLayout voiceTextGuideLayout;

    @BindView(R.id.voiceTextCloseImg)
    public ImageView voiceTextCloseImg;

    /**
     * Bottom bar shown in multi-select mode, with forward, favorite and delete actions. It can
     * also show the quick-send layout instead; see changeFunctionsMenuContent.
     */
    @BindView(R.id.menu_message_functions)
    public RelativeLayout functionsMenu;

    @BindView(R.id.fwdImg)
    public ImageView fwdImg;

    @BindView(R.id.favorImg)
    public ImageView favorImg;

    @BindView(R.id.deleteImg)
    public ImageView deleteImg;

    /**
     * Quick-send content of the functions menu. changeFunctionsMenuContent shows either this view
     * or functionMore, never both.
     */
    @BindView(R.id.function_quick_send)
    View functionQuickSendLayout;
    @BindView(R.id.function_more)
    View functionMore;
    @BindView(R.id.function_quick_send_button)
    TextView quickSendButton;

    /**
     * These flags are true while a hide animation runs on the matching note. They stop a second
     * hide call from restarting it, and onAnimationEnd clears them.
     */
    boolean isNewMsgUpNoteHideAnim = false;
    boolean isNewMsgDownNoteHideAnim = false;

    /**
     * A quote animation event held back until the next onScrolled callback, which posts it and
     * clears it. onSupportInvisible drops it so it never fires on a hidden screen.
     */
    QuoteAnimEvent waitQuoteAnimEvent = null;

    /**
     * Tracks whether item animations are live. It starts true so that closeRecycleViewAnimation,
     * run during init, zeroes the durations. The send button turns them back on with
     * openRecycleViewAnimation.
     */
    boolean messageListHasAnimation = true;

    private PageSetAdapter mPageSetAdapter;

    CustomLinearLayoutManager mLinearLayoutManager;

    /**
     * Set by the gesture detector's onScroll to true when the finger moved down the screen. The
     * scroll listener passes it to helper.onRecycleViewScroll once scrolling settles.
     */
    private boolean isUpScroll;

    GestureDetector mGestureDetector;

    /**
     * Uptime in ms of the last keystroke during a typing-status cycle. Zero means no cycle has
     * started. It is reset on send and when the screen is hidden.
     */
    private long lastInputTime;

    /**
     * Message the caller wants located, taken from the arguments. When it is set, the unread count
     * and first-unread lookup are skipped in onCreate.
     */
    Message targetMessage;

    /**
     * First unread message, fetched only when at least 10 messages are unread. It is the jump
     * target of the up note, and it is cleared after one jump.
     */
    Message firstUnreadMessage;

    /**
     * Unread count captured at entry. It is shown in the up note capped at 99, and zeroed when the
     * screen is hidden.
     */
    int newMsgUpCount;

    /**
     * Count shown in the down note, capped at 99. hideNewMsgDownNote resets it to 0.
     */
    int newMsgDownCount;

    /**
     * When true, updateInitView opens the function panel instead of the unread note and draft
     * handling.
     */
    boolean isFileTransfer;

    ConversationHelper helper;

    RecyclerViewLocateHelper messageLocateHelper;

    ConversationAdapter conversationAdapter;

    /**
     * Topic and message go into the arguments with putSerializable, so both must be Serializable.
     * targetMessage may be null, and isFileTransfer defaults to false when it is read back.
     */
    public static ConversationFragment newInstance(final Topic topic, final Message targetMessage, boolean isFileTransfer) {
        ConversationFragment frag = new ConversationFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("topic", topic);
        extras.putSerializable("message", targetMessage);
        extras.putBoolean("isFileTransfer", isFileTransfer);
        frag.setArguments(extras);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off when the host is ChatActivity, and turned on under any other
        // activity.
        isSupportSwipBack = (!(_mActivity instanceof ChatActivity));
        mTopic = (Topic) mArguments.getSerializable("topic");
        // The bundle holds a serialized copy that may be stale, so the fields are overwritten with
        // the current database row for the same sid before anything reads them.
        mTopic.copy(Topic.getSingleTopicBySid(mTopic.getSid()));
        mRealTopic = TopicManager.getInstance().getTopicBySidType(mTopic);
        // Back-reference, so that topic-type code can reach this fragment.
        mRealTopic.mFragment = this;
        targetMessage = (Message) mArguments.getSerializable("message");
        isFileTransfer = mArguments.getBoolean("isFileTransfer", false);
        // Example: with 12 unread, firstUnreadMessage is fetched and updateInitView later shows
        // "12条新消息". With 9 unread it stays null, and because updateInitView needs a non-null
        // firstUnreadMessage, no note appears.
        if (targetMessage == null) {
            newMsgUpCount = mTopic.getUnreadCount();
            if (newMsgUpCount >= 10) {
                firstUnreadMessage = MessageDBOperator.getFirstUnreadMsg(mTopic.getSid());
            }
        }

        // Unread state is cleared and persisted right away, so the topic list shows the topic as
        // read while the chat is open.
        mTopic.setUnreadCount(0);
        mTopic.setLabelUnread(false);
        Topic.addOrUpdateTopic(mTopic);
        helper = new ConversationHelper(this);
        conversationAdapter = new ConversationAdapter(this, mTopic, mRealTopic);
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false).titleBar(mToolbar);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // preDeal runs before the list and keyboard are built, so any topic preparation is done
        // before the adapter and text watchers use mRealTopic.
        mRealTopic.preDeal();
        initMessageList();

        initEmotionKeyboard();

        // 清理topic通知栏已经显示的消息
        EventBus.getDefault().post(new CleanMessageEvent(mTopic.getSid()));
    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        updateToolbarTitle();
        // The first left toolbar image becomes the mute marker. It is sized to 11.38 × 13 dp, and
        // setting resource 0 clears it when the topic is not muted.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbarLeftImgs[0].getLayoutParams();
        layoutParams.width = ViewUtils.dpToPxInt(11.38f);
        layoutParams.height = ViewUtils.dpToPxInt(13f);
        toolbarLeftImgs[0].setLayoutParams(layoutParams);
        setLeftImgVisible(0, true);
        setLeftImg(0, mTopic.isMute() ? R.drawable.message_free_label : 0);
        // Each topic type may supply its own menu resource and click listener. A null bean leaves
        // the toolbar without a menu.
        TopicMenuBean topicMenuBean = mRealTopic.getConversationMenu();
        if (topicMenuBean != null) {
            mToolbar.inflateMenu(topicMenuBean.getMenuResId());
            mToolbar.setOnMenuItemClickListener(topicMenuBean.getListener());
        }

        showOrHideMenuItem();
    }

    /**
     * The typing text ("the other side is typing...") replaces the title only for ChatTopic while
     * a MSG_CHAT_INPUT message is pending. onChatInputStatusChange queues that message 8 s ahead
     * when typing starts. Otherwise the topic-type title is used, falling back to mTopic's stored
     * title when it is empty.
     */
    private void updateToolbarTitle() {
        Log.d(TAG, "updateToolbarTitle title=" + mRealTopic.getConversationTitle());
        if ( !(mRealTopic instanceof ChatTopic) || !handler.hasMessages(MSG_CHAT_INPUT) ) {
            String title = mRealTopic.getConversationTitle();
            if (TextUtils.isEmpty(title)) {
                title = mTopic.getTitle();
            }
            setTitle(0, title, true);
        } else {
            setTitle(0, "对方正在输入...", true);
        }
    }

    /**
     * Every menu item gets the same visibility. All of them are hidden when the user was kicked
     * out, when the sid is the notice topic, or while multi-select is on.
     */
    private void showOrHideMenuItem() {
        Menu menu = mToolbar == null ? null : mToolbar.getMenu();
        if (menu != null) {
            boolean isShow = !mTopic.isKickOut() && !NewServiceNoTopic.isXiaopNotice(mTopic.getSid());
            if (conversationAdapter != null)
                isShow = isShow && !conversationAdapter.mMultiSelect;
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                menu.getItem(i).setVisible(isShow);
            }
        }
    }

    private void initMessageList() {
        mLinearLayoutManager = new CustomLinearLayoutManager(getActivity());
        // A default item animator is installed, and closeRecycleViewAnimation at the end of this
        // method zeroes its durations, so the first load adds rows without animation.
        messageList.setHasFixedSize(true);
        messageList.setItemAnimator(new DefaultItemAnimator());
        messageList.setLayoutManager(mLinearLayoutManager);
        messageList.setAdapter(conversationAdapter);
        messageLocateHelper = new RecyclerViewLocateHelper(messageList);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged,newState=" + newState);
                // Both new-message notes are rechecked on every scroll state change, so a note
                // hides once its messages come into view.
                helper.checkHideNewMsgUpNote();
                helper.checkHideNewMsgDownNote();

                // A drag collapses any open keyboard panel and hides the voice guide. When
                // scrolling stops, the direction captured by the gesture detector goes to the
                // helper, for example so it can load more messages.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (ekBar != null) {
                        ekBar.reset(false);
                    }
                    ViewUtils.showHideView(voiceTextGuideLayout, false);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    helper.onRecycleViewScroll(isUpScroll);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled dx=" + dx + ",dy=" + dy);
                if (waitQuoteAnimEvent != null) {
                    EventBus.getDefault().post(waitQuoteAnimEvent);
                    waitQuoteAnimEvent = null;
                }
            }
        });
        // Every touch is fed to the gesture detector. The touch is intercepted only in
        // multi-select mode and only when the detector consumed it, so taps toggle selection
        // instead of reaching the message views.
        messageList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                boolean isConsume = mGestureDetector.onTouchEvent(e);
                return conversationAdapter.mMultiSelect && isConsume;
            }
        });
        // Assigned after the touch listener is added. That listener reads mGestureDetector only
        // when an event arrives, which is after this line has run.
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // In multi-select, a long press toggles the selection of the row under the finger,
                // the same as a tap.
                if (conversationAdapter.mMultiSelect) {
                    View childView = messageList.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        int position = messageList.getChildLayoutPosition(childView);
                        conversationAdapter.onItemSelectChange(position);
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = messageList.findChildViewUnder(e.getX(), e.getY());
                // In multi-select, a tap closes the keyboard panels and toggles the row. Returning
                // true makes the touch listener intercept the tap.
                if (conversationAdapter.mMultiSelect) {
                    if (ekBar != null) {
                        ekBar.reset(false);
                    }
                    if (childView != null) {
                        int position = messageList.getChildLayoutPosition(childView);
                        conversationAdapter.onItemSelectChange(position);
                        return true;
                    }
                } else {
                    // Outside multi-select, a tap on the list closes the keyboard panels unless
                    // checkNeedEkBarReset says the tapped row holds a clickable revoke action.
                    if (checkNeedEkBarReset(childView)) {
                        if (ekBar != null) {
                            ekBar.reset(false);
                        }
                    }
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap is consumed in multi-select so it cannot act as a second toggle or
                // reach the row.
                return conversationAdapter.mMultiSelect || super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The finger moving down the screen means the list is pulled toward its top.
                isUpScroll = (e2.getY() > e1.getY());
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        closeRecycleViewAnimation();
    }

    /**
     * 检查是否需要隐藏Ekbar 消息模板消息是个button
     *
     * @param childView
     * @return
     */
    private boolean checkNeedEkBarReset(View childView) {
        // Returns false only for an XMT_CHAT_REVOKE row whose groupActionText view has a click
        // listener, so tapping that action does not collapse the keyboard. A null view, an
        // out-of-range position or any exception leaves the default of true.
        boolean ret = true;
        if (childView != null && messageList != null) {
            try {
                int position = messageList.getChildLayoutPosition(childView);
                if (position >= 0 && position < conversationAdapter.messageDataList.size()) {
                    Message message = conversationAdapter.messageDataList.get(position);
                    if (message.getTp() == MessageManager.XMT_CHAT_REVOKE) {
                        View tV = childView.findViewById(R.id.groupActionText);
                        if (tV != null && tV.hasOnClickListeners()) {
                            ret = false;
                        }
                    }
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
            }

        }
        return ret;
    }

    /**
     * The durations of the existing animator are zeroed rather than the animator being removed.
     * The flag makes repeated calls no-ops.
     */
    private void closeRecycleViewAnimation() {
        if (messageListHasAnimation) {
            messageList.getItemAnimator().setAddDuration(0);
            messageList.getItemAnimator().setChangeDuration(0);
            messageList.getItemAnimator().setMoveDuration(0);
            messageList.getItemAnimator().setRemoveDuration(0);
            messageListHasAnimation = false;
        }
    }

    /**
     * Installs a fresh DefaultItemAnimator, because the old one had its durations zeroed. It runs
     * only when animations are currently off.
     */
    private void openRecycleViewAnimation() {
        if (!messageListHasAnimation) {
            messageList.setItemAnimator(new DefaultItemAnimator());
            messageListHasAnimation = true;
        }
    }


    private void initEmotionKeyboard() {
        SimpleCommonUtils.initEmoticonsEditText(ekBar.getEtChat());
        // The emoji page adapter is built asynchronously and applied on the main thread. ekBar is
        // rechecked because the view may be gone by the time it arrives.
        SimpleCommonUtils.getCommonAdapter(ConversationFragment.this).observeOn(AndroidSchedulers.mainThread()).subscribe(pageSetAdapter -> {
            try {
                mPageSetAdapter = pageSetAdapter;
                if (ekBar != null) {
                    ekBar.setAdapter(mPageSetAdapter);
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }, e -> SogouPlus.onException(e));
        ekBar.addOnFuncKeyBoardListener(ConversationFragment.this);
        ekBar.addFuncView(new SimpleAppsGridView(this, mTopic));
        ekBar.addOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int height, boolean isFirst) {
                handler.removeMessages(MSG_INPUT_EMOJI_SEARCH);
                handler.sendEmptyMessageDelayed(MSG_INPUT_EMOJI_SEARCH, 100);
                handler.removeMessages(MSG_MOVE_BOTTOM);
                handler.sendEmptyMessageDelayed(MSG_MOVE_BOTTOM, 100);
            }

            @Override
            public void OnSoftClose() {
                if (ekBar != null) {
                    ekBar.hideSearchImg();
                }
            }

            @Override
            public void OnSoftHeightNotify(int height) {
                // A height notice re-scrolls to the bottom only when the height is positive and
                // more than 1000 ms have passed since the send button stamped disableTime.
                if (height > 0 && (SystemClock.uptimeMillis() - disableTime) > 1000) {
                    handler.removeMessages(MSG_MOVE_BOTTOM);
                    handler.sendEmptyMessageDelayed(MSG_MOVE_BOTTOM, 100);
                }
            }
        });

        EmoticonsEditText editText = ekBar.getEtChat();
        // The "new" dot on the voice-to-text button shows only in chat and group topics, and only
        // until the "msgVoiceTextNote" preference is set to false.
        boolean isShowNewFlag = (mRealTopic instanceof ChatTopic || mRealTopic instanceof GroupTopic)
                && KeyValuePair.getPreferBoolean("msgVoiceTextNote", true);
        ViewUtils.showHideView(ekBar.getNewFlagImg(), isShowNewFlag);
        ekBar.setViewClickListener(v -> {
            if (v == editText) {
                handler.removeMessages(MSG_MOVE_BOTTOM);
                handler.sendEmptyMessageDelayed(MSG_MOVE_BOTTOM, 100);
            } else if (v == ekBar.getVoiceTextBtn()) {
                // The first tap on the voice-to-text button while the dot is showing opens the
                // note dialog once, then hides the dot and stores the preference so it does not
                // come back.
                if (ViewUtils.isViewShow(ekBar.getNewFlagImg(), false)) {
                    new VoiceToTextNoteDialog(getActivity()).create().show();
                    ViewUtils.showHideView(ekBar.getNewFlagImg(), false);
                    KeyValuePair.setPreferValue("msgVoiceTextNote", false);
                }
            } else if (v == ekBar.getBtnFace() || v == ekBar.getBtnMultimedia()) {
                ViewUtils.showHideView(voiceTextGuideLayout, false);
            }
        });
        // The draft is restored before the text watchers below are attached, so restoring it does
        // not start a sticker search or send a typing status.
        editText.setText(mTopic.getDraftMsg());
        editText.setOnSizeChangedListener((w, h, oldw, oldh) -> {
            // A size change of the input box re-aligns the list only while this fragment is the
            // visible one.
            if (isSupportVisible()) {
                helper.onSoftInputPopup();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit restarts the 100 ms sticker-search timer, so only the text present
                // after a pause is searched, and then feeds the typing-status logic.
                handler.removeMessages(MSG_INPUT_EMOJI_SEARCH);
                handler.sendEmptyMessageDelayed(MSG_INPUT_EMOJI_SEARCH, 100);
                checkAndSendInputStatus(s.toString());
            }
        });

        TextWatcher textWatcher = mRealTopic.getTextWatcher();
        if (textWatcher != null) {
            editText.addTextChangedListener(textWatcher);
        }
        // Since the draft text was set before this watcher was added, the group watcher is handed
        // the initial editable explicitly through dealInitParser.
        if (textWatcher instanceof GroupTopic.GroupTextWatch) {
            ((GroupTopic.GroupTextWatch) textWatcher).dealInitParser(editText.getEditableText());
        }

        // Adds integer flags to EditorInfo.extras that tell the input method this box accepts
        // committed expression images, including WebP. An extras bundle is created when the input
        // method passed none.
        editText.setOnCreateInputConnectionListener(outAttrs -> {
            if (outAttrs != null) {
                if (outAttrs.extras == null) {
                    outAttrs.extras = new Bundle();
                }
                outAttrs.extras.putInt("SUPPORT_SOGOU_EXPRESSION", 1);
                outAttrs.extras.putInt("SOGOU_EXPRESSION_WEBP", 1);
            }
        });

        editText.setOnPrivateIMECommandListener((privateCommand, data) -> {
            boolean handled = false;
            // Handles the input method's private commit command. The image URI in "EXP_PATH_URI"
            // must be a content or file URI. Only then is the command reported as handled.
            if ("com.evrovan.inputmethod.exp.commit".equalsIgnoreCase(privateCommand)) {
                if (data != null) {
                    Uri imgUri = data.getParcelable("EXP_PATH_URI");
                    String originPath = imgUri == null ? null : imgUri.toString();
                    if (UriUtils.isContentUri(originPath) || UriUtils.isFileUri(originPath)) {
                        Observable
                                .just(1)
                                .map(i -> {
                                    // The image is copied off the main thread into a uniquely
                                    // named temp file. Its pixel bounds and MD5 go into the bundle
                                    // that getInputDouImgMessage turns into an image message.
                                    String name = UUID.randomUUID().toString();
                                    File file = new File(FilePathUtils.getTemporaryDir(), name);
                                    String filePath = file.getAbsolutePath();
                                    boolean copySuccess = FileCopyUtils.copyFile(getContext(), imgUri, filePath);
                                    if (copySuccess) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("filePath", filePath);
                                        Point point = ImageUtils.getFileImgBounds(filePath);
                                        bundle.putInt("w", point.x);
                                        bundle.putInt("h", point.y);
                                        bundle.putString("fileMD5", MD5Helper.getFileMD5(filePath));
                                        return bundle;
                                    }
                                    // A failed copy yields null, and the subscriber's null check
                                    // then skips the send.
                                    return null;
                                })
                                .subscribeOn(Schedulers.io())
                                .subscribe(bundle -> {
                                    if (bundle != null) {
                                        new XMT_CHAT_IMG().sendMessage(mTopic.getToUid(), mRealTopic, XMT_CHAT_IMG.getInputDouImgMessage(bundle))
                                                .subscribeOn(Schedulers.io()).subscribe(b -> {
                                        }, e -> SogouPlus.onException(e));
                                    }
                                }, e -> SogouPlus.onException(e));
                        handled = true;
                    }
                }
            }
            return handled;
        });

        ekBar.getBtnSend().setOnClickListener(view -> {
            openRecycleViewAnimation();
            String content = editText.getText().toString();
            int contentLen = content.length();
            String contentTip = null;
            // Text longer than 10000 characters is refused with a toast that shows the length. For
            // example, 10001 characters gives the message ending in "(10001)".
            if (contentLen > 10000) {
                contentTip = "您输入的文本过长，无法发送(" + content.length() + ")";
            }
            if (contentTip != null) {
                showMessage(contentTip);
            } else {
                // This timestamp stops OnSoftHeightNotify from scrolling for one second after a
                // send.
                disableTime = SystemClock.uptimeMillis();
                // Any quoted message held by the keyboard is attached to the text message. The
                // send runs on MessageCanSendByUser.SEND_EXECUTOR instead of the io scheduler.
                Message message = XMT_CHAT_TXT.createSendMessage(content, (Message) ekBar.getQuoteObj());
                new XMT_CHAT_TXT().sendMessage(mTopic.getToUid(), mRealTopic, message).subscribeOn(Schedulers.from(MessageCanSendByUser.SEND_EXECUTOR)).subscribe(b -> {
                }, e -> SogouPlus.onException(e));
                // Clearing lastInputTime lets the next keystroke start a fresh typing-status
                // cycle.
                lastInputTime = 0;
                editText.setText("");
                ekBar.unBindQuoteObj();
                // The voice guide is offered after a text of at least 50 characters, and only if
                // voice-to-text was never used ("msgVoiceTextUse") and the guide was never
                // dismissed ("msgVoiceTextGuide").
                if (contentLen >= 50 && !KeyValuePair.getPreferBoolean("msgVoiceTextUse", false)
                        && !KeyValuePair.getPreferBoolean("msgVoiceTextGuide", false)) {
                    ViewUtils.showHideView(voiceTextGuideLayout, true);
                    // Tapping the guide clears the dot and both preferences' prompts. It switches
                    // the keyboard to voice-to-text mode if the text box is showing, then opens
                    // the guide dialog.
                    voiceTextGuideLayout.setOnClickListener(v -> {
                        ViewUtils.showHideView(ekBar.getNewFlagImg(), false);
                        KeyValuePair.setPreferValue("msgVoiceTextNote", false);
                        ViewUtils.showHideView(voiceTextGuideLayout, false);
                        KeyValuePair.setPreferValue("msgVoiceTextGuide", true);
                        if (ViewUtils.isViewShow(editText, false)) {
                            ekBar.onClick(ekBar.getVoiceTextBtn());
                        }
                        new VoiceToTextGuideDialog(getActivity()).create().show();
                    });
                    // Closing the guide stores "msgVoiceTextGuide" as well, so it is not offered
                    // again.
                    voiceTextCloseImg.setOnClickListener(v -> {
                        ViewUtils.showHideView(voiceTextGuideLayout, false);
                        KeyValuePair.setPreferValue("msgVoiceTextGuide", true);
                    });
                }
            }
        });
        // The fixed toolbar entries open the emoji package store and the personal emoji settings
        // page.
        ekBar.getEmoticonsToolBarView().addFixedToolItemView(false, R.drawable.add_icon, null, view -> {
            startFragment(EmojiPkgsFragment.newInstance());
        });
        ekBar.getEmoticonsToolBarView().addFixedToolItemView(true, R.drawable.emoji_set_icon, null, view -> {
            startFragment(MyEmojisFragment.newInstance());
        });
        // The keyboard starts hidden; it appears only after changeEkBarVisibleState(true).
        changeEkBarVisibleState(false);
        ekBar.setAudioRecordListener((duration, code) -> {
            // The recorded PCM for this code is converted to WAV on the io scheduler. It uses
            // 16000 Hz mono 16-bit PCM, with the buffer size from AudioRecord.getMinBufferSize for
            // the same format.
            Observable
                    .fromEmitter(emitter -> {
                        String pcmPath = FilePathUtils.getVoicePcmPath(code);
                        String wavPath = FilePathUtils.getVoiceWavPath(code);
                        AudioFileUtils.raw2Wav(pcmPath, wavPath, AudioRecord.getMinBufferSize(16000,
                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 16000);
                        emitter.onNext(wavPath);
                        emitter.onCompleted();
                    }, Emitter.BackpressureMode.LATEST)
                    .subscribeOn(Schedulers.io())
                    .flatMap(wavPath -> {
                        // A voice message is built with type 3 and the recording code. Its oz
                        // field is the JSON of a VoiceInfo that carries the recorded duration.
                        Message message = new Message(3, code);
                        XMT_CHAT_VOICE.VoiceInfo voiceInfo = new XMT_CHAT_VOICE.VoiceInfo();
                        voiceInfo.setVoiceTime(duration);
                        String ozStr = new Gson().toJson(voiceInfo);
                        message.setOz(ozStr);
                        return new XMT_CHAT_VOICE().sendMessage(mTopic.getToUid(), mRealTopic, message);
                    }).subscribe(b -> {
            }, e -> SogouPlus.onException(e));
        });
        ekBar.setVoiceTextListener((duration, code) -> {
            // Before the voice-to-text page opens, the window stops resizing for the soft keyboard
            // and keeps it hidden. Setting "msgVoiceTextUse" also stops the long-text guide from
            // appearing again.
            _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            KeyValuePair.setPreferValue("msgVoiceTextUse", true);
            ChatUtils.enterVoiceToTextPager(mTopic, code, duration);
        });
    }

    /**
     * Typing status is sent only in one-to-one ChatTopic screens and only for non-empty text.
     */
    private void checkAndSendInputStatus(String text) {
        if (!(mRealTopic instanceof ChatTopic)) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            // A cycle starts only when the first received message in the adapter is under 20 s old
            // by server-calibrated time, that is, local time plus AppEnvVars.timeOffset. Example:
            // with the other side's message 15 s old, status 0 is sent now and MSG_SEND_CHAT_INPUT
            // is queued 6 s ahead. Later keystrokes only refresh lastInputTime.
            if (lastInputTime <= 0) {
                String sid = mTopic.getSid();
                Message message = conversationAdapter.getFirstReceiveMsg();
                if (message != null && (System.currentTimeMillis() + AppEnvVars.timeOffset - message.getTs() < 20 * 1000)) {
                    lastInputTime = SystemClock.uptimeMillis();
                    handler.removeMessages(MSG_SEND_CHAT_INPUT);
                    handler.sendEmptyMessageDelayed(MSG_SEND_CHAT_INPUT, 6 * 1000);
                    XMT_SYNC_INPUT_STATUS.sendMessage(sid, 0);
                }
            } else {
                lastInputTime = SystemClock.uptimeMillis();
            }
        }
    }

    /**
     * 获取焦点，刷新数据
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The refresh gate opens each time the screen shows, so new-message events are handled
        // again.
        isRefreshMsgAble = true;
        if (ekBar != null) {
            ekBar.resumeEmotionState();
        }
        // The topic row is reread, because mute or other state may have changed while the screen
        // was hidden.
        mTopic.copy(Topic.getSingleTopicBySid(mTopic.getSid()));
        setLeftImg(0, mTopic.isMute() ? R.drawable.message_free_label : 0);
        checkTopic();
        checkTopicDetail();
        // The order here is server status, group detail, message load, then the history-size
        // check. The first two finish asynchronously and may update the title after the messages
        // appear.
        helper.loadMessageByFirst();
        checkTopicMsgCount();

    }

    /**
     * 检查泉讯的状态
     */
    private void checkTopic() {
        if (mTopic == null) {
            return;
        }
        // Only chat and group topics query server status; every service-number topic returns here.
        if (!(mRealTopic instanceof ChatTopic || mRealTopic instanceof GroupTopic)) { //其他服务号直接返回
            return;
        }
        XiaopServiceWrapper.getDefault().getInfoBySid(mTopic.getSid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    Log.d(TAG, "checkTopic baseBean=" + baseBean);
                    // A null response counts as status 0. Status 1010 or 1001 disables the
                    // keyboard, any other status enables it, and any non-zero status shows its
                    // statusText.
                    int status = baseBean == null ? 0 : baseBean.status;
                    if (ekBar != null) {
                        ekBar.setKeyBoardEnable(!(status == 1010 || status == 1001));
                    }
                    if (status != 0) {
                        showMessage(baseBean.statusText);
                    } else {
                        checkShareLocationView((UidToSidBean) baseBean.data);
                        //根据后台泉信变化导致的名称变化
                        mTopic.copy(Topic.getSingleTopicBySid(mTopic.getSid()));
                        // A one-to-one topic with an empty stored title is resolved from its
                        // latest cached message before the title is redrawn.
                        if ((mRealTopic instanceof ChatTopic) && TextUtils.isEmpty(mTopic.getTitle())) {
                            Message message = TopicCache.getInstance().getLatestMsg(mTopic);
                            Log.d(TAG, "checkTopic message=" + message);
                            mRealTopic.checkAndUpdateTopic(mTopic, message)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aBoolean -> {
                                        updateToolbarTitle();
                                    }, e -> SogouPlus.onException(e));
                        } else {
                            updateToolbarTitle();
                        }
                    }
                }, e -> {
                    if (AndroidUtils.isNetworkOK()) {
                        showMessage(String.valueOf(e));
                    }
                    ThrowableExtension.printStackTrace(e);
                    SogouPlus.onException(e);
                });

    }

    private void checkShareLocationView(UidToSidBean uidToSidBean) {
        if (shareLocationLayout == null) {
            return;
        }
        // A null bean counts as zero sharers and hides the banner. Otherwise, joined users see
        // "You are sharing location", and others see the count, for example "3人正在共享位置".
        int shareNum = uidToSidBean == null ? 0 : uidToSidBean.lsct;
        if (shareNum == 0) {
            shareLocationLayout.setVisibility(View.GONE);
        } else {
            shareLocationLayout.setVisibility(View.VISIBLE);
            boolean isShareLocationJoin = MapReporter.isReportTopic(mTopic);
            if (isShareLocationJoin) {
                shareLocationLayout.setBackgroundColor(ResUtils.getColor(R.color.share_location_join));
                shareLocationTxt.setText("你正在共享位置");
            } else {
                shareLocationLayout.setBackgroundColor(ResUtils.getColor(R.color.share_location_not_join));
                shareLocationTxt.setText(shareNum + "人正在共享位置");
            }
            // Joined users go straight to the sharing map. Others must confirm a join dialog
            // first.
            shareLocationLayout.setOnClickListener(view -> {
                if (isShareLocationJoin) {
                    startFragment(LocationShareFragment.newInstance(mTopic));
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .content("加入位置共享,聊天中其他人也能看到你的位置,确定加入?")
                            .positiveText("确定")
                            .negativeText("取消")
                            .canceledOnTouchOutside(true)
                            .onPositive((dialog, which) -> startFragment(LocationShareFragment.newInstance(mTopic)))
                            .show();
                }
            });
        }
    }

    private void checkTopicDetail() {
        if (mTopic == null) {
            return;
        }
        String sid = mTopic.getSid();
        if (mRealTopic instanceof GroupTopic) {
            TopicDetail detail = TopicDetail.getSingleTopicDetailBySid(sid);
            // The group detail is requested with the stored detail's lts, or 0 when no detail is
            // stored. This chain has no observeOn, so the callback runs off the main thread.
            XiaopServiceWrapper.getDefault().getGroupDetail(sid, detail == null ? 0 : detail.getLts())
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .subscribeOn(Schedulers.io())
                    .subscribe(groupDetailBean -> {
                        if (groupDetailBean != null) {
                            mTopic.setTitle(groupDetailBean.getName());
                            if (groupDetailBean.getChangeCount() > 0) {
                                mTopic.setNoChange(false);
                            }
                            // The kicked-out flag is the inverse of the server's membership flag.
                            mTopic.setKickOut(!groupDetailBean.ismb());
                            Topic.addOrUpdateTopic(mTopic);
                            TopicDetail topicDetail = (detail == null ? new TopicDetail() : detail)
                                    .copyFullGroupDetail(groupDetailBean);
                            // The detail's lts is stamped with calibrated time after the merge,
                            // and that value is what the next request sends.
                            topicDetail.setLts(GlobalVars.getCalibrationTime());
                            TopicDetail.addOrUpdateTopicDetail(topicDetail);
                            // The title redraw is posted to the main thread, because this callback
                            // runs on the io scheduler.
                            handler.post(() -> updateToolbarTitle());
                        }
                    }, e -> {
                        ThrowableExtension.printStackTrace(e);
                        SogouPlus.onException(e);
                    });
        } else if (mRealTopic instanceof ServiceNoAssistTopic) {
            if (TextUtils.isEmpty(mTopic.getTitle())) {
                Message message = TopicCache.getInstance().getLatestMsg(mTopic);
                Log.d(TAG, "checkTopicDetail message=" + message);
                mRealTopic.checkAndUpdateTopic(mTopic, message)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            updateToolbarTitle();
                        }, e -> SogouPlus.onException(e));
            } else {
                updateToolbarTitle();
            }

        }
    }


    /**
     * 检测是否需要提示清理消息
     */
    private void checkTopicMsgCount() {
        // Neither topic-level nor global auto-clean is on, and the user has not opted out, so a
        // size check runs at most once every 7 days: 86400 × 7 × 1000 = 604,800,000 ms since the
        // last prompt.
        if (!mTopic.isMsgAutoClean() && !KeyValuePair.getPreferBoolean("msgAutoClean", false)) {
            if (!mTopic.isMsgCleanNoPrompt()) {
                long time = AppEnvVars.getCalibrationTime() - mTopic.getLastCleanNoteTime();
                if (time >= 86400L * 7 * 1000) {
                    String sid = mTopic.getSid();
                    Observable.just(1)
                            .map(a -> MessageDBOperator.getMsgNum(sid))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(num -> {
                                // The prompt appears only above 100000 stored messages. The prompt
                                // time is saved before the dialog shows, so declining it still
                                // waits another 7 days.
                                if (num > 100000) {
                                    mTopic.setLastCleanNoteTime(AppEnvVars.getCalibrationTime());
                                    Topic.addOrUpdateTopic(mTopic);
                                    // The checkbox state is reset before each dialog, so a value
                                    // from an earlier dialog is not applied.
                                    isMsgCleanChecked = false;
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("检测到此");
                                    sb.append(mRealTopic instanceof NewServiceNoTopic || mRealTopic instanceof ServiceNoTopic ? "服务号" : "聊天");
                                    sb.append("本地历史消息量过大,可能造成页面卡顿,请问是否开启自动清理?");
                                    // Yes turns on auto-clean with no further prompts. No clears
                                    // without auto-clean, and stops future prompts only when "do
                                    // not remind again" was ticked.
                                    new MaterialDialog.Builder(getActivity())
                                            .content(sb.toString())
                                            .checkBoxPrompt("不再提示", false, (check, b) -> isMsgCleanChecked = b)
                                            .positiveText("是")
                                            .negativeText("否")
                                            .canceledOnTouchOutside(true)
                                            .onPositive((dialog, which) ->
                                                    clearHistoryMsg(sid, true, true))
                                            .onNegative((dialog, which) ->
                                                    clearHistoryMsg(sid, false, isMsgCleanChecked))
                                            .show();
                                }
                            }, e -> SogouPlus.onException(e));
                }
            }
        } else {
            // With auto-clean already on, the topic's messages are checked through TopicUtils
            // instead of prompting.
            TopicUtils.checkTopicMsg(mTopic.getSid());
        }
    }

    private void clearHistoryMsg(final String sid, boolean isAuto, boolean isChecked) {
        // The clean runs on the shared scheduled executor 10 ms later, off the main thread, so the
        // dialog callback returns at once.
        AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> {
            TopicUtils.clearHistoryMsg(sid, isAuto, isChecked);
        }, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pending handler work is cancelled so nothing scrolls, refreshes or sends typing status
        // while hidden. A pending MSG_CHAT_INPUT is left in the queue.
        waitQuoteAnimEvent = null;
        handler.removeMessages(MSG_REFRESH_NEW_MESSAGE);
        handler.removeMessages(MSG_MESSAGE_SHOW_ALL);
        handler.removeMessages(MSG_MOVE_BOTTOM);
        handler.removeMessages(MSG_INPUT_EMOJI_SEARCH);
        handler.removeMessages(MSG_NEW_MSG_NOTE);
        handler.removeMessages(MSG_SEND_CHAT_INPUT);
        lastInputTime = 0;
        newMsgUpCount = 0;
        try {
            //保存草稿
            String draftMsg = ekBar.getEtChat().getText().toString();
            // A whitespace-only draft is stored as null, so it compares equal to "no draft".
            draftMsg = "".equals(draftMsg.trim()) ? null : draftMsg;
            Topic nTopic = Topic.getSingleTopicBySid(mTopic.getSid());
            String draft = nTopic == null ? null : nTopic.getDraftMsg();
            // The topic row is written only when the draft actually changed.
            if (!TextUtils.equals(draftMsg, draft)) {
                nTopic.setDraftMsg(draftMsg);
                // Clearing a draft restores the sort time to the latest message's timestamp, or to
                // the time saved when the draft began if there are no messages.
                if (TextUtils.isEmpty(draftMsg)) {
                    Message message = MessageDBOperator.getLatestMessage(nTopic.getSid());
                    nTopic.setLastReceiveTime(message != null ? message.getTs() : nTopic.getDraftRecordTime());
                } else {
                    // A new draft on a topic that had none first remembers the current
                    // lastReceiveTime in draftRecordTime. Then lastReceiveTime becomes now, so the
                    // topic sorts by the draft. Editing an existing draft only refreshes
                    // lastReceiveTime.
                    if (TextUtils.isEmpty(draft)) {
                        nTopic.setDraftRecordTime(nTopic.getLastReceiveTime());
                    }
                    nTopic.setLastReceiveTime(AppEnvVars.getCalibrationTime());
                }
                Topic.addOrUpdateTopic(nTopic);
            }
            hideSoftInput();
            // 清理topic通知栏已经显示的消息
            EventBus.getDefault().post(new CleanMessageEvent(mTopic.getSid()));
            // Voice playback is stopped so audio does not continue after leaving the chat.
            if (PlayerUtils.getInstance().isPlaying()) {
                PlayerUtils.getInstance().stopWithReset();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }


    public void changeEkBarVisibleState(boolean show) {
        if (ekBar != null) {
            ekBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新初始UI：文件传输时展开功能面板；否则有未读消息时延迟显示未读提示，有草稿时模拟点击输入框。
     */
    public void updateInitView() {
        if (isFileTransfer) {
            // File-transfer entry opens the function panel at index -2 instead of showing the
            // unread note or restoring the draft.
            ekBar.toggleFuncView(-2);
        } else {
            // The unread note appears 300 ms later, only when a first-unread target exists and the
            // count is positive.
            if (firstUnreadMessage != null && newMsgUpCount > 0) {
                handler.removeMessages(MSG_NEW_MSG_NOTE);
                handler.sendEmptyMessageDelayed(MSG_NEW_MSG_NOTE, 300);
            }
            String text = mTopic.getDraftMsg();
            if (!TextUtils.isEmpty(text)) {
                // With a draft, the keyboard layout replaces the bottom menu layout. The menu's
                // bottom margin is set to minus its height so it sits off-screen, and a tap on the
                // input box is simulated 100 ms later.
                bottomKeyboardLayout.setVisibility(View.GONE);
                bottomMenuLayout.setVisibility(View.VISIBLE);
                ekBar.setKeyBoardEnable(true);
                RelativeLayout.LayoutParams bottomKeyBoard_lp = (RelativeLayout.LayoutParams) bottomMenuLayout.getLayoutParams();
                bottomKeyBoard_lp.bottomMargin = bottomMenuLayout.getHeight() * -1;
                bottomMenuLayout.setLayoutParams(bottomKeyBoard_lp);
                simulateEtChatClick(text, 100);
            }
        }
    }

    /**
     * A synthetic down/up pair at (0, 0) focuses the input box as a real tap would. A null or
     * empty text puts the cursor at the end; otherwise the cursor goes right after the text if the
     * box is at least that long. A delay of 0 or less becomes 100 ms.
     */
    private void simulateEtChatClick(final String text, long delay) {
        if (ekBar != null) {
            EditText editText = ekBar.getEtChat();
            editText.postDelayed(() -> {
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                if (TextUtils.isEmpty(text)) {
                    editText.setSelection(editText.length());
                } else {
                    if (editText.length() >= text.length()) {
                        editText.setSelection(text.length());
                    }
                }
            }, delay <= 0 ? 100 : delay);
        }
    }

    public void showNewMsgUpNote() {
        if (newMsgUpNote != null) {
            // The count is capped at 99, so 150 unread shows as "99条新消息". The slide-in animation
            // runs only when the note was not already visible.
            newMsgUpNote.setText((newMsgUpCount <= 99 ? newMsgUpCount : 99) + "条新消息");
            if (newMsgUpNote.getVisibility() != View.VISIBLE) {
                newMsgUpNote.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_with_alpha);
                animation.setStartOffset(200);
                animation.setDuration(500);
                newMsgUpNote.startAnimation(animation);
            }
        }
    }

    /**
     * This gate is false until onSupportVisible runs, and DisableRefreshEvent switches it. While
     * it is false, onNewMessageReceived ignores incoming messages.
     */
    boolean isRefreshMsgAble = false;

    public void hideNewMsgUpNote() {
        // The note is hidden only after the slide-out animation ends, so the view stays visible
        // during those 400 ms.
        if (!ViewUtils.isViewHide(newMsgUpNote, true) && !isNewMsgUpNoteHideAnim) {
            isNewMsgUpNoteHideAnim = true;
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out_with_alpha);
            animation.setDuration(400);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isNewMsgUpNoteHideAnim = false;
                    ViewUtils.showHideView(newMsgUpNote, false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            newMsgUpNote.startAnimation(animation);
        }
    }

    public void showNewMsgDownNote() {
        if (newMsgDownNote != null) {
            newMsgDownNote.setText((newMsgDownCount <= 99 ? newMsgDownCount : 99) + "");
            if (newMsgDownNote.getVisibility() != View.VISIBLE) {
                newMsgDownNote.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_with_alpha);
                animation.setStartOffset(200);
                animation.setDuration(500);
                newMsgDownNote.startAnimation(animation);
            }
        }
    }

    public void hideNewMsgDownNote() {
        if (!ViewUtils.isViewHide(newMsgDownNote, true) && !isNewMsgDownNoteHideAnim) {
            // The count is zeroed as soon as hiding begins, so showNewMsgDownNote starts counting
            // again from 0.
            newMsgDownCount = 0;
            isNewMsgDownNoteHideAnim = true;
            if (getActivity() != null) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out_with_alpha);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isNewMsgDownNoteHideAnim = false;
                        ViewUtils.showHideView(newMsgDownNote, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                newMsgDownNote.startAnimation(animation);
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is handled in this order: leave multi-select, close an open keyboard panel, confirm
        // leaving while location sharing is on, and only then the default handling.
        boolean result = false;
        if (conversationAdapter.mMultiSelect) {
            //退出多选截获事件
            changeMultiSelectState(false);
            result = true;
        } else if (ekBar != null && ekBar.isFuntionShow()) {
            ekBar.reset();
            result = true;
        } else if (MapReporter.isReportTopic(mTopic)) {
            new MaterialDialog.Builder(getActivity())
                    .content("离开会话,位置共享也会结束,确定离开?")
                    .positiveText("确定")
                    .negativeText("取消")
                    .canceledOnTouchOutside(true)
                    .onPositive((dialog, which) -> {
                        // Confirming stops location reporting and positioning before navigating
                        // back.
                        MapReporter.stopReport(mTopic);
                        SGService.getInstance().stopLocating();
                        _mActivity.onBackPressed();
                    })
                    .show();
            result = true;
        } else {
            result = super.onBackPressedSupport();
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared player is released and the adapter drops its registrations when the fragment
        // is destroyed.
        PlayerUtils.release();
        conversationAdapter.unRegisterAll();
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only images and MP4 are accepted. An image becomes an XMT_CHAT_IMG message and an MP4
        // becomes a video message, both built from the same result bundle.
        if (requestCode == TAKE_PHOTO_VIDEO && resultCode == Activity.RESULT_OK) {
            String path = data.getString("filePath");
            String fileSuffix = FileUtils.getFileSuffix(path);
            boolean isImage = FileUtils.isImage(fileSuffix);
            if (!isImage && !FileUtils.isMP4(fileSuffix)) {
                return;
            }
            if (ekBar != null) {
                ekBar.reset();
            }
            Message message;
            if (isImage) {
                message = XMT_CHAT_IMG.getImgMessage(data);
            } else {
                message = MessageUtils.getVideoMessage(data);
            }
            if (isImage) {
                new XMT_CHAT_IMG().sendMessage(mTopic.getToUid(), mRealTopic, message).subscribeOn(Schedulers.io())
                        .subscribe(b -> {
                        }, e -> SogouPlus.onException(e));
            } else {
                new XMT_CHAT_VIDEO().sendMessage(mTopic.getToUid(), mRealTopic, message).subscribeOn(Schedulers.io())
                        .subscribe(b -> {
                        }, e -> SogouPlus.onException(e));
            }
        } else if (requestCode == 4096 && resultCode == Activity.RESULT_OK) {
            List<String> fileUris = data.getStringArrayList("selectedFileUris");
            if (fileUris == null || fileUris.size() == 0) {
                return;
            }
            if (ekBar != null) {
                ekBar.reset();
            }
            Gson gson = new Gson();
            for (String fileUri : fileUris) { // 选中了多个文件，一个文件一条消息来发
                // Size and name are read from the URI's path as a local File. The message type is
                // 5, its content is the URI, and its oz field is the FileOzBean JSON.
                File file = new File(Uri.parse(fileUri).getPath());
                FileOzBean fileOzBean = new FileOzBean();
                fileOzBean.setFilesize(file.length());
                fileOzBean.setFilename(file.getName());

                Message message = new Message(5, fileUri);
                message.setOz(gson.toJson(fileOzBean));

                new XMT_CHAT_FILE().sendMessage(mTopic.getToUid(), mRealTopic, message).subscribeOn(Schedulers.io())
                        .subscribe(b -> {}, e -> SogouPlus.onException(e));
            }
        }
    }

    /**
     * Rebuilds the emoji adapter from scratch. If the tool bar has any buttons, it then selects
     * tool button 1, the first page.
     */
    private void reloadEmojiList() {
        if (ekBar != null) {
            EmoticonsToolBarView toolBarView = ekBar.getEmoticonsToolBarView();
            EmoticonsIndicatorView indicatorView = ekBar.getEmoticonsIndicatorView();
            if (toolBarView == null || indicatorView == null) {
                return;
            }
            SimpleCommonUtils.getCommonAdapter(ConversationFragment.this).observeOn(AndroidSchedulers.mainThread()).subscribe(pageSetAdapter -> {
                try {
                    mPageSetAdapter = pageSetAdapter;
                    ekBar.setAdapter(mPageSetAdapter);
                    if (ekBar.getEmoticonsToolBarView().mToolBtnList.size() > 0) {
                        ekBar.getEmoticonsToolBarView().setToolBtnSelect(1);
                        ekBar.resumeEmotionState("", 1, 0);
                    }
                } catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }, e -> SogouPlus.onException(e));
        }
    }

    private void updateEmojiList() {
        if (ekBar != null) {
            EmoticonsToolBarView toolBarView = ekBar.getEmoticonsToolBarView();
            EmoticonsIndicatorView indicatorView = ekBar.getEmoticonsIndicatorView();
            if (toolBarView == null || indicatorView == null) {
                return;
            }
            // The current tool tab, icon URI and indicator page are captured before the async
            // rebuild, so resumeEmotionState can restore the same position afterwards.
            final int pos = toolBarView.getSelectIndex();
            final String selectIconUri = toolBarView.getSelectIconUri();
            final int indicatorSelectIndex = indicatorView.getSelectIndex();
            SimpleCommonUtils.updateCommonAdapter(ConversationFragment.this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pageSetEntityList -> {
                try {
                    // The adapter is emptied and notified before the new page sets are added and
                    // notified again. The tool bar entries are then rebuilt from the same list.
                    mPageSetAdapter.cleanPageEntityList();
                    mPageSetAdapter.notifyDataSetChanged();
                    mPageSetAdapter.add(pageSetEntityList);
                    mPageSetAdapter.notifyDataSetChanged();
                    toolBarView.cleanToolItemView();
                    for (PageSetEntity pageSetEntity : pageSetEntityList) {
                        toolBarView.addToolItemView(pageSetEntity);
                    }
                    ekBar.resumeEmotionState(selectIconUri, pos, indicatorSelectIndex);
                } catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }, e -> SogouPlus.onException(e));
        }
    }

    // 从相册选择图片或视频后逐个发送
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10001 is decoded with the Matisse picker. Each selected URI is sent as its own
        // message, and the keyboard panels are closed first.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            List<Uri> mSelected = Matisse.obtainResult(data);//multi
            if (mSelected == null || mSelected.size() == 0) {
                return;
            }
            if (ekBar != null) {
                ekBar.reset();
            }

            for (int i = 0; i < mSelected.size(); i++) {
                Uri contentUri = mSelected.get(i);
                String mimeType = getContext().getContentResolver().getType(contentUri);
                String fileName = UUID.randomUUID().toString().replace("-", "");
                // A URI counts as an image when its MIME type contains "image" or its scheme is
                // "file". It is copied to a random .png in the image dir, compressed, measured and
                // sent.
                if (!TextUtils.isEmpty(mimeType) && mimeType.indexOf("image") != -1 || contentUri.getScheme().equals("file")) {
                    fileName = fileName + ".png";
                    String imageFielPath = FilePathUtils.getImageDir().getAbsolutePath() + "/" + fileName;

                    ImagePickerFragment.uriToFile(contentUri, new File(imageFielPath))
                        .subscribeOn(Schedulers.io())
                        .flatMap(path -> {
                            String filePath = ImageUtils.compressImage(path);
                            Point point = ImageUtils.getFileImgBounds(filePath);
                            Bundle bundle = new Bundle();
                            bundle.putString("filePath", filePath);
                            bundle.putInt("w", point.x);
                            bundle.putInt("h", point.y);
                            Message message = XMT_CHAT_IMG.getImgMessage(bundle);
                            return new XMT_CHAT_IMG().sendMessage(mTopic.getToUid(), mRealTopic, message);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> {
                        }, e -> SogouPlus.onException(e));
                } else if (mimeType != null && mimeType.indexOf("video") != -1) {
                    // The screenshot step writes width, height and duration into this array, and
                    // the later step of the same chain reads them back into the bundle.
                    final int[] videoParams = new int[3];
                    String videoFilePath = FilePathUtils.getImageDir().getAbsolutePath() + "/" + fileName + ".mp4";
                    ImagePickerFragment.uriToFile(contentUri, new File(videoFilePath))
                            .flatMap(a -> dealScreenShotAndSend(videoFilePath, contentUri, videoParams))
                            .subscribeOn(Schedulers.io())
                            .subscribe(b -> {
                            }, e -> SogouPlus.onException(e));
                }
            }
        }
    }

    private Observable<Boolean> dealScreenShotAndSend(String filePath, Uri uri, int[] videoParams) {
        // The thumbnail file gets a new random name, separate from the video's name.
        String fileName = UUID.randomUUID().toString().replace("-", "");
        fileName = fileName + ".png";
        String finalFileName = fileName;
        return Observable.<Bitmap>fromEmitter(emitter -> {
            // A frame is emitted only when the file exists and a frame at time 0 can be read.
            // Otherwise the stream completes empty and no video message is sent.
            if (FileUtils.isFileExist(filePath, true)) {
                MediaMetadataRetriever mmr = MediaDataRetrieverUtils.createRetriever(filePath);
                try {
                    Bitmap screenshot = mmr.getFrameAtTime(0);
                    if (screenshot != null) {
                        MediaDescInfo mediaDescInfo = MediaDataRetrieverUtils.getMediaInfo(mmr);
                        videoParams[0] = mediaDescInfo.getWidthByRotation();
                        videoParams[1] = mediaDescInfo.getHeightByRotation();
                        videoParams[2] = mediaDescInfo.duration;
                        emitter.onNext(screenshot);
                    }
                } finally {
                    // The retriever is released even when reading the frame throws.
                    try { mmr.release(); } catch (java.io.IOException ignored) { }
                }
            }
            emitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST)
        .flatMap(bitmap -> FileUtils.saveBitmap(FilePathUtils.getImageDir().getAbsolutePath(), finalFileName, bitmap))
        .flatMap(screehshotPath -> {
            String filePathScaled = ImageUtils.compressImage(screehshotPath);
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);
            bundle.putString("firstFrame", filePathScaled);
            bundle.putInt("w", videoParams[0]);
            bundle.putInt("h", videoParams[1]);
            bundle.putInt("videoLength", videoParams[2]);
            Message message = MessageUtils.getVideoMessage(bundle);
            return new XMT_CHAT_VIDEO().sendMessage(mTopic.getToUid(), mRealTopic, message);
        });
    }

    /**
     * 处理不是从EventBus订阅的事件
     *
     * @param message
     */
    @Override
    protected void handleMessage(android.os.Message message) {
        super.handleMessage(message);
        if (message.what == MSG_REFRESH_NEW_MESSAGE) {
            // This is the follow-up run of the 800 ms refresh window opened in
            // onNewMessageReceived. Messages that arrived in the meantime are loaded and a read
            // receipt is sent.
            helper.loadNewMessage(2, false);
            if (mTopic != null) {
                XMT_MSG_READ.sendMessage(GlobalVars.uid(), mTopic.getSid());
            }
        } else if (message.what == MSG_MESSAGE_SHOW_ALL) {
            // The message object travels in msg.obj from onMessageShowCompleteCheck.
            Message nowMessage = (Message) message.obj;
            checkMessageShowComplete(nowMessage);
        } else if (message.what == MSG_MOVE_BOTTOM) {
            helper.onSoftInputPopup();
        } else if (message.what == MSG_INPUT_EMOJI_SEARCH) {
            if (ekBar != null) {
                String keyWord = ekBar.getEtChat().getText().toString().trim();
                showSearchEmojiImgs(keyWord);
            }
        } else if (message.what == MSG_NEW_MSG_NOTE) {
            showNewMsgUpNote();
        } else if (message.what == MSG_CHAT_INPUT) {
            // When 8 s pass without another typing event, the title returns to the topic name.
            // removeMessages makes sure hasMessages(MSG_CHAT_INPUT) is false when the title is
            // redrawn.
            handler.removeMessages(MSG_CHAT_INPUT);
            updateToolbarTitle();
        } else if (message.what == MSG_SEND_CHAT_INPUT) {
            // Typing status is repeated every 6 s only while the last keystroke is under 5 s old.
            // Example: last key 3 s ago resends and re-queues; 5 s or more ends the cycle with no
            // resend.
            if ((lastInputTime <= 0 || (SystemClock.uptimeMillis() - lastInputTime) >= 5 * 1000)) {
                return;
            }
            handler.removeMessages(MSG_SEND_CHAT_INPUT);
            handler.sendEmptyMessageDelayed(MSG_SEND_CHAT_INPUT, 6 * 1000);
            XMT_SYNC_INPUT_STATUS.sendMessage(mTopic.getSid(), 0);
        }
    }

    private void showSearchEmojiImgs(String keyWord) {
        InputEmojiUtils.requestEmoji(keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imgList -> {
                    if (ekBar != null) {
                        int size = imgList == null ? 0 : imgList.size();
                        // Results are dropped when there are none or the soft keyboard is closed,
                        // and the strip is hidden.
                        if (size == 0 || !ekBar.isSoftKeyboardPop()) {
                            ekBar.hideSearchImg();
                            return;
                        }
                        String nowText = ekBar.getEtChat().getText().toString().trim();
                        // Stale results are ignored when the box no longer holds the keyword they
                        // were searched for.
                        if (!Objects.equals(keyWord, nowText)) {
                            return;
                        }
                        List<String> imgUrlList = new ArrayList<>();
                        for (EmojiImgBean emojiImgBean : imgList) {
                            imgUrlList.add(emojiImgBean.imageUrl);
                        }
                        handler.removeMessages(MSG_MOVE_BOTTOM);
                        handler.sendEmptyMessageDelayed(MSG_MOVE_BOTTOM, 100);
                        ekBar.showSearchImg(imgUrlList, (imgUrl, position) -> {
                            if (ekBar != null) {
                                File file = ekBar.getSearchImgLocalFile(imgUrl);
                                if (file != null && FileUtils.isFileExist(file, true)) {
                                    // Picking a sticker clears the input and hides the strip. The
                                    // file must already be cached locally, otherwise a "file does
                                    // not exist" toast is shown.
                                    ekBar.getEtChat().setText(null);
                                    ekBar.hideSearchImg();
                                    String localFilePath = file.getAbsolutePath();
                                    EmojiImgBean emojiImgBean = imgList.get(position);
                                    Observable
                                            .just(1)
                                            .map(i -> {
                                                // Clearing the text just queued a new search through
                                                // the watcher; it is cancelled here so the cleared
                                                // box is not searched.
                                                handler.removeMessages(MSG_INPUT_EMOJI_SEARCH);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("filePath", localFilePath);
                                                bundle.putInt("w", emojiImgBean.imageWidth);
                                                bundle.putInt("h", emojiImgBean.imageHeight);
                                                bundle.putString("fileMD5", MD5Helper.getFileMD5(localFilePath));
                                                return bundle;
                                            })
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(bundle -> new XMT_CHAT_IMG()
                                                    .sendMessage(mTopic.getToUid(), mRealTopic, XMT_CHAT_IMG.getInputDouImgMessage(bundle))
                                                    .subscribeOn(Schedulers.io()).subscribe(b -> {
                                            }, e -> SogouPlus.onException(e))
                                                    , e -> SogouPlus.onException(e));
                                } else {
                                    ToastUtils.toast("文件不存在");
                                }
                            }
                        });
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    // Service errors from the sticker search are also recorded as an
                    // "emoji_search" behavior with the status code.
                    if (e instanceof XiaopServiceException) {
                        XiaopServiceException exception = (XiaopServiceException) e;
                        UbaReport.getInstance().addUserBehavior(new CustomEventBehavior("emoji_search").addAttr("code", String.valueOf(exception.status)));
                    }
                });
    }

    @OnClick(2131296446)
    public void serviceNoBtnClicked() {
        // Plain service-number input. Empty or whitespace-only text shows "please enter content"
        // and sends nothing.
        String content = bottomKeyboardEditTxt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showMessage("请输入内容");
            return;
        }
        // The message is built locally from the user's id, name and calibrated time. It gets s =
        // 2, tp = 1, a random msgcode, and the next id from MessageCache, and it is marked read
        // and acked.
        MessageBean messageBean = new MessageBean();
        messageBean.setFr(GlobalVars.uid());
        messageBean.setFn(GlobalVars.name());
        messageBean.setTo(new LinkedList<>());
        messageBean.getTo().add(mTopic.getToUid());
        messageBean.setM(content);
        messageBean.setS(2);
        messageBean.setTs(GlobalVars.getCalibrationTime());
        messageBean.setTp(1);
        OzMessageBean ozMessageBean = new OzMessageBean();
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        messageBean.setOz(ozMessageBean);
        Message message = messageBean.toMessage();
        message.setSid(mTopic.getSid());
        message.setServerId(MessageCache.getInstance().getNextMessageID());
        message.setMsgCode(ozMessageBean.getMsgcode_android());
        message.setRead(true);
        message.setIsAcked(true);
        // The local message is stored and the topic summary updated first. Then the text is posted
        // to the server with the sid after removeKHead, and on success the input is cleared and
        // new messages are reloaded.
        MessageManager.getInstance().insertMessage(message)
                .subscribeOn(Schedulers.io())
                .flatMap(b -> {
                    BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(mTopic);
                    return baseTopic.updateTopicInfo(mTopic, 0, message, -1);
                })
                .flatMap(b -> {
                    String sid = XiaopUtils.removeKHead(mTopic.getSid());
                    return XiaopServiceWrapper.getDefault().pubNoChat(sid, "", "", content, "");
                })
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    try {
                        bottomKeyboardEditTxt.setText("");
                        helper.loadNewMessage(2, false);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    // Any failure in the chain shows a "send failed" toast.
                    ToastUtils.toast("发送失败");
                });
    }

    @OnClick(2131297783)
    public void onNewMsgNoteUpClick() {
        hideNewMsgUpNote();
        // The jump happens once. Later taps only hide the note, because the target is cleared.
        if (firstUnreadMessage != null) {
            helper.loadTargetMessage(firstUnreadMessage, 4);
            firstUnreadMessage = null;
        }
    }

    @OnClick(2131297777)
    public void onNewMsgDownNoteClick() {
        // Jumps to the last item; moveToPosition then hides the down note, since that is the last
        // position.
        moveToPosition(mLinearLayoutManager.getItemCount() - 1, false);
    }

    public void moveToPosition(int position, boolean smoothScroll) {
        // Reaching the last item means every new message is in view, so the down note is hidden
        // first.
        if (messageLocateHelper.isLastItem(position)) {
            hideNewMsgDownNote();
        }
        messageLocateHelper.moveToPosition(position, smoothScroll);
    }

    @Override
    public void onEmoticonClick(View v, Object emoticon, int type, boolean isDelBtn) {
        // The delete key removes text through delClick. Large stickers go out as emoji messages,
        // favorites as image messages, and plain emoticons are inserted into the text at the
        // cursor.
        if (isDelBtn) {
            SimpleCommonUtils.delClick(ekBar.getEtChat());
        } else {
            if (emoticon == null) {
                return;
            }
            if (type == Constants.EMOTICON_CLICK_BIGIMAGE) {
                if (emoticon instanceof EmojiInfoBean) {
                    onSendImage((EmojiInfoBean) emoticon);
                }
            } else if (type == Constants.EMOTICON_CLICK_FAVOREMOJI) {
                if (emoticon instanceof FavorEmoji) {
                    onSendEmojiImage((FavorEmoji) emoticon);
                }
            } else {
                String content = null;
                if (emoticon instanceof EmojiBean) {
                    content = ((EmojiBean) emoticon).emoji;
                } else if (emoticon instanceof EmoticonEntity) {
                    content = ((EmoticonEntity) emoticon).getContent();
                }
                if (!TextUtils.isEmpty(content)) {
                    // Inserted at the selection start, so text after the cursor is kept.
                    int index = ekBar.getEtChat().getSelectionStart();
                    Editable editable = ekBar.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    }

    private void onSendImage(EmojiInfoBean emojiInfoBean) {
        new XMT_CHAT_EMOJI().sendMessage(mTopic.getToUid(), mRealTopic, MessageUtils.getEmojiMessage(emojiInfoBean))
                .subscribeOn(Schedulers.io())
                .subscribe(b -> {
                }, e -> SogouPlus.onException(e));
    }

    private void onSendEmojiImage(FavorEmoji favorEmoji) {
        // The favorite's checksum, code and size are reused, so the stored image is referenced
        // rather than uploaded again.
        new XMT_CHAT_IMG().sendMessage(
                mTopic.getToUid(),
                mRealTopic,
                XMT_CHAT_IMG.getImgMessage(favorEmoji.getCheckSum(), favorEmoji.getCode(), favorEmoji.getW(), favorEmoji.getH(), 4))
                .subscribeOn(Schedulers.io())
                .subscribe(b -> {
                }, e -> SogouPlus.onException(e));
    }


    @Override
    public boolean onEmotionLongClick(View view, Object emoticonBean, int type, boolean isDelBtn) {
        // A long click shows the same preview as a hover.
        return onEmotionHoverOn(view, emoticonBean, type, isDelBtn);
    }


    @Override
    public boolean onEmotionHoverOn(View view, Object emoticonBean, int type, boolean isDelBtn) {
        if (emotionShowLayout == null || ekBar == null) {
            return false;
        }
        EmoticonsFuncView funcView = ekBar.getEmoticonsFuncView();
        // Page swiping is blocked while a preview shows, and onEmotionHoverEnd unblocks it on
        // release.
        funcView.setForbidScrollPage(true);
        if (isDelBtn) {
            emotionShowLayout.setVisibility(View.GONE);
        } else {
            emotionShowLayout.setVisibility(View.VISIBLE);
            String url = null;
            if (type == Constants.EMOTICON_CLICK_BIGIMAGE && emoticonBean instanceof EmojiInfoBean) {
                emotionShowLayout.setBackgroundResource(R.drawable.emoji_show_big_bg);
                EmojiInfoBean emojiInfoBean = (EmojiInfoBean) emoticonBean;
                // A large sticker's preview URL comes from its expId, which is turned into an
                // emoji path unless it is already a file URI. With no expId, the formatted local
                // path is used.
                url = emojiInfoBean.getExpId();
                if (TextUtils.isEmpty(url)) {
                    url = emojiInfoBean.getFormatPath();
                } else {
                    if (!UriUtils.isFileUri(url)) {
                        url = XiaopUtils.getEmojiPath(url);
                    }
                }
                String desc = emojiInfoBean.getDesc();
                if (TextUtils.isEmpty(desc)) {
                    emotionShowTxt.setVisibility(View.GONE);
                } else {
                    emotionShowTxt.setVisibility(View.VISIBLE);
                    // Brackets are stripped from the description, so "[smile]" shows as "smile".
                    emotionShowTxt.setText(desc.replaceAll("\\[|\\]", ""));
                }
                adjustEmotionShowPosition(view, true);
            } else if (type == Constants.EMOTICON_CLICK_FAVOREMOJI && emoticonBean instanceof FavorEmoji) {
                emotionShowLayout.setBackgroundResource(R.drawable.emoji_show_big_bg);
                emotionShowTxt.setVisibility(View.GONE);
                FavorEmoji emojiInfoBean = (FavorEmoji) emoticonBean;
                // Favorites are previewed as a 60 × 60 dp image URL built from their code.
                int w = ViewUtils.dpToPxInt(60);
                int h = ViewUtils.dpToPxInt(60);
                url = XiaopUtils.getImgPath(emojiInfoBean.getCode(), w, h);
                adjustEmotionShowPosition(view, true);
            } else if (emoticonBean instanceof EmoticonEntity) {
                emotionShowLayout.setBackgroundResource(R.drawable.emoji_show_default_bg);
                EmoticonEntity emoticonEntity = (EmoticonEntity) emoticonBean;
                url = emoticonEntity.getFormatIconUri();
                String desc = emoticonEntity.getContent();
                if (TextUtils.isEmpty(desc)) {
                    emotionShowTxt.setVisibility(View.GONE);
                } else {
                    emotionShowTxt.setVisibility(View.VISIBLE);
                    emotionShowTxt.setText(desc.replaceAll("\\[|\\]", ""));
                }
                adjustEmotionShowPosition(view, false);
            } else {
                // Any other emoticon type hides the bubble. The controller below still receives a
                // null URL.
                emotionShowLayout.setVisibility(View.GONE);
            }
            //通过url显示图片
            emotionShowImg.setController(Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build());
        }
        return false;
    }

    /**
     * The bubble is centered over the anchor and clamped to a left margin of 0. Example at 2
     * px/dp: anchor left 20 px, width 60 px, bubble 108 dp = 216 px gives 20 − 78 = −58, clamped
     * to 0.
     */
    private void adjustEmotionShowPosition(View anchorView, boolean isBigEmotion) {
        Rect rect = ViewUtils.getViewRect(anchorView, true);
        RelativeLayout.LayoutParams linearLayoutLp = (RelativeLayout.LayoutParams) emotionShowLayout.getLayoutParams();
        LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) emotionShowImg.getLayoutParams();
        if (isBigEmotion) {
            linearLayoutLp.width = ViewUtils.dpToPxInt(108);
            linearLayoutLp.height = ViewUtils.dpToPxInt(122);
            linearLayoutLp.leftMargin = rect.left - (linearLayoutLp.width - anchorView.getWidth()) / 2;
            if (linearLayoutLp.leftMargin < 0) {
                linearLayoutLp.leftMargin = 0;
            }
            // The large bubble's bottom sits 9 dp below the anchor's top. The small bubble's
            // bottom sits 2 px below the anchor's bottom, with its 32 dp image pushed 20 dp down.
            linearLayoutLp.topMargin = rect.top + ViewUtils.dpToPxInt(9) - linearLayoutLp.height;
            imgLp.width = ViewUtils.dpToPxInt(80);
            imgLp.height = imgLp.width;
            imgLp.topMargin = 0;
        } else {
            linearLayoutLp.width = ViewUtils.dpToPxInt(74);
            linearLayoutLp.height = ViewUtils.dpToPxInt(130);
            linearLayoutLp.leftMargin = rect.left - (linearLayoutLp.width - anchorView.getWidth()) / 2;
            if (linearLayoutLp.leftMargin < 0) {
                linearLayoutLp.leftMargin = 0;
            }
            linearLayoutLp.topMargin = rect.bottom + 2 - linearLayoutLp.height;
            imgLp.width = ViewUtils.dpToPxInt(32);
            imgLp.height = imgLp.width;
            imgLp.topMargin = ViewUtils.dpToPxInt(20);
        }
        emotionShowLayout.setLayoutParams(linearLayoutLp);
        emotionShowImg.setLayoutParams(imgLp);

    }

    @Override
    public boolean onEmotionHoverEnd(boolean isRelease) {
        if (emotionShowLayout == null || ekBar == null) {
            return false;
        }
        EmoticonsFuncView funcView = ekBar.getEmoticonsFuncView();
        // Paging is re-enabled only when the finger is released. The bubble hides in either case.
        if (isRelease) {
            funcView.setForbidScrollPage(false);
        }
        emotionShowLayout.setVisibility(View.GONE);
        return false;
    }


    @Override
    public void OnFuncPop(int height) {
        // Opening a function panel scrolls the list to the bottom 100 ms later, debounced like the
        // soft-keyboard case.
        handler.removeMessages(MSG_MOVE_BOTTOM);
        handler.sendEmptyMessageDelayed(MSG_MOVE_BOTTOM, 100);
    }

    @Override
    public void OnFuncClose() {
        // A closing panel cancels any pending scroll to the bottom.
        handler.removeMessages(MSG_MOVE_BOTTOM);
    }


    @Override
    public void callback(FileOperateParams operateParams, boolean isSuccess) {
        // Any file download result closes the keyboard panels, whether it succeeded or not.
        if (ekBar != null) {
            ekBar.reset();
        }
    }

    /**
     * Holds the "do not remind again" checkbox of the history-clean dialog until No is pressed.
     */
    private boolean isMsgCleanChecked = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatusChange(MessageStatusChangeEvent event) {
        // An event for a message already in the list copies its new state into the listed object,
        // and the row is redrawn only when isRefresh is set. An unknown message is handed to the
        // helper as newly received.
        if (event.isSameTopic(mTopic) && conversationAdapter != null) {
            int position = conversationAdapter.messageDataList.indexOf(event.message);
            if (position != -1) {
                conversationAdapter.messageDataList.get(position).copy(event.message);
                if (event.isRefresh) {
                    conversationAdapter.notifyItemChanged(position);
                }
            } else {
                helper.onNewMessageReceive(event.message);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardHided(KeyboardEvent keyboardEvent) {
        // The helper re-aligns only when the event reports the keyboard shown; a hidden keyboard
        // is ignored.
        if (keyboardEvent.isKeyboardShow) {
            helper.onSoftInputPopup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisableRefresh(DisableRefreshEvent event) {
        // Re-enabling loads the messages missed while refresh was off. Disabling also closes the
        // soft keyboard.
        isRefreshMsgAble = event.isEnable;
        if (isRefreshMsgAble) {
            helper.loadNewMessage(2, false);
        } else {
            hideSoftInput();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleChanged(TitleChangeEvent titleChangeEvent) {
        // An empty new title is ignored, so the current title stays.
        if (titleChangeEvent .isSameTopic(mTopic)) {
            if (!TextUtils.isEmpty(titleChangeEvent.newTitle)) {
                setTitle(0, titleChangeEvent.newTitle, true);
            }
        }
    }

    /**
     * 打开群聊详情页面／修改群名字返回后更新相应的群聊消息使用
     *
     * @param updateGroupNameEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupNameChanged(UpdateGroupNameEvent updateGroupNameEvent) {
        if (updateGroupNameEvent.isSameTopic(mTopic)) {
            if (!TextUtils.isEmpty(updateGroupNameEvent.groupName)) {
                setTitle(0, updateGroupNameEvent.groupName, true);
            }
        }
    }

    /**
     * 刷新消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageReceived(NewTopicReceivedEvent newTopicReceivedEvent) {
        // The first event loads at once and sends a read receipt, then opens an 800 ms window.
        // Events inside the window are absorbed and handled by that window's follow-up. Example:
        // five events in 300 ms give one immediate load plus one at 800 ms.
        if (newTopicReceivedEvent.isSameTopic(mTopic) && isRefreshMsgAble) {
            try {
                if (!handler.hasMessages(MSG_REFRESH_NEW_MESSAGE)) {
                    helper.loadNewMessage(2, false);
                    XMT_MSG_READ.sendMessage(GlobalVars.uid(), newTopicReceivedEvent.sid);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_NEW_MESSAGE, 800);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEntireScreen(RefreshWholeScreenEvent event) {
        conversationAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideLoading(ChangeLoadingEvent changeLoadingEvent) {
        // Shows or hides the loading overlay as the event requests.
        if (changeLoadingEvent.isShow()) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }



    /**
     * Uptime of the last text send; OnSoftHeightNotify ignores heights for 1000 ms after it.
     */
    private long disableTime = 0;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactAt(AtContactEvent event) {
        // Only group topics support mentions. The contact is recorded in atIds under its name, and
        // "@name " is appended to the input.
        if (mRealTopic instanceof GroupTopic) {
            AtContactData atContactData = new AtContactData().setAtContactEvent(mRealTopic.mTopic, event);
            ((GroupTopic) mRealTopic).atIds.put(event.getName(), atContactData);
            EditText editText = ekBar.getEtChat();
            StringBuilder builder = new StringBuilder(editText.getText());
            builder.append("@").append(atContactData.getName()).append(" ");
            String content = builder.toString();
            ekBar.getEtChat().setText(content);
            // 100 ms later a tap is simulated to focus the box and the cursor is moved to the end
            // of the new text.
            ekBar.getEtChat().postDelayed(() -> {
                ekBar.getEtChat().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                ekBar.getEtChat().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                ekBar.getEtChat().setSelection(content.length());
            }, 100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreMessage(MoreMessageEvent moreMessageEvent) {
        if (conversationAdapter != null) {
            // The event's enter flag switches multi-select on or off.
            changeMultiSelectState(moreMessageEvent.isEnter());
        }
    }

    private void changeMultiSelectState(boolean multiSelect) {
        // The adapter flag is changed first, because showOrHideMenuItem reads mMultiSelect to hide
        // or show the menu.
        conversationAdapter.changeMultiSelectState(multiSelect);
        showOrHideMenuItem();
        if (multiSelect) {
            if (ekBar != null) {
                ekBar.reset();
            }
            showFunctionsMenu();
        } else {
            hideFunctionsMenu();
        }
    }

    private void showFunctionsMenu() {
        if (functionsMenu == null) {
            return;
        }
        // Runs only when the menu is not yet visible. It disables the keyboard and re-binds the
        // buttons each time it opens.
        if (functionsMenu.getVisibility() != View.VISIBLE) {
            if (ekBar != null) {
                ekBar.setKeyBoardEnable(false);
            }
            functionsMenu.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
            animation.setDuration(500);
            functionsMenu.startAnimation(animation);
            // Forward asks for the mode: one by one (1) or merged into one (2).
            fwdImg.setOnClickListener(view -> new FunctionMenuDialog.Builder(getContext())
                    .addItem("逐条转发", v -> conversationAdapter.fwdMessage(1))
                    .addItem("合并转发", v -> conversationAdapter.fwdMessage(2))
                    .create().show());
            favorImg.setOnClickListener(view -> conversationAdapter.saveSelectedFavorMessages());
            deleteImg.setOnClickListener(view -> deleteSelectedMessages());
        }
    }

    private void hideFunctionsMenu() {
        // Returns early when the menu is already hidden. The view is set hidden only when the 400
        // ms slide-out ends, and the keyboard is enabled at once.
        if (ViewUtils.isViewHide(functionsMenu, true)) {
            return;
        }
        if (ekBar != null) {
            ekBar.setKeyBoardEnable(true);
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewUtils.showHideView(functionsMenu, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        functionsMenu.startAnimation(animation);
    }

    private void deleteSelectedMessages() {
        // The confirmation cannot be dismissed by touching outside. Confirming deletes every
        // selected message and leaves multi-select.
        new MaterialDialog.Builder(getActivity())
                .content("确定删除？\n")
                .positiveText("确定")
                .positiveColor(Color.parseColor("#2B90EC"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#A5A5B2"))
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    conversationAdapter.deleteAllSelectedMessage();
                    changeMultiSelectState(false);
                })
                .onNegative((dialog, which) -> {
                })
                .show();
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onScrollStateChange(ScrollStateChangeEvent scrollStateChangeEvent) {
        // Runs on a background thread and only sets the layout manager's scroll-lock flag.
        if (mLinearLayoutManager != null)
            mLinearLayoutManager.setForbidListScroll(scrollStateChangeEvent.isForbidListScroll);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileDelete(ChatFileDeleteEvent chatFileDeleteEvent) {
        // The adapter removes the messages named by the event.
        conversationAdapter.deleteMessagesByEvent(chatFileDeleteEvent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileClick(ChatFileClickEvent chatFileClickEvent) {
        // Only voice-type clicks are routed to the adapter's voice playback.
        if (chatFileClickEvent.isVoiceType()) {
            conversationAdapter.onVoiceMessageClick(chatFileClickEvent.messageID);
        }
    }

    /**
     * 相关的联系人变化，修改消息中头像和名字的对应关系
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuddyInGroupListUpdate(BuddyInGroupListUpdateEvent event) {
        // Re-maps avatars and names in shown messages after the group member list changes.
        conversationAdapter.updateMessageByGroupListChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicOutIn(TopicOutInEvent topicOutInEvent) {
        if (mTopic != null && mTopic.isSameSID(topicOutInEvent.sid)) {
            // The row is reread so the kicked-out state is current before the menu visibility is
            // recomputed.
            mTopic.copy(Topic.getSingleTopicBySid(topicOutInEvent.sid));
            showOrHideMenuItem();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicMuteChange(TopicMuteChangeEvent topicMuteChangeEvent) {
        if (topicMuteChangeEvent.isSameTopic(mTopic)) {
            // The topic is reread by id and only the mute marker is redrawn.
            mTopic.copy(Topic.getSingleTopicById(topicMuteChangeEvent.topic.getId()));
            toolbarLeftImgs[0].setImageResource(mTopic.isMute() ? R.drawable.message_free_label : 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiListChange(EmojiListChangeEvent emojiListChangeEvent) {
        // Refreshes the emoji pages in place, keeping the selected tab and page.
        updateEmojiList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiListReload(EmojiListReloadEvent emojiListReloadEvent) {
        // Rebuilds the emoji pages and jumps to the first tab.
        reloadEmojiList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageShowCompleteCheck(MessageShowCompleteCheckEvent event) {
        int position = conversationAdapter.messageDataList.indexOf(event.message);
        if (position != -1) {
            // Checks are debounced: only the latest message seen within 300 ms is checked.
            handler.removeMessages(MSG_MESSAGE_SHOW_ALL);
            handler.sendMessageDelayed(android.os.Message.obtain(handler, MSG_MESSAGE_SHOW_ALL, event.message), 300);
        }
    }

    private void checkMessageShowComplete(Message nowMessage) {
        final int position = conversationAdapter.messageDataList.indexOf(nowMessage);
        if (position == -1) {
            return;
        }
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        int lastCompletePosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        // Scrolls only when the message is the last visible row and the row before it is the last
        // fully visible one, meaning this row is cut off. Example: bottom 1900, list height 1800
        // scrolls by 100 px.
        if (position == lastVisibleItemPosition && position - 1 == lastCompletePosition) {
            int top = mLinearLayoutManager.findViewByPosition(position).getTop();
            int bottom = mLinearLayoutManager.findViewByPosition(position).getBottom();
            int height = mLinearLayoutManager.getHeight();
            messageList.smoothScrollBy(0, bottom - height);
        }
    }


    //检查联系人更新，及时修复历史消息中的头像和名字
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdate(UserInfoUpdateEvent event) {
        // Re-maps avatars and names in shown messages after a contact's details change.
        conversationAdapter.updateMessageByUserChange(event.user);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void attachQuoteMessage(QuoteMessageEvent event) {
        // The quote text comes from the message type's own getDescInQuote. Emoticon codes in it
        // are rendered as spans in the quote bar.
        BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(event.quoteMessage);
        String quoteMessage = baseMessage.getDescInQuote();
        ekBar.bindQuoteObj(quoteMessage, event.quoteMessage);
        ekBar.getQuoteTxt().setTag(this);
        SimpleCommonUtils.spannableEmoticonFilter(ekBar.getQuoteTxt(), quoteMessage);
        // The input box is focused 300 ms later with the cursor at the end of the text.
        simulateEtChatClick(null, 300);
        int position = conversationAdapter.messageDataList.indexOf(event.quoteMessage);
        // When the quoted message is the second-to-last item, the list re-scrolls to the bottom.
        if (position != -1 && position == (conversationAdapter.getItemCount() - 2)) {
            handler.removeMessages(MSG_MOVE_BOTTOM);
            handler.sendEmptyMessageDelayed(MSG_MOVE_BOTTOM, 100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteMessageClick(QuoteClickEvent quoteClickEvent) {
        if (quoteClickEvent.isSameTopic(mTopic)) {
            // The quoted message is decoded from the tapped message's oz field. When it decodes,
            // the list jumps to it through the helper.
            OzMessageBean ozMessageBean = OzMessageBean.getOzMessageBean(quoteClickEvent.message.getOz(), null);
            if (ozMessageBean != null && ozMessageBean.quote != null) {
                helper.loadTargetMessage(ozMessageBean.quote.toMessage(), 3);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealLocationChange(RealLocationChangeEvent locationChangeEvent) {
        if (locationChangeEvent.isSameTopic(mTopic)) {
            // A change in location sharing re-fetches server status, which refreshes the banner.
            checkTopic();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatInputStatusChange(ChatInputStatusChangeEvent event) {
        if (!(mRealTopic instanceof ChatTopic)) {
            return;
        }
        if (event.isSameTopic(mTopic)) {
            handler.removeMessages(MSG_CHAT_INPUT);
            // Starting to type queues MSG_CHAT_INPUT 8 s ahead, which shows the typing title.
            // Stopping removes it, so the title returns at once.
            if (event.isStartInput()) {
                handler.sendEmptyMessageDelayed(MSG_CHAT_INPUT, 8 * 1000);
            }
            updateToolbarTitle();
        }
    }

    /**
     * The five minutes to edit a revoked text again are over (RevokeMessageHelper): its notice is
     * drawn again, without the edit link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReEditTimeout(RevokeEditTimeoutEvent event) {
        // A null adapter or a message not in the list leaves nothing to redraw.
        int position = conversationAdapter == null ? -1 : conversationAdapter.messageDataList.indexOf(event.messageEntity);
        if (position != -1) {
            conversationAdapter.notifyItemChanged(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReEditEvent(RevokeEditEvent event) {
        // The revoked text is appended to the input, except in multi-select. The cursor goes to
        // the end and the box gets a simulated tap 100 ms later.
        if (!TextUtils.isEmpty(event.content) && !conversationAdapter.mMultiSelect) {
            EditText editText = ekBar.getEtChat();
            StringBuilder builder = new StringBuilder(editText.getText());
            builder.append(event.content);
            String content = builder.toString();
            editText.setText(content);
            editText.setSelection(content.length());
            editText.postDelayed(() -> {
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                editText.setSelection(content.length());
            }, 100);
            // When the text box is hidden in voice mode, the voice button toggles the keyboard
            // back to text input.
            if (ViewUtils.isViewHide(editText, false)) {
                ekBar.onClick(ekBar.getVoiceTextBtn());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupJoinShareEvent(GroupJoinShareEvent event) {
        // Only in a visible group screen outside multi-select: the bottom bar switches to quick
        // send, which stays disabled until something is selected.
        if (!conversationAdapter.mMultiSelect && isSupportVisible() &&
                mRealTopic != null && mRealTopic instanceof GroupTopic) {
            changeFunctionsMenuContent(1);

            quickSendButton.setOnClickListener(v -> conversationAdapter.quickFwdMessage());
            quickSendButton.setEnabled(false);

            // This fragment receives its own MoreMessageEvent(true) and enters multi-select
            // through onMoreMessage.
            EventBus.getDefault().post(new MoreMessageEvent(true));
        }
    }

    public void changeFunctionsMenuContent(int type) {
        // Type 0 shows the normal actions; any other value shows quick send.
        if (0 == type) {
            functionQuickSendLayout.setVisibility(View.GONE);
            functionMore.setVisibility(View.VISIBLE);
        } else {
            functionQuickSendLayout.setVisibility(View.VISIBLE);
            functionMore.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSelectChangeEven(MessageSelectChangeEvent event) {
        // Quick send becomes enabled only while at least one message is selected, and only when
        // the quick-send layout is showing in a group multi-select.
        if (!ViewUtils.isViewHide(functionQuickSendLayout, true) && isSupportVisible() &&
                conversationAdapter.mMultiSelect && mRealTopic != null && mRealTopic instanceof GroupTopic) {
            quickSendButton.setEnabled(conversationAdapter.getSelectMessageList().size() > 0);
        }
    }


}
