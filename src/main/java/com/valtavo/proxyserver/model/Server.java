/*
 * Holds one server as read from the downloaded list or from the database. There are no setters, so
 * a Server never changes once made. Ping and speed stay text, as the CSV fields and the table
 * columns carry them, and configData stays Base64-encoded.
 */
package com.valtavo.proxyserver.model;

/**
 * One VPN server of the list: its address, speed figures, country and Base64 OpenVPN config.
 */
public class Server {
    /**
     * Its place in the stored list, counting from 1, when set by the loader or the database.
     */
    private int id;
    private String hostName;
    private String ping;
    private String speed;
    private String countryLong;
    private String countryShort;
    private String configData;

    public Server(int id, String hostName, String ping, String speed, String countryLong,
                  String countryShort, String configData) {
        this.id = id;
        this.hostName = hostName;
        this.ping = ping;
        this.speed = speed;
        this.countryLong = countryLong;
        this.countryShort = countryShort;
        this.configData = configData;
    }

    public int getId() {
        return id;
    }

    public String getHostName() {
        return hostName;
    }

    public String getPing() {
        return ping;
    }

    public String getSpeed() {
        return speed;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public String getConfigData() {
        return configData;
    }
}
