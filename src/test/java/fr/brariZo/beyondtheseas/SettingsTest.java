/*
 * Signs in once, then drives the settings screen through fixed window positions: it checks the
 * Java folder field and memory labels, moves the RAM sliders, edits the resolution, and reads
 * settings.properties back after each step. openSettings and back each click and then wait for the
 * other screen, so they must alternate, starting from the home screen.
 */
package fr.brariZo.beyondtheseas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.management.OperatingSystemMXBean;

import fr.theshark34.openlauncherlib.util.Saver;

import java.lang.management.ManagementFactory;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 7: the settings screen, saved by Back. */
class SettingsTest {

    @BeforeAll
    static void signIn() throws Exception {
        TestGame.start();
        TestGame.signIn(TestGame.LUFFY, TestGame.LUFFY_PASSWORD);
        TestGame.waitFor("the home screen", () -> TestGame.content() instanceof LauncherPanel);
    }

    static void openSettings() {
        TestGame.click(1150, 30);
        TestGame.waitFor("the settings screen", () -> TestGame.content() instanceof SettingsPanel);
    }

    static void back() {
        TestGame.click(90, 35);
        TestGame.waitFor("the home screen", () -> TestGame.content() instanceof LauncherPanel);
    }

    @Test
    void settingsShowAndSaveRamJavaAndResolution() throws Exception {
        openSettings();
        JTextField java = (JTextField) TestGame.at(800, 410);
        assertTrue(java.isEnabled());
        assertEquals(Launcher.DIR + "/java/jdk8u322-b06-jre/", java.getText());
        OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // The expected label divides by 10^9 with integer division, so 16,500,000,000 bytes of
        // physical memory reads as 16GB.
        assertEquals("Allocated memory : " + os.getTotalPhysicalMemorySize() / 1000000000 + "GB", ((JLabel) TestGame.at(200, 500)).getText());
        assertTrue(((JLabel) TestGame.at(200, 480)).getText().matches("Free memory : \\d+GB"));

        JSlider minRam = (JSlider) TestGame.at(300, 315), maxRam = (JSlider) TestGame.at(300, 405);
        JTextField width = (JTextField) TestGame.at(790, 545), height = (JTextField) TestGame.at(1000, 545);
        // invokeAndWait runs the changes on the Swing thread and returns only after their
        // listeners have run, so the label and file can be checked right after.
        SwingUtilities.invokeAndWait(() -> {
            minRam.setValue(124);
            maxRam.setValue(276);
            width.setText("1024");
            height.setText("768");
        });
        assertEquals("1.0GB", ((JLabel) TestGame.at(530, 310)).getText());
        // A new Saver rereads the file, so this checks what reached disk rather than what the
        // frame holds in memory.
        Saver saved = new Saver(Launcher.DIR.resolve("settings.properties"));
        assertEquals("1.0GB", saved.get("minRam"));
        assertEquals("3.0GB", saved.get("maxRam"));

        // The switch starts on for a new folder, as StartTest shows; this click turns it off and
        // the field must become disabled.
        TestGame.click(860, 320); // custom Java off
        TestGame.waitFor("the Java field disabled", () -> !java.isEnabled());
        back();
        saved = new Saver(Launcher.DIR.resolve("settings.properties"));
        assertEquals("1024", saved.get("width"));
        assertEquals("768", saved.get("height"));
        assertEquals("false", saved.get("customJavaCheck"));
        // With the switch off, the folder key is expected to be gone from the file, not left with
        // its old value.
        assertNull(saved.get("customJavaFolder"));

        openSettings();
        assertFalse(((JTextField) TestGame.at(800, 410)).isEnabled());
        JTextField newWidth = (JTextField) TestGame.at(790, 545);
        // A non-numeric width is expected to be refused on Back, keeping the 1024 saved earlier.
        SwingUtilities.invokeAndWait(() -> newWidth.setText("wide"));
        TestGame.click(860, 320); // custom Java on again
        back();
        saved = new Saver(Launcher.DIR.resolve("settings.properties"));
        assertEquals("1024", saved.get("width"));
        assertEquals("true", saved.get("customJavaCheck"));
        assertEquals(Launcher.DIR + "/java/jdk8u322-b06-jre/", saved.get("customJavaFolder"));
        assertInstanceOf(LauncherPanel.class, TestGame.content());
    }
}
