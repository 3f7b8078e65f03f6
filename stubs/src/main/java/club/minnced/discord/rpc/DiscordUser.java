// Stand-in: replacement of java-discord-rpc's DiscordUser (the Discord user handed to the ready callback).
package club.minnced.discord.rpc;

public class DiscordUser
{
    /**
     * Only username, left null; the library also gives id, discriminator and avatar.
     */
    public String username;
}
