// Stand-in: replacement of FlowUpdater's ModFileDeleter, written for this launcher
package fr.flowarg.flowupdater.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ModFileDeleter
{
    private final boolean enabled;

    public ModFileDeleter(boolean enabled)
    {
        this.enabled = enabled;
    }

    /** When enabled, deletes the files of modsDir whose names are not in keep; returns the deleted ones. */
    public List<Path> delete(Path modsDir, Collection<String> keep) throws IOException
    {
        if (!this.enabled || !Files.isDirectory(modsDir)) return List.of();
        List<Path> stale;
        try (Stream<Path> files = Files.list(modsDir))
        {
            stale = files.filter(f -> Files.isRegularFile(f) && !keep.contains(f.getFileName().toString())).collect(Collectors.toList());
        }
        for (Path f : stale) Files.delete(f);
        return stale;
    }
}
