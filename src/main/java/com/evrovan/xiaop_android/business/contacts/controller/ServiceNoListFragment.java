/*
 * Shows the followed service accounts in a child list fragment, backed by a PubNoLoader that
 * getContactLoader exposes. Data loads the first time the page becomes visible. It reloads on each
 * ServiceNoStateChangeEvent, or on the next visibility if the event arrives while the page is
 * hidden. A matching ContactSelectedEvent opens the account's chat when the user is a member, or
 * its info page otherwise.
 */
package com.evrovan.xiaop_android.business.contacts.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.event.ServiceNoStateChangeEvent;
import com.evrovan.xiaop_android.business.contacts.i.IContactProvider;
import com.evrovan.xiaop_android.business.contacts.loader.PubNoLoader;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectLocalListFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectedEvent;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(id = R.layout.fragment_myserviceno, menuResId = R.menu.menu_my_contact, eventBusType = Init.EventType.WHOLE)
public class ServiceNoListFragment extends ToolbarFragment  implements IContactProvider{

    protected ContactSelectLocalListFragment mLocalListFragment;

    /**
     * Tag handed to the child list; onContactSelected ignores selection events whose flag differs
     * (case-insensitively), so events raised by other lists are skipped.
     */
    public String mFlag = "ServiceNoListFragment";

    /**
     * True means data must be loaded when the page next becomes visible; it starts true so the
     * first appearance loads.
     */
    private boolean isReloadData = true;

    protected ContactLoader mContactLoader;

    public static ServiceNoListFragment newInstance() {

        ServiceNoListFragment fragment = new ServiceNoListFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The loader is created here, before the view exists, so getContactLoader already returns it
     * once onViewCreated sets up the child list.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注意，初始化加载器是在oncreat中完成
        mContactLoader  = new PubNoLoader();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        setTitle(0, "关注列表", true);

        // On a fresh start the child list is created and given mFlag; after recreation the
        // existing child is looked up instead, so a second copy is not added.
        if (savedInstanceState == null) {
            mLocalListFragment = ContactSelectLocalListFragment.newInstance(false,null);
            mLocalListFragment.mFlag = mFlag;
            loadMultipleRootFragment(R.id.fragment_container, 0, mLocalListFragment);
        } else {
            mLocalListFragment = findChildFragment(ContactSelectLocalListFragment.class);
        }

        showHideFragment(mLocalListFragment);
    }

    @Override
    public void onSupportVisible(){
        super.onSupportVisible();
        // The flag is cleared before loading so later visibility changes do not reload again until
        // an event sets it.
        if(isReloadData){
            isReloadData = false;
            //加载数据
            refreshData();
        }

    }

    /**
     * Clears the loader's ready state, then asks the child list, if present, to load again; each
     * step is skipped when its target is null.
     */
    private void refreshData() {
        if(mContactLoader != null){
            mContactLoader.setDataReady(false);
        }
        ContactSelectLocalListFragment clf = findChildFragment(ContactSelectLocalListFragment.class);
        if(clf != null){
            clf.loadData(true);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.message_id_search:
                startFragment(SearchFragment.newInstance(4));
                break;
            default:
                break;
        }
        // Returns true for every item, even ones not handled.
        return true;
    }


    /**
     * 通过选择框被选中的信息
     * @param message 选中联系人的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSelected(ContactSelectedEvent message) {
        if(!isSupportVisible() || !mFlag.equalsIgnoreCase(message.flag))return;
        Log.e("className",getClass().getName());
        String sid = XiaopUtils.appendKHead(message.contact.getId());
        TopicUtils.checkTopic(sid, message.contact.getName(), (loadedTopic,isMember, t) -> {
            // A null topic does nothing; a member goes straight to the chat, anyone else to the
            // account's info page.
            if (loadedTopic != null) {
                if(isMember){
                    new ChatUtils.Launcher(_mActivity, loadedTopic).fire();
                }else{
                    startFragment(ServiceNoInfoFragment.newInstance(loadedTopic));
                }
            }
        });
    }

    @Override
    public ContactLoader getContactLoader() {
        return this.mContactLoader;
    }

    @Override
    public List<ContactData> getSelectedContactList() {
        // Returns null, not an empty list, so callers must check for null.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceNoStateChange (ServiceNoStateChangeEvent event) {
        // Any state change triggers a reload, whatever its sid: at once when visible, otherwise
        // deferred to the next onSupportVisible by setting isReloadData.
        if(isSupportVisible()){
            refreshData();
        }else{
            //后台reload
            isReloadData = true;
        }
    }
}
