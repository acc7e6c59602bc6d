/*
 * Hosts three report tabs (all, from me, my team) in a ViewPager tied to a TabLayout. The pager
 * adapter creates each page fragment by calling that class's static newInstance through
 * reflection, picking the class by tab position. Each tab gets a custom view whose text shows the
 * tab title. A listener records the current and previous tab on each change, and onViewCreated
 * selects the recorded tab once the tabs exist.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.eid.ui.widget.CustomViewPager;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Init(id = R.layout.fragment_daily_main, titleResId = R.string.work_report)
public class DailyMainFragment extends ToolbarFragment {
    /**
     * TAB_TITLES and mFragmentClasses are matched by position. The page count comes from
     * TAB_TITLES, so both arrays need the same length and order.
     */
    private int[] TAB_TITLES = new int[]{R.string.all_report, R.string.from_me, R.string.my_team};
    private Class[] mFragmentClasses = new Class[]{
            DailyAllFragment.class, DailyFromMeFragment.class, DailyMyTeamFragment.class
    };


    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.tab_container)
    CustomViewPager mViewPager;

    /**
     * lastSelectTab is the current tab and preSelectTab the one before it. Only the tab listener
     * changes them.
     */
    private int preSelectTab = 0;
    private int lastSelectTab = 0;


    public static DailyMainFragment newInstance() {
        return new DailyMainFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSupportSwipBack = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initSubFragments();

        // Must follow initSubFragments, because the tabs exist only after setupWithViewPager.
        mTabLayout.getTabAt(lastSelectTab).select();
    }

    private void initSubFragments() {
        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Each page is created through its class's static newInstance()
                try {
                    Class fragmentClass = mFragmentClasses[position];
                    // getMethod finds only public methods, so each page class needs a public
                    // static newInstance with no parameters.
                    Method newMethod = fragmentClass.getMethod("newInstance", new Class[]{});

                    // The receiver is null because newInstance is static.
                    Object fragment = newMethod.invoke(null, new Object[]{});
                    return (Fragment) fragment;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Any reflection exception is printed, and null is returned in place of a page.
                return null;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);

        // setupWithViewPager builds the tabs from the adapter, so the custom views can only be
        // attached after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab itemTab = mTabLayout.getTabAt(i);
            if (itemTab != null) {
                // The title goes into the custom view's nameTxt, not into the tab's own text.
                itemTab.setCustomView(R.layout.fragment_chatfile_tab_item);
                TextView textView = (TextView) itemTab.getCustomView().findViewById(R.id.nameTxt);
                textView.setText(TAB_TITLES[i]);
            }
        }

        // The indicator is hidden. The first tab's custom view is marked selected by hand right
        // after.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        View firstTabCustomView = mTabLayout.getTabAt(0).getCustomView();
        firstTabCustomView.setSelected(true);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Reselecting the current tab changes nothing. Moving from tab 0 to tab 2 sets
                // preSelectTab to 0 and lastSelectTab to 2.
                if (position != lastSelectTab) {
                    preSelectTab = lastSelectTab;
                    lastSelectTab = position;

                    modifyShowState();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void modifyShowState() {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

}
