// Stand-in: replacement of FlowUpdater's VersionType, written for this launcher
package fr.flowarg.flowupdater.versions;

public enum VersionType
{
    FORGE
}
