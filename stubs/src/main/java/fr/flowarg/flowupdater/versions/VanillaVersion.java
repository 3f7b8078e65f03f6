// Stand-in: replacement of FlowUpdater's VanillaVersion, written for this launcher
package fr.flowarg.flowupdater.versions;

public class VanillaVersion
{
    public final String name;
    public final VersionType type;

    private VanillaVersion(String name, VersionType type)
    {
        this.name = name;
        this.type = type;
    }

    public static class VanillaVersionBuilder
    {
        private String name;
        private VersionType type;

        public VanillaVersionBuilder withName(String name) { this.name = name; return this; }

        public VanillaVersionBuilder withVersionType(VersionType type) { this.type = type; return this; }

        public VanillaVersion build() { return new VanillaVersion(this.name, this.type); }
    }
}
