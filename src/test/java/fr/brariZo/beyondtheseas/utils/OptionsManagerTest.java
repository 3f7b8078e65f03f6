/*
 * Checks that both option writers leave a game folder without options.txt as it is, rather than
 * creating the file.
 */
package fr.brariZo.beyondtheseas.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** options.txt as Play rewrites it before starting the game. */
class OptionsManagerTest {

    @Test
    void missingOptionsFileIsLeftToTheGame(@TempDir Path folder) {
        // user.home points at the temporary folder too, so nothing is written under the real home.
        System.setProperty("user.home", folder.toString());
        OptionsManager optionsManager = new OptionsManager(folder + "/");
        optionsManager.writeOnlyTexturePackAllowed("resourcePacks", "BeyondTheSeas.zip");
        optionsManager.writeTexturePackOption("resourcePacks", "BeyondTheSeas.zip", "-1");
        assertFalse(Files.exists(folder.resolve("options.txt")));
    }
}
