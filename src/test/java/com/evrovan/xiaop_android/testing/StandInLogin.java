package com.evrovan.xiaop_android.testing;

import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.login.bean.LoginBean;
import com.evrovan.xiaop_android.business.login.event.LoginEvent;
import com.evrovan.xiaop_android.global.GlobalVars;

import standin.server.Sessions;
import standin.server.StandInServer;

/**
 * Signs a seed user in without the login screen: a session on the server stand-in for this
 * device (GlobalVars.ssn), handed to the app's own handling of a successful login
 * (XiaopApp.onLoginEvent: token and uid saved, user data loaded, push started). The login screen's
 * own path (public key, RSA password, xplogin) is tested through LoginFragment.
 */
public final class StandInLogin {
    private StandInLogin() {
    }

    public static LoginBean logIn(String uid) {
        StandInServer server = StandIn.server();
        if (server.store.user(uid) == null) {
            throw new IllegalArgumentException("no user " + uid + " in the stand-in's seed");
        }
        Sessions.Session session = server.sessions.open(uid, GlobalVars.ssn);
        LoginBean bean = new LoginBean();
        bean.uid = session.uid;
        bean.token = session.token;
        bean.seckey = session.seckey;
        XiaopApp.getInstance().onLoginEvent(new LoginEvent(bean, null, System.currentTimeMillis()));
        return bean;
    }
}
