/*
 * Starts the launcher once on an empty game folder and checks what the first start leaves behind:
 * default settings, ram.txt, the crashes folder, an executable bundled Java set as java.home,
 * options files equal to those served by the stub web server, and the sign-in screen shown.
 */
package fr.brariZo.beyondtheseas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Job 1: the launcher's first start on a new game folder. */
class StartTest {

    @Test
    void firstStartInstallsDefaultsJavaAndOptionsThenShowsSignIn() throws Exception {
        TestGame.start();
        Path dir = Launcher.DIR;

        assertEquals("1280", LauncherFrame.getSettingsSaver().get("width"));
        assertEquals("720", LauncherFrame.getSettingsSaver().get("height"));
        assertEquals("3.0GB", LauncherFrame.getSettingsSaver().get("minRam"));
        assertEquals("4.0GB", LauncherFrame.getSettingsSaver().get("maxRam"));
        assertEquals("true", LauncherFrame.getSettingsSaver().get("customJavaCheck"));
        assertTrue(Files.readString(dir.resolve("settings.properties")).contains("maxRam=4.0GB"));
        assertEquals("2", Files.readString(dir.resolve("ram.txt")));
        assertTrue(Files.isDirectory(dir.resolve("crashes")));

        assertTrue(Files.isExecutable(dir.resolve("java/jdk8u322-b06-jre/bin/java")));
        // The expected path ends with a slash, so this fails if java.home is set without it.
        assertEquals(dir + "/java/jdk8u322-b06-jre/", System.getProperty("java.home"));

        Path served = TestGame.REPO.resolve("stubs/www/launcher.example/Launch/Bootstrap");
        // Comparing whole files shows the first start copies the served options unchanged.
        assertEquals(Files.readString(served.resolve("options.txt")), Files.readString(dir.resolve("options.txt")));
        assertEquals(Files.readString(served.resolve("optionsof.txt")), Files.readString(dir.resolve("optionsof.txt")));

        assertTrue(LauncherFrame.getInstance().isShowing());
        assertInstanceOf(AuthPanel.class, TestGame.content());
    }
}
