// Stand-in: replacement of FlowUpdater's ForgeVersionBuilder, written for this launcher
package fr.flowarg.flowupdater.versions;

import fr.flowarg.flowupdater.download.json.Mod;
import fr.flowarg.flowupdater.utils.ModFileDeleter;

import java.util.List;

public class ForgeVersionBuilder
{
    public enum ForgeVersionType { NEW }

    private String forgeVersion;
    private List<Mod> mods = List.of();
    private ModFileDeleter fileDeleter = new ModFileDeleter(false);

    /**
     * The type is ignored here, while in FlowUpdater it picks which Forge version class build()
     * returns.
     */
    public ForgeVersionBuilder(ForgeVersionType type) {}

    /** e.g. "1.12.2-14.23.5.2859" */
    public ForgeVersionBuilder withForgeVersion(String forgeVersion) { this.forgeVersion = forgeVersion; return this; }

    public ForgeVersionBuilder withMods(List<Mod> mods) { this.mods = mods; return this; }

    public ForgeVersionBuilder withFileDeleter(ModFileDeleter fileDeleter) { this.fileDeleter = fileDeleter; return this; }

    public AbstractForgeVersion build() { return new AbstractForgeVersion(this.forgeVersion, this.mods, this.fileDeleter); }
}
