package com.evrovan.xiaop_android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        settleStart();
        Sessions.Session session = server.sessions.open(uid, GlobalVars.ssn);
        LoginBean bean = new LoginBean();
        bean.uid = session.uid;
        bean.token = session.token;
        bean.seckey = session.seckey;
        XiaopApp.getInstance().onLoginEvent(new LoginEvent(bean, null, System.currentTimeMillis()));
        return bean;
    }

    /**
     * The app's start-up task (XiaopApp.initApp, on an io thread) reads the store before anyone is
     * signed in (Logger's class init), which posts LogoutEvent("dbIllegal") to the main thread;
     * delivered after a sign-in it would close that session. Initialising Logger here waits for
     * that class init; idling then delivers the event before the sign-in.
     */
    public static void settleStart() {
        try {
            Class.forName("com.evrovan.xiaop_android.log.Logger", true, StandInLogin.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
