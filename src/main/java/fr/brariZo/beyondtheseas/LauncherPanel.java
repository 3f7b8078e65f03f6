/*
 * Main screen after login. It draws a background image, the player's avatar and name, news lines
 * from patch.json and the server status from a ping, plus buttons for play, web links, settings,
 * logout, minimize and quit. The constructor places everything with absolute bounds, downloads the
 * avatar and pings the server synchronously, and starts Rich Presence through
 * LauncherFrame.makeRPC. onEvent tells buttons apart by source identity. Play reads the RAM and
 * size settings from the shared settingsSaver and runs Launcher.update on a new thread, while
 * logout and options replace the frame's content pane with a fresh AuthPanel or SettingsPanel.
 */
package fr.brariZo.beyondtheseas;

import fr.brariZo.beyondtheseas.stats.MinecraftPing;
import fr.brariZo.beyondtheseas.stats.MinecraftPingOptions;
import fr.brariZo.beyondtheseas.stats.MinecraftPingReply;
import fr.brariZo.beyondtheseas.utils.Font;
import fr.brariZo.beyondtheseas.utils.JSONHandler;
import fr.brariZo.beyondtheseas.utils.Options;
import fr.flowarg.flowlogger.ILogger;
import fr.theshark34.openlauncherlib.util.Saver;
import fr.theshark34.swinger.Swinger;
import fr.theshark34.swinger.event.SwingerEvent;
import fr.theshark34.swinger.event.SwingerEventListener;
import fr.theshark34.swinger.textured.STexturedButton;
import fr.theshark34.swinger.textured.STexturedProgressBar;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class LauncherPanel extends JPanel implements SwingerEventListener {

    /**
     * Declared before background because field initializers run top to bottom and background reads
     * from it; it also supplies the server ip and port and the link for each web button.
     */
    private JSONHandler jsonHandler = new JSONHandler();
    private final Image background = jsonHandler.getLaunchImage();
    private JLabel foreground = new JLabel(new ImageIcon(Swinger.getResource("launchforeground.png")));
    /**
     * Bottom status line; it stays empty until setInfosText is called.
     */
    private final JLabel infolabel = new JLabel("", SwingConstants.CENTER);

    /**
     * Both status icons are added at nearly the same spot; the ping result in the constructor
     * hides one of them.
     */
    private JLabel serveuroff = new JLabel(new ImageIcon(Swinger.getResource("offline_icon.png")));
    private JLabel serveuron = new JLabel(new ImageIcon(Swinger.getResource("online_icon.png")));
    private JLabel serveurstattexte = new JLabel("OFF", SwingConstants.CENTER);
    private JLabel playerhead = new JLabel("Error");
    private JLabel playername = new JLabel("");


    private final STexturedProgressBar progress = new STexturedProgressBar(Swinger.getResource("backprogress.png"), Swinger.getResource("foreprogress.png"));
    private final STexturedButton quitbutton = new STexturedButton(Swinger.getResource("quitbutton_normal.png"));
    private final STexturedButton hidebutton = new STexturedButton(Swinger.getResource("hidebutton_normal.png"));
    private final STexturedButton optionsbutton = new STexturedButton(Swinger.getResource("optionsbutton_normal.png"));
    private final STexturedButton playbutton = new STexturedButton(Swinger.getResource("playbutton_normal.png"));
    private final STexturedButton logoutbutton = new STexturedButton(Swinger.getResource("logoutbutton_normal.png"));
    private final STexturedButton webbutton = new STexturedButton(Swinger.getResource("webbutton_normal.png"));
    private final STexturedButton shopbutton = new STexturedButton(Swinger.getResource("shopbutton_normal.png"));
    private final STexturedButton discordbutton = new STexturedButton(Swinger.getResource("discordbutton_normal.png"));

    /**
     * This placeholder text remains only if getPatch throws.
     */
    private final JLabel texte = new JLabel("JSON INTROUVABLE");
    private final JLabel playerstat = new JLabel("", SwingConstants.CENTER);

    /**
     * The same Saver objects LauncherFrame owns, so removals and reads here act on the same
     * property files.
     */
    private final Saver saver = LauncherFrame.getSaver();
    private final Saver settingsSaver = LauncherFrame.getSettingsSaver();
    private final ILogger logger = new Launcher().getLogger();

    /**
     * Package-private; set from the auth info in the constructor.
     */
    String username;
    private final Launcher launcher = new Launcher();

    public LauncherPanel() {

        // Null layout, so every child is positioned by its setBounds call within the 1280x720
        // frame.
        this.setLayout(null);

        //partie player

        playerhead.setBounds(932,183,45,45);
        try {
            // Fetches the avatar by UUID at 45 px with the overlay layer. Any IOException,
            // including a network failure, falls back to noprofil.png. The download runs inside
            // the constructor, so a slow response delays building the panel.
            URL url = new URL("https://crafatar.com/avatars/" + Launcher.getAuthInfos().getUuid() + "?size=45&overlay=true.png");
            BufferedImage bufImage = ImageIO.read(url);
            playerhead.setIcon(new ImageIcon(bufImage));
            logger.info("Head of player is loaded !");
        } catch (IOException e1) {
            playerhead.setIcon(new ImageIcon(Swinger.getResource("noprofil.png")));
            logger.err("Head of player can not be loaded !");
        }
        playername.setBounds(992,189,220, 36);
        this.add(playerhead);

        texte.setForeground(Color.WHITE);
        texte.setOpaque(false);
        texte.setBorder(null);
        texte.setBounds(66,175,350,310);
        try {
            // Builds HTML from patch.json; a missing file or invalid JSON is printed and the
            // placeholder text stays.
            texte.setText(getPatch());
        } catch (IOException | ParseException e) {
            e.printStackTrace();
        }
        texte.setFont(Font.setNewLightFont(21F));
        this.add(texte);

        serveuroff.setBounds(1035,302, 20, 20);
        this.add(serveuroff);

        serveuron.setBounds(1032,302,20, 20);
        this.add(serveuron);

        playerstat.setBounds(933,337,300, 18);
        playerstat.setForeground(Color.WHITE);
        playerstat.setFont(Font.setNewBoldFont(19F));
        this.add(playerstat);

        serveurstattexte.setBounds(943,303,300, 18);
        serveurstattexte.setFont(Font.setNewBoldFont(19F));
        serveurstattexte.setForeground(Color.WHITE);

        this.add(serveurstattexte);


            // Launcher.getAuthInfos() must be set at this point; determinePanel builds this panel
            // only after reAuthMicrosoft has returned.
            username = Launcher.getAuthInfos().getUsername();

        // Each construction of this panel calls makeRPC again with the same username.
        LauncherFrame.getInstance().makeRPC(Launcher.getAuthInfos().getUsername());
        playername.setFont(Font.setNewBoldFont(27F));
        // An empty name shows USER ERROR; any other name is shown upper-cased.
        if (username.length() != 0) {
            playername.setText(username.toUpperCase());
        } else {
            playername.setText("USER ERROR");
        }
        playername.setForeground(Color.white);
        this.add(playername);



        //boutons



        discordbutton.setBounds(958,440,65, 44);
        // Every button registers this same listener, and onEvent compares the event source with
        // each field.
        discordbutton.addEventListener(this);
        discordbutton.setToolTipText("Go on our discord server !");
        discordbutton.setTextureHover(Swinger.getResource("discordbutton_hover.png"));
        // The link buttons reuse their hover image as the disabled texture, while options, play
        // and logout reuse their normal image.
        discordbutton.setTextureDisabled(Swinger.getResource("discordbutton_hover.png"));
        discordbutton.setCursor(new Cursor(Cursor.HAND_CURSOR ));
        this.add(discordbutton);

        shopbutton.setBounds(1054,437,51, 50);
        shopbutton.addEventListener(this);
        shopbutton.setToolTipText("Go on our shop !");
        shopbutton.setTextureHover(Swinger.getResource("shopbutton_hover.png"));
        shopbutton.setTextureDisabled(Swinger.getResource("shopbutton_hover.png"));
        shopbutton.setCursor(new Cursor(Cursor.HAND_CURSOR ));
        this.add(shopbutton);

        webbutton.setBounds(1138,438,51, 51);
        webbutton.addEventListener(this);
        webbutton.setToolTipText("Go on our website !");
        webbutton.setTextureHover(Swinger.getResource("webbutton_hover.png"));
        webbutton.setTextureDisabled(Swinger.getResource("webbutton_hover.png"));
        webbutton.setCursor(new Cursor(Cursor.HAND_CURSOR ));
        this.add(webbutton);

        infolabel.setBounds(0, 590, 1280, 30);
        infolabel.setFont(Font.setNewLightFont(22F));
        infolabel.setForeground(Color.WHITE);
        this.add(infolabel);

        quitbutton.setBounds(1230,14,36, 37);
        quitbutton.addEventListener(this);
        quitbutton.setTextureHover(Swinger.getResource("quitbutton_hover.png"));
        quitbutton.setCursor(new Cursor(Cursor.HAND_CURSOR ));
        quitbutton.setToolTipText("Close the launcher !");
        this.add(quitbutton);

        hidebutton.setBounds(1185,31,34, 9);
        hidebutton.addEventListener(this);
        hidebutton.setTextureHover(Swinger.getResource("hidebutton_hover.png"));
        hidebutton.setCursor(new Cursor(Cursor.HAND_CURSOR ));
        hidebutton.setToolTipText("Hide the launcherframe !");
        this.add(hidebutton);

        optionsbutton.setBounds(1136,15,39, 39);
        optionsbutton.addEventListener(this);
        optionsbutton.setTextureHover(Swinger.getResource("optionsbutton_hover.png"));
        optionsbutton.setTextureDisabled(Swinger.getResource("optionsbutton_normal.png"));
        optionsbutton.setCursor(new Cursor(Cursor.HAND_CURSOR ));
        optionsbutton.setToolTipText("Change the ram that is allocated to your game !");
        this.add(optionsbutton);

        playbutton.setBounds(1095,535,126, 160);
        playbutton.addEventListener(this);
        playbutton.setToolTipText("Start playing !");
        playbutton.setTextureHover(Swinger.getResource("playbutton_hover.png"));
        playbutton.setTextureDisabled(Swinger.getResource("playbutton_normal.png"));
        playbutton.setCursor(new Cursor(Cursor.HAND_CURSOR ));
        this.add(playbutton);

        logoutbutton.setBounds(20,16,151, 38);
        logoutbutton.addEventListener(this);
        logoutbutton.setCursor(new Cursor(Cursor.HAND_CURSOR ));
        logoutbutton.setTextureHover(Swinger.getResource("logoutbutton_hover.png"));
        logoutbutton.setTextureDisabled(Swinger.getResource("logoutbutton_normal.png"));
        logoutbutton.setToolTipText("Go back to the loginpanel !");
        this.add(logoutbutton);

        // Exposed through getProgressBar so that launch code can report progress on it.
        progress.setBounds(231,565,785, 116);
        this.add(progress);

        // Added after the buttons. Swing paints later-added children beneath earlier ones, so this
        // overlay sits behind the controls and labels.
        foreground.setBounds(53, 27, 1179, 476);
        this.add(foreground);

        // getPort returns text, which is parsed to an int here before the ping.
        MinecraftPingOptions options = new MinecraftPingOptions()
                .setHostname(jsonHandler.getIp())
                .setPort(Integer.parseInt(jsonHandler.getPort()));
        try {
            // The ping runs synchronously. On success it shows online/max: for example, 12 online
            // of 100 gives "12/100 PLAYERS". Any IOException, such as an unreachable host, shows
            // OFFLINE and MAINTENANCE.
            MinecraftPingReply data = new MinecraftPing().getPing(options);
            serveuron.setVisible(true);
            serveuroff.setVisible(false);
            serveurstattexte.setText("ONLINE");
            playerstat.setText("" + data.getPlayers().getOnline() + "/" + data.getPlayers().getMax() + " PLAYERS");
        } catch (IOException e) {
            serveuron.setVisible(false);
            serveuroff.setVisible(true);
            serveurstattexte.setText("OFFLINE");
            playerstat.setText("MAINTENANCE");
        }

    }

    @Override
    public void onEvent(SwingerEvent e)
    {
        if(e.getSource() == playbutton){
            setFieldsEnabled(true);

            Thread t = new Thread(() -> {
                // Settings are read at click time, so values saved from SettingsPanel apply to the
                // next launch. Strings such as "3.0GB" and "1280" go to Options unparsed, and the
                // blocking update runs off the event thread.
                Options options = new Options(settingsSaver.get("minRam"),settingsSaver.get("maxRam"),settingsSaver.get("width"),settingsSaver.get("height"));
                new Launcher(options).update();
            });
            t.start();
            setFieldsEnabled(false);
        }
        else if(e.getSource() == quitbutton){
            // The logger is closed before the JVM exits.
            logger.close();
            System.exit(0);
        }
        else if (e.getSource() == hidebutton) {
            // Minimizes the frame rather than hiding it, since the undecorated frame has no native
            // minimize control.
            LauncherFrame.getInstance().setState(Frame.ICONIFIED);
        }
        else if (e.getSource() == webbutton) {
            try {
                // Opens the link from JSONHandler in the default browser; a malformed link raises
                // URISyntaxException, which is only printed.
                Desktop.getDesktop().browse(new URI(jsonHandler.getLinkOfButton("website")));
            } catch (IOException | URISyntaxException event) {
                event.printStackTrace();
            }
        }
        else if (e.getSource() == discordbutton) {
            try {
                Desktop.getDesktop().browse(new URI(jsonHandler.getLinkOfButton("discord")));
            } catch (IOException | URISyntaxException event) {
                event.printStackTrace();
            }
        }
        else if (e.getSource() == shopbutton) {
            try {
                Desktop.getDesktop().browse(new URI(jsonHandler.getLinkOfButton("shop")));
            } catch (IOException | URISyntaxException event) {
                event.printStackTrace();
            }
        }
        else if (e.getSource() == logoutbutton) {
            // Clears the same keys determinePanel checks, and remember=false makes the next start
            // open the AuthPanel directly.
            saver.remove("accessToken");
            saver.remove("clientToken");
            saver.remove("msAccessToken");
            saver.remove("msRefreshToken");
            saver.set("remember", "false");
            // Anything that reads Launcher.getAuthInfos() afterwards gets null until the next
            // login sets it again.
            Launcher.setAuthInfos(null);
            LauncherFrame.getInstance().setContentPane(LauncherFrame.authPanel = new AuthPanel());
            LauncherFrame.getInstance().revalidate();
            LauncherFrame.getInstance().repaint();
        }
        else if (e.getSource() == optionsbutton) {
            // A new SettingsPanel is built on every click and replaces this panel as the content
            // pane; revalidate and repaint make the swap visible at once.
            LauncherFrame.getInstance().setContentPane(LauncherFrame.settingsPanel = new SettingsPanel());
            LauncherFrame.getInstance().revalidate();
            LauncherFrame.getInstance().repaint();
        }
    }
    @Override
    public void paintComponent(final Graphics g)
    {
        super.paintComponent(g);
        // The image is stretched to the panel's current size, so its aspect ratio follows the
        // panel rather than the image.
        g.drawImage(background, 0, 0, this.getWidth(), this.getHeight(), this);
    }

    /**
     * Affects only the play, options and logout buttons; the link, hide and quit buttons stay
     * clickable.
     */
    private void setFieldsEnabled(boolean enabled)
    {
        playbutton.setEnabled(enabled);
        optionsbutton.setEnabled(enabled);
        logoutbutton.setEnabled(enabled);
    }

    public void setInfosText(String text){
        this.infolabel.setText(text);
    }

    public STexturedProgressBar getProgressBar()
    {
        return progress;
    }

    /**
     * Reads keys line1 to line11 from patch.json under Launcher.DIR/launcher and joins them inside
     * an HTML wrapper so the JLabel renders several lines. An absent key gives null, which
     * StringBuilder appends as the text "null".
     */
    public static String getPatch() throws IOException, ParseException {

        JSONParser parser = new JSONParser();
        JSONObject jsonObject = (JSONObject) parser.parse(new InputStreamReader(new FileInputStream(Launcher.DIR + "/launcher/" + "patch.json"), StandardCharsets.UTF_8));

        StringBuilder finaleString = new StringBuilder("<html><body>");

        // i runs from 1 to 11 and the separator is skipped only after the eleventh value, so 11
        // lines get 10 <br> tags.
        for (int i = 1; i < 12; i ++) {
            String line = (String) jsonObject.get("line" + i);
            finaleString.append(line);
            if(i != 11){
                finaleString.append("<br>");
            }
        }
        finaleString.append("<body><html>");
        return finaleString.toString();

    }

}
