package com.evrovan.xiaop_android.business.auth;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.auth.activity.ClientAuthActivity;
import com.evrovan.xiaop_android.business.auth.activity.DesktopAuthActivity;
import com.evrovan.xiaop_android.business.auth.bean.ClientAuthInfoBean;
import com.evrovan.xiaop_android.business.auth.event.ClientAuthPopupEvent;
import com.evrovan.xiaop_android.business.auth.fragment.ClientAuthFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.qrcode.QrCodeTest;
import com.evrovan.xiaop_android.testing.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ShellEndpoints;
import standin.server.StandInServer;

/**
 * A desktop client and a third-party client ask to log in as the user (as the server's
 * message or a scanned code announces); the user allows both on the pages that pop up, sees them
 * in the list of authorised clients (the server tells the app of each) and ends one.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientAuthTest {

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        AppTesting.await(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void allowedClientsAreListedAndCanBeEnded() throws Exception {
        StandInServer server = StandIn.server();
        ShellEndpoints.pendingLogin(server, "qrlogin", "pc-001", "zhangwei", "10.0.0.8");
        ShellEndpoints.pendingLogin(server, "auth3rd", "app-077", "zhangwei", "10.0.0.9");
        MainActivity main = AppTesting.startMain("zhangwei");
        AppTesting.connectMqtt(true);

        // the desktop client's code (type 4), scanned on the app's scan page, opens its confirm page
        QrCodeTest.scanFromAlbum(main, QrCodeTest.code("pc-001", 4));
        DesktopAuthActivity desktopPage = AppTesting.launch(DesktopAuthActivity.class);
        AppTesting.await("login button", () -> desktopPage.findViewById(R.id.loginBtn) != null);
        AppTesting.tap(desktopPage.findViewById(R.id.loginBtn));
        AppTesting.await("desktop allowed", () -> "confirmed".equals(ShellEndpoints.pendingLoginState(server, "pc-001")));

        ClientAuthInfoBean client = new ClientAuthInfoBean();
        client.code = "app-077";
        client.name = "堡垒机";
        EventBus.getDefault().postSticky(new ClientAuthPopupEvent(client));
        ClientAuthActivity clientPage = AppTesting.launch(ClientAuthActivity.class);
        AppTesting.tap(fragment(clientPage, ClientAuthFragment.class).authBtn);
        AppTesting.await("client allowed", () -> "confirmed".equals(ShellEndpoints.pendingLoginState(server, "app-077")));

        // the server's state change (tp 722) has the app reload its list
        AppTesting.await("two clients", () -> ClientAuthUtils.authClientList.getIPSize() == 2);
        // the message tab's bar over the conversations opens the list
        MessageTabFragment messages = AppTesting.tab(main, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        View[] bar = new View[1];
        AppTesting.await("bar", () -> (bar[0] = AppTesting.findText(messages.getView(), "堡垒机已登录")) != null);
        while (!bar[0].hasOnClickListeners()) {
            bar[0] = (View) bar[0].getParent();
        }
        AppTesting.tap(bar[0]);
        ClientAuthFragment list = AppTesting.top(main, ClientAuthFragment.class);
        RecyclerView rows = list.clientListView;
        AppTesting.await("rows", () -> rows.getChildCount() == 2);
        AppTesting.tap(rows.getChildAt(0).findViewById(R.id.disconnectTxt));
        AppTesting.await("one left on the server", () -> server.store.findAll("authClients", "uid", "zhangwei").size() == 1);
        assertEquals(1, server.store.findAll("authClients", "uid", "zhangwei").size());
    }
}
