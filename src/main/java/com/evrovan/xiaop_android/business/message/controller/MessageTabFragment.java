/*
 * Shows the message tab: a list of conversation topics that is loaded from TopicManager and kept
 * current by refreshing whenever an EventBus event reports a topic change. The same class runs in
 * two modes. The normal tab shows every topic. Assistant-only mode opens from a special topic row,
 * lists only assistant topics, filters them with a search box and offers a back button. Refreshes
 * go through the fragment's handler with MSG_REFRESH_TOPIC, so bursts of events and keystrokes are
 * throttled. The toolbar menu and long-press popups open other screens or change a topic on the
 * server and in local storage, then post events that refresh the list.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.anim.DefaultItemAnimator;
import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.auth.event.AuthClientListChangeEvent;
import com.evrovan.xiaop_android.business.background_service.event.XiaopMessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.event.CleanMessageEvent;
import com.evrovan.xiaop_android.business.event.FixedTopicListChangeEvent;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.event.TopicMuteChangeEvent;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.main.event.AllUnReadInfoChangeEvent;
import com.evrovan.xiaop_android.business.main.event.TabRepeatClickEvent;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.adapter.MessageAdapter;
import com.evrovan.xiaop_android.business.message.event.DeviceLoginStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.event.TopicChangeEvent;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoAssistTopic;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.mywork.MyWorkFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.transferscreen.controller.TransferScreenStateFragment;
import com.evrovan.xiaop_android.business.transferscreen.event.TransferScreenRefreshEndEvent;
import com.evrovan.xiaop_android.business.tv.ScanMeetingRoomFragment;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.location.LocationFragment;
import com.evrovan.xiaop_android.qrcode.QRCodeHelper;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.topic.event.MutedTopicListChangeEvent;
import com.evrovan.xiaop_android.topic.event.TopicUnReadChangeEvent;
import com.evrovan.xiaop_android.topic.event.TopicUnReadCountEvent;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.fragment.CallMainFragment;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_message,
        menuResId = R.menu.menu_message,
        eventBusType = Init.EventType.WHOLE, // 需要监听事件，选择这一种
        titleResId = R.string.app_name)
public class MessageTabFragment extends ToolbarFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseFragment.IFragmentResultCallBack, MessageAdapter.TopicClickListener {

    /**
     * Ids 1 to 6 are for the long-press topic popup and 240 to 246 are for the toolbar function
     * popup; the click lambdas switch on these values, so ids must stay unique within each popup.
     */
    private static final int MENU_ID_LABEL_UNREAD = 1;
    private static final int MENU_ID_LABEL_READED = 2;
    private static final int MENU_ID_FIX_TOP = 3;
    private static final int MENU_ID_CANCEL_FIX_TOP = 4;
    private static final int MENU_ID_CANCEL_ATTENTION = 5;
    private static final int MENU_ID_DELETE = 6;
    private static final int MENU_ID_CHAT = 240;
    private static final int MENU_ID_ADD_FRIEND = 241;
    private static final int MENU_ID_SCAN = 242;
    private static final int MENU_ID_VOIP = 243;
    private static final int MENU_ID_VOIP_CONF = 244;
    private static final int MENU_ID_TV = 245;
    private static final int MENU_ID_POS = 246;
    private static final String KEY_ONLY_ASSISTANT = "isOnlyAssistant";
    /**
     * What the handler message means: the handler calls updateTopicList when it receives it.
     * Whether one is still queued is how both throttles decide to skip work.
     */
    public static final int MSG_REFRESH_TOPIC = 1;
    /**
     * Static, so it outlives any one fragment. onDestroyView copies the adapter's list into the
     * list for the current mode, and initMessageList copies it back, so a recreated view shows the
     * last known topics before a fresh query returns.
     */
    private static List<Topic> assistantTopicList = new ArrayList<>();
    private static List<Topic> noAssistantTopicList = new ArrayList<>();

    @BindView(R.id.menuPoint)
    TextView menuPoint;
    @BindView(R.id.topicEmptyNoteTxt)
    TextView topicEmptyNoteTxt;
    @BindView(R.id.messageList)
    SwipeMenuRecyclerView messageList;
    @BindView(R.id.rootRl)
    RelativeLayout rl;
    @BindView(R.id.searchEdit)
    EditText searchEdit;
    private MessageAdapter messageAdapter;
    private CustomLinearLayoutManager linearLayoutManager;
    /**
     * Static subtitle text written by the message-status subscriber and shown at title slot 1 each
     * time the fragment becomes visible.
     */
    public static String status = "";
    private boolean isOnlyAssistant;
    private RecyclerViewLocateHelper messageLocateHelper;

    public static MessageTabFragment newInstance() {
        return new MessageTabFragment();
    }

    /**
     * Passes the mode flag through the arguments bundle so that onCreate can read it back and
     * choose assistant-only behaviour.
     */
    public static MessageTabFragment newInstance(boolean isOnlyAssistant) {
        MessageTabFragment fragment = new MessageTabFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ONLY_ASSISTANT, isOnlyAssistant);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing or absent arguments default to false, giving the full message tab. Swipe-back is
        // turned on only in assistant mode, because that mode is pushed as a child screen.
        isOnlyAssistant = mArguments.getBoolean(KEY_ONLY_ASSISTANT, false);
        isSupportSwipBack = isOnlyAssistant;
        // The adapter is built here, before any view exists, so the EventBus subscribers below can
        // test it for null and use it whether or not the list view is present.
        messageAdapter = new MessageAdapter(this, isOnlyAssistant);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置消息列表
        initSearchEdit();
        initMessageList();
        hideSoftInput();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Assistant mode hides the functions and search menu items, shows a back arrow and the
        // fixed assistant title, and hides title slot 1, the connection-status subtitle. The
        // normal tab removes the arrow and shows both title slots.
        if (isOnlyAssistant) {
            mToolbar.getMenu().findItem(R.id.message_id_funs).setVisible(false);
            mToolbar.getMenu().findItem(R.id.message_id_search).setVisible(false);
            mToolbar.setNavigationIcon(getInitNavigationIcon());
            mToolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressed());

            setTitle(0, "服务号消息助手", true);
            setTitleVisible(0, true);
            setTitleVisible(1, false);
        } else {
            mToolbar.setNavigationIcon(null);
            setTitle(0, getString(R.string.app_name), true);
            setTitleVisible(0, true);
            setTitleVisible(1, true);
        }
    }

    private void initSearchEdit() {
        // The search box is shown and listened to only in assistant mode, since updateTopicList
        // passes a keyword only in that mode.
        if (!isOnlyAssistant) {
            searchEdit.setVisibility(View.GONE);
        } else {
            searchEdit.setVisibility(View.VISIBLE);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit, including a deletion that leaves the box empty, goes through
                    // startSearch with the text trimmed, so a keyword with only spaces differs
                    // from no keyword only by being empty.
                    startSearch(s.toString().trim());
                }
            });
        }
    }

    /**
     * Debounces searching. The keyword is always stored on the adapter, but a query is scheduled
     * only when none is pending and the text changed. Because updateTopicList reads searchKeyWord
     * when it runs, a pending refresh picks up the latest text. Example: typing "a" schedules a
     * refresh in 500 ms, typing "ab" 200 ms later only updates the keyword, and the single query
     * then uses "ab".
     */
    private void startSearch(final String text) {
        if (handler.hasMessages(MSG_REFRESH_TOPIC) || text.equals(messageAdapter.searchKeyWord)) {
            messageAdapter.searchKeyWord = text;
            return;
        }
        messageAdapter.searchKeyWord = text;
        handler.sendEmptyMessageDelayed(MSG_REFRESH_TOPIC, 500);
    }

    private void initMessageList() {
        // Seeds the adapter from the static snapshot for this mode, so the list is not blank while
        // the first query runs.
        messageAdapter.topicList.clear();
        messageAdapter.topicList.addAll(isOnlyAssistant ? assistantTopicList : noAssistantTopicList);
        messageAdapter.setClickListener(this);
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        messageList.setHasFixedSize(true);
        messageList.setItemAnimator(new DefaultItemAnimator());
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setAdapter(messageAdapter);
        messageLocateHelper = new RecyclerViewLocateHelper(messageList);
        // Passes the scroll state to the adapter and the scroll distance to a MainFragment parent,
        // which drives the immersive toolbar. When scrolling stops, a 0 is sent so that the parent
        // can settle the toolbar. Any exception from the parent is printed and does not stop
        // scrolling.
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                messageAdapter.setScrollState(newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //处理沉浸式toolbar滑动
                    try {
                        Fragment superFragment = getParentFragment();
                        if (superFragment instanceof MainFragment) {
                            MainFragment mainFragment = (MainFragment) superFragment;
                            mainFragment.notifyUpDownScroll(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //处理沉浸式toolbar滑动
                try {
                    Fragment superFragment = getParentFragment();
                    if (superFragment instanceof MainFragment) {
                        MainFragment mainFragment = (MainFragment) superFragment;
                        mainFragment.notifyUpDownScroll(dy);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Must run after setItemAnimator, because it sets every duration of the animator just
        // installed to zero so that list changes appear at once.
        closeRecycleViewAnimation();
    }

    /**
     * Sets add, change, move and remove durations to 0, so that notifyDataSetChanged and
     * notifyItemChanged redraw without animation.
     */
    private void closeRecycleViewAnimation() {
        messageList.getItemAnimator().setAddDuration(0);
        messageList.getItemAnimator().setChangeDuration(0);
        messageList.getItemAnimator().setMoveDuration(0);
        messageList.getItemAnimator().setRemoveDuration(0);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //触发刷新
        EventBus.getDefault().post(new NewTopicReceivedEvent());
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible it asks for a refresh and shows the latest
        // connection-status text, which may have changed while it was hidden.
        EventBus.getDefault().post(new NewTopicReceivedEvent());
        setTitle(1, status, false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //记录数据
        List<Topic> list = isOnlyAssistant ? assistantTopicList : noAssistantTopicList;
        list.clear();
        list.addAll(messageAdapter.topicList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //message需要取消监听所有通知
        messageAdapter.unregisterAll();
    }

    @Override
    public void onResultCallBack(int requestCode, int resultCode, Bundle data) {
        // Handles the contact picker result. The selected contacts are read from "select_result"
        // and a discussion group is created from them. The loading indicator is shown only if
        // createDiscussGroup reports that a query is in progress. Its callback hides loading and
        // opens the chat only when a topic came back.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<ContactData> datas = (ArrayList<ContactData>) data.getSerializable("select_result");
            boolean isQuerying = TopicUtils.createDiscussGroup(datas, (topic, isMember, e) -> {
                hideLoading();
                if (topic != null) {
                    new ChatUtils.Launcher(_mActivity, topic).setStartFlags(false).fire();
                }
            });
            if (isQuerying) {
                showLoading();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both items return true and so consume the click. Each also records a module-entry
        // behaviour with a fixed code for usage reporting.
        switch (item.getItemId()) {
            case R.id.message_id_funs:
                showFunctionMenu();
                UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(3842));
                break;
            case R.id.message_id_search:
                startFragment(SearchFragment.newInstance(1));
                UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(3843));
        }
        return true;
    }

    /**
     * Builds the "+" function popup anchored at menuPoint. The group chat, add friend and scan
     * items are always present. The call, conference and TV items appear only when
     * ModuleConfigUtils says their module is open, and take their labels from the module's default
     * name.
     */
    private void showFunctionMenu() {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), menuPoint);
        droppyBuilder.addMenuItem(new DroppyMenuItem("发起群聊").setIcon(ResUtils.getDrawable(R.drawable.start_group_chat)).setId(MENU_ID_CHAT))
                .addMenuItem(new DroppyMenuItem("添加好友").setIcon(ResUtils.getDrawable(R.drawable.add_friends)).setId(MENU_ID_ADD_FRIEND))
                .addMenuItem(new DroppyMenuItem("扫一扫").setIcon(ResUtils.getDrawable(R.drawable.scan_icon)).setId(MENU_ID_SCAN));
        if (ModuleConfigUtils.isModuleOpen("voipkb")) {
            droppyBuilder.addMenuItem(new DroppyMenuItem(ModuleConfigUtils.getModuleDefaultName("voipkb")).setIcon(ResUtils.getDrawable(R.drawable.voip_call_icon)).setId(MENU_ID_VOIP));
        }

        if (ModuleConfigUtils.isModuleOpen("voipconf")) {
            droppyBuilder.addMenuItem(new DroppyMenuItem(ModuleConfigUtils.getModuleDefaultName("voipconf")).setIcon(ResUtils.getDrawable(R.drawable.voip_conf_icon)).setId(MENU_ID_VOIP_CONF));
        }
        if (ModuleConfigUtils.isModuleOpen("xptv")) {
            droppyBuilder.addMenuItem(new DroppyMenuItem(ModuleConfigUtils.getModuleDefaultName("xptv")).setIcon(ResUtils.getDrawable(R.drawable.ic_tv_icon)).setId(MENU_ID_TV));
        }
        // Sizes, offsets, margins and text size are converted from dp to pixels, so the popup
        // keeps the same physical size on screens of any density.
        DroppyMenuPopup droppyMenu = droppyBuilder.setMenuItemValue(ViewUtils.dpToPxInt(150), ViewUtils.dpToPxInt(48))//每一个列表项的尺寸
                .setOffset(ViewUtils.dpToPxInt(20), ViewUtils.dpToPxInt(8))//弹窗相对于触发控件的偏移，也可以不设置
                .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(8), 0, ViewUtils.dpToPxInt(8))
                .setMenuItemImgMargin(ViewUtils.dpToPxInt(15), ViewUtils.dpToPxInt(15))
                .setMenuItemImgValue(ViewUtils.dpToPxInt(24), ViewUtils.dpToPxInt(24))
                .setMenuItemImgScaleType(ImageView.ScaleType.FIT_XY)
                .setMenuItemTxtColor(ResUtils.getColor(R.color.style_black))
                .setMenuItemTxtSize(14)
                .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                .setOnClick((view, id) -> {
                    switch (id) {
                        case MENU_ID_CHAT: {
                            // Derives a request code by summing the current date and time fields.
                            // The same code comes back to onResultCallBack, which does not check
                            // it and looks only at the result code.
                            Date date = new Date();
                            int requestCode = date.getYear() + date.getMonth() + date.getDay() +
                                    date.getHours() + date.getMinutes() + date.getSeconds();
                            startForResult(new LocalContactSelectFragment(), requestCode, MessageTabFragment.this);
                            break;
                        }
                        case MENU_ID_ADD_FRIEND:
                            startFragment(SearchFragment.newInstance(2));
                            break;
                        case MENU_ID_VOIP_CONF:
                            // The conference room is created only if LinphoneContext.checkCall
                            // allows a new call, and only after camera, audio recording and
                            // storage permissions are granted. If permission is denied, the
                            // builder's failure message is used instead of the room request.
                            if (LinphoneContext.checkCall(true, true)) {
                                new XiaopAndPermissionUtils.Builder(getActivity()).setFailMsg("摄像头、音频录制和存储权限没有授权")
                                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .setSuccessCallback(() -> {
                                            createCallConfRoom();
                                            UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(28));
                                        }).request();
                            }
                            break;
                        case MENU_ID_VOIP:
                            startFragment(CallMainFragment.newInstance(true));
                            UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(11));
                            break;
                        case MENU_ID_SCAN:
                            QRCodeHelper.startScan(_mActivity, null);
                            UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(14));
                            break;
                        case MENU_ID_TV:
                            // When a screen mirror is already running, the TV item opens its state
                            // screen; otherwise it opens the meeting room scanner.
                            if (TransferScreenHelper.getInstance().isMirrorScreen()) {
                                startFragment(TransferScreenStateFragment.newInstance());
                            } else {
                                startFragment(ScanMeetingRoomFragment.newInstance());
                            }
                            UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(29));
                            break;
                        case MENU_ID_POS:
                            startFragment(LocationFragment.newInstance());
                            break;
                    }
                })
                .build();
        droppyMenu.show();
    }

    /**
     * Requests a new conference room for this user's computer SID and places an outgoing call to
     * the returned room id. The loading indicator is hidden on both paths. A null reply or one
     * without an rid counts as invalid and makes no call.
     */
    private void createCallConfRoom() {
        showLoading();
        XiaopServiceWrapper.getDefault().createCallConfRoom(MessageUtils.getMyComputerSid(), null, 0)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomInfo -> {
                    hideLoading();
                    if (roomInfo == null || TextUtils.isEmpty(roomInfo.rid)) {
                        ToastUtils.toast("创建语音会议房间信息非法");
                    } else {
                        // Call parameters must be stored before newOutgoingCall, so that the call
                        // code can read them as the call starts.
                        VoipVars.setCallConfParam(roomInfo, true);
                        LinphoneManager.getCallManager().newOutgoingCall(roomInfo.rid, "");
                    }
                }, e -> {
                    hideLoading();
                    String msg = "创建语音会议失败";
                    // Only a XiaopServiceException has its text appended to the toast. Other
                    // errors show the generic failure text, and every error is reported to
                    // SogouPlus.
                    if (e instanceof XiaopServiceException) {
                        msg = msg + "(" + e + ")";
                    }
                    ToastUtils.toast(msg);
                    SogouPlus.onException(e);
                });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A queued MSG_REFRESH_TOPIC runs the query directly, not through refreshMessageList, so
        // the delayed refresh that closes a burst does not schedule another one.
        switch (msg.what) {
            case MSG_REFRESH_TOPIC:
                updateTopicList();
                break;
        }
    }

    private void updateTopicList() {
        // Only assistant mode filters by the search text. The keyword is captured now and passed
        // with the result, so the empty-list note describes the search that produced the list even
        // if the text changed in the meantime.
        String keyword = isOnlyAssistant ? messageAdapter.searchKeyWord : null;
        // The query runs on the IO scheduler and the result is handled on the main thread. Errors
        // from the query or from updating the views are reported to SogouPlus and do not reach the
        // caller.
        TopicManager.getInstance().getTopicList(isOnlyAssistant, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topics -> {
                    try {
                        updateListAndNote(topics, keyword);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                });
    }

    private void updateListAndNote(List<Topic> topics, String keyword) {
        // Returns early when the note view is not bound, so a result that arrives after the view
        // is gone changes neither the adapter list nor any view.
        if (topicEmptyNoteTxt == null) {
            return;
        }
        // The whole list is replaced and redrawn on each result. Since the animations are set to
        // zero, this appears as a single instant update.
        messageAdapter.topicList.clear();
        messageAdapter.topicList.addAll(topics);
        messageAdapter.notifyDataSetChanged();
        //empty textVIew
        if (messageAdapter.topicList.size() == 0 && isOnlyAssistant) {
            topicEmptyNoteTxt.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(keyword)) {
                topicEmptyNoteTxt.setText("这里是空的哟!");
            } else {
                String keyWord = "没有搜索到\"";
                String search = keyWord.concat(keyword)
                        .concat("\"相关会话");
                topicEmptyNoteTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(search, keyword, "#2B90EC")));
            }
        } else {
            topicEmptyNoteTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onTopicClick(Topic topic) {
        if (topic.getSid().startsWith("k-todo")) {
            startFragment(MyWorkFragment.newInstance());
            EventBus.getDefault().post(new CleanMessageEvent(topic.getSid()));
        } else if ("serviceno-unexpand-servicenoassistant".equals(topic.getSid())) {
            startFragment(MessageTabFragment.newInstance(true));
        } else {
            new ChatUtils.Launcher(_mActivity, topic).fire();
        }
    }

    @Override
    public boolean onTopicLongClick(Topic topic, View view, int x, int y) {
        // Builds the popup from what the topic's BaseTopic allows. For each of the label, fix-top,
        // cancel-attention and delete operations, an item is added only if that operation is
        // allowed. The read item flips on the current state: any unread count or an unread label
        // offers "mark read", otherwise "mark unread".
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), view);
        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        if (baseTopic.isOperateAble(BaseTopic.OPERATE_TYPE_LABEL)) {
            if (topic.getUnreadCount() > 0 || topic.isLabelUnread()) {
                droppyBuilder.addMenuItem(new DroppyMenuItem("标为已读").setId(MENU_ID_LABEL_READED));
            } else {
                droppyBuilder.addMenuItem(new DroppyMenuItem("标为未读").setId(MENU_ID_LABEL_UNREAD));
            }
        }
        if (baseTopic.isOperateAble(BaseTopic.OPERATE_TYPE_FIX_TOP)) {
            if (topic.isTopicFixed()) {
                droppyBuilder.addMenuItem(new DroppyMenuItem("取消置顶").setId(MENU_ID_CANCEL_FIX_TOP));
            } else {
                // The item id is the same in both cases, but chat, group and service-number
                // assistant topics show the chat wording, while other topics show the
                // service-number wording.
                if (baseTopic instanceof ChatTopic || baseTopic instanceof GroupTopic || baseTopic instanceof ServiceNoAssistTopic) {
                    droppyBuilder.addMenuItem(new DroppyMenuItem("置顶聊天").setId(MENU_ID_FIX_TOP));
                } else {
                    droppyBuilder.addMenuItem(new DroppyMenuItem("置顶服务号").setId(MENU_ID_FIX_TOP));
                }
            }
        }
        if (baseTopic.isOperateAble(BaseTopic.OPERATE_TYPE_CANCEL_ATTENTION)) {
            droppyBuilder.addMenuItem(new DroppyMenuItem("取消关注").setId(MENU_ID_CANCEL_ATTENTION));
        }
        if (baseTopic.isOperateAble(BaseTopic.OPERATE_TYPE_DELETE)) {
            droppyBuilder.addMenuItem(new DroppyMenuItem("删除该聊天").setId(MENU_ID_DELETE));
        }
        DroppyMenuPopup droppyMenu = droppyBuilder.setMenuItemMinValue(ViewUtils.dpToPxInt(108), ViewUtils.dpToPxInt(40))//每一个列表项的尺寸
                .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4))
                .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(76), ViewUtils.dpToPxInt(36))
                .setMenuItemTxtColor(ResUtils.getColor(R.color.style_black))
                .setMenuItemTxtSize(14)
                .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                .setOffset(0, 0)//弹窗相对于触发控件的偏移，也可以不设置
                .setAnchorPosition(x, y)
                .triggerOnAnchorClick(false)
                .setOnDismissCallback(itemSelected -> {
                    // List scrolling, blocked when the popup opened, is allowed again on dismiss,
                    // however the popup closed. The posted TopicChangeEvent(topic, false) is sent
                    // on every dismiss, including one without a selection.
                    linearLayoutManager.setForbidListScroll(false);
                    EventBus.getDefault().post(new TopicChangeEvent(topic, false));
                })
                .setOnClick((view1, id) -> {
                    switch (id) {
                        case MENU_ID_LABEL_UNREAD:
                            onTopicReadLabelChange(topic, false);
                            break;
                        case MENU_ID_LABEL_READED:
                            onTopicReadLabelChange(topic, true);
                            break;
                        case MENU_ID_FIX_TOP:
                            onTopicFixTopChange(topic, true);
                            break;
                        case MENU_ID_CANCEL_FIX_TOP:
                            onTopicFixTopChange(topic, false);
                            break;
                        case MENU_ID_CANCEL_ATTENTION:
                            onTopicCancelAttention(topic);
                            break;
                        case MENU_ID_DELETE:
                            onTopicDelete(topic);
                            break;
                    }

                })
                .build();
        droppyMenu.show();
        // Blocks list scrolling while the popup is shown, so the row it is anchored to stays under
        // it. Returning true consumes the long press.
        linearLayoutManager.setForbidListScroll(true);
        return true;
    }

    /**
     * Works on the stored copy looked up by SID rather than the row's object. Marking read clears
     * messages through an event, sets the count to 0 and drops the unread label. Marking unread
     * does nothing when real unread messages already exist, so the label is set only on topics
     * with a count of 0. The copy is then saved, the row is updated, a change event is posted and
     * the total unread count is checked again.
     */
    private void onTopicReadLabelChange(Topic topic, boolean isLabelReaded) {
        Topic storedTopic = Topic.getSingleTopicBySid(topic.getSid());
        if (isLabelReaded) {
            EventBus.getDefault().post(new CleanMessageEvent(storedTopic.getSid()));
            storedTopic.setUnreadCount(0);
            storedTopic.setLabelUnread(false);
        } else {
            if (storedTopic.getUnreadCount() > 0) {
                return;
            }
            storedTopic.setLabelUnread(true);
        }
        Topic.addOrUpdateTopic(storedTopic);
        messageAdapter.updateTopic(storedTopic);
        EventBus.getDefault().post(new TopicChangeEvent(storedTopic));
        TopicUtils.checkTopicUnReadNum();
    }

    private void onTopicFixTopChange(Topic topic, boolean isFixTop) {
        // The server call sends 1 to fix the topic at the top and 2 to cancel. Local state changes
        // only after the server succeeds; on failure a toast is shown and the error is reported.
        XiaopServiceWrapper.getDefault()
                .setFixedTop(topic.getSid(), isFixTop ? 1 : 2)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sidList -> {
                    topic.setTopicFixed(isFixTop);
                    if (isFixTop) {
                        // A newly fixed topic gets the calibrated current time as its last receive
                        // time, which is why the refresh posted next receives it with a new
                        // timestamp.
                        topic.setLastReceiveTime(AppEnvVars.getCalibrationTime());
                    }
                    Topic.addOrUpdateTopic(topic);
                    EventBus.getDefault().post(new NewTopicReceivedEvent());
                }, e -> {
                    showMessage(isFixTop ? "置顶失败" : "取消置顶失败");
                    SogouPlus.onException(e);
                });
    }

    private void onTopicCancelAttention(Topic topic) {
    }

    private void onTopicDelete(Topic topic) {
        // Deleting needs a confirmation that cannot be dismissed by touching outside the dialog.
        // Only the positive button removes the topic from TopicManager and posts a refresh, so the
        // row goes away through the next query.
        new MaterialDialog.Builder(getActivity())
                .content("删除后，将清空该聊天的消息记录")
                .positiveText("删除")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    TopicManager.getInstance().removeTopic(topic.getSid());
                    EventBus.getDefault().post(new NewTopicReceivedEvent());
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceLoginStatusChange(DeviceLoginStatusChangeEvent event) {
        messageAdapter.notifyDeviceStatusChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageStatusChanged(XiaopMessageStatusChangeEvent event) {
        // Removes the sticky copy of this event type once it is handled, so later subscribers do
        // not receive an old connection status.
        EventBus.getDefault().removeStickyEvent(event.getClass());
        if (event.getmStatus() == XiaopMessageStatusChangeEvent.Status.CONNECTED
                || event.getmStatus() == XiaopMessageStatusChangeEvent.Status.RECEIVE_FINISHED) {
            status = "";
        } else if (event.getmStatus() == XiaopMessageStatusChangeEvent.Status.CONNECTING) {
            status = "";
        } else if (event.getmStatus() == XiaopMessageStatusChangeEvent.Status.DISCONNECT) {
            status = "";
        } else if (event.getmStatus() == XiaopMessageStatusChangeEvent.Status.RECEIVING_MESSAGE) {
            status = "";
        }
        // Null-checked because this subscriber may run before the adapter is built. The subtitle
        // at title slot 1 is updated after the adapter is told of the network state.
        if (messageAdapter != null) {
            messageAdapter.notifyNetState();
        }
        setTitle(1, status, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabRepeatClickEvent(TabRepeatClickEvent event) {
        // Reacts only to repeat clicks on the tab at position 0. A double click jumps to the
        // adapter's double-click target and a single click to its single-click target; both use
        // the locate helper with smooth scrolling.
        if (event.position == 0) {
            messageLocateHelper.moveToPosition(event.isDoubleClick ? messageAdapter.getDoubleClickNextPosition() : messageAdapter.getSingleClickNextPosition(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewTopicReceived(NewTopicReceivedEvent event) {
        // Each list-affecting subscriber skips work while the adapter is null, then refreshes
        // through the throttle.
        if (messageAdapter == null) {
            return;
        }
        refreshMessageList();
    }

    /**
     * Throttle for event-driven refreshes. If a refresh is already queued the call is dropped.
     * Otherwise the query runs at once and a second refresh is queued for 800 ms later. Example:
     * three events within 100 ms cause one immediate query and one query 800 ms later, which picks
     * up changes made in that window.
     */
    private void refreshMessageList() {
        if (handler.hasMessages(MSG_REFRESH_TOPIC)) {
            return;
        }
        updateTopicList();
        handler.sendEmptyMessageDelayed(MSG_REFRESH_TOPIC, 800);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferScreenRefreshEnd(TransferScreenRefreshEndEvent event) {
        // Lets the adapter redraw its rows when a screen transfer refresh ends. It does nothing
        // while the adapter is null.
        if (messageAdapter == null) {
            return;
        }
        messageAdapter.notifyTransferScreenChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthClientListChange(AuthClientListChangeEvent event) {
        if (messageAdapter == null) {
            return;
        }
        messageAdapter.notifyClientAuthStateChange();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllUnReadInfoChange(AllUnReadInfoChangeEvent event) {
        // A change to overall unread counts is passed to the adapter as a login or work state
        // change, not as a full list reload.
        if (messageAdapter == null) {
            return;
        }
        messageAdapter.notifyLoginOrWorkStateChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicUnreadCount(TopicUnReadCountEvent event) {
        // Only the row for service numbers that are not expanded is told that the unread count
        // changed. The topic list is not queried again.
        if (messageAdapter == null) {
            return;
        }
        messageAdapter.notifyUnExpandServiceNoTopic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFixedTopicListChange(FixedTopicListChangeEvent event) {
        if (messageAdapter == null) {
            return;
        }

        refreshMessageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMutedTopicListChange(MutedTopicListChangeEvent event) {
        if (messageAdapter == null) {
            return;
        }
        refreshMessageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicMuteChange(TopicMuteChangeEvent event) {
        // Reloads the topic by id from storage and replaces the matching element, found with
        // indexOf and so by Topic.equals. The adapter position is the list index plus 3; for
        // example, index 0 is redrawn at position 3. Topics not in the list are ignored.
        if (event.topic == null) {
            return;
        }
        if (messageAdapter == null) {
            return;
        }
        Topic topic = Topic.getSingleTopicById(event.topic.getId());
        int pos = messageAdapter.topicList.indexOf(topic);
        if (pos != -1) {
            messageAdapter.topicList.set(pos, topic);
            messageAdapter.notifyItemChanged(pos + 3);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicUnReadChange(TopicUnReadChangeEvent event) {
        if (messageAdapter == null) {
            return;
        }
        // Same replace-and-redraw as for mute changes, but the stored topic is looked up by the
        // event's SID. The adapter is notified at the list index plus 3, and topics that are not
        // in the list are ignored.
        Topic topic = Topic.getSingleTopicBySid(event.sid);
        int pos = messageAdapter.topicList.indexOf(topic);
        if (pos != -1) {
            messageAdapter.topicList.set(pos, topic);
            messageAdapter.notifyItemChanged(pos + 3);
        }
    }
}
