package com.evrovan.xiaop_android.business.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.my.controller.MyInfoFragment;
import com.evrovan.xiaop_android.business.my.controller.SetSignatureFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Job 2: me — my info page from the "me" tab; a new signature is saved on the server and shown on
 * my info page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    @Test
    public void newSignatureIsSavedOnTheServerAndShown() {
        StandInServer server = WorkScreens.server();
        MainActivity activity = WorkScreens.startMain("zhangwei");
        MyTabNewFragment me = WorkScreens.tab(activity, MainFragment.TAB_MY, MyTabNewFragment.class);
        WorkScreens.view(me, R.id.myInfoLayout).performClick();
        MyInfoFragment info = WorkScreens.top(activity, MyInfoFragment.class);
        WorkScreens.await("my info loaded", () -> WorkScreens.findText(info.getView(), "100101") != null);
        WorkScreens.view(info, R.id.signatureLayout).performClick();

        SetSignatureFragment signature = WorkScreens.top(activity, SetSignatureFragment.class);
        ((EditText) WorkScreens.view(signature, R.id.edit_input)).setText("专注移动开发");
        MenuItem confirm = signature.mToolbar.getMenu().getItem(0);
        assertTrue("a changed signature can be confirmed", confirm.isEnabled());
        signature.onMenuItemClick(confirm);
        WorkScreens.await("signature on the server", () -> "专注移动开发".equals(
                server.store.user("zhangwei").has("descs") ? server.store.user("zhangwei").get("descs").getAsString() : null));

        MyInfoFragment back = WorkScreens.top(activity, MyInfoFragment.class);
        TextView shown = WorkScreens.view(back, R.id.signatureValueTxt);
        WorkScreens.await("signature shown", () -> "专注移动开发".contentEquals(shown.getText()));
        assertEquals("专注移动开发", shown.getText().toString());
    }
}
