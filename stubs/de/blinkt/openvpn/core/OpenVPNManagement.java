// Stand-in for the OpenVPN client library's management interface, which no reachable registry
// serves: how a bound client stops the tunnel.
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {
    boolean stopVPN(boolean replaceConnection);
}
