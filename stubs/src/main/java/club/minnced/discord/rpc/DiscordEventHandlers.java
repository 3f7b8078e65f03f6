// Stand-in: replacement of java-discord-rpc's DiscordEventHandlers, written for this launcher.
package club.minnced.discord.rpc;

public class DiscordEventHandlers
{
    /**
     * Only ready exists here, unlike the library.
     */
    public OnReady ready;

    public interface OnReady
    {
        void accept(DiscordUser user);
    }
}
