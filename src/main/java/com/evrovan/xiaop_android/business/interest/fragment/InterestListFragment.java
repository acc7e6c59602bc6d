/*
 * Shows one group's profile header above a paged list of its articles, and lets the user join,
 * enter, publish to, share or quit the group. onViewCreated adds the header, attaches the adapter
 * over mArticleArrayList and calls initGroupDetail. That method fetches the group detail, sets the
 * header text and button states from its apns value, then loads the first page of articles.
 * Scrolling to the end loads further pages from offset mStart, gated by canFresh, while the
 * toolbar background fades in as the header scrolls away. Child screens report back through
 * onResultCallBack, and a RefreshInterestListEvent reruns the whole load.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.interest.adapter.InterestListAdapter;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleListBean;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.GroupContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.controller.ViewQRCodeFragment;
import com.evrovan.xiaop_android.business.message.event.RefreshInterestListEvent;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.loader.GroupContactLoader;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.GroupDetailBean;
import com.evrovan.xiaop_android.business.message.model.InterestCardBean;
import com.evrovan.xiaop_android.business.message.model.UidToSidBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.ui_component.AndroidActionSheetFragment;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 兴趣号，文章列表
 */
@Init(
        id = R.layout.fragment_interest_list, eventBusType = Init.EventType.WHOLE, menuResId = R.menu.menu_more)
public final class InterestListFragment extends ToolbarFragment implements View.OnClickListener, BaseFragment.IFragmentResultCallBack {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String GROUP_NAME = "gname";
    public static final String GROUP_ID = "sid";

    /**
     * Created in onViewCreated over mArticleArrayList, so every update below changes that same
     * list in place (clear, addAll, remove) and then notifies this adapter.
     */
    private InterestListAdapter mAdapter;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.listView) ListView mListView;
    /**
     * Backing list shared with the adapter; it holds only articles, while the header is a separate
     * list view header.
     */
    private ArrayList<InterestArticleListBean> mArticleArrayList = new ArrayList<>();
    private String mSid;
    private String mGName;
    /**
     * Null until the first detail fetch succeeds. A negative apns is treated as not joined: the
     * menu is hidden, enter is disabled and the publish button becomes a join button.
     */
    private GroupDetailBean mGroupDetail;
    /**
     * Header views, assigned in addListViewHeader, which must run before initListener attaches
     * click listeners to them.
     */
    private TextView nameText;
    private TextView contentText;
    private TextView attentioniText;
    private TextView enterText;
    private TextView publishText;

    // 请求码
    private static final int REQUEST_CODE_PUBLISH = 6777;
    /**
     * Request codes passed to startForResult and matched in onResultCallBack.
     */
    private static final int REQEUST_FOR_RESULTE_SHARE = 6778;
    private static final int REQUEST_CODE_ATRICLE_STATUS = 6779;

    /**
     * List header inflated in addListViewHeader; its height and top drive the toolbar fade.
     */
    private View mHeaderView;

    /**
     * Offset of the next page to request. A refresh that returns 20 articles sets it to 20, and
     * each later page adds its own size, e.g. 20 + 20 = 40.
     */
    private int mStart = 0;

    /**
     * Gates load-more. It stays false until a non-empty first page arrives, is cleared when a page
     * request starts, and is set again only by a non-empty result, so an empty page stops further
     * paging.
     */
    private boolean canFresh = false;

    /**
     * First item of the toolbar menu, set in initToolBar; it may still be null when a result
     * arrives, hence the null checks.
     */
    private MenuItem moreItem;

    private int alpha = 0;

    /**
     * Last toolbar background alpha (0 to 255) computed while scrolling, reapplied in
     * onSupportVisible.
     */
    private int currentAlhpa = 0;

    /**
     * Packs the group id and name into the arguments that onCreate reads.
     */
    public static InterestListFragment newInstance(String groupId, String groupName) {
        InterestListFragment fragment = new InterestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_ID, groupId);
        bundle.putString(GROUP_NAME, groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The id read here is the group key for every network call; the name is used for the header
     * and the collapsed title.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSid = mArguments.getString(GROUP_ID);
        mGName = mArguments.getString(GROUP_NAME);
    }

    /**
     * The header must be added and its views assigned before initListener runs; initGroupDetail
     * then starts the first load.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addListViewHeader();
        mAdapter = new InterestListAdapter(this, mArticleArrayList);
        mListView.setAdapter(mAdapter);
        initListener();
        initGroupDetail();
    }

    /**
     * The toolbar starts as a white background at alpha 0 over a transparent parent, so it is
     * invisible until the header scrolls; the menu stays hidden until the detail is known.
     */
    @Override protected void initToolBar() {
        super.initToolBar();
        moreItem = mToolbar.getMenu().getItem(0);
        mToolbar.setBackground(new ColorDrawable(Color.WHITE));
        ((View)mToolbar.getParent()).setBackgroundColor(Color.TRANSPARENT);
        setToolBarBgAlpha(0);
        updateMenuState();
    }

    /**
     * mutate() gives this drawable its own state, so changing its alpha does not affect other
     * drawables built from the same state.
     */
    private void setToolBarBgAlpha(int alpha) {
        mToolbar.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * The menu shows only after the detail is loaded and the user has joined (apns >= 0).
     */
    private void updateMenuState() {
        if (moreItem != null) {
            if (mGroupDetail != null) {
                moreItem.setVisible(mGroupDetail.getApns() >= 0);
            } else {
                moreItem.setVisible(false);
            }
        }
    }

    private void initListener() {
        attentioniText.setOnClickListener(this);
        enterText.setOnClickListener(this);
        publishText.setOnClickListener(this);
        // Pull to refresh reruns the full detail load, which in turn reloads the first page of
        // articles.
        mSwipeRefreshLayout.setOnRefreshListener(() -> initGroupDetail());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // Called on every scroll change. totalItemCount includes the header, so with a header
            // and 20 articles, seeing items 15 to 20 gives 15 + 6 = 21 and triggers load-more if
            // canFresh is set.
            @Override public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 处理actionbar
                setActionbarAlpha();
                // 支持拉取更多,等待
                if (firstVisibleItem + visibleItemCount == totalItemCount && canFresh) {
                    showLoading();
                    requestArticleList();
                }
            }
        });
        // getItem goes through the list's header-wrapping adapter, which maps the position past
        // the header; a tap on the header yields null and is ignored.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            InterestArticleListBean article = (InterestArticleListBean)parent.getAdapter().getItem(position);
            if (article != null) {
                // Opened for result so that a deletion or a praise or comment count change comes
                // back through updateArticle.
                InterestDetailFragment fragment = InterestDetailFragment.newInstance(article.code, "内容", true);
                startForResult(fragment, REQUEST_CODE_ATRICLE_STATUS, this);
            }
        });
        mAdapter.setOnClickNameTextListener(v -> {

        });
    }

    /**
     * Alpha is the fraction of the header scrolled above the list top. With a height of 400, top
     * -100 gives 0.25 (alpha 63) and top -300 gives 0.75 (alpha 191, title shown); anything past
     * -400 is clamped to 1 (alpha 255).
     */
    private void setActionbarAlpha() {
        if (mToolbar != null) {
            float alphaS = (mHeaderView.getMeasuredHeight()) * 1.0f;
            int header_top = mHeaderView.getTop();
            float alpha = 0;
            if (header_top < 0) {
                alpha = (0 - header_top) / alphaS;
            }
            // 限制最大值为1
            if (alpha>1.f) {
                alpha=1.0f;
            }
            // The group name appears as the title only once more than half the header has scrolled
            // away.
            setTitle(0, alpha > 0.5f ? mGName : "", true);
            currentAlhpa = (int)(255 * alpha);
            setToolBarBgAlpha(currentAlhpa);
        }
    }
    /**
     * Inflated without a parent and added as a list header; the name comes from the arguments, so
     * it shows before the detail is fetched.
     */
    private void addListViewHeader() {
        mHeaderView = getLayoutInflater().inflate(R.layout.pop_interest_list, null);
        nameText = (TextView)mHeaderView.findViewById(R.id.nameText);
        contentText = (TextView)mHeaderView.findViewById(R.id.contentText);
        attentioniText = (TextView)mHeaderView.findViewById(R.id.attentioniText);
        enterText = (TextView)mHeaderView.findViewById(R.id.enterText);
        publishText = (TextView)mHeaderView.findViewById(R.id.publishText);
        nameText.setText(mGName);
        mListView.addHeaderView(mHeaderView);
    }

    /**
     * The detail fetch drives everything else: success fills the header and then requests the
     * first article page, while a failure shows a message and leaves the screen.
     */
    private void initGroupDetail() {
        showLoading();
        XiaopServiceWrapper.getDefault()
                .getGroupDetail(mSid, 0L)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupDetail -> {
                    try {
                        hideLoading();
                        mGroupDetail = groupDetail;
                        updateMenuState();
                        if (mGroupDetail != null) {
                            contentText.setText(mGroupDetail.getDescs());
                            attentioniText.setText(mGroupDetail.getMbct() + "人");
                            // Not joined: publish becomes a join button and enter is disabled;
                            // joined reverses both.
                            if (mGroupDetail.getApns() < 0) { // 未关注
                                publishText.setText(R.string.interest_join);
                                enterText.setEnabled(false);
                            } else {
                                publishText.setText("发布");
                                enterText.setEnabled(true);
                            }
                            // Articles are reloaded only when a detail object arrives; a null
                            // detail just stops the refresh spinner.
                            requestArticleListRefresh();
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        hideLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    mSwipeRefreshLayout.setRefreshing(false);
                    hideLoading();
                    showMessage("读取后台消息失败");
                    // Any fetch error closes this screen, since nothing can be shown without the
                    // detail.
                    pop();
                });

    }

    /**
     * Applies the extras returned by the article detail screen. A deleted article is removed by
     * code; otherwise, if articleChanged is set, the matching article gets the returned praise and
     * comment counts.
     */
    private void updateArticle(Intent data) {
        boolean isDeleted = data.getBooleanExtra("articleDeleted", false);
        String code = data.getStringExtra("articleCode");
        if (isDeleted) {
            int size = mArticleArrayList.size();
            for (int i = 0; i < size; i++) {
                InterestArticleListBean bean = mArticleArrayList.get(i);
                if (bean != null && code != null && code.equals(bean.code)) {
                    // Removing inside the index loop is followed by an immediate return, so the
                    // loop never reads past the shortened list.
                    mArticleArrayList.remove(i);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
            return;
        }
        boolean changed = data.getBooleanExtra("articleChanged", false);
        if (!changed) {
            return;
        }
        int size = mArticleArrayList.size();
        int praiseCount = data.getIntExtra("articlePraiseCount", 0);
        int commentCount = data.getIntExtra("articleCommentCount", 0);
        for (int i = 0; i < size; i++) {
            InterestArticleListBean bean = mArticleArrayList.get(i);
            if (bean != null && code.equals(bean.code)) {
                bean.praisecount = praiseCount;
                bean.commentcount = commentCount;
                // praised is derived from the count alone: any nonzero praise count marks it true.
                bean.praised = praiseCount != 0;
                mAdapter.notifyDataSetInvalidated();
                return;
            }
        }
    }

    /**
     * Loads the first page (offset 0, size 20). A non-empty result replaces the list and resets
     * mStart to its size; an empty one leaves the current list, mStart and canFresh unchanged.
     */
    private void requestArticleListRefresh() {
        XiaopServiceWrapper.getDefault()
                .getArticlesOfGroup(mSid, 0, 20)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articleListBeans -> {
                    hideLoading();
                    // UI work is skipped when the bound view is null, as it can be once the view
                    // is gone.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        try {
                            int size = articleListBeans == null ? 0 : articleListBeans.size();
                            if (size == 0) {
                                return;
                            }
                            canFresh = true;
                            mStart = size;
                            mArticleArrayList.clear();
                            mArticleArrayList.addAll(articleListBeans);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }
                }, throwable -> {
                    hideLoading();
                    if (mSwipeRefreshLayout != null) {
                        SogouPlus.onException(throwable);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Clearing canFresh first stops the repeated onScroll calls made while this request is pending
     * from starting another one. It stays false after an empty page or an error, which ends paging
     * until a refresh sets it again.
     */
    private void requestArticleList() {
        canFresh = false;
        XiaopServiceWrapper.getDefault()
                .getArticlesOfGroup(mSid, mStart, 20)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articleListBeans -> {
                    hideLoading();
                    try {
                        int size = articleListBeans == null ? 0 : articleListBeans.size();
                        if (size == 0) {
                            return;
                        }
                        canFresh = true;
                        // Appending and advancing the offset by the page size keeps the next
                        // request continuing where this one ended.
                        mStart += size;
                        mArticleArrayList.addAll(articleListBeans);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, throwable -> {
                    hideLoading();
                    SogouPlus.onException(throwable);
                    showMessage("读取后台消息失败");
                });
    }

    /**
     * The more menu opens the action sheet only once the detail is known; returning false leaves
     * the event unconsumed.
     */
    @Override public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_more && mGroupDetail != null) {
            showActionSheet(mGroupDetail.getSid(), mGroupDetail.getDescs(), mGroupDetail.getName());
        }
        return false;
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the member count (joined users only) first makes sure a local Topic exists
            // for the group, then opens the group contact picker.
            case R.id.attentioniText:
                if (mGroupDetail != null && mGroupDetail.getApns() >= 0) {
                    // 先查本地会话，没有则从服务端获取并保存
                    rx.Observable.concat(rx.Observable.fromEmitter(emitter -> {
                                Topic groupTopic = Topic.getSingleTopicBySid(mGroupDetail.getSid());
                                if (groupTopic != null) {
                                    emitter.onNext(groupTopic);
                                }
                                emitter.onCompleted();
                            }, Emitter.BackpressureMode.LATEST),
                            XiaopServiceWrapper.getDefault().getInfoBySid(mGroupDetail.getSid())
                                    .compose(XiaopServiceWrapper.transformWithoutError())
                                    .map((Func1<UidToSidBean, Topic>)sid -> {
                                        Topic groupTopic = new Topic(mGroupDetail.getSid(), mGroupDetail.getName());
                                        groupTopic.setToUid(mGroupDetail.getSid());
                                        groupTopic.setIconHead(mGroupDetail.getSid());
                                        groupTopic.setUnreadCount(0);
                                        groupTopic.setLastReceiveTime(AppEnvVars.getCalibrationTime());
                                        // The topic type is copied from the topic manager's
                                        // matching entry when one exists; otherwise it keeps its
                                        // default.
                                        BaseTopic topic = TopicManager.getInstance().getTopicBySidType(groupTopic);
                                        if (topic != null)
                                            groupTopic.setType(topic.getTopicType());
                                        // Saving the built topic lets the local lookup find it on
                                        // the next tap.
                                        Topic.addOrUpdateTopic(groupTopic);
                                        return groupTopic;
                                    }))
                            .observeOn(AndroidSchedulers.mainThread())
                            .first()
                            .subscribe(topic -> {
                                if (topic != null) {
                                    try {
                                        GroupContactLoader contactLoader = new GroupContactLoader(mSid);
                                        GroupContactSelectFragment fragment = GroupContactSelectFragment.newInstance(null, contactLoader, false,
                                                false, false,true);
                                        startFragment(fragment);
                                    } catch (Exception e) {
                                        SogouPlus.onException(e);
                                    }
                                }
                            }, SogouPlus::onException);
                }
                break;
            case R.id.enterText:
                // TopicUtils.checkTopic resolves the group's topic and membership: members go
                // straight to chat, others to the info page.
                if (mGroupDetail != null && mGroupDetail.getApns() >= 0) {
                    TopicUtils.checkTopic(mSid, mGName, (topic, member, t) -> {
                        if (topic != null) {
                            if (member) {
                                new ChatUtils.Launcher(_mActivity, topic).fire();
                            } else {
                                startFragment(ServiceNoInfoFragment.newInstance(topic));
                            }
                        }
                    });
                }
                break;
            case R.id.publishText:
                // Publish either joins the group (when apns is negative) or opens the publish
                // screen for result, after which a RESULT_OK refreshes the first page.
                if (mGroupDetail != null) {
                    if (mGroupDetail.getApns() < 0) { // 未关注
                        attentInterest();
                    } else {
                        InterestPublishFragment fragment = InterestPublishFragment.newInstance(mSid);
                        startForResult(fragment, REQUEST_CODE_PUBLISH, this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Joins with the current user id. On success the local detail is set to apns 1 and the header
     * and menu are switched to the joined state without refetching, then the event handled by
     * refreshFragment is posted.
     */
    private void attentInterest() {
        showLoading();
        XiaopServiceWrapper.getDefault().joinGroup(mSid, 1, GlobalVars.uid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    try {
                        hideLoading();
                        mGroupDetail.setApns(1);
                        publishText.setText("发布");
                        enterText.setEnabled(true);
                        if (moreItem != null) {
                            moreItem.setVisible(true);
                        }
                        EventBus.getDefault().post(new RefreshInterestListEvent());
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, throwable -> {
                    SogouPlus.onException(throwable);
                    hideLoading();
                });
    }

    /**
     * Reapplies the last computed alpha when this screen becomes visible again, so the toolbar
     * matches the current scroll position.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT) @Override public void onSupportVisible() {
        super.onSupportVisible();
        setToolBarBgAlpha(currentAlhpa);
    }

    @Override public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    /**
     * Only RESULT_OK results are handled. The article result bundle is wrapped in an Intent so
     * updateArticle can read it through its extras.
     */
    @Override public void onResultCallBack(int requestCode, int resultCode, Bundle bundle) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PUBLISH:
                    requestArticleListRefresh();
                    break;
                case REQUEST_CODE_ATRICLE_STATUS:
                    Intent d = new Intent();
                    d.putExtras(bundle);
                    updateArticle(d);
                    break;
                case REQEUST_FOR_RESULTE_SHARE: // 转发结果，暂时不处理
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Leaves the group, then deletes the group's local topic, topic detail and messages, and
     * switches the header back to the not-joined state (apns -1).
     */
    private void onExitGroupChat() {
        showLoading();
        XiaopServiceWrapper.getDefault().exitGroup(mSid, GlobalVars.uid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    try {
                        hideLoading();
                        Topic.removeTopicBySid(mSid);
                        TopicDetail.removeTopicDetailBySid(mSid);
                        MessageDBOperator.delMsg(mSid);
                        mGroupDetail.setApns(-1);
                        publishText.setText(R.string.interest_join);
                        enterText.setEnabled(false);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, throwable -> SogouPlus.onException(throwable));
    }

    /**
     * Hides any loading indicator still shown when the fragment is destroyed.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    /**
     * Builds a sheet with two items, QR code (0) and quit group (1), plus a title action that
     * shares the group as a card to chosen conversations. Each action first pops the sheet if it
     * is still the top fragment.
     */
    public void showActionSheet(String mGid, String mDesc, String mName) {
        AndroidActionSheetFragment.build(getFragmentManager())
                .setChoice(AndroidActionSheetFragment.Builder.CHOICE.ITEM)
                .setTitle("推荐给朋友")
                .setSendEventBus(true)
                .setTag("MainActivity")
                .setItems(new String[]{
                        "小组二维码",
                        "<font color='#ff0000'>退出小组</font>"
                })
                .setOnItemClickListener(new AndroidActionSheetFragment.OnItemClickListener() {
                    @Override public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                ViewQRCodeFragment viewQrCodeFragment = ViewQRCodeFragment.newInstance(mGid, mName, 2, false);
                                // Popping the sheet first means the QR screen opens over this list
                                // rather than over the sheet.
                                if (getTopFragment() instanceof AndroidActionSheetFragment) {
                                    pop();
                                }
                                startFragment(viewQrCodeFragment);
                                break;
                            case 1:
                                if (getTopFragment() instanceof AndroidActionSheetFragment) {
                                    pop();
                                }
                                new MaterialDialog.Builder(getActivity()).content("删除并退出后，将不再接收此群群聊消息")
                                        .positiveText("确定")
                                        .negativeText("取消")
                                        .canceledOnTouchOutside(false)
                                        .onPositive((dialog, which) -> {
                                            showLoading();
                                            // After confirmation, quitGroup runs; on success the
                                            // topic is removed from the topic manager and the
                                            // refresh event is posted, which reruns
                                            // initGroupDetail through refreshFragment.
                                            XiaopServiceWrapper.getDefault().quitGroup(mGid)
                                                    .compose(XiaopServiceWrapper.transformWithoutError())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(result -> {
                                                        try {
                                                            hideLoading();
                                                            TopicManager.getInstance().removeTopic(mGid);
                                                            showMessage("退出成功");
                                                            EventBus.getDefault().post(new RefreshInterestListEvent());
                                                        } catch (Exception e) {
                                                            SogouPlus.onException(e);
                                                        }
                                                    }, throwable -> {
                                                        hideLoading();
                                                        SogouPlus.onException(throwable);
                                                    });
                                        })
                                        .onNegative((dialog, witch) -> {
                                        })
                                        .show();
                                break;
                        }
                    }

                    @Override public void onTitleClick() {
                        final ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false,
                                true, true);
                        // Once contacts are picked, the group's id, description and name are
                        // encoded into one recommend-type message and sent through the send
                        // dialog, with loading shown while it runs.
                        fragment.setOnContactChooseFinished((contacts, fragment1) -> {
                            InterestCardBean shareCard = new InterestCardBean();
                            shareCard.setSid(mGid);
                            shareCard.setDescs(mDesc);
                            shareCard.setName(mName);
                            List<Message> sendMessages = new ArrayList<>(1);
                            sendMessages.add(new Message(MessageManager.XMT_SYS_G_SIG_RECOMMEND, shareCard.encode()));
                            new MessageSendDialog.Builder(getActivity()).setSendType(1)
                                    .setSendContent(contacts, sendMessages)
                                    .setStartAction(() -> showLoading())
                                    .setError(t -> {
                                        hideLoading();
                                        SogouPlus.onException(t);
                                        ToastUtils.toast("分享失败");
                                    })
                                    .setComplete(() -> {
                                        hideLoading();
                                        ToastUtils.toast("分享成功");
                                        EventBus.getDefault().post(new NewTopicReceivedEvent());
                                        // After a successful send, the picker pops back to this
                                        // list, keeping the list itself open.
                                        fragment.popTo(InterestListFragment.class, false);
                                    })
                                    .create()
                                    .show();
                        });
                        if (getTopFragment() instanceof AndroidActionSheetFragment) {
                            pop();
                        }
                        startFragment(fragment);
                    }
                })
                .setOnDismissListener(() -> {
                    // Dismissing the sheet by any means removes it from the fragment stack if it
                    // is still on top.
                    if (getTopFragment() instanceof AndroidActionSheetFragment) {
                        pop();
                    }
                })
                .show();
    }

    /**
     * Runs on the main thread and reruns the full detail and first-page load whenever a
     * RefreshInterestListEvent is posted, including the ones this class posts after a join or
     * quit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFragment(RefreshInterestListEvent e) {
        initGroupDetail();
    }
}
