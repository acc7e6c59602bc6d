package com.evrovan.xiaop_android.business.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.my.controller.AuthManagerFragment;
import com.evrovan.xiaop_android.business.my.controller.MyInfoFragment;
import com.evrovan.xiaop_android.business.my.controller.ServiceAuthListFragment;
import com.evrovan.xiaop_android.business.my.controller.SetSignatureFragment;
import com.evrovan.xiaop_android.business.my.controller.SettingsFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Job 2: me — my info page from the "me" tab; a new signature is saved on the server and shown on
 * my info page; an authorised service account is listed under settings and revoked there.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    @Test
    public void newSignatureIsSavedOnTheServerAndShown() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        MyTabNewFragment me = AppTesting.tab(activity, MainFragment.TAB_MY, MyTabNewFragment.class);
        AppTesting.view(me, R.id.myInfoLayout).performClick();
        MyInfoFragment info = AppTesting.top(activity, MyInfoFragment.class);
        AppTesting.await("my info loaded", () -> AppTesting.findText(info.getView(), "100101") != null);
        AppTesting.view(info, R.id.signatureLayout).performClick();

        SetSignatureFragment signature = AppTesting.top(activity, SetSignatureFragment.class);
        ((EditText) AppTesting.view(signature, R.id.edit_input)).setText("专注移动开发");
        MenuItem confirm = signature.mToolbar.getMenu().getItem(0);
        assertTrue("a changed signature can be confirmed", confirm.isEnabled());
        signature.onMenuItemClick(confirm);
        AppTesting.await("signature on the server", () -> "专注移动开发".equals(
                server.store.user("zhangwei").has("descs") ? server.store.user("zhangwei").get("descs").getAsString() : null));

        MyInfoFragment back = AppTesting.top(activity, MyInfoFragment.class);
        TextView shown = AppTesting.view(back, R.id.signatureValueTxt);
        AppTesting.await("signature shown", () -> "专注移动开发".contentEquals(shown.getText()));
        assertEquals("专注移动开发", shown.getText().toString());
    }

    /** Settings → authorisations → services: a service account the user authorised is listed and revoked. */
    @Test
    public void authorisedServiceIsListedAndRevoked() {
        StandInServer server = AppTesting.server();
        JsonObject auth = new JsonObject();
        auth.addProperty("key", "zhangwei/todo/1");
        server.store.add("pubnoAuths", auth);
        MainActivity activity = AppTesting.startMain("zhangwei");
        SettingsFragment settings = AppTesting.openMyModule(activity, "settings", SettingsFragment.class);
        AppTesting.view(settings, R.id.authLayout).performClick();
        AppTesting.view(AppTesting.top(activity, AuthManagerFragment.class), R.id.serviceAuthLayout).performClick();
        ServiceAuthListFragment services = AppTesting.top(activity, ServiceAuthListFragment.class);
        AppTesting.await("authorised service listed", () -> AppTesting.findText(services.getView(), "待办") != null);

        services.mToolbar.getMenu().performIdentifierAction(R.id.menuManager, 0);
        RecyclerView list = AppTesting.view(services, R.id.list);
        AppTesting.await("delete offered", () -> list.getChildAt(0).findViewById(R.id.delBtn).isShown());
        list.getChildAt(0).findViewById(R.id.delBtn).performClick();
        AppTesting.await("revoked on the server", () -> server.store.list("pubnoAuths").size() == 0);
        AppTesting.await("and gone from the list", () -> AppTesting.findText(services.getView(), "待办") == null);
    }
}
