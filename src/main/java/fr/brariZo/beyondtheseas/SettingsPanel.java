/*
 * Builds the launcher's settings screen and keeps its values in the shared settings saver. The
 * constructor reads the minimum and maximum RAM, the custom Java toggle and path, and the game
 * resolution from the saver. When a value is missing or blank it fills in a default and writes
 * that default back. Each slider writes its rounded value to the saver on every change. The other
 * settings are only saved when the back button is pressed, which then replaces the frame's content
 * pane with a fresh LauncherPanel. The background image is drawn in paintComponent, beneath every
 * child component.
 */
package fr.brariZo.beyondtheseas;

import com.sun.management.OperatingSystemMXBean;

import fr.brariZo.beyondtheseas.utils.CustomSlider;
import fr.brariZo.beyondtheseas.utils.Font;
import fr.brariZo.beyondtheseas.utils.JSONHandler;
import fr.brariZo.beyondtheseas.utils.Utils;
import fr.flowarg.flowlogger.ILogger;
import fr.theshark34.openlauncherlib.util.Saver;
import fr.theshark34.swinger.Swinger;
import fr.theshark34.swinger.event.SwingerEvent;
import fr.theshark34.swinger.event.SwingerEventListener;
import fr.theshark34.swinger.textured.STexturedButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.lang.management.ManagementFactory;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

public class SettingsPanel extends JPanel implements SwingerEventListener {

    /**
     * Instance field initializers run in textual order, so this handler must be declared before
     * background, whose initializer calls it.
     */
    private JSONHandler jsonHandler = new JSONHandler();

    private final Image background = jsonHandler.getSettingsImage();
    private JLabel foreground = new JLabel(new ImageIcon(Swinger.getResource("settingsforeground.png")));
    /**
     * Starts with an empty icon; the constructor picks the enable or disable texture according to
     * the saved customJavaCheck value.
     */
    private JLabel custompathpopup = new JLabel(new ImageIcon());

    private final STexturedButton quitbutton = new STexturedButton(Swinger.getResource("quitbutton_normal.png"));
    private final STexturedButton hidebutton = new STexturedButton(Swinger.getResource("hidebutton_normal.png"));
    private final STexturedButton backbutton = new STexturedButton(Swinger.getResource("backbutton_normal.png"));
    /**
     * The on and off buttons share the same bounds and are toggled in pairs, and onEvent treats
     * the visibility of unablejavacheckon as the current custom Java state.
     */
    private final STexturedButton unablejavacheckon = new STexturedButton(Swinger.getResource("unablejavackeck_on.png"));
    private final STexturedButton unablejavacheckoff = new STexturedButton(Swinger.getResource("unablejavackeck_off.png"));

    private JLabel minRamLbl = new JLabel();
    private JLabel maxRamLbl = new JLabel();

    private final JLabel infomaxram;
    private final JLabel infofreeram;

    /**
     * Every setting is stored as a string, so numbers are parsed back from text such as "3.5GB".
     */
    private final Saver settingsSaver = LauncherFrame.getSettingsSaver();

    /**
     * Because this field is static, its text and enabled state carry over between SettingsPanel
     * instances, and each constructor sets it up again.
     */
    private static JTextField javaField = new JTextField();
    private final JTextField widthresoField = new JTextField();
    private final JTextField heightresoField = new JTextField();

    /**
     * Must be declared before logger, whose initializer reads it.
     */
    private final Launcher launcher = new Launcher(); // Initialisez l'instance de Launcher
    private final Utils utils = new Utils();
    private final ILogger logger = launcher.getLogger(); // Obtenez le Logger

    public SettingsPanel() {
        setLayout(null);

        quitbutton.setBounds(1230, 14, 36, 37);
        quitbutton.addEventListener(this);
        quitbutton.setTextureHover(Swinger.getResource("quitbutton_hover.png"));
        quitbutton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        quitbutton.setToolTipText("Close the launcher !");
        add(quitbutton);

        hidebutton.setBounds(1185, 31, 34, 9);
        hidebutton.addEventListener(this);
        hidebutton.setTextureHover(Swinger.getResource("hidebutton_hover.png"));
        hidebutton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        hidebutton.setToolTipText("Hide the launcherframe !");
        add(hidebutton);

        backbutton.setBounds(20, 16, 151, 38);
        backbutton.addEventListener(this);
        backbutton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        backbutton.setTextureHover(Swinger.getResource("backbutton_hover.png"));
        backbutton.setTextureDisabled(Swinger.getResource("backbutton_normal.png"));
        backbutton.setToolTipText("Go back to the launcher panel !");
        add(backbutton);

        minRamLbl.setBounds(510, 299, 60, 30);
        minRamLbl.setForeground(Color.WHITE);
        minRamLbl.setFont(Font.setNewLightFont(18));
        add(minRamLbl);

        maxRamLbl.setBounds(510, 390, 60, 30);
        maxRamLbl.setForeground(Color.WHITE);
        maxRamLbl.setFont(Font.setNewLightFont(18));
        add(maxRamLbl);

        // The range is in hundredths of a GB (0 to 15 GB), and the initial value 1 is always
        // replaced just below. JSlider's constructor calls updateUI, so CustomSlider is installed
        // from the start.
        final JSlider minRamSlider = new JSlider(0, 1500, 1) {
            @Override
            public void updateUI() {
                setUI(new CustomSlider(this));
            }
        };
        // A blank value is null, a single space or an empty string. In that case the default is
        // 300, which is saved as roundToHalf(3.0) + "GB" = "3.0GB".
        if (settingsSaver.get("minRam") == null || settingsSaver.get("minRam").equalsIgnoreCase(" ") || settingsSaver.get("minRam").equalsIgnoreCase("")) {
            minRamSlider.setValue(300);
            settingsSaver.set("minRam", roundToHalf(minRamSlider.getValue() / 100.0) + "GB");
        } else {
            // "3.5GB" becomes 3.5 * 100 = 350. A stored value that is not numeric once "GB" is
            // removed makes parseDouble throw during construction.
            minRamSlider.setValue((int) (Double.parseDouble((settingsSaver.get("minRam").replace("GB", ""))) * 100));
        }
        // These listeners are added after the initial setValue, so loading fires neither of them.
        // While the slider moves, value 237 gives 2.37, then round(4.74) = 5, then "2.5GB". The
        // saved text snaps to half gigabytes while the slider stays at 237.
        minRamSlider.addChangeListener(e -> minRamLbl.setText(roundToHalf(minRamSlider.getValue() / 100.0) + "GB"));
        minRamSlider.addChangeListener(e -> settingsSaver.set("minRam", roundToHalf(minRamSlider.getValue() / 100.0) + "GB"));
        minRamSlider.setBounds(172, 304, 326, 24);
        minRamSlider.setOpaque(false);
        minRamSlider.setPaintLabels(true);
        add(minRamSlider);

        // Same scheme as the minimum slider, with a default of 400, saved as "4.0GB".
        final JSlider maxRamSlider = new JSlider(0, 1500, 1) {
            @Override
            public void updateUI() {
                setUI(new CustomSlider(this));
            }
        };
        if (settingsSaver.get("maxRam") == null || settingsSaver.get("maxRam").equalsIgnoreCase(" ") || settingsSaver.get("maxRam").equalsIgnoreCase("")) {
            maxRamSlider.setValue(400);
            settingsSaver.set("maxRam", roundToHalf(maxRamSlider.getValue() / 100.0) + "GB");
        } else {
            maxRamSlider.setValue((int) (Double.parseDouble((settingsSaver.get("maxRam").replace("GB", ""))) * 100));
        }
        maxRamSlider.addChangeListener(e -> maxRamLbl.setText(roundToHalf(maxRamSlider.getValue() / 100.0) + "GB"));
        maxRamSlider.addChangeListener(e -> settingsSaver.set("maxRam", roundToHalf(maxRamSlider.getValue() / 100.0) + "GB"));
        maxRamSlider.setBounds(172, 394, 326, 24);
        maxRamSlider.setOpaque(false);
        maxRamSlider.setPaintLabels(true);
        add(maxRamSlider);

        // Needed because the listeners were not in place when the initial values were set.
        minRamLbl.setText(roundToHalf(minRamSlider.getValue() / 100.0) + "GB");
        maxRamLbl.setText(roundToHalf(maxRamSlider.getValue() / 100.0) + "GB");

        // The cast to the com.sun bean exposes physical memory sizes. The long division by 10^9
        // truncates, so 7.9e9 free bytes shows as "7GB".
        infofreeram = new JLabel("Free memory : " + ((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getFreePhysicalMemorySize() / 1000000000 + "GB");
        infofreeram.setBounds(188, 470, 213, 25);
        infofreeram.setFont(Font.setNewLightFont(16));
        infofreeram.setForeground(Color.WHITE);
        add(infofreeram);

        // Despite the label text, the value shown is the machine's total physical memory,
        // truncated the same way.
        infomaxram = new JLabel("Allocated memory : " + ((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalPhysicalMemorySize() / 1000000000 + "GB");
        infomaxram.setBounds(188, 491, 213, 25);
        infomaxram.setFont(Font.setNewLightFont(16));
        infomaxram.setForeground(Color.WHITE);
        add(infomaxram);


        // linkJava only feeds the log messages below.
        String linkJava = "";
        if (settingsSaver.get("customJavaFolder") == null || settingsSaver.get("customJavaFolder").equalsIgnoreCase(" ") || settingsSaver.get("customJavaFolder").equalsIgnoreCase("")) {
            logger.err("Variable 'customJavaFolder' is not ok => We don't read this variable !");
        } else {
            // A saved path is accepted only if it contains a slash or a backslash. Otherwise the
            // field keeps whatever text it already held.
            if (!settingsSaver.get("customJavaFolder").contains("/") && !settingsSaver.get("customJavaFolder").contains("\\")) {
                logger.info("Custom java link is not correct !");
            } else {
                javaField.setText(settingsSaver.get("customJavaFolder"));
                linkJava = settingsSaver.get("customJavaFolder");
                logger.info("Custom java link is applied !");
            }
        }
        // A blank customJavaCheck is stored as "false" and shows the off state. Any value other
        // than "true" or "false" leaves both buttons and the popup icon untouched.
        if (settingsSaver.get("customJavaCheck") == null || settingsSaver.get("customJavaCheck").equalsIgnoreCase(" ") || settingsSaver.get("customJavaCheck").equalsIgnoreCase("")) {
            settingsSaver.set("customJavaCheck", "false");
            unablejavacheckon.setVisible(false);
            unablejavacheckoff.setVisible(true);
            custompathpopup.setIcon(new ImageIcon(Swinger.getResource("custompathpopup_disable.png")));
            logger.err("Variable 'customJavaCheck' is not ok => Applying 'false' as default value !");
        } else {
            if (settingsSaver.get("customJavaCheck").equals("true")) {
                unablejavacheckon.setVisible(true);
                unablejavacheckoff.setVisible(false);
                custompathpopup.setIcon(new ImageIcon(Swinger.getResource("custompathpopup_enable.png")));
                javaField.setEnabled(true);
                // When custom Java is on but no folder is saved, the field falls back to the
                // bundled JDK path under Launcher.DIR.
                if (settingsSaver.get("customJavaFolder") == null || settingsSaver.get("customJavaFolder").equalsIgnoreCase(" ") || settingsSaver.get("customJavaFolder").equalsIgnoreCase("")) {
                    logger.err("Error while applying custom java :" + linkJava + " ==> Applying default java !");
                    javaField.setText(Launcher.DIR + "/java/jdk8u322-b06-jre/");
                } else {
                    logger.info("Custom java actived with this java :" + linkJava + " !");
                    javaField.setText(settingsSaver.get("customJavaFolder"));
                }
            } else if (settingsSaver.get("customJavaCheck").equals("false")) {
                unablejavacheckon.setVisible(false);
                unablejavacheckoff.setVisible(true);
                javaField.setEnabled(false);
                custompathpopup.setIcon(new ImageIcon(Swinger.getResource("custompathpopup_disable.png")));
                logger.err("Custom java is not active :" + linkJava + " ==> Applying default java !");
                // downloadJava is called during construction, and only when custom Java is
                // explicitly off.
                utils.downloadJava();
                javaField.setText(Launcher.DIR + "/java/jdk8u322-b06-jre/");
            }
        }

        // The hover texture is the same as the normal texture, so hovering changes only the
        // cursor.
        unablejavacheckon.setBounds(719, 305, 291, 33);
        unablejavacheckon.addEventListener(this);
        unablejavacheckon.setTextureHover(Swinger.getResource("unablejavackeck_on.png"));
        unablejavacheckon.setCursor(new Cursor(Cursor.HAND_CURSOR));
        unablejavacheckon.setToolTipText("Disable custom java !");
        add(unablejavacheckon);

        unablejavacheckoff.setBounds(719, 305, 291, 33);
        unablejavacheckoff.addEventListener(this);
        unablejavacheckoff.setTextureHover(Swinger.getResource("unablejavackeck_off.png"));
        unablejavacheckoff.setCursor(new Cursor(Cursor.HAND_CURSOR));
        unablejavacheckoff.setToolTipText("Unable custom java !");
        add(unablejavacheckoff);

        javaField.setBounds(728, 390, 344, 44);
        javaField.setToolTipText("Enter your custom java folder !");
        javaField.setForeground(Color.WHITE);
        javaField.setCaretColor(Color.WHITE);
        javaField.setOpaque(false);
        javaField.setBorder(null);
        javaField.setFont(Font.setNewLightFont(18));
        add(javaField);

        // With a null layout, components added earlier are drawn on top of later ones, so
        // javaField, added before it, shows above this popup image.
        custompathpopup.setBounds(719, 353, 362, 88);
        add(custompathpopup);

        widthresoField.setBounds(728, 524, 136, 44);
        widthresoField.setToolTipText("Enter width that you want to apply to your minecraft !");
        widthresoField.setForeground(Color.WHITE);
        widthresoField.setCaretColor(Color.WHITE);
        widthresoField.setOpaque(false);
        widthresoField.setBorder(null);
        widthresoField.setFont(Font.setNewLightFont(18));
        add(widthresoField);

        // Defaults to 1280 by 720. Saved text is shown as-is without validation.
        if (settingsSaver.get("width") == null || settingsSaver.get("width").equalsIgnoreCase(" ") || settingsSaver.get("width").equalsIgnoreCase("")) {
            widthresoField.setText("1280");
            settingsSaver.set("width", "1280");
        } else {
            widthresoField.setText(settingsSaver.get("width"));
        }

        heightresoField.setBounds(935, 524, 136, 44);
        heightresoField.setToolTipText("Enter height that you want to apply to your minecraft !");
        heightresoField.setForeground(Color.WHITE);
        heightresoField.setCaretColor(Color.WHITE);
        heightresoField.setOpaque(false);
        heightresoField.setBorder(null);
        heightresoField.setFont(Font.setNewLightFont(18));
        add(heightresoField);

        if (settingsSaver.get("height") == null || settingsSaver.get("height").equalsIgnoreCase(" ") || settingsSaver.get("height").equalsIgnoreCase("")) {
            heightresoField.setText("720");
            settingsSaver.set("height", "720");
        } else {
            heightresoField.setText(settingsSaver.get("height"));
        }

        // Added last, so it lies beneath every other child and directly over the painted
        // background.
        foreground.setBounds(152, 68, 976, 554);
        add(foreground);

    }

    /**
     * Rounds to the nearest 0.5. For example, 2.24 gives round(4.48) = 4, so 2.0, and 2.25 gives
     * round(4.5) = 5, so 2.5, because Math.round rounds halves upward.
     */
    public static double roundToHalf(double d) {
        return Math.round(d * 2) / 2.0;
    }

    @Override
    public void onEvent(SwingerEvent e) {

        // Buttons are told apart by reference identity of the event source.
        if (e.getSource() == quitbutton) {

            System.exit(0);

        } else if (e.getSource() == hidebutton) {

            LauncherFrame.getInstance().setState(JFrame.ICONIFIED);

        } else if (e.getSource() == backbutton) {

            // When custom Java is on, the path is saved and java.home is also set for this running
            // JVM. When it is off, the saved folder key is removed.
            if (unablejavacheckon.isVisible()) {
                settingsSaver.set("customJavaFolder", javaField.getText());
                settingsSaver.set("customJavaCheck", "true");
                System.setProperty("java.home", javaField.getText());
            } else {
                settingsSaver.remove("customJavaFolder");
                settingsSaver.set("customJavaCheck", "false");
            }

            // Both fields only need to contain at least one digit, so "12a" passes. If either
            // field fails, the previously saved width and height stay as they were.
            if (widthresoField.getText().matches(".*\\d.*") && heightresoField.getText().matches(".*\\d.*")) {
                settingsSaver.set("width", widthresoField.getText());
                settingsSaver.set("height", heightresoField.getText());
            } else {
                System.out.println("sssss");
            }

            // A new LauncherPanel is built on every return and stored in the static field.
            // revalidate and repaint are needed so the swapped content pane is laid out and shown.
            LauncherFrame.getInstance().setContentPane(LauncherFrame.launcherPanel = new LauncherPanel());
            LauncherFrame.getInstance().revalidate();
            LauncherFrame.getInstance().repaint();

        } else if (e.getSource() == unablejavacheckon || e.getSource() == unablejavacheckoff) {

            // Flipping both buttons keeps them paired, and the field's enabled state follows. The
            // new state is written to the saver only when back is pressed.
            unablejavacheckon.setVisible(!unablejavacheckon.isVisible());
            unablejavacheckoff.setVisible(!unablejavacheckoff.isVisible());
            javaField.setEnabled(unablejavacheckon.isVisible());

            if (unablejavacheckon.isVisible()) {
                custompathpopup.setIcon(new ImageIcon(Swinger.getResource("custompathpopup_enable.png")));
            } else {
                custompathpopup.setIcon(new ImageIcon(Swinger.getResource("custompathpopup_disable.png")));
            }

        }

    }

    @Override
    public void paintComponent(Graphics g) {
        // The superclass call runs first, then the image is stretched to the panel's current size.
        super.paintComponent(g);
        g.drawImage(background, 0, 0, getWidth(), getHeight(), this);
    }

}
