// Stand-in: replacement of FlowUpdater, written for this launcher
package fr.flowarg.flowupdater;

import fr.flowarg.flowlogger.ILogger;
import fr.flowarg.flowupdater.download.IProgressCallback;
import fr.flowarg.flowupdater.download.Step;
import fr.flowarg.flowupdater.download.json.ExternalFile;
import fr.flowarg.flowupdater.download.json.Mod;
import fr.flowarg.flowupdater.versions.AbstractForgeVersion;
import fr.flowarg.flowupdater.versions.VanillaVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Downloads the mods and external files for real (checked by sha1 and size). Installing Minecraft and Forge
 * from Mojang's and Forge's servers is replaced by laying out the folder OpenLauncherLib needs: assets/,
 * libraries/ (a Forge jar), natives/ and a client.jar holding the stand-in game.
 */
public class FlowUpdater
{
    private final VanillaVersion vanilla;
    private final AbstractForgeVersion forge;
    private final List<ExternalFile> externalFiles;
    private final IProgressCallback callback;
    private final ILogger logger;

    private FlowUpdater(FlowUpdaterBuilder b)
    {
        this.vanilla = b.vanilla;
        this.forge = b.forge;
        this.externalFiles = b.externalFiles;
        this.callback = b.callback;
        this.logger = b.logger;
    }

    public void update(Path dir) throws Exception
    {
        String forgeVersion = this.forge.forgeVersion;
        log("Updating " + this.vanilla.name + " with Forge " + forgeVersion + " in " + dir);
        this.callback.step(Step.READ);

        try (InputStream game = FlowUpdater.class.getResourceAsStream("/net/minecraft/launchwrapper/Launch.class")) { writeJar(Step.DL_LIBS, dir.resolve("client.jar"), "net/minecraft/launchwrapper/Launch.class", game.readAllBytes()); }
        String assetIndex = this.vanilla.name.replaceAll("^(\\d+\\.\\d+).*", "$1");
        // This stub writes an index with no objects and fetches no assets, while the real
        // FlowUpdater downloads the asset index and its objects from Mojang.
        write(Step.DL_ASSETS, dir.resolve("assets/indexes/" + assetIndex + ".json"), "{\"objects\":{}}");
        write(Step.EXTRACT_NATIVES, dir.resolve("natives/README.txt"), "Stand-in: no native libraries are needed.\n");
        // Here the Forge library is an empty jar holding only a manifest, while the real
        // FlowUpdater downloads and runs the Forge installer.
        writeJar(Step.FORGE, dir.resolve("libraries/net/minecraftforge/forge/" + forgeVersion + "/forge-" + forgeVersion + ".jar"), null, null);

        Path modsDir = dir.resolve("mods");
        List<Download> mods = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Mod m : this.forge.mods)
        {
            mods.add(new Download(modsDir.resolve(m.name), m.downloadURL, m.sha1, m.size));
            names.add(m.name);
        }
        download(Step.MODS, mods);
        for (Path stale : this.forge.fileDeleter.delete(modsDir, names)) log("Deleted " + stale);

        List<Download> files = new ArrayList<>();
        for (ExternalFile f : this.externalFiles)
        {
            Path p = dir.resolve(f.path);
            if (f.update || !Files.exists(p)) files.add(new Download(p, f.downloadURL, f.sha1, f.size));
        }
        download(Step.EXTERNAL_FILES, files);

        this.callback.step(Step.END);
        log("Update finished");
    }

    private record Download(Path path, String url, String sha1, long size) {}

    /** Downloads the files that are missing or whose sha1 differs, reporting bytes out of the step's total. */
    private void download(Step step, List<Download> all) throws Exception
    {
        this.callback.step(step);
        List<Download> todo = new ArrayList<>();
        long total = 0, done = 0;
        for (Download d : all)
            if (!Files.isRegularFile(d.path) || !sha1(d.path).equalsIgnoreCase(d.sha1))
            {
                todo.add(d);
                total += d.size;
            }
        byte[] buf = new byte[8192];
        for (Download d : todo)
        {
            log("Downloading " + d.url + " to " + d.path);
            Files.createDirectories(d.path.getParent());
            Path part = d.path.resolveSibling(d.path.getFileName() + ".part");
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            long size = 0;
            try (InputStream in = new URL(d.url).openStream(); OutputStream out = Files.newOutputStream(part))
            {
                for (int n; (n = in.read(buf)) > 0; size += n)
                {
                    md.update(buf, 0, n);
                    out.write(buf, 0, n);
                    if (total > 0) this.callback.update(Math.min(done + size + n, total), total);
                }
            }
            catch (IOException e)
            {
                Files.deleteIfExists(part);
                throw new IOException("Download of " + d.path.getFileName() + " from " + d.url + " failed: " + e, e);
            }
            String sha1 = hex(md.digest());
            if (size != d.size || !sha1.equalsIgnoreCase(d.sha1))
            {
                Files.delete(part);
                throw new IOException("Download of " + d.path.getFileName() + " is corrupt: " + size + " bytes, sha1 " + sha1
                        + " (expected " + d.size + " bytes, sha1 " + d.sha1 + ")");
            }
            Files.move(part, d.path, StandardCopyOption.REPLACE_EXISTING);
            done += size;
        }
    }

    private void write(Step step, Path path, String text) throws IOException
    {
        this.callback.step(step);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text, StandardCharsets.UTF_8);
        this.callback.update(Files.size(path), Files.size(path));
    }

    /** Writes a jar holding a manifest and, if entry isn't null, that one entry. */
    private void writeJar(Step step, Path path, String entry, byte[] data) throws IOException
    {
        this.callback.step(step);
        Files.createDirectories(path.getParent());
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(path), manifest))
        {
            if (entry != null)
            {
                out.putNextEntry(new JarEntry(entry));
                out.write(data);
            }
        }
        this.callback.update(Files.size(path), Files.size(path));
    }

    private static String sha1(Path path) throws Exception
    {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(Files.readAllBytes(path));
        return hex(md.digest());
    }

    private static String hex(byte[] digest)
    {
        return String.format("%040x", new BigInteger(1, digest));
    }

    private void log(String message)
    {
        this.logger.info(message);
    }

    public static class FlowUpdaterBuilder
    {
        private VanillaVersion vanilla;
        private AbstractForgeVersion forge;
        private List<ExternalFile> externalFiles = List.of();
        private IProgressCallback callback;
        private ILogger logger;

        public FlowUpdaterBuilder withVanillaVersion(VanillaVersion vanilla) { this.vanilla = vanilla; return this; }

        public FlowUpdaterBuilder withForgeVersion(AbstractForgeVersion forge) { this.forge = forge; return this; }

        public FlowUpdaterBuilder withExternalFiles(List<ExternalFile> externalFiles) { this.externalFiles = externalFiles; return this; }

        public FlowUpdaterBuilder withProgressCallback(IProgressCallback callback) { this.callback = callback; return this; }

        public FlowUpdaterBuilder withLogger(ILogger logger) { this.logger = logger; return this; }

        public FlowUpdater build()
        {
            // This build checks nothing, so an unset version, callback or logger shows only as a
            // NullPointerException in update, whereas the real builder rejects a missing vanilla
            // version when built.
            return new FlowUpdater(this);
        }
    }
}
