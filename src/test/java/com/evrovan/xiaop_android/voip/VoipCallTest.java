package com.evrovan.xiaop_android.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.fragment.CallMainFragment;
import com.evrovan.xiaop_android.voip.fragment.DialerFragment;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;
import com.evrovan.xiaop_android.voip.linphone.activity.CallInActivity;
import com.evrovan.xiaop_android.voip.linphone.activity.CallIncomingActivity;
import com.evrovan.xiaop_android.voip.linphone.activity.CallOutingActivity;
import com.evrovan.xiaop_android.voip.linphone.service.LinphoneService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Reason;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1: VoIP calls over the Linphone stand-in. zhangwei (81001) signs in, the app fetches its SIP
 * server (this machine) and registers; a call dialled on the dialer rings lina (81002), is answered
 * and hung up, with the app's call screens following the call's states. A call from lina rings the
 * app and, declined there, ends as declined on her side.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {

    @Before
    public void soundsPlay() {
        AppTesting.soundsPlay();
    }

    @After
    public void endCallsAndCore() {
        endCalls();
    }

    /** Ends the app's calls and its Linphone core (shared with VoiceConferenceTest). */
    static void endCalls() {
        if (LinphoneContext.isReady()) {
            LinphoneContext.get().destroy();
        }
        VoipVars.setIdleState();
    }

    /** Signs zhangwei in and waits until the app's Linphone core is registered (shared with VoiceConferenceTest). */
    static MainActivity signInAndRegister() {
        MainActivity main = AppTesting.startMain("zhangwei");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppTesting.await("SIP server from the VoIP config", () -> XiaopSharedPreferencesHelper.getFfsServerDesc(null) != null);
        // the account is built from the signed-in user's number, stored once the user data arrives
        AppTesting.await("my user stored", () ->
                com.evrovan.xiaop_android.business.model.dao.entity.User.getSingleUserByUid("zhangwei") != null);
        Robolectric.buildService(LinphoneService.class).create();
        AppTesting.await("registered", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isRegistrationOK;
        });
        assertEquals("127.0.0.1:5060", VoipVars.domain);
        return main;
    }

    /** Opens the phone page (CallMainFragment) on its dialer tab and returns its tab of the given kind. */
    private static <T> T phoneTab(MainActivity main, Class<T> tab) {
        CallMainFragment phone = CallMainFragment.newInstance(true);
        AppTesting.mainFragment(main).start(phone);
        AppTesting.await("phone page", () -> phone.getView() != null);
        ViewPager pager = AppTesting.view(phone, R.id.tab_container);
        pager.setCurrentItem(1);
        AppTesting.idle();
        return tab.cast(phone.getChildFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get());
    }

    @Test
    public void dialledCallRingsTheOtherUserThenConnectsAndHangsUp() {
        MainActivity main = signInAndRegister();
        SipPeer lina = new SipPeer("81002");

        DialerFragment dialer = phoneTab(main, DialerFragment.class);
        EditText number = AppTesting.view(dialer, R.id.inputNumTxt);
        number.setText("81002");
        AppTesting.view(dialer, R.id.dialUpBtn).performClick();

        AppTesting.await("lina's phone rings", () -> lina.saw(Call.State.IncomingReceived));
        AppTesting.started(CallOutingActivity.class);
        assertTrue(VoipVars.isCallWaitState());

        lina.call.accept();
        AppTesting.await("connected", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isCallInState();
        });
        AppTesting.started(CallInActivity.class);

        LinphoneManager.getCallManager().terminateCurrentCallOrConferenceOrAll();
        AppTesting.await("lina's call ended", () -> lina.saw(Call.State.End));
        AppTesting.await("app idle again", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isIdleState();
        });
    }

    @Test
    public void incomingCallRingsTheAppAndDecliningEndsItForTheCaller() {
        signInAndRegister();
        SipPeer lina = new SipPeer("81002");
        AppTesting.await("lina registered", () -> {
            lina.core.iterate();
            return lina.registration == org.linphone.core.RegistrationState.Ok;
        });

        lina.core.inviteAddress(lina.core.interpretUrl("81001"));
        AppTesting.await("incoming page", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isIncoming && VoipVars.isCallWaitState();
        });
        AppTesting.started(CallIncomingActivity.class);

        LinphoneManager.getCore().getCalls()[0].decline(Reason.Declined);
        AppTesting.await("declined on lina's side", () -> lina.saw(Call.State.Error));
        assertEquals(Reason.Declined, lina.call.getErrorInfo().getReason());
    }

    @Test
    public void callHistoryListsMyCallsNewestFirst() {
        MainActivity main = AppTesting.startMain("zhangwei");
        com.evrovan.xiaop_android.voip.fragment.CallRecentFragment recent =
                phoneTab(main, com.evrovan.xiaop_android.voip.fragment.CallRecentFragment.class);
        android.support.v7.widget.RecyclerView list = AppTesting.view(recent, R.id.call_recent_list);
        // the seeded records and those of the calls made before (each ended call is recorded)
        java.util.List<com.google.gson.JsonObject> mine = AppTesting.server().store.findAll("voipCdrs", "uid", "zhangwei");
        AppTesting.await("records listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == mine.size());
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        com.google.gson.JsonObject newest = java.util.Collections.max(mine, java.util.Comparator.comparingLong(r -> r.get("ts").getAsLong()));
        assertTrue("newest first", AppTesting.findText(list.getChildAt(0), newest.get("name").getAsString()) != null);
    }
}
