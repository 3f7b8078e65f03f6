/*
 * Signs in once as Luffy on a new game folder, with standard output captured, then checks the home
 * screen by reading the components at fixed window positions. The first test compares the name,
 * head picture, patch note, server status and printed presence line against the stub web files and
 * launcher/patch.json. The second clicks each link button and waits until the stub browser log
 * gains a line equal to that button's configured link.
 */
package fr.brariZo.beyondtheseas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 4 and 5: the home screen after signing in, and its link buttons. */
class HomeTest {

    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeAll
    static void signIn() throws Exception {
        // The stream is swapped before the launcher starts, or lines printed during start-up would
        // go to the console and be missed.
        System.setOut(new PrintStream(out, true));
        TestGame.start();
        TestGame.signIn(TestGame.LUFFY, TestGame.LUFFY_PASSWORD);
        TestGame.waitFor("the home screen", () -> TestGame.content() instanceof LauncherPanel);
    }

    @Test
    void homeShowsPlayerPatchNotesServerStatusAndPresence() throws Exception {
        assertEquals("LUFFY", ((JLabel) TestGame.at(1000, 200)).getText());
        BufferedImage head = ImageIO.read(TestGame.REPO.resolve("stubs/www/crafatar.com/avatars/" + TestGame.LUFFY_UUID).toFile());
        ImageIcon shown = (ImageIcon) ((JLabel) TestGame.at(950, 200)).getIcon();
        // Only the top-left pixel is compared, as a cheap check that the shown icon came from the
        // served avatar file.
        assertEquals(head.getRGB(0, 0), ((BufferedImage) shown.getImage()).getRGB(0, 0));

        JSONObject patch = (JSONObject) new JSONParser().parse(Files.readString(TestGame.REPO.resolve("launcher/patch.json")));
        assertTrue(((JLabel) TestGame.at(100, 200)).getText().contains((String) patch.get("line1")));

        assertEquals("ONLINE", ((JLabel) TestGame.at(1100, 310)).getText());
        assertEquals("3/100 PLAYERS", ((JLabel) TestGame.at(1100, 345)).getText());
        assertTrue(out.toString().contains("Luffy is playing on Beyond The Seas"));
    }

    @Test
    void linkButtonsOpenTheirConfiguredLinksInTheBrowser() throws Exception {
        JSONObject links = (JSONObject) ((JSONObject) new JSONParser().parse(
                Files.readString(TestGame.REPO.resolve("launcher/config.json")))).get("linkbuttons");
        Path browserLog = TestGame.REPO.resolve("stubs/target/browser.log");
        // Each coordinate pair goes with the key at the same index in names, so website is at x
        // 1160, discord at 990 and shop at 1080.
        int[][] buttons = {{1160, 460}, {990, 460}, {1080, 460}};
        String[] names = {"linkwebsite", "linkdiscord", "linkshop"};
        for (int i = 0; i < buttons.length; i++) {
            String link = (String) links.get(names[i]);
            // The count is taken before the click, so a link already logged by an earlier click or
            // run still needs one new line to pass.
            long before = count(browserLog, link);
            TestGame.click(buttons[i][0], buttons[i][1]);
            TestGame.waitFor("the browser to open " + link,
                    () -> count(browserLog, link) > before);
        }
    }

    /** How many times the browser was given that link. */
    private static long count(Path log, String line) {
        try {
            // A log that does not exist yet counts as zero; a line must equal the link exactly to
            // be counted.
            return Files.exists(log) ? Files.readAllLines(log).stream().filter(line::equals).count() : 0;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
