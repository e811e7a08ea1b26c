// Stand-in for the OpenVPN client library's config parser, which no reachable registry serves:
// reads the directives of an OpenVPN config, skips inline blocks such as <ca>...</ca>, and turns
// "remote host [port] [proto]", "port" and "proto" into a profile.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {
    /** The first occurrence of each directive, with its arguments. */
    private final Map<String, List<String>> options = new HashMap<>();

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            // This stub drops block contents; the library keeps inline certificates and keys for
            // the profile.
            if (line.startsWith("<") && line.endsWith(">")) {
                String end = "</" + line.substring(1);
                String inner;
                while ((inner = in.readLine()) != null && !inner.trim().equals(end)) {
                    // The block's content (a certificate or key) is not a directive.
                }
                if (inner == null) {
                    throw new ConfigParseError("No " + end + " in the config");
                }
                continue;
            }
            // Split on whitespace only; the library also honours quoted arguments.
            List<String> args = Arrays.asList(line.split("\\s+"));
            if (!options.containsKey(args.get(0))) {
                options.put(args.get(0), args);
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        List<String> remote = options.get("remote");
        if (remote == null || remote.size() < 2) {
            throw new ConfigParseError("No remote in the config");
        }
        VpnProfile profile = new VpnProfile();
        profile.mServerName = remote.get(1);
        profile.mServerPort = remote.size() > 2 ? remote.get(2) : option("port", "1194");
        profile.mUseUdp = !(remote.size() > 3 ? remote.get(3) : option("proto", "udp")).startsWith("tcp");
        return profile;
    }

    private String option(String name, String absent) {
        List<String> args = options.get(name);
        return args != null && args.size() > 1 ? args.get(1) : absent;
    }
}
