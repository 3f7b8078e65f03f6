/*
 * Immutable result of MinecraftPing: the player counts online and maximum, read from the status
 * JSON's players object and carried in the nested Players class.
 */
package fr.brariZo.beyondtheseas.stats;

public class MinecraftPingReply {

    private final Players players;

    public MinecraftPingReply(Players players) {
        this.players = players;
    }

    public Players getPlayers() {
        return players;
    }

    public static class Players {

        private final int online;
        private final int max;

        public Players(int online, int max) {
            this.online = online;
            this.max = max;
        }

        public int getOnline() {
            return online;
        }

        public int getMax() {
            return max;
        }
    }
}
