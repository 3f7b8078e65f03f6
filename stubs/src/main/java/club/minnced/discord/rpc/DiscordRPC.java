// Stand-in for the Discord client (replacement of java-discord-rpc's DiscordRPC): it keeps the
// handlers, calls ready once at the first Discord_RunCallbacks after Discord_Initialize, and prints
// each presence it is given, as Discord would show it.
package club.minnced.discord.rpc;

public class DiscordRPC
{
    public static final DiscordRPC INSTANCE = new DiscordRPC();

    private DiscordEventHandlers handlers;
    private boolean readySent;

    /**
     * Ignores the id, autoRegister and steamId, which the library uses to connect to the Discord
     * client.
     */
    public synchronized void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String steamId)
    {
        this.handlers = handlers;
        this.readySent = false;
    }

    public void Discord_UpdatePresence(DiscordRichPresence presence)
    {
        System.out.println("[Discord] " + presence.details + " | " + presence.state);
    }

    public void Discord_RunCallbacks()
    {
        DiscordEventHandlers toCall;
        synchronized (this) {
            if (handlers == null || readySent)
                return;
            readySent = true;
            toCall = handlers;
        }
        if (toCall.ready != null)
            toCall.ready.accept(new DiscordUser());
    }
}
