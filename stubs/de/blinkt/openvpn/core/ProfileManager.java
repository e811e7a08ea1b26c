// Stand-in for the OpenVPN client library's profile store, which no reachable registry serves:
// keeps the added profiles by name for the service to start.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.HashMap;
import java.util.Map;

public class ProfileManager {
    private static ProfileManager instance;
    private final Map<String, VpnProfile> profiles = new HashMap<>();

    /**
     * Context is ignored; the library loads saved profiles through it.
     */
    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.mName, profile);
    }

    public synchronized VpnProfile get(String name) {
        return profiles.get(name);
    }

    /**
     * The library remembers the connected profile to reconnect at boot; this stand-in starts
     * nothing at boot, so there is nothing to forget.
     */
    public static void setConntectedVpnProfileDisconnected(Context context) {
    }
}
