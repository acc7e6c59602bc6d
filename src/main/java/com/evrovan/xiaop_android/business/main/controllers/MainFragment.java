package com.evrovan.xiaop_android.business.main.controllers;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.contacts.controller.MyContactListFragment;
import com.evrovan.xiaop_android.business.magicbox.fragment.MagicBoxTabNewFragment;
import com.evrovan.xiaop_android.business.main.event.AllUnReadInfoChangeEvent;
import com.evrovan.xiaop_android.business.main.event.BackToMainEvent;
import com.evrovan.xiaop_android.business.main.event.TabRepeatClickEvent;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.business.upgrade.event.HasNewVersionEvent;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.global.event.ModuleInfoListChangeEvent;
import com.evrovan.xiaop_android.global.event.ModuleItemClickEvent;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.topic.event.TopicUnReadCountEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The main screen: four tabs (messages, contacts, discover, me) with their unread badges. It is
 * the root of MainActivity's fragment stack; the tabs start their pages from here.
 */
@Init(id = R.layout.fragment_main_tabs, eventBusType = Init.EventType.WHOLE)
public class MainFragment extends BaseFragment {

    public static final int TAB_MESSAGE = 0;
    public static final int TAB_CONTACTS = 1;
    public static final int TAB_DISCOVER = 2;
    public static final int TAB_MY = 3;

    private static final String KEY_URI = "uri";
    /** A second tap on the shown tab within this time is a double tap. */
    private static final long DOUBLE_CLICK_TIME = 300;
    /** Scrolling farther than this at once hides or shows the tab bar. */
    private static final int SCROLL_SLOP = 8;

    private final SupportFragment[] tabFragments = new SupportFragment[4];
    private final TextView[] tabViews = new TextView[4];
    private final TextView[] badgeViews = new TextView[4];
    private View tabBar;
    private int currentTab = TAB_MESSAGE;
    private long lastTabClickTime;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * @param uri the link the app was opened with (MainActivity handles it)
     */
    public static MainFragment newInstance(String uri) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabBar = view.findViewById(R.id.mainTabBar);
        int[] tabIds = {R.id.mainTabMessage, R.id.mainTabContacts, R.id.mainTabDiscover, R.id.mainTabMy};
        int[] badgeIds = {R.id.mainBadgeMessage, R.id.mainBadgeContacts, R.id.mainBadgeDiscover, R.id.mainBadgeMy};
        for (int i = 0; i < 4; i++) {
            final int position = i;
            tabViews[i] = view.findViewById(tabIds[i]);
            badgeViews[i] = view.findViewById(badgeIds[i]);
            view.findViewById(tabIds[i]).setOnClickListener(v -> onTabClick(position));
        }
        if (savedInstanceState == null) {
            tabFragments[TAB_MESSAGE] = MessageTabFragment.newInstance();
            tabFragments[TAB_CONTACTS] = MyContactListFragment.newInstance();
            tabFragments[TAB_DISCOVER] = MagicBoxTabNewFragment.newInstance();
            tabFragments[TAB_MY] = MyTabNewFragment.newInstance();
            loadMultipleRootFragment(R.id.mainTabContainer, TAB_MESSAGE, tabFragments);
        } else {
            tabFragments[TAB_MESSAGE] = findChildFragment(MessageTabFragment.class);
            tabFragments[TAB_CONTACTS] = findChildFragment(MyContactListFragment.class);
            tabFragments[TAB_DISCOVER] = findChildFragment(MagicBoxTabNewFragment.class);
            tabFragments[TAB_MY] = findChildFragment(MyTabNewFragment.class);
        }
        selectTab(TAB_MESSAGE);
        onTopicUnReadCount(TopicUtils.getTopicUnReadCountEvent());
        showModuleBadges();
    }

    private void onTabClick(int position) {
        long now = SystemClock.uptimeMillis();
        if (position == currentTab) {
            EventBus.getDefault().post(new TabRepeatClickEvent(position, now - lastTabClickTime < DOUBLE_CLICK_TIME));
        } else {
            selectTab(position);
        }
        lastTabClickTime = now;
    }

    public void selectTab(int position) {
        if (position < 0 || position >= tabFragments.length || tabFragments[position] == null) {
            return;
        }
        if (position != currentTab) {
            showHideFragment(tabFragments[position], tabFragments[currentTab]);
            currentTab = position;
        }
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
        showTabBar(true);
    }

    /**
     * The message list scrolled by dy: hides the tab bar going down the list, shows it going up
     * (0 = the list came to rest).
     */
    public void notifyUpDownScroll(int dy) {
        if (dy > SCROLL_SLOP) {
            showTabBar(false);
        } else if (dy < -SCROLL_SLOP) {
            showTabBar(true);
        }
    }

    private void showTabBar(boolean show) {
        if (tabBar == null) {
            return;
        }
        float target = show ? 0 : tabBar.getHeight();
        if (tabBar.getTranslationY() != target) {
            tabBar.animate().translationY(target).setDuration(200).start();
        }
    }

    private static void showBadge(TextView badge, int count, boolean dot) {
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else if (dot) {
            badge.setText("");
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    private void showModuleBadges() {
        if (badgeViews[TAB_CONTACTS] == null) {
            return;
        }
        showBadge(badgeViews[TAB_CONTACTS], GlobalVars.unReadInfo.getPhoneNewApply(), false);
        showBadge(badgeViews[TAB_DISCOVER], 0,
                GlobalVars.unReadInfo.getHappyNewCount() > 0 || GlobalVars.unReadInfo.getHappyMsgNewCount() > 0
                        || GlobalVars.unReadInfo.getSigMsgNewCount() > 0 || GlobalVars.unReadInfo.hasSigNew()
                        || ModuleConfigUtils.hasMagicBoxRedLabel());
        showBadge(badgeViews[TAB_MY], GlobalVars.unReadInfo.getWorkCount(), GlobalVars.hasNewVersion || ModuleConfigUtils.hasMyTabRedLabel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTopicUnReadCount(TopicUnReadCountEvent event) {
        if (badgeViews[TAB_MESSAGE] != null) {
            showBadge(badgeViews[TAB_MESSAGE], event.unReadCount, event.muteUnReadCount > 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAllUnReadInfoChange(AllUnReadInfoChangeEvent event) {
        showModuleBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasNewVersion(HasNewVersionEvent event) {
        showModuleBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleInfoListChange(ModuleInfoListChangeEvent event) {
        showModuleBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleItemClick(ModuleItemClickEvent event) {
        showModuleBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackToMain(BackToMainEvent event) {
        popTo(MainFragment.class, false);
        selectTab(event.tab);
    }
}
