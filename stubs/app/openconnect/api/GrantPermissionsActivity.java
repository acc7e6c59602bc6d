// Stand-in for the OpenConnect VPN engine (vendor engine): the screen that asks for the VPN
// permission and starts the connection of the profile named in the intent.
package app.openconnect.api;

import android.app.Activity;
import android.os.Bundle;

import app.openconnect.VpnProfile;
import app.openconnect.core.OpenVpnService;
import app.openconnect.core.ProfileManager;
import app.openconnect.core.VPNConnector;

public class GrantPermissionsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnProfile profile = ProfileManager.get(getIntent().getStringExtra(getPackageName() + ".UUID"));
        if (profile != null) {
            VPNConnector connector = new VPNConnector(this, true) {
                @Override
                public void onUpdate(OpenVpnService service) {
                }
            };
            connector.service.startVPN(profile.host, getIntent().getStringExtra(OpenVpnService.VPN_USERNAME),
                    getIntent().getStringExtra(OpenVpnService.VPN_PASSWORD),
                    getIntent().getStringExtra(OpenVpnService.VPN_GROUP));
            connector.unbind();
        }
        finish();
    }
}
