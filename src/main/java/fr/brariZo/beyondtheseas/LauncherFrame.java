/*
 * Builds the launcher's fixed-size, undecorated window and, in main, picks the first panel to show
 * and prepares on-disk defaults before making the window visible. main creates the single instance
 * first. determinePanel then reads auth.properties through saver: when remember is set and both
 * Microsoft tokens are present, it re-authenticates and shows a LauncherPanel; otherwise it shows
 * an AuthPanel. main next sets up the crash reporter, seeds the RAM file, fills blank settings
 * with defaults, chooses java.home and downloads options files that are absent. The static fields
 * hold the current panels and the two Saver stores, which other classes reach through the getters.
 */
package fr.brariZo.beyondtheseas;

import club.minnced.discord.rpc.DiscordEventHandlers;
import club.minnced.discord.rpc.DiscordRPC;
import club.minnced.discord.rpc.DiscordRichPresence;

import fr.brariZo.beyondtheseas.utils.Utils;
import fr.flowarg.flowlogger.ILogger;
import fr.litarvan.openauth.AuthenticationException;
import fr.litarvan.openauth.microsoft.MicrosoftAuthenticationException;
import fr.theshark34.openlauncherlib.util.CrashReporter;
import fr.theshark34.openlauncherlib.util.Saver;
import fr.theshark34.swinger.Swinger;
import fr.theshark34.swinger.util.WindowMover;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFrame;

public class LauncherFrame extends JFrame {

    /**
     * Stores the login state (the remember flag and the tokens) in auth.properties under
     * Launcher.DIR; LauncherPanel's logout clears the same keys.
     */
    private static final Saver saver = new Saver(Launcher.DIR.resolve("auth.properties"));
    /**
     * Holds the Java folder, window size and RAM bounds; main writes defaults for keys that are
     * absent or blank before any panel reads them.
     */
    private static final Saver settingsSaver = new Saver(Launcher.DIR.resolve("settings.properties"));
    public static SettingsPanel settingsPanel;

    private static LauncherFrame instance;
    /**
     * Reassigned each time a panel of this kind is swapped in, so it refers to the most recently
     * created one.
     */
    public static LauncherPanel launcherPanel;
    public static AuthPanel authPanel;
    private static CrashReporter crashReporter;
    private final ILogger logger = new Launcher().getLogger();

    public LauncherFrame() {
        this.setTitle("Beyond The Seas Launcher");
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setSize(1280, 720);
        this.setResizable(false);
        this.setLocationRelativeTo(null);
        // Undecorated must be set before the frame is displayed, and main calls setVisible only at
        // its very end, so the window is never shown before this runs.
        this.setUndecorated(true);
        this.setIconImage(Swinger.getResource("icon.png"));
        // Registered as both mouse listener and motion listener so it receives the press as well
        // as the drag that moves a frame with no title bar.
        final WindowMover mover = new WindowMover(this);
        this.addMouseListener(mover);
        this.addMouseMotionListener(mover);
    }

    public static void main(String[] args) {
        Swinger.setSystemLookNFeel();
        Swinger.setResourcePath("/");
        // Must be assigned before determinePanel, because that method sets the content pane
        // through getInstance().
        instance = new LauncherFrame();
        try {
            getInstance().determinePanel();
        } catch (MicrosoftAuthenticationException | AuthenticationException e) {
            // If re-authentication throws, the user is sent to the login panel instead of the
            // launcher panel.
            e.printStackTrace();
            getInstance().setContentPane(authPanel = new AuthPanel());
        }

        // The crash directory is created before CrashReporter is given it; mkdirs does nothing
        // when the directory already exists.
        Launcher.CRASHES_DIR.mkdirs();
        crashReporter = new CrashReporter("BeyondTheSeas", Launcher.CRASHES_DIR);

        // Only on first run: the writer creates the file, and "2" becomes its initial content.
        if (!Launcher.RAM_FILE.exists()) {
            try (FileWriter myWriter = new FileWriter(Launcher.RAM_FILE); BufferedWriter info = new BufferedWriter(myWriter)) {

                Launcher.RAM_FILE.createNewFile();
                info.write("2");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Utils utils = new Utils();

            // Null, a single space or an empty string all count as unset. For example, with the
            // key missing, it is stored as "true" and the default runtime folder is applied. On
            // the next start the "true" branch runs, and with no customJavaFolder it again applies
            // the default.
            if (settingsSaver.get("customJavaCheck") == null || settingsSaver.get("customJavaCheck").equalsIgnoreCase(" ") || settingsSaver.get("customJavaCheck").equalsIgnoreCase("")) {
                settingsSaver.set("customJavaCheck", "true");
                getInstance().logger.err("Variable 'customJavaCheck' is not ok => Applying 'true' as default value and default java !");
                utils.applyCustomJava(Launcher.DIR + "/java/jdk8u322-b06-jre/");
            } else if (settingsSaver.get("customJavaCheck").equals("true")) {
                if (settingsSaver.get("customJavaFolder") == null || settingsSaver.get("customJavaFolder").equalsIgnoreCase(" ") || settingsSaver.get("customJavaFolder").equalsIgnoreCase("")) {
                    getInstance().logger.err("Error while applying custom java ==> Applying default java !");
                    utils.applyCustomJava(Launcher.DIR + "/java/jdk8u322-b06-jre/");
                } else {
                    // A non-blank folder is used as-is as java.home for this process.
                    System.setProperty("java.home", settingsSaver.get("customJavaFolder"));
                    getInstance().logger.info("Custom java used : " + System.getProperty("java.home") + " !");
                }
            } else if (settingsSaver.get("customJavaCheck").equals("false")) {
                // "false" applies the default folder; any other value, such as "yes", matches no
                // branch and leaves java.home unchanged.
                getInstance().logger.err("Custom java is not active ==> Applying default java !");
                utils.applyCustomJava(Launcher.DIR + "/java/jdk8u322-b06-jre/");
            }

            // The same blank test is applied to each setting. The defaults are 1280x720, matching
            // the frame size, and 3.0GB/4.0GB. They are kept as strings, which LauncherPanel
            // passes unparsed to Options.
            if (settingsSaver.get("width") == null || settingsSaver.get("width").equals(" ") || settingsSaver.get("width").equals("")) {
                settingsSaver.set("width", "1280");
            }
            if (settingsSaver.get("height") == null || settingsSaver.get("height").equals(" ") || settingsSaver.get("height").equals("")) {
                settingsSaver.set("height", "720");
            }
            if (settingsSaver.get("minRam") == null || settingsSaver.get("minRam").equals(" ") || settingsSaver.get("minRam").equals("")) {
                settingsSaver.set("minRam", "3.0GB");
            }
            if (settingsSaver.get("maxRam") == null || settingsSaver.get("maxRam").equals(" ") || settingsSaver.get("maxRam").equals("")) {
                settingsSaver.set("maxRam", "4.0GB");
            }




            // Both options files sit directly in Launcher.DIR; createDirectories does not fail
            // when the folder already exists.
            final String optionsFolder = Launcher.DIR + "/";
            File optionFile = new File(optionsFolder+ "options.txt");
            File optionOfFile = new File(optionsFolder+ "optionsof.txt");

            try {
                Files.createDirectories(Paths.get(optionsFolder));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Fetched only when missing, so an existing copy is not replaced; a failed download is
            // printed, and startup continues.
            if (!optionFile.exists()) {
                try {
                    downloadUsingStream("https://launcher.example/Launch/Bootstrap/options.txt", Launcher.DIR + "/options.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (!optionOfFile.exists()) {
                try {
                    downloadUsingStream("https://launcher.example/Launch/Bootstrap/optionsof.txt", Launcher.DIR + "/optionsof.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        // Shown last, after the content pane and the settings are in place.
        getInstance().setVisible(true);
    }

    /**
     * Streams the URL's response body into the file in chunks of up to 1024 bytes.
     * Files.newOutputStream truncates any existing file. read returns -1 at end of stream, which
     * ends the loop, and the last chunk can be shorter, so only x bytes are written each time.
     */
    private static void downloadUsingStream(String urlStr, String file) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new URL(urlStr).openConnection().getInputStream());
        BufferedOutputStream bout = new BufferedOutputStream(Files.newOutputStream(Paths.get(file)), 1024);
        byte[] data = new byte[1024];
        int x;
        while ((x = in.read(data, 0, 1024)) >= 0) {
            bout.write(data, 0, x);
        }
        bout.close();
        in.close();
    }

    public static LauncherFrame getInstance() {
        return instance;
    }

    public static CrashReporter getCrashReporter() {
        return crashReporter;
    }

    /**
     * An instance getter over a static field, so it returns the last LauncherPanel created,
     * whichever frame it is called on.
     */
    public LauncherPanel getLauncherPanel() {
        return launcherPanel;
    }

    /**
     * Called from the LauncherPanel constructor with the logged-in name. It sets a presence with
     * details, a start time and image text, and then starts a background thread that pumps
     * callbacks.
     */
    public void makeRPC(String username) {
        // The rpc lib
        DiscordRPC lib = DiscordRPC.INSTANCE;
        // Id of the application
        String applicationId = "YOUR_DISCORD_APPLICATION_ID";
        String steamId = "";
        DiscordEventHandlers handlers = new DiscordEventHandlers();
        // The ready handler only logs, and it is dispatched from Discord_RunCallbacks on the
        // thread started below.
        handlers.ready = user -> logger.info("RCP ready");

        // The boolean is the library's auto-register flag; the last argument is the optional Steam
        // id.
        lib.Discord_Initialize(applicationId, handlers, true, steamId);

        // RicherPresence
        DiscordRichPresence presence = new DiscordRichPresence();
        presence.startTimestamp = System.currentTimeMillis() / 1000;  // epoch second
        presence.details = username + " is playing on Beyond The Seas ! ";
        // Key for the picture
        presence.largeImageKey = "image";
        presence.largeImageText = "A MINECRAFT ONE PIECE MMORPG SERVER";
        presence.state = "https://discord.gg/example";

        lib.Discord_UpdatePresence(presence);

        // Runs callbacks every 2 seconds so that handlers such as ready get delivered; the loop
        // checks the thread's interrupt flag on each pass.
        new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                lib.Discord_RunCallbacks();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {}
            }
        }, "RPC-Callback-Handler").start();

    }

    /**
     * Exceptions from reAuthMicrosoft propagate to main, which then shows an AuthPanel. Only the
     * two Microsoft tokens are tested for presence here, not their validity.
     */
    public void determinePanel() throws MicrosoftAuthenticationException, AuthenticationException {
        // We check if we have to do a "remember me" system
        if (saver.get("remember") != null && saver.get("remember").equalsIgnoreCase("true")) {

            // Now we check if user have entered correct informations

            if ((saver.get("msRefreshToken") != null) && (saver.get("msAccessToken") != null)) {
                logger.info("Trying to login with MICROSOFT ...");
                // Must succeed before the panel is built, because the LauncherPanel constructor
                // reads Launcher.getAuthInfos() for the UUID and the username.
                Launcher.reAuthMicrosoft(saver.get("msRefreshToken"), saver);
                logger.info("Welcome to " + Launcher.getAuthInfos().getUsername() + " [MICROSOFT]");

                // Correct informations ==> LauncherPanel

                getInstance().setContentPane(launcherPanel = new LauncherPanel());
                // Revalidate and repaint make the new content pane take effect even if the frame
                // is already showing.
                getInstance().revalidate();
                getInstance().repaint();
            } else {
                logger.info("The informations saved in 'auth.properties' are not right; we can't login with this informations !");
                // Incorrect information ==> AuthPanel
                saver.set("remember", "false");
                saver.remove("msRefreshToken");
                saver.remove("msAccessToken");
                saver.remove("accessToken");
                saver.remove("clientToken");
                getInstance().setContentPane(authPanel = new AuthPanel());
            }
        }
        else { // The "remember me" system is not activated
            logger.info("Remember is not activated !");
            getInstance().setContentPane(authPanel = new AuthPanel());
        }
    }

    public static Saver getSaver() {
        return saver;
    }

    public static Saver getSettingsSaver() {
        return settingsSaver;
    }

}
