/*
 * Backs a RecyclerView message list in which three fixed header rows (a transfer-screen banner and
 * two status bars) come first, followed by one row per Topic in topicList. getItemViewType and
 * getItemId map positions 0–2 to the headers and each later position p to topicList.get(p - 3),
 * and onBindViewHolder fills the holder chosen for each type. Header rows read fields that
 * updateAttributes refreshes from network, user, work and client-auth state. Topic rows hand
 * drawing to a BaseTopic and listen on EventBus until unregisterAll is called.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.auth.fragment.ClientAuthFragment;
import com.evrovan.xiaop_android.business.auth.fragment.DesktopFragment;
import com.evrovan.xiaop_android.business.message.controller.NoNetNoteFragment;
import com.evrovan.xiaop_android.business.message.event.TopicChangeEvent;
import com.evrovan.xiaop_android.business.message.event.TopicLatestMsgReadyEvent;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.mywork.MyWorkFragment;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.transferscreen.controller.TransferScreenStateFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.UserConfigs;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class MessageAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {

    private final static String TAG = "MessageAdapter";
    /**
     * View types match header positions: type 0 sits at position 0, 1 at 1 and 2 at 2, and every
     * topic row uses MESSAGE_ITEM.
     */
    private static final int TRANSFER_SCREEN_ITEM = 0;//传屏条
    private static final int TOPBAR_ITEM1 = 1;// 顶部菜单1
    private static final int TOPBAR_ITEM2 = 2;// 顶部菜单2
    public static final int MESSAGE_ITEM = 3;// 消息列表

    /**
     * Set through setClickListener; the long-click call also receives the row view and the last
     * raw touch coordinates, and its return value becomes the long click's handled result.
     */
    public interface TopicClickListener {
        void onTopicClick(Topic topic);

        boolean onTopicLongClick(Topic topic, View itemView, int x, int y);
    }

    private BaseFragment mFragment;
    private User mUser;
    /**
     * isPCLogin, workCount and authClientNum, together with isNetworkOK, are snapshots that
     * updateAttributes refreshes on each top-bar bind; the bar contents are chosen only from these
     * fields.
     */
    private boolean isPCLogin;// 是否PC登录
    private int workCount;// 我的工作数目
    private int authClientNum;// 已授权堡垒机数目
    /**
     * notifyNetState also compares against this field, so the headers are redrawn only when
     * connectivity actually changes.
     */
    private boolean isNetworkOK;
    private TopicClickListener listener;
    /**
     * When true, the transfer banner and both top bars are hidden, and searchKeyWord is passed on
     * to topic rows.
     */
    private boolean isOnlyAssistant;
    /**
     * Each holder that implements IUnRegisterViewHolder is added when it is created, so that
     * unregisterAll can detach it from EventBus.
     */
    private List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();
    /**
     * Rows from position 3 onward come from this list; it is public and changed from outside, so
     * callers must issue the matching notify call themselves.
     */
    public final List<Topic> topicList = new ArrayList<>();
    /**
     * Only passed to BaseTopic.bindView when isOnlyAssistant is true; otherwise null is passed.
     */
    public String searchKeyWord = null;
    /**
     * Stays -1 until setScrollState is first called; every bindView call receives it.
     */
    private int scrollState = -1;
    /**
     * Topic currently shown with the pressed background; it is kept on the adapter so that a
     * recycled holder rebinding to this topic restores the color.
     */
    private Topic longClickTopic = null;
    /**
     * uptimeMillis of the last accepted row click; all rows share this one value, so the
     * one-second throttle covers the whole list.
     */
    private long lastClickTime = -1;

    public MessageAdapter(BaseFragment baseFragment, boolean isOnlyAssistant) {
        this.mFragment = baseFragment;
        this.isOnlyAssistant = isOnlyAssistant;
        // getItemId supplies fixed ids for the headers and topic ids for the topic rows.
        setHasStableIds(true);
        isNetworkOK = AndroidUtils.isNetworkOK();

        // Starts from the locally stored user, so the top bars have data before the network reply
        // arrives.
        mUser = User.getSingleUserByUid(GlobalVars.uid());

        // Fetches fresh user info; the reply is handled on the main thread because it changes
        // adapter state and calls notify.
        XiaopServiceWrapper.getDefault()
                .getUserInfo(GlobalVars.uid(), true, false)
                .compose(XiaopServiceWrapper.<com.evrovan.xiaop_android.business.model.dao.entity.User>transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userObj -> {
                    if (userObj != null) {

                        // Carries the stored user's _id over to the fetched object before
                        // addOrUpdateUser saves it.
                        if (mUser != null) {
                            userObj.set_id(mUser.get_id());
                        }

                        User.addOrUpdateUser(userObj);

                        GlobalVars.user = userObj;
                        // Both GlobalVars.user and mUser take the new user before the bars are
                        // refreshed.
                        mUser = userObj;
                        // Only rows 1 and 2 are refreshed; binding them reruns updateAttributes,
                        // which reads isPCLogin from the new mUser.
                        notifyLoginOrWorkStateChange();
                    }
                }, throwable -> SogouPlus.onException(throwable));
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view;
        // The transfer banner and both top bars inflate the same layout, which is why
        // TransferScreenHolder extends TopBarHolder and reuses its views.
        if (viewType == TRANSFER_SCREEN_ITEM) {//传屏Item
            view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.item_messagelist_topbar,
                    parent, false);
        } else if (viewType == TOPBAR_ITEM1 || viewType == TOPBAR_ITEM2) {//顶部条
            view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.item_messagelist_topbar,
                    parent, false);
        } else {//消息列表
            view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.item_messagelist_message,
                    parent, false);
        }
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TRANSFER_SCREEN_ITEM) {
            viewHolder = new TransferScreenHolder(realContentView);
        } else if (viewType == TOPBAR_ITEM1 || viewType == TOPBAR_ITEM2) {
            viewHolder = new TopBarHolder(realContentView);
        } else {
            viewHolder = new MessageHolder(realContentView);
        }

        // Of the three holder classes, only MessageHolder implements this interface; it is tracked
        // so that its EventBus registration can be undone.
        if (viewHolder instanceof IUnRegisterViewHolder) {
            needUnRegisterViewHolders.add((IUnRegisterViewHolder) viewHolder);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding errors are logged and reported but not rethrown, so a failing topic leaves its
        // row unfilled and the list keeps working.
        try {
            // Topic rows start at position 3: position 3 binds topicList.get(0), and position 5
            // binds topicList.get(2).
            if (holder instanceof TransferScreenHolder) {
                ((TransferScreenHolder) holder).fillContent();
            } else if (holder instanceof TopBarHolder) {
                ((TopBarHolder) holder).fillContent(position);
            } else if (holder instanceof MessageHolder) {
                ((MessageHolder) holder).fillContent(topicList.get(position - 3));
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            SogouPlus.onException(e);
        }
    }

    @Override
    public int getItemCount() {
        // The three header rows are always counted, so an empty topicList still gives 3 items.
        return topicList.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TRANSFER_SCREEN_ITEM;
        }

        if (position == 1) {
            return TOPBAR_ITEM1;
        }

        if (position == 2) {
            return TOPBAR_ITEM2;
        }

        return MESSAGE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        long itemId;
        if (position == 0) {
            // The headers get fixed negative ids, while topic rows use topic.getId(), so a topic
            // keeps the same id when it moves in the list.
            itemId = -10;
        } else if (position == 1) {
            itemId = -9;
        } else if (position == 2) {
            itemId = -8;
        } else {
            // Uses the same position - 3 offset as onBindViewHolder.
            Topic topic = topicList.get(position - 3);
            itemId = topic.getId();
        }
        return itemId;
    }

    public void notifyTransferScreenChange() {
        // Position 0 is the transfer banner.
        notifyItemChanged(0);
    }

    public void notifyNetState() {
        // The result is compared with the cached value; if nothing changed, nothing is redrawn.
        boolean isOk = AndroidUtils.isNetworkOK();
        if (isNetworkOK != isOk) {
            isNetworkOK = isOk;
            // Start 0 and count 3 refresh positions 0, 1 and 2, which are all three headers.
            notifyItemRangeChanged(TRANSFER_SCREEN_ITEM, 3);
        }
    }

    private void updateAttributes() {
        isNetworkOK = AndroidUtils.isNetworkOK();
        // isPCLogin is false whenever mUser is null, which lets showPCLoginNote call mUser methods
        // without a null check.
        isPCLogin = (null == mUser) ? false : mUser.isPCLogin();
        workCount = GlobalVars.unReadInfo.getWorkCount();
        authClientNum = ClientAuthUtils.getAuthClientNum();
        Log.d(TAG, "updateAttributes isPCLogin=" + isPCLogin + ",workCount=" + workCount + ",authClientNum=" + authClientNum);
    }

    public void notifyDeviceStatusChange() {
        // The stored user is reloaded first because isPCLogin is read from mUser.
        mUser = User.getSingleUserByUid(GlobalVars.uid());
        // The arguments are start 1 and count 2, so positions 1 and 2, the two top bars, are
        // redrawn.
        notifyItemRangeChanged(TOPBAR_ITEM1, TOPBAR_ITEM2);
    }

    public void notifyLoginOrWorkStateChange() {
        // Rebinding rows 1 and 2 reads the work count and client-auth number again through
        // updateAttributes.
        notifyItemRangeChanged(TOPBAR_ITEM1, TOPBAR_ITEM2);
    }


    public void notifyClientAuthStateChange() {
        notifyItemRangeChanged(TOPBAR_ITEM1, TOPBAR_ITEM2);
    }


    /**
     * Banner at position 0; it uses only the first row of the top-bar layout.
     */
    class TransferScreenHolder extends TopBarHolder {
        public TransferScreenHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void fillContent() {
            // The banner is hidden in assistant-only mode, or when TransferScreenHelper reports no
            // mirrored screen.
            if (isOnlyAssistant || !TransferScreenHelper.getInstance().isMirrorScreen()) {
                rootLayout.setVisibility(View.GONE);
                return;
            }

            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundColor(Color.parseColor("#FFF4F4F8"));
            rootLayout.setOnClickListener((View view) -> {
                mFragment.startFragment(TransferScreenStateFragment.newInstance());
            });

            firstLayout.setVisibility(View.VISIBLE);
            firstLeftIcon.setImageResource(R.drawable.transfer_screen_tv_icon);
            firstLeftTxt.setText("正在传屏 ");
            firstDot.setVisibility(View.GONE);
            firstRightTxt.setVisibility(View.GONE);

            splitLine.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Status bar at positions 1 and 2 with up to two rows separated by splitLine; each show method
     * sets the visibility of every subview, because a holder can be rebound into a different
     * state.
     */
    class TopBarHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rootLayout)
        public LinearLayout rootLayout;
        @BindView(R.id.firstLayout)
        public RelativeLayout firstLayout;
        @BindView(R.id.firstLeftIcon)
        public ImageView firstLeftIcon;
        @BindView(R.id.firstLeftTxt)
        public TextView firstLeftTxt;
        @BindView(R.id.firstDot)
        public View firstDot;
        @BindView(R.id.firstRightTxt)
        public TextView firstRightTxt;
        @BindView(R.id.splitLine)
        public View splitLine;
        @BindView(R.id.secondLayout)
        public RelativeLayout secondLayout;
        @BindView(R.id.secondLeftIcon)
        public ImageView secondLeftIcon;
        @BindView(R.id.secondLeftTxt)
        public TextView secondLeftTxt;
        @BindView(R.id.secondDot)
        public View secondDot;
        @BindView(R.id.secondRightTxt)
        public TextView secondRightTxt;

        public TopBarHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Position 1 gets the primary bar, and any other position (only 2 reaches here) gets the
         * secondary one.
         */
        public void fillContent(int position) {
            if (isOnlyAssistant) {
                rootLayout.setVisibility(View.GONE);
                return;
            }

            // Shared state is refreshed before the choice is made, so both bars decide from the
            // same snapshot.
            updateAttributes();
            if (position == 1) {
                fillFirstTopBar();
            } else {
                fillSecondTopBar();
            }
        }

        /**
         * Priority order is no network, then desktop login, then work count, then client auth, and
         * the bar is hidden when none applies. Example: network up, no desktop login, workCount 0
         * and authClientNum 2 lead to showAuthClientNote.
         */
        private void fillFirstTopBar() {
            if (!isNetworkOK) {
                showNetworkNote();
            } else if (isPCLogin) {
                showPCLoginNote();
            } else if (workCount > 0) {
                showWorkCountNote();
            } else if (authClientNum > 0) {
                showAuthClientNote();
            } else {
                rootLayout.setVisibility(View.GONE);
            }
        }

        private void showNetworkNote() {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundColor(Color.parseColor("#44DD0000"));
            rootLayout.setOnClickListener((View view) -> {
                mFragment.startFragment(NoNetNoteFragment.newInstance());
            });

            firstLayout.setVisibility(View.VISIBLE);
            firstLeftIcon.setImageResource(R.drawable.download_failed);
            firstLeftTxt.setText("当前网络不可用，请检查您的网络设置");
            firstLayout.setOnClickListener((View view) -> {
                mFragment.startFragment(NoNetNoteFragment.newInstance());
            });
            firstDot.setVisibility(View.GONE);
            firstRightTxt.setVisibility(View.GONE);

            splitLine.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        }

        private void showPCLoginNote() {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundResource(R.drawable.list_selector_background_fix_top);

            // With a desktop login alone, a single row shows the login plus the notification
            // state; otherwise a second row shows work, or client auth when there is no work.
            if (workCount <= 0 && authClientNum <= 0) {//没有工作，没有堡垒机
                firstLayout.setVisibility(View.VISIBLE);
                // mUser is non-null here, because isPCLogin is true only when a user exists.
                if (mUser.isWindowsLogin()) {
                    firstLeftIcon.setImageResource(R.drawable.desktop_login_win_icon);
                    // The appended text depends on UserConfigs.isGlobalNotify(); true selects the
                    // text saying phone notifications are off.
                    firstLeftTxt.setText("Windows 小P已登录" + (UserConfigs.isGlobalNotify() ? ",手机通知已关闭" : ",手机通知已开启"));
                } else {
                    firstLeftIcon.setImageResource(R.drawable.desktop_login_mac_icon);
                    firstLeftTxt.setText("Mac 小P已登录" + (UserConfigs.isGlobalNotify() ? ",手机通知已关闭" : ",手机通知已开启"));
                }
                firstDot.setVisibility(View.GONE);
                firstRightTxt.setVisibility(View.GONE);
                firstLayout.setOnClickListener((View view) -> {
                    mFragment.startFragment(DesktopFragment.newInstance());
                });

                splitLine.setVisibility(View.GONE);
                secondLayout.setVisibility(View.GONE);
            } else {
                firstLayout.setVisibility(View.VISIBLE);
                if (mUser.isWindowsLogin()) {
                    firstLeftIcon.setImageResource(R.drawable.desktop_login_win_icon);
                    firstLeftTxt.setText("Windows 已登录");
                } else {
                    firstLeftIcon.setImageResource(R.drawable.desktop_login_mac_icon);
                    firstLeftTxt.setText("Mac 已登录");
                }
                firstDot.setVisibility(View.GONE);
                firstRightTxt.setVisibility(View.GONE);
                firstLayout.setOnClickListener((View view) -> {
                    mFragment.startFragment(DesktopFragment.newInstance());
                });

                splitLine.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);
                // Example: with workCount 3 and authClientNum 2, this row shows the work count 3,
                // and the client-auth note moves to bar 2 through fillSecondTopBar.
                if (workCount > 0) {
                    secondLeftTxt.setText("我的工作");
                    secondLeftIcon.setImageResource(R.drawable.work_topbar_icon);
                    secondDot.setVisibility(View.VISIBLE);

                    secondRightTxt.setVisibility(View.VISIBLE);
                    secondRightTxt.setText(String.valueOf(workCount));
                    secondLayout.setOnClickListener((View view) -> {
                        mFragment.startFragment(MyWorkFragment.newInstance());
                    });
                } else {
                    secondLeftTxt.setText("堡垒机已登录");
                    secondLeftIcon.setImageResource(R.drawable.client_auth_icon);
                    secondDot.setVisibility(View.GONE);
                    secondRightTxt.setVisibility(View.GONE);
                    secondRightTxt.setText(String.valueOf(authClientNum));
                    secondLayout.setOnClickListener((View view) -> {
                        mFragment.startFragment(ClientAuthFragment.newInstance());
                    });
                }
            }
        }


        private void showWorkCountNote() {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundResource(R.drawable.list_selector_background_fix_top);

            firstLayout.setVisibility(View.VISIBLE);
            firstLeftTxt.setText("我的工作");
            firstLeftIcon.setImageResource(R.drawable.work_topbar_icon);
            firstDot.setVisibility(View.VISIBLE);
            firstRightTxt.setVisibility(View.VISIBLE);
            firstRightTxt.setText(String.valueOf(workCount));
            firstLayout.setOnClickListener((View view) -> {
                mFragment.startFragment(MyWorkFragment.newInstance());
            });

            // This path means there is no desktop login, so client auth fits in this bar's second
            // row and bar 2 stays hidden.
            if (authClientNum > 0) {
                splitLine.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);
                secondLeftTxt.setText("堡垒机已登录");
                secondLeftIcon.setImageResource(R.drawable.client_auth_icon);
                secondDot.setVisibility(View.GONE);
                secondRightTxt.setVisibility(View.GONE);
                secondRightTxt.setText(String.valueOf(authClientNum));
                secondLayout.setOnClickListener((View view) -> {
                    mFragment.startFragment(ClientAuthFragment.newInstance());
                });
            } else {
                splitLine.setVisibility(View.GONE);
                secondLayout.setVisibility(View.GONE);
            }
        }

        private void showAuthClientNote() {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundResource(R.drawable.list_selector_background_fix_top);
            // Both the whole bar and its first row open ClientAuthFragment.
            rootLayout.setOnClickListener((View view) -> {
                mFragment.startFragment(ClientAuthFragment.newInstance());
            });

            firstLayout.setVisibility(View.VISIBLE);
            firstLeftTxt.setText("堡垒机已登录");
            firstLeftIcon.setImageResource(R.drawable.client_auth_icon);
            firstDot.setVisibility(View.GONE);
            firstRightTxt.setVisibility(View.GONE);
            firstRightTxt.setText(String.valueOf(authClientNum));
            firstLayout.setOnClickListener((View view) -> {
                mFragment.startFragment(ClientAuthFragment.newInstance());
            });

            splitLine.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        }

        /**
         * Bar 2 appears only in the one case bar 1 cannot hold everything: network up, desktop
         * login, and both work and auth clients present. Example: isPCLogin true, workCount 1 and
         * authClientNum 1 show the client-auth note here.
         */
        private void fillSecondTopBar() {
            if (!isNetworkOK || workCount == 0 || !isPCLogin || authClientNum == 0) {
                rootLayout.setVisibility(View.GONE);
                return;
            }

            showAuthClientNote();
        }
    }

    /**
     * Topic row; its constructor registers it on EventBus so it can react to topic events, and
     * unregisterEventBus must be called to detach it.
     */
    public class MessageHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {
        @BindView(R.id.root)
        public RelativeLayout root;
        @BindView(R.id.headIcon)
        public SimpleDraweeView headIcon;
        @BindView(R.id.messageTitle)
        public TextView messageTitle;
        @BindView(R.id.messageDesc)
        public TextView messageDesc;
        @BindView(R.id.messageReceiveTime)
        public TextView messageReceiveTime;
        @BindView(R.id.unreadCount)
        public TextView unreadCount;
        @BindView(R.id.unreadFlag)
        public ImageView unreadFlag;
        @BindView(R.id.muteFlag)
        public ImageView muteFlag;

        /**
         * Topic from the last bind; it stays null until fillContent runs, and the event handlers
         * check for that before comparing ids.
         */
        Topic mTopic = null;

        public MessageHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            EventBus.getDefault().register(this);
        }

        @Override
        public void unregisterEventBus() {
            // The isRegistered check makes repeated calls harmless.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * mTopic is set first because the listeners created below read it when they fire.
         */
        public void fillContent(Topic topic) {
            mTopic = topic;

            String sid = mTopic.getSid();

            messageDesc.setTag(sid);

            // Drawing is handed to the BaseTopic that TopicManager resolves for this topic; if
            // none is found, the row keeps its previous content but still gets new listeners.
            final BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(mTopic);
            final String searchKeyWord = isOnlyAssistant ? MessageAdapter.this.searchKeyWord : null;
            if (null != baseTopic) {
                baseTopic.bindView(this, mTopic, searchKeyWord, scrollState);
            }

            root.setOnClickListener((View v) -> {
                //限制快速点击
                if (SystemClock.uptimeMillis() - lastClickTime < 1000) {
                    return;
                }
                // Only accepted clicks move the timestamp: a click at 5000 ms is accepted, one at
                // 5600 ms returns above because 600 < 1000, and one at 6100 ms is accepted.
                lastClickTime = SystemClock.uptimeMillis();

                // For any topic other than serviceno-unexpand-servicenoassistant, a click clears
                // the unread label and count locally and redraws the row before the listener runs.
                if (!"serviceno-unexpand-servicenoassistant".equals(mTopic.getSid())) {
                    mTopic.setLabelUnread(false);
                    mTopic.setUnreadCount(0);
                    if (null != baseTopic) {
                        baseTopic.bindView(MessageHolder.this, mTopic, searchKeyWord, scrollState);
                    }
                }

                if (null != listener)
                    listener.onTopicClick(mTopic);
            });

            //更新背景
            if (longClickTopic != null && longClickTopic.getId() == mTopic.getId()) {
                // A holder rebound to the long-pressed topic keeps the pressed color; any other
                // row gets the fixed-top or normal selector, depending on isTopicFixed.
                root.setBackgroundColor(mFragment.getResources().getColor(R.color.public_item_pressed));
            } else {
                root.setBackgroundResource(mTopic.isTopicFixed() ? R.drawable.list_selector_background_fix_top : R.drawable.list_selector_background);
            }

            root.setOnTouchListener((View v, MotionEvent event) -> {
                // Records the raw screen position of every touch and returns false, so click and
                // long-click detection still run; the long-click handler passes this position to
                // the listener.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return false;
            });

            root.setOnLongClickListener((View v) -> {
                // Without a listener, the long press is still reported as handled, but nothing is
                // marked.
                boolean handled = true;
                if (null != listener) {
                    // The topic is marked on the adapter before the callback, so a rebind during
                    // the callback keeps the pressed color.
                    longClickTopic = mTopic;
                    root.setBackgroundColor(mFragment.getResources().getColor(R.color.public_item_pressed));
                    handled = listener.onTopicLongClick(mTopic, root, (int) lastX, (int) lastY);
                }
                return handled;
            });
        }


        /**
         * Last raw touch position, set by the touch listener; it is cast to int when passed to
         * onTopicLongClick.
         */
        float lastX;
        float lastY;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTopicChangeEvent(TopicChangeEvent event) {
            // Type 1 is a long-press state change: every registered holder sets longClickTopic to
            // the same value, but only the holder showing that topic repaints.
            if (event.getChangeType() == 1) { //长按状态改变
                Topic tempTopic = event.getTopic();
                boolean isDown = event.isLongClickDown();
                longClickTopic = isDown ? tempTopic : null;

                if (mTopic != null && mTopic.getId() == tempTopic.getId()) {
                    if (isDown) {
                        root.setBackgroundColor(mFragment.getResources().getColor(R.color.public_item_pressed));
                    } else {
                        root.setBackgroundResource(mTopic.isTopicFixed() ? R.drawable.list_selector_background_fix_top : R.drawable.list_selector_background);
                    }
                }
            } else if (event.getChangeType() == 2) { //Topic改变
                // Type 2 is a topic change: only the holder showing a topic with the same id
                // rebinds, and topicList itself is not updated here.
                Topic tempTopic = event.getTopic();
                if (mTopic != null && mTopic.getId() == tempTopic.getId()) {
                    fillContent(tempTopic);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTopicLatestMsgReady(TopicLatestMsgReadyEvent event) {
            // When the latest message for this holder's topic is ready, the row is refilled from
            // mTopic.
            if (event.isSameTopic(mTopic)) {
                fillContent(mTopic);
            }
        }
    }

    /**
     * Replaces the first topicList entry with the same id, then stops; a null topic, an empty sid
     * or no matching id changes nothing, and no notify call is made.
     */
    public void updateTopic(Topic topic) {
        if (topic == null || TextUtils.isEmpty(topic.getSid()))
            return;
        for (int i = 0, size = topicList.size(); i < size; i++) {
            if (topic.getId() == topicList.get(i).getId()) {
                topicList.set(i, topic);
                return;
            }
        }
    }

    public void unregisterAll() {
        // Unregisters every holder created so far; an exception from one holder is swallowed so
        // the rest are still unregistered.
        for (final IUnRegisterViewHolder holder : needUnRegisterViewHolders) {
            try {
                holder.unregisterEventBus();
            } catch (Exception e) {
            }
        }
    }

    public void setClickListener(TopicClickListener clickListener) {
        this.listener = clickListener;
    }

    //服务号未展开入口Topic处理
    public void notifyUnExpandServiceNoTopic() {
        // Refreshes only the row of the first topic with this sid; for example, a match at list
        // index 4 refreshes position 7.
        int count = topicList.size();
        for (int i = 0; i < count; ++i) {
            String sid = topicList.get(i).getSid();
            if ("serviceno-unexpand-servicenoassistant".equals(sid)) {
                // topics start after the three header items
                notifyItemChanged(i + 3);
                return;
            }
        }
    }

    public void setScrollState(int newState) {
        scrollState = newState;
    }

    /**
     * Index into the current list of unread topics for the next double-click jump;
     * getSingleClickNextPosition resets it.
     */
    int curPosition = 0;

    /**
     * Each call returns the adapter position of the next unread topic, cycling through them.
     * Example: unread counts [0, 2, 0, 5] give unread topics at indices 1 and 3, so calls return
     * 4, then 6, then 4 again; the result is 0 when nothing is unread.
     */
    public int getDoubleClickNextPosition() {
        List<Topic> unreadTopics = new ArrayList<Topic>();
        for (Topic topic : topicList) {
            if (topic.getUnreadCount() > 0) {
                unreadTopics.add(topic);
            }
        }

        int unreadCount = unreadTopics.size();
        if (unreadCount == 0) {
            return 0;
        }

        // The unread list is rebuilt on each call, so an index past its end (topics read in the
        // meantime) wraps back to the first unread topic.
        if (curPosition < 0 || curPosition >= unreadCount) {
            curPosition = 0;
        }

        // indexOf matches by equals; if the topic is not found, the method returns 0 without
        // advancing curPosition.
        int realPosition = topicList.indexOf(unreadTopics.get(curPosition));
        if (realPosition == -1) {
            return 0;
        }

        ++curPosition;

        return realPosition + 3;
    }

    /**
     * Resets the double-click cycle and returns position 0, the top of the list.
     */
    public int getSingleClickNextPosition() {
        curPosition = 0;
        return 0;
    }
}
