package com.evrovan.xiaop_android.voip.linphone;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.tools.Log;

/**
 * Places, accepts and ends calls on the Linphone core of LinphoneManager.
 */
public class CallManager {

    public CallManager() {
    }

    /**
     * Calls a number (user part) on the registered SIP domain; the call state listeners then open
     * the outgoing or conference page.
     */
    public void newOutgoingCall(String to, String displayName) {
        Core core = LinphoneManager.getCore();
        if (core == null || to == null) {
            Log.e("[CallManager] no core or no number, call not placed");
            return;
        }
        Address address = core.interpretUrl(to);
        if (address == null) {
            Log.e("[CallManager] couldn't convert to String to Address : " + to);
            return;
        }
        if (displayName != null && !displayName.isEmpty()) {
            address.setDisplayName(displayName);
        }
        core.inviteAddress(address);
    }

    /**
     * @return false when there is no ringing call to answer
     */
    public boolean acceptCall(Call call) {
        return call != null && call.accept() == 0;
    }

    public void terminateCurrentCallOrConferenceOrAll() {
        Core core = LinphoneManager.getCore();
        if (core == null) {
            return;
        }
        Call call = core.getCurrentCall();
        if (call != null) {
            call.terminate();
        } else if (core.getConference() != null) {
            core.terminateConference();
        } else {
            core.terminateAllCalls();
        }
    }

    public void destroy() {
    }
}
