// Stand-in for the OpenConnect VPN engine (vendor engine): a listener of the VPN state.
package app.openconnect.core;

import android.content.Context;

public abstract class VPNConnector {
    public OpenVpnService service;

    public VPNConnector(Context context, boolean isActivity) {
        service = OpenVpnService.INSTANCE;
        service.add(this);
    }

    public abstract void onUpdate(OpenVpnService service);

    public void unbind() {
        service.remove(this);
    }
}
