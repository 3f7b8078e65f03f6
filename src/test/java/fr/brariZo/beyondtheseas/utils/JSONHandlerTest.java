/*
 * Points user.home at a temporary folder, builds a game folder holding launcher/ and
 * resourcepacks/, and checks how JSONHandler reads launcher/config.json: a forced pack named
 * without .zip is given as its zip file, and a missing config gives built-in defaults.
 */
package fr.brariZo.beyondtheseas.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.brariZo.beyondtheseas.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** launcher/config.json as JSONHandler reads it for the screens and for Play. */
class JSONHandlerTest {

    @TempDir
    static Path home;
    static Path dir;

    @BeforeAll
    static void gameFolder() throws Exception {
        // user.home must be set before anything loads Launcher, whose DIR depends on it.
        System.setProperty("user.home", home.toString());
        // getParent turns the created launcher folder back into the game folder itself.
        dir = Files.createDirectories(Launcher.DIR.resolve("launcher")).getParent();
        Files.createDirectories(dir.resolve("resourcepacks"));
    }

    @Test
    void forcedPackNamedWithoutZipIsItsZipFile() throws Exception {
        Files.writeString(dir.resolve("launcher/config.json"), "{\"others\": {\"forcedresourcepack\": \"BeyondTheSeas\"}}");
        Files.writeString(dir.resolve("resourcepacks/BeyondTheSeas.zip"), "pack");
        assertEquals("BeyondTheSeas.zip", new JSONHandler().getTexturePack());
    }

    @Test
    void missingConfigGivesTheDefaults() throws Exception {
        // The other test may run first and leave a config behind, so it is deleted here.
        Files.deleteIfExists(dir.resolve("launcher/config.json"));
        JSONHandler jsonHandler = new JSONHandler();
        assertEquals("14.23.5.2859", jsonHandler.getForgeVersion());
        assertEquals("https://discord.gg/example", jsonHandler.getLinkOfButton("discord"));
        assertEquals("", jsonHandler.getTexturePack());
    }
}
