// Stand-in: replacement of java-discord-rpc's DiscordRichPresence, written for this launcher.
package club.minnced.discord.rpc;

/**
 * Fewer fields than the library's presence.
 */
public class DiscordRichPresence
{
    public long startTimestamp;
    public String details;
    public String state;
    public String largeImageKey;
    public String largeImageText;
}
