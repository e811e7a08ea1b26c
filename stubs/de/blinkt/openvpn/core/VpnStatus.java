// Stand-in for the OpenVPN client library's status log, which no reachable registry serves: keeps
// the last connection level and logs state changes and errors.
package de.blinkt.openvpn.core;

import android.util.Log;

public class VpnStatus {
    private static final String TAG = "VpnStatus";
    private static ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;

    public enum ConnectionStatus {
        LEVEL_WAITING_FOR_USER_INPUT,
        LEVEL_CONNECTING,
        LEVEL_CONNECTED,
        LEVEL_NOTCONNECTED
    }

    public static synchronized void updateStateString(String state, String message, int resId, ConnectionStatus newLevel) {
        level = newLevel;
        Log.i(TAG, state + " " + message + " " + resId);
    }

    /**
     * True from a start until the tunnel reports not connected, so connecting counts as active.
     */
    public static synchronized boolean isVPNActive() {
        return level != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    public static void logError(int resId) {
        Log.e(TAG, "error, string resource " + resId);
    }
}
