package com.evrovan.xiaop_android.business;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.evrovan.xiaop_android.business.login.activity.LoginActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.ShellTesting;
import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.testing.StandInLogin;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Job 1: the launcher (SplashActivity) routes to login without a session, and with one to the
 * main screen with its tabs (the splash ad's branch: see AdTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private static void splash() {
        ShellTesting.deviceUp();
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    }

    @Test
    public void withoutASessionTheSplashOpensLogin() {
        // a session of an earlier test in this sandbox is forgotten, as logging out does
        XiaopSharedPreferencesHelper.removeToken();
        XiaopSharedPreferencesHelper.removeLoginUserName();
        GlobalVars.clearLoginInfo();
        splash();
        LoginActivity login = ShellTesting.launch(LoginActivity.class);
        ShellTesting.await("login form", () -> login.findViewById(com.evrovan.xiaop_android.R.id.loginTxt) != null);
    }

    @Test
    public void signedInTheSplashOpensTheMainTabs() {
        ShellTesting.assumeStore();
        StandInLogin.logIn("zhangwei");
        ShellTesting.started(MainActivity.class);
        splash();
        MainActivity main = ShellTesting.launch(MainActivity.class);
        ShellTesting.await("tabs", () -> WorkScreens.mainFragment(main) != null && WorkScreens.mainFragment(main).getView() != null);
        assertNotNull(WorkScreens.tab(main, MainFragment.TAB_MY, com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment.class));
    }
}
