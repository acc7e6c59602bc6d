/*
 * Shows a service account's profile and its conversation settings. The Topic from the arguments
 * arrives as JSON and is swapped in onCreate for the stored record when one exists. That one
 * mTopic object is then shared by every handler, which reads its sid, changes its flags and stores
 * it back. The first time the page is visible, it loads the account details and the server's mute
 * status, and the details decide which rows, buttons and menu entries appear. Switch taps go to
 * the server, the local store or both, while bus events re-read the stored topic to resync
 * switches or schedule a detail reload.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.binaryfork.spanny.Spanny;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.ui.style.FakeBoldSpan;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.event.ServiceNoStateChangeEvent;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.event.FixedTopicListChangeEvent;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.event.TopicMuteChangeEvent;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.model.APNSStatusBean;
import com.evrovan.xiaop_android.business.message.model.PubNoCardBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.bean.PubnoDetailBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.topic.event.MutedTopicListChangeEvent;
import com.evrovan.xiaop_android.ui_component.AndroidActionSheetFragment;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(
        id = R.layout.fragment_serviceno_moreinfo,
        eventBusType = Init.EventType.WHOLE,
        menuResId = R.menu.menu_service_no
)
public class ServiceNoInfoFragment extends ToolbarFragment
        implements ContactSelectFragment.ContactChooseFinishedListener {
    /**
     * Starts true so that the first onSupportVisible loads details. It is cleared there, and set
     * back to true by a follow that opens the chat or by a matching state-change event while the
     * page is hidden.
     */
    private boolean isNeedRefreshInfo = true;
    @BindView(R.id.avatarImg)
    SimpleDraweeView avatarImg;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
    @BindView(R.id.pubIDTxt)
    TextView pubIDTxt;
    @BindView(R.id.descValueTxt)
    TextView descValueTxt;
    @BindView(R.id.isNotifyLayout)
    RelativeLayout isNotifyLayout;
    @BindView(R.id.fixedLayout)
    RelativeLayout fixedLayout;
    @BindView(R.id.enterBtn)
    TextView enterBtn;

    @BindView(R.id.isNotifySwitch)
    SwitchCompat isNotifySwitch;
    @BindView(R.id.fixedTopSwitch)
    SwitchCompat fixedTopSwitch;
    @BindView(R.id.historyMsgAutoCleanSwitch)
    SwitchCompat historyMsgAutoCleanSwitch;
    /**
     * Null until getDetails succeeds; updatePubNoInfo and the enter button's listener do nothing
     * while it is null.
     */
    public PubnoDetailBean.Data mPubnoDetailBean;
    /**
     * When true, the enter button on a followed account just goes back instead of resolving and
     * opening the conversation.
     */
    public boolean mIsPopToEnter;

    /**
     * The topic is written into the arguments as Gson JSON, so onCreate rebuilds it as a separate
     * object from that text.
     */
    public static ServiceNoInfoFragment newInstance(Topic topic, boolean isPopToEnter) {
        ServiceNoInfoFragment fragment = new ServiceNoInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topic", new Gson().toJson(topic));
        bundle.putBoolean("isPopToEnter", isPopToEnter);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ServiceNoInfoFragment newInstance(Topic topic) {
        return newInstance(topic, false);
    }

    /**
     * The topic this page works on; the handlers take its sid for every request and several write
     * its flags back with Topic.addOrUpdateTopic.
     */
    public Topic mTopic;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsPopToEnter = mArguments.getBoolean("isPopToEnter");
        mTopic = new Gson().fromJson(mArguments.getString("topic"), Topic.class);

        // query db
        String sid = mTopic.getSid();
        // Stored topics are looked up by the sid with appendKHead applied, while detail and follow
        // requests use removeKHead. A stored copy, when found, replaces the deserialized one so
        // that its id and flags are current.
        Topic tmp = Topic.getSingleTopicBySid(XiaopUtils.appendKHead(sid));
        if (tmp != null) {
            mTopic = tmp;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switches start from mTopic. The notify switch mirrors the mute flag, and the server
        // result in onSupportVisible may overwrite it moments later.
        fixedTopSwitch.setChecked(mTopic.isTopicFixed());
        isNotifySwitch.setChecked(mTopic.getIsMute());
        historyMsgAutoCleanSwitch.setChecked(mTopic.isMsgAutoClean());
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The first left toolbar image is sized to 11.38 by 13 dp and hidden. onSupportVisible and
        // onTopicMuteChange show it only while the topic is muted.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) toolbarLeftImgs[0].getLayoutParams();
        ll.width = ViewUtils.dpToPxInt(11.38f);
        ll.height = ViewUtils.dpToPxInt(13.0f);
        toolbarLeftImgs[0].setLayoutParams(ll);
        setLeftImg(0, R.drawable.message_free_label);
        setLeftImgVisible(0, false);

        // Hidden until updatePubNoInfo learns whether the user is a member.
        mToolbar.getMenu().findItem(R.id.servicenodetail).setVisible(false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The mute icon is refreshed on every visibility change, not only the first, since
        // settings may have changed on another page.
        if (mTopic != null)
            setLeftImgVisible(0, mTopic.isMute());
        if (isNeedRefreshInfo) {
            // The flag is cleared before the requests start, so a later visibility change does not
            // start a second load while this one is running.
            isNeedRefreshInfo = false;
            getDetails();
            // The server mute status overwrites the local one. A null or empty list leaves the
            // local state unchanged. The switch is set first, and the topic then takes its value
            // back from the switch; it is saved only when stored (an account's sid is no conversation).
            XiaopServiceWrapper.getDefault().getNotifyStatusOfTopic(mTopic.getSid(), -1)
                    .compose(XiaopServiceWrapper.<List<APNSStatusBean>>transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(beanList -> {
                        APNSStatusBean bean = (beanList == null || beanList.size() == 0) ? null : beanList.get(0);
                        if (bean == null)
                            return;
                        try {
                            isNotifySwitch.setChecked(bean.isMute());
                            mTopic.setIsMute(isNotifySwitch.isChecked());
                            if (mTopic.getId() != 0) {
                                Topic.addOrUpdateTopic(mTopic);
                            }
                        } catch (Exception ex) {
                            SogouPlus.onException(ex);
                        }
                    }, throwable -> SogouPlus.onException(throwable));
        }
    }

    /**
     * Shows the loading indicator and requests the details by the sid with removeKHead applied. On
     * success, the data is kept and rendered, with render errors reported instead of thrown. On
     * failure, the user sees a message and the page pops itself, so the page is never left open
     * without details.
     */
    private void getDetails() {
        showLoading();
        XiaopServiceWrapper.getDefault().getPubNoDetail(XiaopUtils.removeKHead(mTopic.getSid()))
                .compose(XiaopServiceWrapper.<PubnoDetailBean.Data>transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pubnoDetailBean -> {
                    hideLoading();
                    mPubnoDetailBean = pubnoDetailBean;
                    try {
                        updatePubNoInfo();
                    } catch (Exception ex) {
                        SogouPlus.onException(ex);
                    }
                }, throwable -> {
                    SogouPlus.onException(throwable);
                    showMessage("获取服务号信息失败");
                    pop();
                });
    }

    private void updatePubNoInfo() {
        if (mPubnoDetailBean != null) {
            avatarImg.setImageURI(XiaopUtils.getTopicAvatarUrl(mPubnoDetailBean.pubid, "3"));
            nameTxt.setText(new Spanny().append(mPubnoDetailBean.name, new FakeBoldSpan()));
            pubIDTxt.setText(mPubnoDetailBean.pubid);

            // A null or empty description hides the row instead of leaving a blank line.
            if (TextUtils.isEmpty(mPubnoDetailBean.descs)) {
                descValueTxt.setVisibility(View.GONE);
            } else {
                descValueTxt.setVisibility(View.VISIBLE);
                descValueTxt.setText(mPubnoDetailBean.descs);
            }

            // ismember drives four things together: the menu entry, the two settings rows and the
            // button text. A non-member sees only a follow button.
            mToolbar.getMenu().findItem(R.id.servicenodetail).setVisible(mPubnoDetailBean.ismember);
            isNotifyLayout.setVisibility(mPubnoDetailBean.ismember ? View.VISIBLE : View.GONE);
            fixedLayout.setVisibility(mPubnoDetailBean.ismember ? View.VISIBLE : View.GONE);
            enterBtn.setText(mPubnoDetailBean.ismember ? "进入服务号" : "关注");
            // The listener is set anew on each render and reads mPubnoDetailBean at click time, so
            // it acts on the latest details.
            enterBtn.setOnClickListener(v -> {
                if (mPubnoDetailBean == null)
                    return;
                if (mPubnoDetailBean.ismember) {
                    if (mIsPopToEnter) {
                        _mActivity.onBackPressed();
                    } else {
                        String sid = mTopic.getSid();
                        sid = XiaopUtils.appendKHead(sid);
                        // checkTopic resolves the conversation from the sid with appendKHead
                        // applied. A member opens the chat, a non-member gets a fresh info page
                        // for the returned topic, and a null topic does nothing.
                        TopicUtils.checkTopic(sid, mTopic.getTitle(), (topic, isMember, throwable) -> {
                            if (topic != null) {
                                if (isMember)
                                    new ChatUtils.Launcher(_mActivity, topic).fire();
                                else
                                    startFragment(ServiceNoInfoFragment.newInstance(topic));
                            }
                        });
                    }
                } else {
                    // Following uses the sid with removeKHead applied; the reply is handled on the
                    // main thread because it may start UI.
                    String sid = mTopic.getSid();
                    sid = XiaopUtils.removeKHead(sid);
                    XiaopServiceWrapper.getDefault().followServiceNo(sid)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(baseBean -> {
                                try {
                                    if (baseBean.status == 0) {
                                        // The posted event also reaches this fragment's
                                        // onServiceNoStateChange, which reloads details or marks
                                        // them stale when the event matches this topic.
                                        EventBus.getDefault().post(new ServiceNoStateChangeEvent(mTopic.getSid()));

                                        String sid1 = mTopic.getSid();
                                        sid1 = XiaopUtils.appendKHead(sid1);
                                        TopicUtils.checkTopic(sid1, mTopic.getTitle(), (topic, isMember, throwable) -> {
                                            if (topic != null) {
                                                if (isMember) {
                                                    // Marked stale so that the details, now for a
                                                    // member, are reloaded the next time this page
                                                    // becomes visible.
                                                    isNeedRefreshInfo = true;
                                                    new ChatUtils.Launcher(_mActivity, topic).fire();
                                                } else
                                                    startFragmentWithPop(ServiceNoInfoFragment.newInstance(topic));
                                            }
                                        });
                                    } else {
                                        // A nonzero status is shown to the user with the server's
                                        // own text.
                                        showMessage(baseBean.statusText);
                                    }
                                } catch (Exception ex) {
                                    SogouPlus.onException(ex);
                                }
                            }, throwable -> {
                                SogouPlus.onException(throwable);
                            });
                }
            });
        }
    }


    /**
     * The item argument is not inspected, so any menu item opens the same action sheet. Its title
     * starts the share flow, item 0 clears the messages and item 1 unfollows after a confirmation.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        AndroidActionSheetFragment.build(getFragmentManager())
                .setChoice(AndroidActionSheetFragment.Builder.CHOICE.ITEM)
                .setTitle("推荐给朋友")
                .setTag("MainActivity")
                .setItems(new String[]{"清空内容", "<font color='#ff0000'>不再关注</font>"})
                .setOnItemClickListener(new AndroidActionSheetFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        switch (which) {
                            case 0:
                                // Clears this conversation's messages by the sid as stored, with
                                // no server call here.
                                String sid = mTopic.getSid();
                                TopicManager.getInstance().emptyMessage(sid);
                                break;
                            case 1:
                                // Only the positive button of this dialog calls the server;
                                // cancelling does nothing.
                                new MaterialDialog.Builder(getActivity())
                                        .content("不关注此服务号后，关注列表中将不会再出现")
                                        .positiveText("确定")
                                        .negativeText("取消")
                                        .canceledOnTouchOutside(false)
                                        .onPositive((dialog1, which1) -> {
                                            String sid1 = mTopic.getSid();
                                            sid1 = XiaopUtils.removeKHead(sid1);
                                            XiaopServiceWrapper.getDefault().unfollowServiceNo(sid1)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(baseBean -> {
                                                        try {
                                                            // On success, the change is announced, the topic is
                                                            // removed from the list and the page leaves: back to
                                                            // MainFragment when hosted in MainActivity,
                                                            // otherwise the activity finishes.
                                                            if (baseBean.status == 0) {
                                                                EventBus.getDefault().post(new ServiceNoStateChangeEvent(mTopic.getSid()));
                                                                TopicManager.getInstance().removeTopic(mTopic.getSid());
                                                                if (_mActivity instanceof MainActivity)
                                                                    popTo(MainFragment.class, false);
                                                                else
                                                                    _mActivity.finish();

                                                            } else {
                                                                showMessage(baseBean.statusText);
                                                            }
                                                        } catch (Exception ex) {
                                                            SogouPlus.onException(ex);
                                                        }
                                                    }, throwable -> {
                                                        SogouPlus.onException(throwable);
                                                    });
                                        })
                                        .onNegative((dialog12, which12) -> {

                                        })
                                        .show();
                                break;
                        }

                        // The sheet is popped only while it is still the top fragment, so this
                        // page itself is never popped by these handlers; onTitleClick and the
                        // dismiss listener use the same check.
                        if (getTopFragment() instanceof AndroidActionSheetFragment)
                            pop();
                    }

                    @Override
                    public void onTitleClick() {
                        // This fragment is registered as the listener, so the chosen contacts come
                        // back through onChooseFinished; the three flags are passed as they stand.
                        ConversationSelectFragment conversationSelectFragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
                        conversationSelectFragment.setOnContactChooseFinished(ServiceNoInfoFragment.this);
                        if (getTopFragment() instanceof AndroidActionSheetFragment)
                            pop();
                        startFragment(conversationSelectFragment);
                    }
                })
                .setOnDismissListener(() -> {
                    if (getTopFragment() instanceof AndroidActionSheetFragment)
                        pop();
                })
                .show();
        return true;
    }

    /**
     * Builds one recommendation card from the sid with removeKHead applied and the topic title,
     * and encodes it into a message of type XMT_SYS_PUBNO_RECOMMEND. The dialog sends it to the
     * chosen users, with loading shown during the send. On completion, a NewTopicReceivedEvent is
     * posted and the picker page passed as from pops back to this page.
     */
    @Override
    public void onChooseFinished(List<ContactData> users, BaseFragment from) {
        PubNoCardBean pubNoCardBean = new PubNoCardBean();
        String sid = mTopic.getSid();
        sid = XiaopUtils.removeKHead(sid);
        pubNoCardBean.setPubid(sid);
        pubNoCardBean.setPubname(mTopic.getTitle());

        List<Message> messages = new ArrayList<>();
        messages.add(new Message(MessageManager.XMT_SYS_PUBNO_RECOMMEND, pubNoCardBean.encode()));
        new MessageSendDialog.Builder(getActivity())
                .setSendType(1)
                .setSendContent(users, messages)
                .setStartAction(() -> {
                    showLoading();
                })
                .setError((throwable) -> {
                    hideLoading();
                    ToastUtils.toast("转发失败");
                    SogouPlus.onException(throwable);
                })
                .setComplete(() -> {
                    hideLoading();
                    ToastUtils.toast("已转发");
                    EventBus.getDefault().post(new NewTopicReceivedEvent());
                    from.popTo(ServiceNoInfoFragment.this.getClass(), false);
                })
                .create().show();
    }


    @OnClick(R.id.qrcodeLayout)
    public void onQrCodeLayoutClicked() {
        // The QR page gets the sid as stored, without removeKHead.
        startFragment(ViewQRCodeFragment.newInstance(mTopic.getSid(), mTopic.getTitle(), 3));
    }

    @OnClick(R.id.fixedTopSwitch)
    public void onFixedTopSwitchClick() {
        // The switch has already flipped when the click arrives, so isChecked is the requested
        // state. The server gets 1 to pin and 2 to unpin, and the topic is changed and stored only
        // after the request succeeds.
        final boolean isFixTop = fixedTopSwitch.isChecked();
        XiaopServiceWrapper.getDefault().setFixedTop(mTopic.getSid(), isFixTop ? 1 : 2)
                .compose(XiaopServiceWrapper.<List<String>>transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    mTopic.setTopicFixed(isFixTop);
                    if (isFixTop) {
                        // Pinning stamps the calibrated time as the last receive time, while
                        // unpinning keeps the old time.
                        mTopic.setLastReceiveTime(AppEnvVars.getCalibrationTime());
                    }
                    Topic.addOrUpdateTopic(mTopic);
                }, throwable -> {
                    // On failure, the switch is flipped back to its old state; the null check
                    // covers a view that is gone by the time the request fails.
                    if (fixedTopSwitch != null)
                        fixedTopSwitch.setChecked(!isFixTop);
                    ToastUtils.toast(isFixTop ? "置顶失败" : "取消置顶失败");
                    SogouPlus.onException(throwable);
                });
    }

    @OnClick(R.id.isNotifySwitch)
    public void onIsNotifySwitchClick() {
        // Unlike pinning, the switch state is stored on the topic as its mute flag before the
        // request, and the reply is ignored. A failure is only reported, so the switch and the
        // store keep the new value. The request is sent as 1 or 0 and observed on the io
        // scheduler, since no UI work follows.
        final boolean isNotify = isNotifySwitch.isChecked();
        mTopic.setIsMute(isNotify);
        Topic.addOrUpdateTopic(mTopic);
        XiaopServiceWrapper.getDefault().setTopicIsNotify(mTopic.getSid(), isNotify ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(baseBean -> {

                }, throwable -> {
                    SogouPlus.onException(throwable);
                });
    }

    @OnClick(R.id.historyMsgAutoCleanSwitch)
    public void onHistoryMsgAutoCleanSwitchClick() {
        // Auto clean is only a local setting: it is stored on the topic with no server call.
        mTopic.setMsgAutoClean(historyMsgAutoCleanSwitch.isChecked());
        Topic.addOrUpdateTopic(mTopic);
    }

    @OnClick(R.id.historyMsgLayout)
    public void onHistoryMsgLayoutClick() {
        // The history page is opened in the in-app web view with the sid, after removeKHead, as
        // its query parameter.
        String sid = mTopic.getSid();
        sid = XiaopUtils.removeKHead(sid);
        String url = "https://service.example/pub/sylla/pubpno/pubno/history?pubid=" + sid;
        startFragment(WebViewFragment.newInstance(url));
    }


    //EventBus:
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFixedTopicListChange(FixedTopicListChangeEvent event) {
        // The bus may deliver while the view is gone, hence the null checks. copy writes the
        // stored topic into mTopic in place instead of replacing the object.
        if (mTopic != null && fixedTopSwitch != null) {
            mTopic.copy(Topic.getSingleTopicBySid(mTopic.getSid()));
            fixedTopSwitch.setChecked(mTopic.isTopicFixed());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMutedTopicListChange(MutedTopicListChangeEvent event) {
        if (isNotifySwitch != null && mTopic != null) {
            mTopic.copy(Topic.getSingleTopicBySid(mTopic.getSid()));
            isNotifySwitch.setChecked(mTopic.getIsMute());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicMuteChange(TopicMuteChangeEvent event) {
        // Only events for this topic are handled, and both the switch and the toolbar mute icon
        // are refreshed.
        if (event.isSameTopic(mTopic) && isNotifySwitch != null) {
            mTopic.copy(Topic.getSingleTopicBySid(event.topic.getSid()));
            isNotifySwitch.setChecked(mTopic.getIsMute());
            setLeftImgVisible(0, mTopic.isMute());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceNoStateChange(ServiceNoStateChangeEvent event) {
        // A matching change reloads at once when the page is visible; otherwise the flag defers
        // the reload to the next onSupportVisible.
        if (event.isSameTopic(mTopic)) {
            if (isSupportVisible())
                getDetails();
            else
                isNeedRefreshInfo = true;
        }
    }
}
