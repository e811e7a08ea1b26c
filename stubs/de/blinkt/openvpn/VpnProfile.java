// Stand-in for the OpenVPN client library (de.blinkt.openvpn), which no reachable registry serves:
// a connection profile, with what the config parser fills.
package de.blinkt.openvpn;

public class VpnProfile {
    public String mName;
    public String mServerName;
    public String mServerPort;
    public boolean mUseUdp;
}
