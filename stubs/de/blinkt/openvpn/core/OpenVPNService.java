// Stand-in for the OpenVPN client library's VPN service, which no reachable registry serves. No
// tunnel is built (that takes a device and the remote server): started for a profile, it reports
// connecting, then connected; stopped, not connected. Each change goes to VpnStatus and out as
// the broadcast de.blinkt.openvpn.VPN_STATUS with the level's name as "status".
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public static final String EXTRA_PROFILE = "de.blinkt.openvpn.PROFILE_NAME";
    private final IBinder binder = new LocalBinder();
    private final OpenVPNManagement management = new OpenVPNManagement() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            report("NOPROCESS", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return true;
        }
    };

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return START_SERVICE.equals(intent.getAction()) ? binder : super.onBind(intent);
    }

    public OpenVPNManagement getManagement() {
        return management;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null
                : ProfileManager.getInstance(this).get(intent.getStringExtra(EXTRA_PROFILE));
        if (profile == null) {
            management.stopVPN(false);
            return START_NOT_STICKY;
        }
        report("CONNECTING " + profile.mServerName + ":" + profile.mServerPort, VpnStatus.ConnectionStatus.LEVEL_CONNECTING);
        report("CONNECTED", VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    private void report(String state, VpnStatus.ConnectionStatus level) {
        VpnStatus.updateStateString(state, "", 0, level);
        sendBroadcast(new Intent("de.blinkt.openvpn.VPN_STATUS").putExtra("status", level.name()));
    }
}
