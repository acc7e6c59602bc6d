/*
 * Shows three pages (recent calls, dialer and contact list) in a ViewPager driven by a TabLayout,
 * and gives each tab a custom view with an icon and a label. Each page is built by calling its
 * class's static newInstance through reflection, and three parallel arrays are indexed by tab
 * position. A tab listener records the current tab in lastSelectTab. It uses MSG_TAB_CLICK_AGAIN
 * on the base class's handler to tell a single reselect of the current tab apart from two quick
 * reselects.
 */
package com.evrovan.xiaop_android.business.voip.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Init(id = R.layout.fragment_call_main)
public class CallMainFragment extends BaseFragment {
    /**
     * Must not exceed the length of mTabImgs, mTabTitles or mFragmentClasses, since all three are
     * read at indexes 0 to FRAGMENT_COUNT - 1.
     */
    private static final int FRAGMENT_COUNT = 3;
    @BindView(R.id.tab_container)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    private final static int MSG_TAB_CLICK_AGAIN = 2;
    private int[] mTabImgs = {R.drawable.call_recent, R.drawable.call_dialer, R.drawable.call_contact};
    private int[] mTabTitles = {R.string.call_recent, R.string.call_menu, R.string.call_book};
    /**
     * Each class here needs a public static no-argument newInstance method that returns a
     * Fragment, because getItem finds it with getMethod.
     */
    private Class[] mFragmentClasses = {CallRecentFragment.class, DialerFragment.class, ContactListFragment.class};

    public CallMainFragment() {
    }

    public static CallMainFragment newInstance() {
        return new CallMainFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return FRAGMENT_COUNT;
            }

            @Override
            public Fragment getItem(int position) {
                // Each page fragment is created through its static newInstance() factory
                try {
                    Class fragmentClass = mFragmentClasses[position];
                    // A null parameter-type array selects the no-argument overload, and getMethod
                    // only returns public methods.
                    Method newMethod = fragmentClass.getMethod("newInstance", (Class[])null);
                    // The receiver is null because newInstance is static.
                    return (Fragment) newMethod.invoke(null, (Object[])null);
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
        mViewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the tabs exist only after this
        // call, and only then can the loop below decorate them.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < FRAGMENT_COUNT; ++i) {
            TabLayout.Tab itemTab = mTabLayout.getTabAt(i);
            if (null != itemTab) {
                itemTab.setCustomView(R.layout.fragment_call_tab_item);
                ImageView iv = itemTab.getCustomView().findViewById(R.id.itemImg);
                iv.setImageResource(mTabImgs[i]);
                TextView tv = itemTab.getCustomView().findViewById(R.id.itemNameTxt);
                tv.setText(mTabTitles[i]);
            }
        }
        mTabLayout.setSelectedTabIndicatorHeight(0);
        // Marks the first tab's custom view as selected, to match the pager's starting page 0 and
        // the starting value of lastSelectTab.
        mTabLayout.getTabAt(0).getCustomView().setSelected(true);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Moving to another tab cancels any pending reselect message, so it cannot fire
                // for the tab that was just left.
                if (index != lastSelectTab) {
                    handler.removeMessages(MSG_TAB_CLICK_AGAIN);
                    lastSelectTab = index;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                if (index == lastSelectTab) {
                    handler.removeMessages(MSG_TAB_CLICK_AGAIN);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // First reselect queues a delayed message; a second one within 500 ms cancels it
                int index = tab.getPosition();
                // Example on tab 1: a reselect at 0 ms queues the message for 500 ms. A second
                // reselect at 300 ms finds it pending and removes it, so nothing is delivered.
                // With no second reselect, the message arrives at 500 ms with arg1 = 1.
                boolean hasClickMsg = handler.hasMessages(MSG_TAB_CLICK_AGAIN);
                if (lastSelectTab != index) {
                    handler.removeMessages(MSG_TAB_CLICK_AGAIN);
                } else if (hasClickMsg) {
                    handler.removeMessages(MSG_TAB_CLICK_AGAIN);
                } else {
                    // arg1 carries the reselected tab index and arg2 is set to -1.
                    handler.sendMessageDelayed(Message.obtain(handler, MSG_TAB_CLICK_AGAIN, index, -1), 500);
                }
            }
        });
    }

    /**
     * Starts at 0 because the pager opens on its first page.
     */
    private int lastSelectTab = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void handleMessage(Message msg) {
        // MSG_TAB_CLICK_AGAIN arrives here 500 ms after a reselect of the current tab, but only
        // when no second reselect or tab change cancelled it in between.
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_TAB_CLICK_AGAIN:
                break;
        }
    }
}
