// Stand-in: replacement of FlowUpdater's Step, written for this launcher (names match Launcher.StepInfo)
package fr.flowarg.flowupdater.download;

public enum Step
{
    INTEGRATION, READ, DL_LIBS, DL_ASSETS, EXTRACT_NATIVES, FORGE, MODS, EXTERNAL_FILES, POST_EXECUTIONS, END
}
