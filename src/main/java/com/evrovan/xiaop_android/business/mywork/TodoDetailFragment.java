package com.evrovan.xiaop_android.business.mywork;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.ui_component.DeactivatableViewPager;
import com.evrovan.xiaop_android.ui_component.dialog.MessageDialog;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaopTodoAPI;
import com.evrovan.xiaop_android.ui_component.webview.old.XiaopWebView;
import com.evrovan.xiaop_android.ui_component.webview.old.XiaopWebViewPresenter;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Init(id = R.layout.fragment_workdetail)
public class TodoDetailFragment extends ToolbarFragment implements TodoContract.TodoView {

    @BindView(R.id.todo_actionbar_tabs)
    TabLayout mActionBarTabs;
    /**
     * Both wrappers are created in initLayout rather than bound from the layout; the flow view is
     * a single instance that is re-parented between flowRightWrapper and flowBottomWrapper.
     */
    private XiaopWebView.IViewWrapper<WebView> mFlowWebView;
    private XiaopWebView.IViewWrapper<WebView> mDetailWebView;
    @BindView(R.id.todoinfo_viewpager)
    DeactivatableViewPager mHorizontalViewPager;
    @BindView(R.id.opinionivv)
    View mOpinionButton;
    @BindView(R.id.buttonll)
    LinearLayout buttonll;
    /**
     * Message code for the delayed pop that exit schedules and onDestroy cancels.
     */
    private static final int MSG_FINISH = 1001;

    /**
     * The handler holds this fragment only weakly, so a delayed pop still waiting in the queue
     * does not keep a destroyed fragment in memory.
     */
    private final MyHandler mHandler = new MyHandler(this);

    private String mToken;
    private String mCode, mProcname;
    private String mTabDetail, mTabProgress;
    @BindPresenter(impl = TodoPresenterImpl.class)
    TodoContract.TodoPresenter mPresenter;
    /**
     * Trimmed names of buttons to style as reject actions; setRejectButtons fills it and
     * createButton reads it. Only the presence of a key matters, since every value is true.
     */
    private Map<String, Boolean> mRejectButtonMap = new HashMap<>();

    private String rUrl;

    public TodoDetailFragment() {

    }

    /**
     * onCreate reads all three values from this arguments bundle, so the fragment must be created
     * through this method.
     */
    public static TodoDetailFragment newInstance(String code, String procname, String rurl) {
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("procname", procname);
        args.putString("rurl", rurl);
        TodoDetailFragment fragment = new TodoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mCode = args.getString("code");
        rUrl = args.getString("rurl");
        mProcname = args.getString("procname");

        mTabDetail = getString(R.string.todo_tab_detail);
        mTabProgress = getString(R.string.todo_tab_progress);

        // Read once here and handed to both web views when initLayout creates them.
        mToken = XiaopUtils.getToken();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initLayout has to run first, because it creates mDetailWebView, which the next lines
        // use.
        initLayout();
        showActionBarTabs();
        // Scripts in the detail page reach the presenter under the name xiaopTodoAPI.
        mDetailWebView.addJavascriptInterface(new XiaopTodoAPI(mPresenter), "xiaopTodoAPI");

        // The presenter receives the detail view before it is asked to load the item.
        mPresenter.setDetailWebView(mDetailWebView);
        mPresenter.requestTodoInfo(rUrl, mCode);
    }

    private void showActionBarTabs() {
        mActionBarTabs.setVisibility(View.VISIBLE);
        setTitleVisible(0, false);
    }

    private void showActionBarText(String text) {
        mActionBarTabs.setVisibility(View.GONE);
        setTitleVisible(0, true);
        setTitle(0, text, true);
    }

    /**
     * Builds two nested pagers. The horizontal pager holds the detail page, which is itself a
     * vertical pager, and the progress page, flowRightWrapper. The vertical pager holds the detail
     * web view on top and flowBottomWrapper below it. The listeners move the shared flow web view
     * into whichever wrapper is about to appear.
     */
    private void initLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        mFlowWebView = XiaopWebView.createWebView(getContext(), null,
                new TodoWebViewPresenter(_mActivity), mToken);
        mDetailWebView = XiaopWebView.createWebView(getContext(), null,
                new TodoWebViewPresenter(_mActivity), mToken);

        LinearLayout flowRightWrapper = new LinearLayout(getContext());
        flowRightWrapper.setBackgroundColor(Color.WHITE);

        LinearLayout flowBottomWrapper = new LinearLayout(getContext());
        flowBottomWrapper.setBackgroundColor(Color.WHITE);

        VerticalViewPager verticalViewPager = new VerticalViewPager(getContext());

        flowRightWrapper.setLayoutParams(layoutParams);
        flowBottomWrapper.setLayoutParams(layoutParams);
        verticalViewPager.setLayoutParams(layoutParams);

        // Its titles become the tab labels through setupWithViewPager.
        TodoPageAdapter adapter1 = new TodoPageAdapter();
        adapter1.addView(verticalViewPager, mTabDetail);
        adapter1.addView(flowRightWrapper, mTabProgress);

        // Titles are null here because no tabs are attached to the vertical pager.
        TodoPageAdapter adapter2 = new TodoPageAdapter();
        adapter2.addView(mDetailWebView.getView(), null);
        adapter2.addView(flowBottomWrapper, null);

        mHorizontalViewPager.setAdapter(adapter1);
        mActionBarTabs.setupWithViewPager(mHorizontalViewPager);
        verticalViewPager.setAdapter(adapter2);

        mHorizontalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                View webview = mFlowWebView.getView();
                ViewGroup parent = (ViewGroup) webview.getParent();
                // At the start of a drag, the flow view is moved into flowRightWrapper unless it
                // is already there; a view can have only one parent, so it is first removed from
                // its current one.
                if (state == ViewPager.SCROLL_STATE_DRAGGING &&
                        parent != flowRightWrapper) {
                    if (parent != null) {
                        parent.removeView(webview);
                    }
                    flowRightWrapper.addView(webview);
                }
            }
        });

        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                View webview = mFlowWebView.getView();
                ViewGroup parent = (ViewGroup) webview.getParent();
                // Same move as in the horizontal pager, but toward the bottom page of the detail
                // column.
                if (state == ViewPager.SCROLL_STATE_DRAGGING &&
                        parent != flowBottomWrapper) {
                    if (parent != null) {
                        parent.removeView(webview);
                    }
                    flowBottomWrapper.addView(webview);
                }

                // Once the vertical pager settles, the horizontal pager is enabled and the tabs
                // are shown on the top page; on the bottom page the pager is disabled and the tabs
                // give way to a text title.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int pos = verticalViewPager.getCurrentItem();
                    if (pos == 0) {
                        mHorizontalViewPager.setEnabled(true);
                        showActionBarTabs();
                    } else {
                        mHorizontalViewPager.setEnabled(false);
                        // The vertical position indexes adapter1's titles, so the bottom page
                        // (position 1) shows mTabProgress as the title.
                        String title = adapter1.getPageTitle(pos).toString();
                        showActionBarText(title);
                    }
                }
            }
        });
        // The listener set below replaces the one that setupWithViewPager installed, so it
        // forwards every event to this stock listener to keep tab taps switching pages.
        final TabLayout.ViewPagerOnTabSelectedListener viewPagerOnTabSelectedListener =
                new TabLayout.ViewPagerOnTabSelectedListener(mHorizontalViewPager);
        mActionBarTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View webview = mFlowWebView.getView();
                ViewGroup parent = (ViewGroup) webview.getParent();
                // A tap on the progress tab (position 1) starts no drag, so the flow view is moved
                // here before the page switches.
                if (tab.getPosition() == 1 && parent != flowRightWrapper) {
                    if (parent != null) {
                        parent.removeView(webview);
                    }
                    flowRightWrapper.addView(webview);
                }
                viewPagerOnTabSelectedListener.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                viewPagerOnTabSelectedListener.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPagerOnTabSelectedListener.onTabReselected(tab);
            }
        });
    }

    @OnClick(R.id.opinionivv)
    public void onOpinionClick(View v) {
        // Opens the opinion screen for the current code without forcing an opinion.
        mPresenter.startOpinionFragment(mPresenter.getCode(), false);
    }

    /**
     * Builds one equal-weight bottom-bar button labelled with info.name. Its background depends on
     * whether the trimmed name is a key in mRejectButtonMap, so setRejectButtons must run before
     * showButtons for the styling to apply. A click passes the whole button info to the presenter.
     */
    private Button createButton(final TodoDetailBean.Button info) {
        int buttonColor_approve = getResources().getColor(R.color.interest_text);
        int buttonColor_reject = getResources().getColor(R.color.recent_close_btn);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.setMargins(5, 0, 0, 0);

        final Button btn = new Button(getContext());
        btn.setLines(1);
        btn.setEllipsize(android.text.TextUtils.TruncateAt.END);
        btn.setLayoutParams(lp);
        btn.setText(info.name);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundColor(mRejectButtonMap.containsKey(info.name.trim()) ?
                buttonColor_reject : buttonColor_approve);
        // Example: after setRejectButtons("Reject, Return"), a button named " Return " trims to
        // "Return", matches a key, and gets btn_todo_reject.
        if (mRejectButtonMap.containsKey(info.name.trim())) {
            btn.setBackground(getResources().getDrawable(R.drawable.btn_todo_reject));
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.btn_todo_prove));
        }

        final String value = info.value;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onButtonClick(info);
            }
        });
        return btn;
    }

    @Override
    public void showButtons(TodoDetailBean.Data tb) {

        if (tb.d.button.fun != null) {
            boolean showOpinion = false;
            for (TodoDetailBean.Button info : tb.d.button.fun) {
                if (android.text.TextUtils.equals(info.type, "opinion")) {
                    showOpinion = true;
                }
            }
            mOpinionButton.setVisibility(showOpinion ? View.VISIBLE : View.GONE);
        }

        if (tb.d.button.submit != null) {
            buttonll.removeAllViews();
            for (final TodoDetailBean.Button info : tb.d.button.submit) {
                Button btn = createButton(info);
                buttonll.addView(btn);
            }
        }

        // With no buttons in the bar, the opinion button is stretched to fill it.
        if (buttonll.getChildCount() == 0) {
            mOpinionButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            ));
        }

        if (tb.d.msg != null && !TextUtils.isEmpty(tb.d.msg.content)) {
            // Type "1" shows the message in a red dialog; any other type, including null, shows a
            // long toast. Empty content shows nothing.
            if (!TextUtils.equals(tb.d.msg.type, "1")) {
                // Toast
                ToastUtils.longToast(tb.d.msg.content);
            } else {
                new MessageDialog.Builder(getContext()).message(tb.d.msg.content).color(Color.RED).create().show();
            }
        }
    }

    @Override
    public void loadWebViews(String detailUrl, String flowUrl) {
        mDetailWebView.load(detailUrl);
        mFlowWebView.load(flowUrl);
    }

    @Override
    public void exit(int delay) {
        // delay is in milliseconds. Zero or less pops at once; otherwise MSG_FINISH is queued, and
        // onDestroy cancels it if the fragment goes first.
        if (delay <= 0) {
            pop();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_FINISH, delay);
        }
    }

    @Override
    public void onDestroy() {
        mHandler.removeMessages(MSG_FINISH);
        super.onDestroy();
    }

    @Override
    public void setRejectButtons(String namesSeparatedByComma) {
        String[] split = namesSeparatedByComma.split(",");
        if (null != split) {
            mRejectButtonMap.clear();

            for (String name : split) {
                mRejectButtonMap.put(name.trim(), true);
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Lets the base class handle the result first, then passes every result on to the
        // presenter.
        super.onFragmentResult(requestCode, resultCode, data);
        mPresenter.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Pager adapter over a fixed list of views built in advance. instantiateItem adds the view
     * itself to the container and returns it as the page key, which is why isViewFromObject is an
     * identity check. Titles are kept in step with the views and may be null.
     */
    private class TodoPageAdapter extends PagerAdapter {
        private List<View> mViews = new ArrayList<>();
        private List<String> mTitles = new ArrayList<>();

        public void addView(View v, String title) {
            mViews.add(v);
            mTitles.add(title);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }

    /**
     * Calls pop on MSG_FINISH while the fragment is still reachable; once it has been collected,
     * and for any other code, the message is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<TodoDetailFragment> mActivity;

        public MyHandler(TodoDetailFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TodoDetailFragment act = mActivity.get();
            if (null != act) {
                switch (msg.what) {
                    case MSG_FINISH:
                        act.pop();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    class TodoWebViewPresenter extends XiaopWebViewPresenter {

        public TodoWebViewPresenter(FragmentActivity act) {
            super(act);
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            if (url.startsWith("xiaop://myworkdetail")) {
                Pattern pattern = Pattern.compile("xiaop://myworkdetail\\?url=(.+)");
                Matcher m = pattern.matcher(url);
                if (m.find()) {
                    String workUrl = m.group(1);
                    try {
                        workUrl = URLDecoder.decode(workUrl, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    TodoDetailFragment.this.startFragmentWithPop(NewTodoDetailFragment.newInstance(workUrl));
                }
            } else {
                super.shouldOverrideUrlLoading(url);

                if(!TextUtils.isEmpty(url)){
                    if (url.startsWith("todo://showUser")) {
                        mPresenter.handlerShowUser(url);
                    } else if (url.startsWith("todo://loaded")) {
                    } else if (url.startsWith("xiaop://wppx")) {
                        mPresenter.handleWPPX(url);
                    }
                }

            }
            return true;
        }
    }
}
