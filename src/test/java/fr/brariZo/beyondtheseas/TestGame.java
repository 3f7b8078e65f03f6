package fr.brariZo.beyondtheseas;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/** Test helper: new game folders, and a user's clicks and typing on the launcher's window. */
final class TestGame {

    /**
     * The working directory, which must be the repository root for the launcher/ and stubs/ paths
     * below.
     */
    static final Path REPO = Paths.get("").toAbsolutePath();
    static final String LUFFY = "luffy@beyondtheseas.example", LUFFY_PASSWORD = "GumGum-2026";
    static final String ZORO_PASSWORD = "Santoryu-2026";
    static final String LUFFY_UUID = "feb1fb608f044903b37e5824626f1441";

    /** A new user.home whose game folder holds launcher/, as the bootstrap (stubs/run) installs it. */
    static Path newHome() throws IOException {
        Files.createDirectories(REPO.resolve("target"));
        // Each call gives a new folder under target/, and none is deleted.
        Path home = Files.createTempDirectory(REPO.resolve("target"), "home");
        Path dir = Files.createDirectories(home.resolve(".local/share/beyondtheseas"));
        try (Stream<Path> files = Files.walk(REPO.resolve("launcher"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Keeps the launcher/ prefix. walk lists a folder before its files, and copying a
                // folder creates it empty.
                Files.copy(file, dir.resolve(REPO.relativize(file).toString()));
            }
        }
        return home;
    }

    /** Starts the launcher in this JVM on a new game folder; call before anything loads Launcher. */
    static void start() throws IOException {
        System.setProperty("user.home", newHome().toString());
        LauncherFrame.main(new String[0]);
    }

    static Container content() {
        return LauncherFrame.getInstance().getContentPane();
    }

    /** The component drawn on top at (x, y) of the current screen, once the screen is laid out. */
    static Component at(int x, int y) {
        Component[] found = new Component[1];
        // Null until the content pane's bounds take in the point. A point with no child there
        // gives the pane itself.
        waitFor("a component at " + x + ", " + y, () -> (found[0] = content().getComponentAt(x, y)) != null);
        return found[0];
    }

    static void click(int x, int y) {
        Component c = at(x, y);
        // Dispatched on the Swing thread. Press, release and click all go out, so a listener on
        // any one of them fires; (2, 2) is in the component's own coordinates.
        SwingUtilities.invokeLater(() -> {
            for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 100 ms for up to 60 s. nanoTime is not moved by clock changes.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60); System.nanoTime() < end; ) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Waits for the message dialog, closes it with OK and gives its message. */
    static String dialogMessage() {
        List<JDialog> dialogs = new ArrayList<>();
        waitFor("a message dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    // add returns true, so the first showing dialog ends the wait and is the only
                    // one kept.
                    return dialogs.add((JDialog) w);
                }
            }
            return false;
        });
        // The first child of a dialog made by JOptionPane is its option pane.
        JOptionPane pane = (JOptionPane) dialogs.get(0).getContentPane().getComponent(0);
        // Setting the value closes the dialog, as the OK button would.
        SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
        waitFor("the dialog closed", () -> !dialogs.get(0).isShowing());
        // valueOf, because a message need not be a String.
        return String.valueOf(pane.getMessage());
    }

    /** Types the email and password on the sign-in screen and presses the connect button. */
    static void signIn(String email, String password) throws Exception {
        // Waits for the sign-in screen, through its password field, before typing.
        JPasswordField passwordField = (JPasswordField) at(500, 470);
        SwingUtilities.invokeAndWait(() -> {
            AuthPanel.usernameField.setText(email);
            passwordField.setText(password);
        });
        click(640, 610);
    }

    /** A user's session in a launcher of its own: signs in when an email is given, then clicks at (x, y). */
    public static void main(String[] args) throws Exception {
        LauncherFrame.main(new String[0]);
        // args are x and y, then an optional email and password.
        if (args.length > 2) {
            signIn(args[2], args[3]);
            waitFor("the home screen", () -> content() instanceof LauncherPanel);
        }
        click(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
    }

    /** Runs main in a child JVM (the launcher ends it with System.exit) on the given home, its output in home/output.txt. */
    static Process child(Path home, String... args) throws IOException {
        // Uses the same java binary as this JVM, or else java on the PATH.
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"), "-Duser.home=" + home));
        // Passes only the properties this JVM has, so the child resolves hosts and trusts
        // certificates the same way.
        for (String property : new String[]{"jdk.net.hosts.file", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
            if (System.getProperty(property) != null) {
                command.add("-D" + property + "=" + System.getProperty(property));
            }
        }
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), TestGame.class.getName()));
        command.addAll(List.of(args));
        // The output file also receives stderr.
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(home.resolve("output.txt").toFile()).start();
    }
}
