package fr.brariZo.beyondtheseas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Job 8: Play installs the game, applies the settings and options, starts the game and exits with it. */
class PlayTest {

    @Test
    void playInstallsAndStartsTheGameWithTheSettings() throws Exception {
        Path home = TestGame.newHome();
        Path dir = home.resolve(".local/share/beyondtheseas");
        // The test expects maxRam 1.5GB to reach the game as -Xmx1500M, that is 1000 megabytes per
        // gigabyte.
        Files.writeString(dir.resolve("settings.properties"), "minRam=1.0GB\nmaxRam=1.5GB\nwidth=800\nheight=600\n");
        Files.createDirectories(dir.resolve("mods"));
        Files.writeString(dir.resolve("mods/stale-0.1.jar"), "old");
        Files.createDirectories(dir.resolve("resourcepacks"));
        Files.writeString(dir.resolve("resourcepacks/Other.zip"), "other");
        Files.createDirectories(dir.resolve("resourcepacks/Unzipped"));
        Files.writeString(dir.resolve("resourcepacks/Unzipped/pack.mcmeta"), "{}");

        // 1150, 560 is where the child clicks after signing in, the Play button; the child exits
        // only when the game it started ends.
        Process launcher = TestGame.child(home, "1150", "560", TestGame.LUFFY, TestGame.LUFFY_PASSWORD);
        boolean ended = launcher.waitFor(180, TimeUnit.SECONDS);
        // Killing after the wait keeps a hung launcher from outliving the test; on a normal exit
        // it does nothing.
        launcher.destroyForcibly();
        String out = Files.readString(home.resolve("output.txt"));
        assertTrue(ended, "the launcher did not exit with the game:\n" + out);
        // exitValue throws if the process has not ended, which is why ended is asserted first.
        assertEquals(0, launcher.exitValue(), out);

        assertTrue(out.contains("[Game] user: Luffy (uuid " + TestGame.LUFFY_UUID + ")"), out);
        assertTrue(out.contains("[Game] forge: 1.12.2-14.23.5.2859"), out);
        assertTrue(out.contains("[Game] max heap: -Xmx1500M"), out);
        assertTrue(out.contains("[Game] resourcePacks:[\"BeyondTheSeas.zip\"]"), out);
        assertTrue(out.contains("[Game] overrideWidth:800"), out);
        assertTrue(out.contains("[Game] overrideHeight:600"), out);
        assertTrue(out.contains("[Game] mod: devilfruits-1.0.jar") && out.contains("[Game] mod: seaships-1.0.jar"), out);
        assertFalse(out.contains("[Game] mod: stale-0.1.jar"), out);
        assertFalse(Files.exists(dir.resolve("mods/stale-0.1.jar")));
        assertFalse(Files.exists(dir.resolve("resourcepacks/Other.zip")));
        assertFalse(Files.exists(dir.resolve("resourcepacks/Unzipped/pack.mcmeta")));
        assertTrue(Files.exists(dir.resolve("config/beyondtheseas.cfg")));
    }
}
