// Stand-in for Minecraft 1.12.2 with Forge: prints what it was started with, then exits
package net.minecraft.launchwrapper;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Launch
{
    public static void main(String[] args) throws Exception
    {
        // "--key=value" or "--key value"
        Map<String, String> opts = new HashMap<String, String>();
        for (int i = 0; i < args.length; i++)
        {
            if (!args[i].startsWith("--")) continue;
            int eq = args[i].indexOf('=');
            if (eq > 0) opts.put(args[i].substring(2, eq), args[i].substring(eq + 1));
            else if (i + 1 < args.length) opts.put(args[i].substring(2), args[++i]);
        }
        print("user: " + opts.get("username") + " (uuid " + opts.get("uuid") + ")");
        print("version: " + opts.get("version"));
        // The tweak class is only printed here; the real Launch instantiates each --tweakClass and
        // starts the game through it.
        print("tweakClass: " + opts.get("tweakClass"));

        String forge = "none";
        Pattern forgeJar = Pattern.compile("forge-(.+)\\.jar");
        for (String entry : System.getProperty("java.class.path").split(Pattern.quote(File.pathSeparator)))
        {
            Matcher m = forgeJar.matcher(new File(entry).getName());
            if (m.matches()) forge = m.group(1);
        }
        print("forge: " + forge);

        String xmx = "none";
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments())
            if (arg.startsWith("-Xmx")) xmx = arg;
        print("max heap: " + xmx + " (Runtime.maxMemory " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB)");

        File gameDir = new File(opts.containsKey("gameDir") ? opts.get("gameDir") : ".");
        File options = new File(gameDir, "options.txt");
        if (!options.isFile()) print("options.txt: none");
        else
            for (String line : Files.readAllLines(options.toPath(), StandardCharsets.UTF_8))
                if (line.startsWith("resourcePacks:") || line.startsWith("overrideWidth:") || line.startsWith("overrideHeight:"))
                    print(line);

        String[] mods = new File(gameDir, "mods").list();
        if (mods == null) mods = new String[0];
        Arrays.sort(mods);
        print("mods: " + mods.length);
        for (String mod : mods) print("mod: " + mod);
        System.exit(0);
    }

    private static void print(String line)
    {
        System.out.println("[Game] " + line);
    }
}
