/*
 * Shows three work lists as swipeable tabs under a toolbar whose menu opens the settings screen.
 * The three MyWorkListFragment instances, for types 0, 1 and 2, are created once in onCreate and
 * kept in fragmentList. The pager adapter built in onViewCreated hands those same instances out
 * and takes its tab titles from string resources. Each time the fragment becomes visible again
 * after the first time, it posts a RefreshListEvent on the default EventBus.
 */
package com.evrovan.xiaop_android.business.mywork;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.mywork.activity.MyWorkActivity;
import com.evrovan.xiaop_android.business.mywork.event.RefreshListEvent;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Init(id = R.layout.fragment_my_work, titleResId = R.string.my_work, menuResId = R.menu.menu_settings)
public class MyWorkFragment extends ToolbarFragment {
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    /**
     * Filled in onCreate rather than onViewCreated, so the same three list fragments live for the
     * whole lifetime of this fragment, even when its view is rebuilt.
     */
    List<MyWorkListFragment> fragmentList;
    /**
     * Starts true so that the first onSupportVisible call is skipped; it is cleared after that
     * call.
     */
    boolean isFirstVisible = true;

    public static MyWorkFragment newInstance() {
        return new MyWorkFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Swipe-back is turned off only when the host activity is a MyWorkActivity; under any
        // other host it stays on.
        isSupportSwipBack = !(_mActivity instanceof MyWorkActivity);
        fragmentList = new LinkedList<>();
        fragmentList.add(MyWorkListFragment.newInstance(0));
        fragmentList.add(MyWorkListFragment.newInstance(1));
        fragmentList.add(MyWorkListFragment.newInstance(2));

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter works from the child fragment manager, so the list pages are nested
        // fragments of this one. getItem returns the instances built in onCreate instead of making
        // new ones.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            // Positions 0, 1 and 2 get their own titles. Any other position falls back to the base
            // adapter's title.
            public CharSequence getPageTitle(int position) {
                CharSequence title;
                switch (position) {
                    case 0:
                        title = getString(R.string.my_todo);
                        break;
                    case 1:
                        title = getString(R.string.my_finished);
                        break;
                    case 2:
                        title = getString(R.string.my_apply);
                        break;
                    default:
                        title = super.getPageTitle(position);
                }
                return title;
            }
        };

        mViewPager.setAdapter(pagerAdapter);
        // Done after setAdapter, because the tabs are built from the adapter's page count and page
        // titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Only returns to this screen post the refresh event. The first time the fragment becomes
        // visible, nothing is posted.
        if (!isFirstVisible) {
            EventBus.getDefault().post(new RefreshListEvent());
        }
        isFirstVisible = false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item click opens the settings screen, whichever item was chosen, and the
        // click is reported as handled.
        startFragment(MyWorkSettingsFragment.newInstance());
        return true;
    }
}
