package com.evrovan.xiaop_android.business;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.login.activity.LoginActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.testing.StandInLogin;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The launcher (SplashActivity) routes to login without a session, and with one to the
 * main screen with its tabs (the splash ad's branch: see AdTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private static void splash() {
        AppTesting.deviceUp();
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    }

    @Test
    public void withoutASessionTheSplashOpensLogin() {
        // a session of an earlier test in this sandbox is forgotten, as logging out does
        XiaopSharedPreferencesHelper.removeToken();
        XiaopSharedPreferencesHelper.removeLoginUserName();
        GlobalVars.clearLoginInfo();
        splash();
        LoginActivity login = AppTesting.launch(LoginActivity.class);
        AppTesting.await("login form", () -> login.findViewById(com.evrovan.xiaop_android.R.id.loginTxt) != null);
    }

    @Test
    public void signedInTheSplashOpensTheMainTabs() {
        StandInLogin.logIn("zhangwei");
        AppTesting.started(MainActivity.class);
        splash();
        MainActivity main = AppTesting.launch(MainActivity.class);
        AppTesting.await("tabs", () -> AppTesting.mainFragment(main) != null && AppTesting.mainFragment(main).getView() != null);
        assertNotNull(AppTesting.tab(main, MainFragment.TAB_MY, com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment.class));
    }

    @Test
    public void theServersTimeSetsTheAppsClock() {
        // the app's time off by an hour: the server's answers (their ts) bring it back
        GlobalVars.timeOffset = AppEnvVars.timeOffset = -3_600_000;
        AppTesting.startMain("zhangwei");
        AppTesting.await("offset from the server", () -> Math.abs(GlobalVars.timeOffset) < 60_000);
        assertTrue(Math.abs(AppEnvVars.timeOffset) < 60_000);
        assertTrue(Math.abs(GlobalVars.getCalibrationTime() - System.currentTimeMillis()) < 60_000);
    }
}
