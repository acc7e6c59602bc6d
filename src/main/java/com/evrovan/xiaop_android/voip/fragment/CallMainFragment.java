/*
 * Shows a three-page call screen: a ViewPager holds the pages, and a TabLayout bound to it gets a
 * custom icon-and-title view per tab. Each page is created by reflectively calling its class's
 * static newInstance. The tab listener keeps lastSelectTab in step with the selected page. It also
 * uses a delayed handler message to tell a single reselect of the current tab from a quick second
 * one.
 */
package com.evrovan.xiaop_android.voip.fragment;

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

import com.evrovan.util.cls.ClassUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;

/**
 * Model data
 */
@Init(id = R.layout.fragment_call_main)
public class CallMainFragment extends BaseFragment {

	public static CallMainFragment newInstance() {
		return newInstance(true);
	}

	/**
	 * The flag goes into the arguments Bundle and is read back in onCreate, where a missing key
	 * defaults to true.
	 */
	public static CallMainFragment newInstance(boolean isNewPhone) {
		CallMainFragment fragment = new CallMainFragment();
		Bundle arguments = new Bundle();
		arguments.putBoolean("isNewPhone", isNewPhone);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Must equal the length of TAB_IMGS, TAB_TITLES and FRAGMENT_CLASSES, which are all indexed by
	 * tab position 0 to 2.
	 */
	private static final int FRAGMENT_COUNT = 3;
	private static final int MSG_TAB_CLICK_AGAIN = 2;
	private static final int[] TAB_IMGS = new int[]{R.drawable.call_recent, R.drawable.call_dialer, R.drawable.call_contact};
	private static final int[] TAB_TITLES = new int[]{R.string.call_recent, R.string.call_menu, R.string.call_book};
	@SuppressWarnings("unchecked")
	private static final Class[] FRAGMENT_CLASSES = new Class[]{CallRecentFragment.class, DialerFragment.class, ContactListFragment.class};

	@BindView(R.id.tab_container)
	ViewPager viewPager;
	@BindView(R.id.tab_layout)
	TabLayout tabLayout;

	public boolean isNewPhone;
	private int lastSelectTab = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSupportSwipBack = false;
		isNewPhone = mArguments.getBoolean("isNewPhone", true);
	}

	@Override
	public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);

		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return FRAGMENT_COUNT;
			}

			// FRAGMENT_CLASSES[position] picks the page class, so position 1 creates
			// DialerFragment through its newInstance().
			@Override
			public Fragment getItem(int position) {
				// each tab fragment class is created through its static newInstance()
				return ClassUtils.callMethod(null, ClassUtils.getMethod(FRAGMENT_CLASSES[position], "newInstance"), null);
			}
		};

		viewPager.setAdapter(adapter);
		// setupWithViewPager creates one tab per adapter page, so the loop below can only attach
		// custom views after this call.
		tabLayout.setupWithViewPager(viewPager);

		for (int i = 0; i < FRAGMENT_COUNT; i++) {
			TabLayout.Tab tabAt = tabLayout.getTabAt(i);
			if (tabAt != null) {
				tabAt.setCustomView(R.layout.fragment_call_tab_item);
				ImageView itemImg = (ImageView) tabAt.getCustomView().findViewById(R.id.itemImg);
				itemImg.setImageResource(TAB_IMGS[i]);

				TextView itemNameTxt = (TextView) tabAt.getCustomView().findViewById(R.id.itemNameTxt);
				itemNameTxt.setText(TAB_TITLES[i]);
			}
		}

		// remove indicator
		tabLayout.setSelectedTabIndicatorHeight(0);

		// set tab click status
		tabLayout.getTabAt(0).getCustomView().setSelected(true);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				// Moving to another tab drops any pending reselect message and records the new
				// position.
				if (position != lastSelectTab) {
					handler.removeMessages(MSG_TAB_CLICK_AGAIN);
					lastSelectTab = position;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				// Leaving the tracked tab also cancels its pending message.
				if (position == lastSelectTab) {
					handler.removeMessages(MSG_TAB_CLICK_AGAIN);
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// A reselect of the tracked tab with nothing pending posts a message delayed 500
				// ms, carrying the position in arg1. A second reselect inside that window finds it
				// pending and removes it. For example, taps at 0 ms and 300 ms deliver nothing,
				// while a lone tap delivers at 500 ms.
				int position = tab.getPosition();
				boolean hasMsg = handler.hasMessages(MSG_TAB_CLICK_AGAIN);
				if (lastSelectTab != position) {
					handler.removeMessages(MSG_TAB_CLICK_AGAIN);
				} else {
					if (hasMsg) {
						handler.removeMessages(MSG_TAB_CLICK_AGAIN);
					} else {
						handler.sendMessageDelayed(Message.obtain(handler, MSG_TAB_CLICK_AGAIN, position, -1), 500);
					}
				}
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case MSG_TAB_CLICK_AGAIN:
				break;
		}
	}
}
