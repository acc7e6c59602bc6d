package com.evrovan.xiaop_android.business.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.util.ui.event.UrlClickEvent;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.model.dao.entity.PhoneConfig;
import com.evrovan.xiaop_android.business.voip.activity.CallActivity;
import com.evrovan.xiaop_android.business.voip.activity.CallWaitActivity;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.VoipCallTest;
import com.evrovan.xiaop_android.voip.fragment.CallRecentFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.AccountCreator;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.obvelia.media.WebrtcLauncher;
import org.obvelia.sipua.Receiver;
import org.obvelia.sipua.StateChangeEvent;
import org.obvelia.sipua.VoipCallBean;
import org.obvelia.sipua.phone.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.MediaEndpoints;

/**
 * The old SIP stack — signing in starts VoipManager, which fetches the VoIP server from the
 * config endpoint and writes the user's SIP account (server on this machine, number 81001), with
 * which the SIP engine registers; a xiaop://xiaopphone link calls a colleague (lina, 81002, on the
 * SIP stand-in), who answers: both are in the call with its audio on, and hanging up on the call
 * page ends it for both and stops the audio, and the app's recent calls list it; a colleague's call
 * rings the app and is answered on its wait page, and answering one without a server uuid stops the
 * ringing; logging out forgets the account.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSipStackTest {

    /** A colleague's phone: a SIP core of the stand-in registered with number at the server on port. */
    public static final class Colleague {
        public final Core core = Factory.instance().createCore(null, null, AppEnvVars.appContext);
        public final List<org.linphone.core.Call.State> states = new CopyOnWriteArrayList<>();
        public org.linphone.core.Call call;

        public Colleague(String number, String port) {
            core.addListener(new CoreListenerStub() {
                @Override
                public void onCallStateChanged(Core c, org.linphone.core.Call call, org.linphone.core.Call.State state, String message) {
                    Colleague.this.call = call;
                    states.add(state);
                }
            });
            core.start();
            AccountCreator account = core.createAccountCreator(null);
            account.setUsername(number);
            account.setDomain(MediaEndpoints.SIP_HOST + ":" + port);
            core.setDefaultProxyConfig(account.createProxyConfig());
        }

        public boolean saw(org.linphone.core.Call.State state) {
            core.iterate();
            return states.contains(state);
        }
    }

    /** zhangwei signed in, calls allowed, his SIP account written and registered by the engine. */
    public static MainActivity signIn() throws Exception {
        AppTesting.soundsPlay();
        MainActivity main = AppTesting.startMain("zhangwei");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        java.lang.reflect.Field core = org.obvelia.sipua.ObveliaEngine.class.getDeclaredField("mCore");
        core.setAccessible(true);
        AppTesting.await("SIP account registered", () -> {
            try {
                Core c = (Core) core.get(Receiver.engine(AppEnvVars.appContext));
                return PhoneConfig.getPhoneConfigByUid("zhangwei") != null && c != null && c.getDefaultProxyConfig() != null
                        && c.getDefaultProxyConfig().getState() == org.linphone.core.RegistrationState.Ok;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return main;
    }

    /**
     * Starts the page the app asked for. Its avatar bobs without end (nineoldandroids), which keeps
     * the host's looper from ever going idle: the bob is stopped once the page is up.
     */
    public static <T extends android.app.Activity> T launchCallPage(Class<T> type) {
        long frame = com.nineoldandroids.animation.ValueAnimator.getFrameDelay();
        com.nineoldandroids.animation.ValueAnimator.setFrameDelay(3_600_000);
        try {
            T page = AppTesting.launch(type);
            com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
            return page;
        } finally {
            com.nineoldandroids.animation.ValueAnimator.setFrameDelay(frame);
        }
    }

    @Test
    public void startWritesTheSipAccountAndLogoutForgetsIt() throws Exception {
        signIn();
        PhoneConfig config = PhoneConfig.getPhoneConfigByUid("zhangwei");
        assertEquals("81001", config.getUsername());
        assertEquals("127.0.0.1", config.getServer().replaceFirst("^.*/", ""));
        assertEquals(5070, config.getPort());

        VoipManager.getInstance().logout();
        assertNull(PhoneConfig.getPhoneConfigByUid("zhangwei"));
        assertNull(XiaopSharedPreferencesHelper.getVoipInfo(null));
    }

    @Test
    public void linkCallIsAnsweredAndHangingUpEndsItForBothAndIsListed() throws Exception {
        MainActivity main = signIn();
        int calls = AppTesting.server().store.findAll("voipCdrs", "uid", "zhangwei").size();
        Colleague lina = new Colleague("81002", MediaEndpoints.VOIP_PORT);
        Robolectric.buildService(XiaopKeepLiveService.class).create();
        // what a tapped xiaop://xiaopphone link in a message posts
        EventBus.getDefault().post(new UrlClickEvent("xiaop://xiaopphone?phone=81002&uid=lina"));
        CallWaitActivity wait = launchCallPage(CallWaitActivity.class);
        AppTesting.await("lina's phone rings", () -> lina.saw(org.linphone.core.Call.State.IncomingReceived));
        AppTesting.await("lina's name", () -> AppTesting.findText(wait.getWindow().getDecorView(), "李娜") != null);

        lina.call.accept();
        AppTesting.await("in the call", () -> Receiver.ccCall.getState() == Call.State.ACTIVE);
        assertTrue(WebrtcLauncher.getInstance(AppEnvVars.appContext).isStarted());
        CallActivity call = AppTesting.launch(CallActivity.class);
        AppTesting.await("the call page's controls", () -> call.findViewById(R.id.rejectBtn).isShown());
        ChatMessageTest.touch(AppTesting.findText(call.getWindow().getDecorView(), "挂断"));
        AppTesting.await("ended for lina", () -> lina.saw(org.linphone.core.Call.State.End));
        assertEquals(Call.State.DISCONNECTED, Receiver.ccCall.getState());
        assertFalse(WebrtcLauncher.getInstance(AppEnvVars.appContext).isStarted());

        // the app's recent calls list it first: lina, dialled out
        RecyclerView list = AppTesting.view(VoipCallTest.phoneTab(main, 0, CallRecentFragment.class), R.id.call_recent_list);
        AppTesting.await("the call listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == calls + 1
                && list.getChildCount() > 0);
        assertTrue(AppTesting.findText(list.getChildAt(0), "李娜") != null);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.callIcon).getVisibility());
    }

    @Test
    public void colleaguesCallRingsAndIsAnsweredOnTheWaitPage() throws Exception {
        signIn();
        Colleague lina = new Colleague("81002", MediaEndpoints.VOIP_PORT);
        lina.core.inviteAddress(lina.core.interpretUrl("81001"));
        CallWaitActivity wait = launchCallPage(CallWaitActivity.class);
        assertEquals(Call.State.INCOMING, Receiver.ccCall.getState());
        AppTesting.await("lina's name", () -> AppTesting.findText(wait.getWindow().getDecorView(), "李娜") != null);

        ChatMessageTest.touch(AppTesting.findText(wait.getWindow().getDecorView(), "接听"));
        AppTesting.await("in the call on both sides", () -> lina.saw(org.linphone.core.Call.State.StreamsRunning)
                && Receiver.ccCall.getState() == Call.State.ACTIVE);
        assertTrue(WebrtcLauncher.getInstance(AppEnvVars.appContext).isStarted());
        lina.call.terminate();
        AppTesting.await("ended here", () -> Receiver.ccCall.getState() == Call.State.DISCONNECTED);
    }

    @Test
    public void answeringACallWithoutAServerUuidStopsTheRinging() throws Exception {
        signIn();
        // a call the SIP engine reports ringing with no server uuid
        VoipCallBean call = new VoipCallBean("sip-leg");
        call.voipnumber = "81002";
        EventBus.getDefault().post(new StateChangeEvent(Call.State.INCOMING, call));
        Vibrator vibrator = (Vibrator) AppEnvVars.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        VoipManager.getInstance().acceptCall();
        assertFalse(shadowOf(vibrator).isVibrating());
        VoipManager.getInstance().disConnectCall(true);
    }
}
