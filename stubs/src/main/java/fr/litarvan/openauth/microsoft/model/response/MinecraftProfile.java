// Stand-in: replacement of OpenAuth's MinecraftProfile (the Minecraft name and UUID of an account).
package fr.litarvan.openauth.microsoft.model.response;

public class MinecraftProfile
{
    private final String name;
    private final String id;

    public MinecraftProfile(String name, String id)
    {
        this.name = name;
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public String getId()
    {
        return id;
    }
}
