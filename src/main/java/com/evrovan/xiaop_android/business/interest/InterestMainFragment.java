/*
 * Hosts the interest group screen: a fixed three-tab TabLayout bound to a ViewPager whose pages
 * are created by reflection from mFragmentClasses. A reminder icon opens the reminder page. Each
 * time the fragment becomes visible, it shows or hides a notification dot based on the global
 * unread count. It also receives InterestStartFragmentForResultEvent on the main thread and
 * forwards it to startForResult, so other code can start a for-result page through this fragment.
 */
package com.evrovan.xiaop_android.business.interest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.interest.event.InterestStartFragmentForResultEvent;
import com.evrovan.xiaop_android.business.interest.fragment.InterestFindFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestMineFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestRemindFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestTrendFragment;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(id = R.layout.fragment_interest_main, eventBusType = Init.EventType.WHOLE,
        titleResId = R.string.interest_group)
public class InterestMainFragment extends ToolbarFragment {

    /**
     * Matched by index with mFragmentClasses: getCount uses this array's length and getItem
     * indexes the other, so both must keep the same length and order.
     */
    private static final String[] TAB_TITLES = new String[]{"动态", "小组", "发现"};

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.img_remind)
    ImageView mImgRemind;
    @BindView(R.id.img_remind_notify)
    ImageView mImgRemindNotify;

    /**
     * Each class must declare a public static no-argument newInstance returning a Fragment,
     * because getItem calls it reflectively.
     */
    private Class[] mFragmentClasses = {InterestTrendFragment.class,
            InterestMineFragment.class, InterestFindFragment.class};

    public static InterestMainFragment newInstance() {

        InterestMainFragment fragment = new InterestMainFragment();
        return fragment;
    }

    /**
     * The uri is stored in the arguments under the key "uri".
     */
    public static InterestMainFragment newInstance(String uri) {
        InterestMainFragment fragment = new InterestMainFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the base class flag isSupportSwipBack for this screen.
        isSupportSwipBack = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Invokes the static newInstance with a null receiver. If lookup or invocation
                // fails, the stack trace is printed and null is returned for that position.
                try {
                    // 通过反射调用各页面类的静态 newInstance()
                    Class fragmentClass = mFragmentClasses[position];
                    Method newInstanceMethod = fragmentClass.getMethod("newInstance");
                    Object result = newInstanceMethod.invoke(null);
                    return (Fragment) result;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(pagerAdapter);
        // This must run before the loop below, which fetches the tabs it creates and sets their
        // text from TAB_TITLES, since the adapter supplies no page titles.
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setText(TAB_TITLES[i]);
        }

        mImgRemind.setOnClickListener(v -> startFragment(InterestRemindFragment.newInstance()));

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // A long title in the first toolbar title view is shortened with an ellipsis in the
        // middle.
        toolbarTitles[0].setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    @Override
    public void onSupportVisible() {
        // Rechecked on every visibility change, so the dot reflects unread counts that changed
        // while another page was shown.
        super.onSupportVisible();
        mImgRemindNotify.setVisibility(
                GlobalVars.unReadInfo.getSigMsgNewCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread and passes the event's fragment, request code and callback straight
     * to startForResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivestartForResult(InterestStartFragmentForResultEvent event) {
        startForResult(event.getmFragment(), event.getmRequestCode(), event.getmCallBack());
    }
}
