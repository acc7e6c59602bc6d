package com.evrovan.xiaop_android.voip;

import com.evrovan.eid.base.AppEnvVars;

import org.linphone.core.AccountCreator;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.RegistrationState;

import java.util.ArrayList;
import java.util.List;

import standin.server.MediaEndpoints;

/** Another user's phone in a VoIP test: a second Linphone core registered on the SIP stand-in. */
final class SipPeer {
    final Core core = Factory.instance().createCore(null, null, AppEnvVars.appContext);
    final List<Call.State> states = new ArrayList<>();
    RegistrationState registration;
    Call call;

    SipPeer(String number) {
        core.addListener(new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core c, Call call, Call.State state, String message) {
                SipPeer.this.call = call;
                states.add(state);
            }

            @Override
            public void onRegistrationStateChanged(Core c, org.linphone.core.ProxyConfig cfg, RegistrationState state, String message) {
                registration = state;
            }
        });
        core.start();
        AccountCreator account = core.createAccountCreator(null);
        account.setUsername(number);
        account.setDomain(MediaEndpoints.SIP_HOST + ":" + MediaEndpoints.SIP_PORT);
        core.setDefaultProxyConfig(account.createProxyConfig());
        core.iterate();
    }

    boolean saw(Call.State state) {
        core.iterate();
        return states.contains(state);
    }
}
