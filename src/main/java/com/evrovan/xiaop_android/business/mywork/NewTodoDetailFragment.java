package com.evrovan.xiaop_android.business.mywork;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gxz.PagerSlidingTabStrip;
import com.gyf.barlibrary.ImmersionBar;
import com.wellevio.hutils.phone.DensityUtil;
import com.skyline.widget.dialog.ActionDialog;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.mywork.adapter.FragmentAdapter;
import com.evrovan.xiaop_android.business.mywork.event.OpinionControlEvent;
import com.evrovan.xiaop_android.business.mywork.event.TabbarItemChangeEvent;
import com.evrovan.xiaop_android.business.mywork.event.WebpageCreateElementEvent;
import com.evrovan.xiaop_android.business.mywork.jsinterface.XiaopTodoAPI;
import com.evrovan.xiaop_android.business.mywork.model.ActionSheetBean;
import com.evrovan.xiaop_android.business.mywork.model.FragmentPackageBean;
import com.evrovan.xiaop_android.business.mywork.model.OpinionBean;
import com.evrovan.xiaop_android.business.mywork.model.SetButtonBean;
import com.evrovan.xiaop_android.business.mywork.model.SetUrlBean;
import com.evrovan.xiaop_android.business.mywork.model.ShareItemBean;
import com.evrovan.xiaop_android.business.mywork.model.ShowTabBean;
import com.evrovan.xiaop_android.business.mywork.model.ToastBean;
import com.evrovan.xiaop_android.business.mywork.model.UserSelectBean;
import com.evrovan.xiaop_android.ui_component.NonSwipeableViewPager;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaopAPIUI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registers itself in onCreate as the API's share listener. share() is posted to the UI thread so
 * the listener can be invoked from any thread.
 */
@Init(id = R.layout.fragment_todo_details, eventBusType = Init.EventType.VISIBLE)
public class NewTodoDetailFragment extends BaseFragment implements XiaopTodoAPI.ShareFireListener {

    @BindView(R.id.topLayout)
    View topLayout;
    @BindView(R.id.pager)
    NonSwipeableViewPager pager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.backbtn)
    RelativeLayout backbtn;
    @BindView(R.id.menubtn)
    RelativeLayout menubtn;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.bottomBtnContainer)
    LinearLayout bottomBtnContainer;
    @BindView(R.id.leaveWordContainer)
    RelativeLayout leaveWordContainer;
    @BindView(R.id.bottomBarContainer)
    RelativeLayout bottomBarContainer;

    /**
     * The first tab receives every JavaScript callback, including those triggered from the second
     * tab, so the detail page owns the interaction logic.
     */
    private MyWorkWebViewFragment firstWebviewFragment; //第一个tab
    private MyWorkWebViewFragment secondWebviewFragment; //第二个tab
    private String url;
    /**
     * A single bridge object is handed to both tabs. It holds this fragment only weakly.
     */
    private XiaopTodoAPI xiaopTodoAPI = new XiaopTodoAPI(new WeakReference<>(this));
    /**
     * Stored when the picker is opened (event type 5). It must still be set when the picker result
     * arrives, because its callback name is read then.
     */
    private UserSelectBean userSelectBean; //人员选择回调数据
    /**
     * Stored when the opinion page is opened (event type 6) and read when OpinionControlEvent
     * arrives.
     */
    private OpinionBean opinionBean; //意见回调数据
    private FragmentAdapter fragmentAdapter;
    /**
     * Holds the pending detail request so onDestroy can cancel it.
     */
    private Subscription detailSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        xiaopTodoAPI.setShareFireListener(this);
        url = args.getString("url");
    }

    public static NewTodoDetailFragment newInstance(String url) {
        NewTodoDetailFragment newTodoDetailFragment = new NewTodoDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        newTodoDetailFragment.setArguments(args);
        return newTodoDetailFragment;
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false).titleBar(topLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any argument beginning with "http", which includes "https", is treated as a ready page
        // URL. Only this branch turns off pager swiping.
        if (url.startsWith("http")) {
            initTabFragment();
            pager.setSwipeable(false);
            pager.setAdapter(fragmentAdapter);
            tabs.setViewPager(pager);
            pager.setCurrentItem(0);
            setTabsValue();
            // The loading overlay stays up until a page sends event type 10.
            loading.setVisibility(View.VISIBLE);
            bottomBtnContainer.removeAllViews();
            bottomBarContainer.setVisibility(View.GONE);
        } else {
            detailSubscription = XiaopServiceWrapper.getDefault().getTodoDetail(url).compose(XiaopServiceWrapper.transformWithoutError()).observeOn(AndroidSchedulers.mainThread()).subscribe(contentDetail -> {
                // A null response is ignored, so the screen keeps no tabs.
                if (contentDetail != null) {
                    try {
                        // A missing d or page makes this throw. The exception is reported and
                        // swallowed, and the tabs are not built.
                        url = contentDetail.d.page.contentUrl;
                        initTabFragment();
                        pager.setAdapter(fragmentAdapter);
                        tabs.setViewPager(pager);
                        pager.setCurrentItem(0);
                        setTabsValue();
                        bottomBtnContainer.removeAllViews();
                        bottomBarContainer.setVisibility(View.GONE);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }
            },throwable -> {SogouPlus.onException(throwable);});
        }
        // Tab clicks restyle the strip, remember the new position and tell the detail page which
        // tab is shown.
        tabs.setOnPagerTitleItemClickListener(new PagerSlidingTabStrip.OnPagerTitleItemClickListener() {
            @Override
            public void onSingleClickItem(int position) {
                tabs.changeTabItemStyle(position, currentPosition);
                currentPosition = position;
                String tabPosition = "detail";
                // Position 1 maps to "process" and any other position to "detail", matching the
                // order the adapter is filled in initTabFragment.
                if (position == 1) {
                    tabPosition = "process";
                }
                firstWebviewFragment.excuteJS("clientChangedTabbar('" + tabPosition + "')");
            }

            @Override
            public void onDoubleClickItem(int position) {

            }
        });

    }

    /**
     * Remembers the styled tab so changeTabItemStyle can restore the previously selected one.
     */
    private int currentPosition = 0;//当前tab位置

    /**
     * Creates fresh fragments and a fresh adapter on each call. Index 0 is the detail page and
     * index 1 is the progress page.
     */
    private void initTabFragment() {
        firstWebviewFragment = MyWorkWebViewFragment.newInstance(url, xiaopTodoAPI);
        // The progress tab starts with an empty URL and is navigated later through event type 2.
        secondWebviewFragment = MyWorkWebViewFragment.newInstance("", xiaopTodoAPI);
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        FragmentPackageBean fragmentPackageBean = new FragmentPackageBean();
        fragmentPackageBean.setFragment(firstWebviewFragment);
        fragmentPackageBean.setTitle("工作详情");
        fragmentAdapter.fragments.add(fragmentPackageBean);
        FragmentPackageBean fragmentPackageBean2 = new FragmentPackageBean();
        fragmentPackageBean2.setFragment(secondWebviewFragment);
        fragmentPackageBean2.setTitle("处理进度");
        fragmentAdapter.fragments.add(fragmentPackageBean2);
    }

    private void setTabsValue() {
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setDividerPaddingTopBottom(12);
        tabs.setUnderlineHeight(0);
        tabs.setUnderlineColor(Color.TRANSPARENT);
        tabs.setIndicatorHeight(2);
        tabs.setIndicatorColor(0xff41a2fa);
        tabs.setTextSize(14);
        // View.setTextAlignment exists only from API level 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= 17)
            tabs.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tabs.setSelectedTextColor(ResUtils.getColor(R.color.style_black));
        tabs.setTextColor(ResUtils.getColor(R.color.style_common_gray));
        tabs.setFadeEnabled(true);
        tabs.setZoomMax(0.1f);
        tabs.setTabPaddingLeftRight(0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancelling the request keeps the response callback from touching views after the
        // fragment is destroyed.
        if (detailSubscription != null && !detailSubscription.isUnsubscribed()) {
            detailSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Request code that marks results coming back from the contact picker started by event type 5.
     */
    private static final int REQUEST_SELECT_PEOPLE = 10003;

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PEOPLE) { //人员选择回调
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The selected contacts become a JSON array of id and name users. For example,
                    // with callback "onPick", two picks produce onPick({result:[…two users…]}).
                    ArrayList<ContactData> contactDataArrayList = (ArrayList<ContactData>) data.getSerializable("select_result");
                    List<UserSelectBean.User> users = new LinkedList<>();
                    for (int i = 0; i < contactDataArrayList.size(); i++) {
                        UserSelectBean.User user = new UserSelectBean.User();
                        user.setId(contactDataArrayList.get(i).getId());
                        user.setName(contactDataArrayList.get(i).getName());
                        users.add(user);
                    }
                    firstWebviewFragment.excuteJS(userSelectBean.getCallback() + "({result:" + new Gson().toJson(users) + "})");
                }
            } else {
                // Any result other than OK reports false. The separator is a no-break space, which
                // JavaScript treats as whitespace, so the script still reads as {result: false}.
                // An OK result with null data sends nothing.
                firstWebviewFragment.excuteJS(userSelectBean.getCallback() + "({result:\u00a0false})");
            }
        } else if (requestCode == XiaopAPIUI.XIAOPAPIUI_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            String callBackData = (String) data.get("callBackData");
            if (firstWebviewFragment.xiaopAPIUI != null) {
                String callBack = firstWebviewFragment.xiaopAPIUI.dealCallBack(callBackData);
                firstWebviewFragment.mWebView.executeJs(callBack);
            }
        }
    }

    @OnClick(R.id.backbtn)
    public void backBtnClicked() {
        // Returns a copy of this fragment's own arguments as an OK result before leaving.
        Bundle bundle = new Bundle(this.getArguments());                        //把参数回传给前一个页面
        setFragmentResult(Activity.RESULT_OK, bundle);
        pop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionControl(OpinionControlEvent opinionControlEvent) {
        if (opinionControlEvent.isCancel()) {
            firstWebviewFragment.excuteJS(opinionBean.getCallback() + "({result:false})");
        } else {
            // 以JSON字符串形式传入，避免引号等字符破坏脚本
            firstWebviewFragment.excuteJS(opinionBean.getCallback() + "({result:" + new Gson().toJson(String.valueOf(opinionControlEvent.getCallBackData())) + "})");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabbarChange(TabbarItemChangeEvent tabbarItemChangeEvent) {
        int jumpPosition = 0;
        if (tabbarItemChangeEvent.getTabbarCategory().equalsIgnoreCase("process")) {
            jumpPosition = 1;
        }
        tabs.changeTabItemStyle(jumpPosition, currentPosition);
        currentPosition = jumpPosition;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebpageCreateElement(WebpageCreateElementEvent webpageCreateElementEvent) {
        // Each case casts the event bean to the type it expects, so a bean of the wrong class
        // throws ClassCastException.
        int type = webpageCreateElementEvent.getType();
        switch (type) {
            case 0://弹窗
                ActionSheetBean actionSheetBean = (ActionSheetBean) webpageCreateElementEvent.getBean();
                ActionDialog actionDialog = new ActionDialog(getActivity());
                actionDialog.setTitle(actionSheetBean.getMessage());
                actionDialog.setCancelVisible(false);
                // Callback names are collected in the same order the items are added, so the
                // clicked position indexes the matching callback.
                List<String> eventCallBack = new LinkedList<>();
                for (ActionSheetBean.actionItem action : actionSheetBean.getActions()) {
                    ActionDialog.ActionItem actionItem = new ActionDialog.ActionItem();
                    actionItem.title = action.getText();
                    // An unparseable colour makes Color.parseColor throw. The exception is
                    // reported and the item keeps its default colour.
                    try {
                        if (!TextUtils.isEmpty(action.getColor()))
                            actionItem.color = Color.parseColor(action.getColor());
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                    actionDialog.addAction(actionItem);
                    eventCallBack.add(action.getCallback());
                }
                // The cancel item is hidden, so dismissing the dialog is the only way to reach the
                // page's cancel callback.
                actionDialog.setOnCancelListener(dialog -> firstWebviewFragment.excuteJS(actionSheetBean.getCancelCallback() + "()"));
                actionDialog.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        firstWebviewFragment.excuteJS(eventCallBack.get(position) + "()");
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {

                    }
                });
                actionDialog.show();
                break;
            case 1://增加按钮
                SetButtonBean setButtonBean = (SetButtonBean) webpageCreateElementEvent.getBean();
                addButtons(setButtonBean);
                break;
            case 2://跳转链接
                SetUrlBean setUrlBean = (SetUrlBean) webpageCreateElementEvent.getBean();
                // Type 2 loads a URL into the second, progress tab.
                secondWebviewFragment.jumpToUrl(setUrlBean.getUrl());
                break;
            case 3: //切换tab
                ShowTabBean showTabBean = (ShowTabBean) webpageCreateElementEvent.getBean();
                // Type 3 moves the pager, with animation, to the index the page gives.
                pager.setCurrentItem(showTabBean.getIndex(), true);
                break;
            case 4:
                ToastBean toastBean = (ToastBean) webpageCreateElementEvent.getBean();
                Toast.makeText(getActivity(), toastBean.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 5:
                userSelectBean = (UserSelectBean) webpageCreateElementEvent.getBean();
                // The ids of users already chosen by the page are passed to the loader. The picked
                // contacts come back through onFragmentResult under REQUEST_SELECT_PEOPLE.
                String[] ids = new String[userSelectBean.getUsers().size()];
                for (int i = 0; i < userSelectBean.getUsers().size(); i++) {
                    ids[i] = userSelectBean.getUsers().get(i).getId();
                }
                ContactLoader loader = new UserListLoader(ids);
                ContactSelectFragment contactSelectFragment = ContactSelectFragment.newInstance(loader, userSelectBean.isMulti(), true, userSelectBean.getTitle());
                startFragmentForResult(contactSelectFragment, REQUEST_SELECT_PEOPLE);
                break;
            case 6: //选择意见
                opinionBean = (OpinionBean) webpageCreateElementEvent.getBean();
                // The chosen opinion comes back as an OpinionControlEvent and is handled in
                // onOpinionControl.
                startFragment(TodoOpinionFragment.newInstance(opinionBean));
                break;
            case 10: //网页加载完成
                loading.setVisibility(View.GONE);
                break;
            case 11: //隐藏分页器
                bottomBarContainer.setVisibility(View.GONE);
                tabs.setVisibility(View.GONE);
                break;
            case 12: //重新加载页面
                loading.setVisibility(View.VISIBLE);
                tabs.setVisibility(View.VISIBLE);
                // Type 12 reloads only the first tab; the progress tab keeps its current page.
                firstWebviewFragment.refresh();
                break;
            case 13:
                // Type 13 only unboxes the bean, so a null bean throws. It then falls through to
                // default, which does nothing.
                Boolean isRefresh = (Boolean) webpageCreateElementEvent.getBean();
                if (isRefresh) {
                    //刷新
                }
            default:
                break;
        }
    }

    //加载底部栏
    public void addButtons(SetButtonBean setButtonBean) {
        // Everything is reset first, so each call replaces the previous bar instead of adding to
        // it.
        bottomBtnContainer.removeAllViews();
        bottomBarContainer.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the menu button's space in the top bar.
        menubtn.setVisibility(View.INVISIBLE);
        leaveWordContainer.setVisibility(View.GONE);
        // The bar is shown only if at least one of operations, addOpinion or decisions is present.
        boolean isShowBottomBar = false;
        if (TextUtils.isEmpty(setButtonBean.getOperations())) {
            menubtn.setVisibility(View.INVISIBLE);
            menubtn.setOnClickListener(null);
        } else {
            isShowBottomBar = true;
            menubtn.setVisibility(View.VISIBLE);
            menubtn.setOnClickListener(v -> {
                firstWebviewFragment.excuteJS(setButtonBean.getOperations() + "()");
            });
        }
        if (TextUtils.isEmpty(setButtonBean.getAddOpinion())) {
            leaveWordContainer.setVisibility(View.GONE);
            leaveWordContainer.setOnClickListener(null);
        } else {
            isShowBottomBar = true;
            leaveWordContainer.setVisibility(View.VISIBLE);
            leaveWordContainer.setOnClickListener(v -> {
                firstWebviewFragment.excuteJS(setButtonBean.getAddOpinion() + "()");
            });
        }
        int i = 0;
        // getDecisions must not be null. With no operations, no opinion and three decisions, this
        // loop produces three buttons and two dividers, and the bar becomes visible.
        for (SetButtonBean.DecisionItem item : setButtonBean.getDecisions()) {
            isShowBottomBar = true;
            TextView childViewOne = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Every button gets weight 1, so n buttons each take 1/n of the bar's width.
            params.weight = 1; //按钮平均分摊权重
            childViewOne.setLayoutParams(params);
            childViewOne.setText(item.getText());
            childViewOne.setGravity(Gravity.CENTER);
            childViewOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            try {
                if (!TextUtils.isEmpty(item.getColor()))
                    childViewOne.setTextColor(Color.parseColor(item.getColor()));
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
            // A click runs the page's callback first, then records the button text as an operation
            // for the behavior report.
            childViewOne.setOnClickListener(v -> {
                firstWebviewFragment.excuteJS(item.getCallback() + "()");
                firstWebviewFragment.notifyButtonClick(item.getText());
            });
            bottomBtnContainer.addView(childViewOne);
            // A divider 1dp wide goes after every button except the last, giving n-1 dividers for
            // n buttons.
            if (i < setButtonBean.getDecisions().size() - 1) {
                View view = new View(getActivity());
                LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 1), ViewGroup.LayoutParams.MATCH_PARENT);
                view.setBackgroundColor(0xffe8eaef);
                view.setLayoutParams(tmpParams);
                bottomBtnContainer.addView(view);
            }
            i++;
        }
        if (isShowBottomBar) {
            bottomBarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void share(ShareItemBean shareItem) {
        // Forwards the share item to the first tab's more-options page, with this fragment as the
        // caller.
        getActivity().runOnUiThread(() -> firstWebviewFragment.showMorePage(this, shareItem));
    }
}
