/*
 * Holds the target of a status ping, with setters that return this for chaining. The port defaults
 * to 25565 and the timeout to 3000 ms, which has no setter, while the hostname stays null until
 * set.
 */
package fr.brariZo.beyondtheseas.stats;

public class MinecraftPingOptions {

    private String hostname;
    private int port = 25565;
    private int timeout = 3000;

    public MinecraftPingOptions setHostname(String hostname) {
        this.hostname = hostname;
        return this;
    }

    public MinecraftPingOptions setPort(int port) {
        this.port = port;
        return this;
    }

    public String getHostname() {
        return hostname;
    }

    public int getPort() {
        return port;
    }

    /***
     * Délai de connexion et de lecture, en millisecondes
     */
    public int getTimeout() {
        return timeout;
    }
}
