// Stand-in for the OpenVPN client library's launcher, which no reachable registry serves: starts
// the VPN service for a profile that ProfileManager holds.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {

    public static void startOpenVpn(VpnProfile profile, Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE, profile.mName);
        context.startService(intent);
    }
}
