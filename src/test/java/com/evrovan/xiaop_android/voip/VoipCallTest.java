package com.evrovan.xiaop_android.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.fragment.CallMainFragment;
import com.evrovan.xiaop_android.voip.fragment.CallRecentFragment;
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
import org.robolectric.shadows.ShadowChoreographer;

/**
 * VoIP calls over the Linphone stand-in. zhangwei (81001) signs in, the app fetches its SIP
 * server (this machine) and registers; a number keyed on the phone page's dialer (from the message
 * tab's "+" menu) rings lina (81002), is answered and hung up on the in-call screen. A call from
 * lina rings the app: answered on its incoming screen it connects, and the in-call screen's keypad opens
 * (its hide button shown in full) and hides on a touch on the button's word; online, the app is told of the
 * call before it rings and its screen names her; declined there, it ends as declined on her side.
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

    /**
     * Starts a call screen as the system would. While ringing, the caller's avatar shakes without
     * end (a NineOldAndroids animator, stepped by handler messages): from here on a frame is drawn
     * when the test's clock moves on, so the host's frames don't move the clock for it endlessly.
     */
    static <T extends Activity> T callScreen(Class<T> screen) {
        ShadowChoreographer.setPaused(true);
        return AppTesting.launch(screen);
    }

    /** Taps a view of a call screen once a frame has drawn it (fails if it stays hidden or 0 px). */
    static void tapOnCallScreen(View view) {
        try {
            AppTesting.await("drawn", 2_000, () -> view.isShown() && view.getWidth() > 0);
        } catch (AssertionError notDrawn) {
            // tap says why
        }
        AppTesting.tap(view);
    }

    /** Taps the message tab's "+" menu and its row named by the module (voipkb: the phone page, voipconf: a conference). */
    static void plusMenu(MainActivity main, String module) {
        MessageTabFragment messages = AppTesting.tab(main, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        AppTesting.tap(AppTesting.view(messages, R.id.message_id_funs));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = AppTesting.findText(popup.getContentView(), ModuleConfigUtils.getModuleDefaultName(module));
        AppTesting.tap((View) row.getParent());
    }

    /** Opens the phone page from the "+" menu, taps its tab (0 recent calls, 1 dialer) and returns that tab's fragment. */
    public static <T extends Fragment> T phoneTab(MainActivity main, int index, Class<T> tab) {
        plusMenu(main, "voipkb");
        CallMainFragment phone = AppTesting.top(main, CallMainFragment.class);
        TabLayout tabs = AppTesting.view(phone, R.id.tab_layout);
        AppTesting.tap((View) tabs.getTabAt(index).getCustomView().getParent());
        return tab.cast(phone.getChildFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get());
    }

    @Test
    public void dialledCallRingsTheOtherUserThenConnectsAndHangsUp() {
        MainActivity main = signInAndRegister();
        SipPeer lina = new SipPeer("81002");

        DialerFragment dialer = phoneTab(main, 1, DialerFragment.class);
        for (int key : new int[]{R.id.num8Layout, R.id.num1Layout, R.id.num0Layout, R.id.num0Layout, R.id.num2Layout}) {
            AppTesting.tap(AppTesting.view(dialer, key));
        }
        assertEquals("81002", AppTesting.<EditText>view(dialer, R.id.inputNumTxt).getText().toString());
        AppTesting.tap(AppTesting.view(dialer, R.id.dialUpBtn));

        AppTesting.await("lina's phone rings", () -> lina.saw(Call.State.IncomingReceived));
        CallOutingActivity outing = callScreen(CallOutingActivity.class);
        assertTrue(VoipVars.isCallWaitState());
        assertTrue(AppTesting.findText(outing.getWindow().getDecorView(), "李娜") != null);

        lina.call.accept();
        AppTesting.await("connected", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isCallInState();
        });
        CallInActivity in = callScreen(CallInActivity.class);
        // the screen's content fades in after the caller's avatar grows (1 s)
        AppTesting.await("in-call screen", () -> in.findViewById(R.id.rejectBtn).isShown());
        View hangUp = AppTesting.findText(in.getWindow().getDecorView(), "挂断");
        AppTesting.await("drawn", () -> hangUp.getWidth() > 0);
        ChatMessageTest.touch(hangUp);
        AppTesting.await("lina's call ended", () -> lina.saw(Call.State.End));
        AppTesting.await("app idle again", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isIdleState();
        });
        assertTrue(in.isFinishing());
    }

    /** lina calls 81001; the app's incoming screen, once launched, is returned. */
    private static CallIncomingActivity ringFrom(SipPeer lina) {
        AppTesting.await("lina registered", () -> {
            lina.core.iterate();
            return lina.registration == org.linphone.core.RegistrationState.Ok;
        });
        lina.core.inviteAddress(lina.core.interpretUrl("81001"));
        AppTesting.await("incoming page", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isIncoming && VoipVars.isCallWaitState();
        });
        return callScreen(CallIncomingActivity.class);
    }

    @Test
    public void incomingCallIsAnsweredOnTheScreen() {
        signInAndRegister();
        SipPeer lina = new SipPeer("81002");
        CallIncomingActivity incoming = ringFrom(lina);

        tapOnCallScreen(incoming.findViewById(R.id.acceptBtn));
        AppTesting.await("lina hears the app", () -> lina.saw(Call.State.StreamsRunning));
        AppTesting.await("connected", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isCallInState();
        });
        CallInActivity in = callScreen(CallInActivity.class);
        AppTesting.await("in-call screen", () -> in.findViewById(R.id.rejectBtn).isShown());
        View page = in.getWindow().getDecorView();
        assertTrue(AppTesting.findText(page, "挂断") != null);

        // a touch on the word 键盘 opens the keypad (a 400 ms fade); its hide button ends shown in full, with its word
        ChatMessageTest.touch(AppTesting.findText(page, "键盘"));
        ImageView hide = in.findViewById(R.id.keyboardHideBtn);
        AppTesting.await("keypad open", () -> in.findViewById(R.id.funLayout).getVisibility() == View.GONE);
        assertEquals(1f, hide.getAlpha(), 0f);
        assertEquals(255, hide.getImageAlpha());
        // a touch on the word hides the keypad
        ChatMessageTest.touch(AppTesting.findText(page, "隐藏"));
        AppTesting.await("keypad hidden", () -> !in.findViewById(R.id.keyboardLayout).isShown());
    }

    @Test
    public void incomingCallRingsTheAppAndDecliningEndsItForTheCaller() {
        signInAndRegister();
        // online, the app is told of the call and its caller before it rings
        AppTesting.connectMqtt(true);
        SipPeer lina = new SipPeer("81002");
        CallIncomingActivity incoming = ringFrom(lina);
        AppTesting.await("the caller's name", () -> AppTesting.findText(incoming.getWindow().getDecorView(), "李娜") != null);

        ChatMessageTest.touch(AppTesting.findText(incoming.getWindow().getDecorView(), "拒绝"));
        AppTesting.await("declined on lina's side", () -> lina.saw(Call.State.Error));
        assertEquals(Reason.Declined, lina.call.getErrorInfo().getReason());
    }

    @Test
    public void callHistoryListsMyCallsNewestFirst() {
        MainActivity main = AppTesting.startMain("zhangwei");
        CallRecentFragment recent = phoneTab(main, 0, CallRecentFragment.class);
        RecyclerView list = AppTesting.view(recent, R.id.call_recent_list);
        // the seeded records and those of the calls made before (each ended call is recorded)
        java.util.List<com.google.gson.JsonObject> mine = AppTesting.server().store.findAll("voipCdrs", "uid", "zhangwei");
        AppTesting.await("records listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == mine.size()
                && list.getChildCount() > 0);
        com.google.gson.JsonObject newest = java.util.Collections.max(mine, java.util.Comparator.comparingLong(r -> r.get("ts").getAsLong()));
        assertTrue("newest first", AppTesting.findText(list.getChildAt(0), newest.get("name").getAsString()) != null);
    }
}
