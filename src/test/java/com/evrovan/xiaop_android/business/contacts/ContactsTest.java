package com.evrovan.xiaop_android.business.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Job 1: contacts — a colleague's profile offers "add"; adding makes her a buddy on the server (the
 * profile then drops "add"), and the contacts tab lists her.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void addingABuddyFromHerProfileListsHerInTheContactsTab() {
        StandInServer server = WorkScreens.server();
        MainActivity activity = WorkScreens.startMain("zhangwei");
        ContactsTabFragment contacts = WorkScreens.tab(activity, MainFragment.TAB_CONTACTS, ContactsTabFragment.class);
        contacts.startFragment(ContactInfoFragment.newInstance("lina"));
        ContactInfoFragment profile = WorkScreens.top(activity, ContactInfoFragment.class);
        View add = WorkScreens.view(profile, R.id.addLayout);
        WorkScreens.await("profile from the server", () -> WorkScreens.findText(profile.getView(), "产品经理") != null && add.isShown());

        add.performClick();
        WorkScreens.await("buddy on the server", () -> !server.store.findAll("buddies", "owner", "zhangwei").isEmpty());
        assertEquals("lina", server.store.findAll("buddies", "owner", "zhangwei").get(0).get("bid").getAsString());
        WorkScreens.await("add button gone", () -> add.getVisibility() == View.GONE);

        // the tab lists the buddies the next time it loads them (here: the main screen opened again)
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkScreens.await("main tabs", () -> WorkScreens.mainFragment(again) != null && WorkScreens.mainFragment(again).getView() != null);
        ContactsTabFragment tab = WorkScreens.tab(again, MainFragment.TAB_CONTACTS, ContactsTabFragment.class);
        android.support.v7.widget.RecyclerView list = WorkScreens.view(tab, R.id.contacts_list);
        WorkScreens.await("buddy row in the contacts tab", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return WorkScreens.findText(list, "李娜") != null;
        });
        assertNotNull(WorkScreens.findText(tab.getView(), "李娜"));
    }
}
