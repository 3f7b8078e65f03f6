// Stand-in: replacement of FlowUpdater's AbstractForgeVersion (a plain holder here), written for this launcher
package fr.flowarg.flowupdater.versions;

import fr.flowarg.flowupdater.download.json.Mod;
import fr.flowarg.flowupdater.utils.ModFileDeleter;

import java.util.List;

public class AbstractForgeVersion
{
    public final String forgeVersion;
    public final List<Mod> mods;
    public final ModFileDeleter fileDeleter;

    AbstractForgeVersion(String forgeVersion, List<Mod> mods, ModFileDeleter fileDeleter)
    {
        this.forgeVersion = forgeVersion;
        this.mods = mods;
        this.fileDeleter = fileDeleter;
    }
}
