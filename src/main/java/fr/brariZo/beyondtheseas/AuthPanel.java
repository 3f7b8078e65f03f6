/*
 * Builds the login screen: a null-layout panel with username and password fields, window buttons
 * and a two-state remember toggle over a stretched background image. Clicking connect checks the
 * fields, then runs Launcher.authMicrosoft on a new thread with the shared saver and the current
 * remember flag. On success the frame's content is swapped for a new LauncherPanel; on failure a
 * dialog is shown and the inputs are re-enabled. Every button reports to the single onEvent
 * listener, which tells them apart by event source.
 */
package fr.brariZo.beyondtheseas;

import fr.brariZo.beyondtheseas.utils.Font;
import fr.brariZo.beyondtheseas.utils.JSONHandler;
import fr.litarvan.openauth.microsoft.MicrosoftAuthenticationException;
import fr.theshark34.openlauncherlib.util.Saver;
import fr.theshark34.swinger.Swinger;
import fr.theshark34.swinger.event.SwingerEvent;
import fr.theshark34.swinger.event.SwingerEventListener;
import fr.theshark34.swinger.textured.STexturedButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AuthPanel extends JPanel implements SwingerEventListener
{
    /**
     * Declared before background so it is already set when background's initializer calls
     * getAuthImage, since field initializers run in textual order.
     */
    private JSONHandler jsonHandler = new JSONHandler();

    private final Image background = jsonHandler.getAuthImage();
    private final JLabel foreground = new JLabel(new ImageIcon(Swinger.getResource("authforeground.png")));
    /**
     * Static and public, so the typed text is shared with any other code that reads it, and each
     * new panel reconfigures and re-adds this same instance.
     */
    public static JTextField usernameField = new JTextField();
    private final JPasswordField passwordField = new JPasswordField();
    private final STexturedButton quitbutton = new STexturedButton(Swinger.getResource("quitbutton_normal.png"));
    private final STexturedButton hidebutton = new STexturedButton(Swinger.getResource("hidebutton_normal.png"));
    private final STexturedButton connectbutton = new STexturedButton(Swinger.getResource("connectbutton_normal.png"));
    private final STexturedButton checkrememberbutton = new STexturedButton(Swinger.getResource("rememberbutton.png"));
    private final STexturedButton checkrememberonbutton = new STexturedButton(Swinger.getResource("rememberbuttonon.png"));

    /**
     * Taken from the frame when the panel is built; the login thread passes it to authMicrosoft,
     * which writes the tokens and the remember flag into it.
     */
    private Saver saver = LauncherFrame.getSaver();
    /**
     * True exactly while the "on" remember button is the visible one; its value is read when the
     * connect thread starts.
     */
    boolean remember = false;

    public AuthPanel(){
        // With a null layout every child is placed by the absolute setBounds calls below, so these
        // positions assume the frame's fixed size.
        setLayout(null);

        // Username

        usernameField.setFont(Font.setNewLightFont(19));
        usernameField .setBounds(475, 341, 330, 60);
        usernameField .setToolTipText("Enter your email !");
        usernameField.setForeground(Color.WHITE);
        usernameField.setCaretColor(Color.WHITE);
        usernameField.setOpaque(false);
        usernameField.setBorder(null);
        add(usernameField );


        // Password
        passwordField.setBounds(475, 446, 330, 60);
        passwordField.setToolTipText("Enter your password !");
        passwordField.setFont(new java.awt.Font("", java.awt.Font.PLAIN, 14));
        passwordField.setForeground(Color.WHITE);
        passwordField.setCaretColor(Color.WHITE);
        passwordField.setOpaque(false);
        passwordField.setBorder(null);
        add(passwordField);

        // Quit Button
        quitbutton.setBounds(1230, 14, 36, 37);
        quitbutton.addEventListener(this);
        quitbutton.setTextureHover(Swinger.getResource("quitbutton_hover.png"));
        quitbutton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        quitbutton.setToolTipText("Close the launcher !");
        add(quitbutton);

        // Hide Button
        hidebutton.setBounds(1185, 31, 34, 9);
        hidebutton.addEventListener(this);
        hidebutton.setTextureHover(Swinger.getResource("hidebutton_hover.png"));
        hidebutton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        hidebutton.setToolTipText("Hide the launcherframe !");
        add(hidebutton);

        // Connect Button
        connectbutton.setBounds(442, 550, 396, 120);
        connectbutton.addEventListener(this);
        connectbutton.setTextureHover(Swinger.getResource("connectbutton_hover.png"));
        connectbutton.setToolTipText("Log in to play !");
        connectbutton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // The normal texture is reused for the disabled state, so the button looks unchanged while
        // a login is running.
        connectbutton.setTextureDisabled(Swinger.getResource("connectbutton_normal.png"));
        add(connectbutton);

        // Check Remember Button
        checkrememberbutton.setBounds(469, 514, 208, 26);
        checkrememberbutton.addEventListener(this);
        checkrememberbutton.setToolTipText("Remember my username !");
        checkrememberbutton.setTextureHover(Swinger.getResource("rememberbutton.png"));
        checkrememberbutton.setTextureDisabled(Swinger.getResource("rememberbutton.png"));
        checkrememberbutton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        add(checkrememberbutton);
        // Sits at the same bounds as checkrememberbutton. The two act as one toggle, with one
        // visible at a time, so a click always reaches the one showing.
        checkrememberonbutton.setBounds(469, 514, 208, 26);
        checkrememberonbutton.addEventListener(this);
        checkrememberonbutton.setToolTipText("Don't remember my login details !");
        checkrememberonbutton.setTextureHover(Swinger.getResource("rememberbuttonon.png"));
        checkrememberonbutton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        checkrememberonbutton.setTextureDisabled(Swinger.getResource("rememberbuttonon.png"));
        add(checkrememberonbutton);
        checkrememberonbutton.setVisible(false);
        checkrememberbutton.setVisible(true);

        // Added last. In Swing the first-added child is painted on top, so this overlay image lies
        // beneath the fields and buttons wherever their bounds overlap.
        foreground.setBounds(414, 62, 450, 442);
        add(foreground);
    }

    @Override
    public void onEvent(SwingerEvent e){
        if(e.getSource() == connectbutton) {
            setFieldsEnabled(false);
            // Spaces are stripped before the length test, so a username of only spaces ("   "
            // becomes "") counts as empty. The password is only checked for being non-empty.
            if(usernameField.getText().replaceAll(" ", "").length() == 0 || passwordField.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, "Error, please fill the fields!", "Error", JOptionPane.ERROR_MESSAGE);
                setFieldsEnabled(true);
                return;
            }
            // The login runs off the event thread so the window keeps repainting during the
            // network call; the inputs stay disabled until it finishes.
            Thread tr = new Thread(() -> {
                try {
                    Launcher.authMicrosoft(usernameField.getText(), passwordField.getText(), saver, remember);
                } catch (MicrosoftAuthenticationException e1) {
                    JOptionPane.showMessageDialog(this, "Error, please fill the fields with a valid MICROSOFT email and password (Microsoft Minecraft Account)", "Error", JOptionPane.ERROR_MESSAGE);
                    setFieldsEnabled(true);
                    return;
                }
                // Reached only when authMicrosoft returned normally, so Launcher.authInfos is
                // already set for the next panel.
                goToLauncherPanel();
                setFieldsEnabled(false);

            });
            tr.start();
        } else if (e.getSource() == quitbutton){
            System.exit(0);
        } else if (e.getSource() == hidebutton){
            LauncherFrame.getInstance().setState(Frame.ICONIFIED);
        } else if (e.getSource() == checkrememberbutton){
            remember = true;
            checkrememberonbutton.setVisible(true);
            checkrememberbutton.setVisible(false);
        } else if (e.getSource() == checkrememberonbutton){
            remember = false;
            checkrememberonbutton.setVisible(false);
            checkrememberbutton.setVisible(true);
        }
    }

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Stretches the background to the panel's current width and height rather than drawing it
        // at its natural size.
        g.drawImage(background, 0, 0, this.getWidth(), this.getHeight(), this);
    }

    /**
     * Turns the inputs off or on together. The password field uses setEditable, so it stays
     * focusable but rejects typing while turned off.
     */
    private void setFieldsEnabled(boolean enabled)
    {
        usernameField.setEnabled(enabled);
        passwordField.setEditable(enabled);
        checkrememberbutton.setEnabled(enabled);
        checkrememberonbutton.setEnabled(enabled);
        connectbutton.setEnabled(enabled);
    }

    /**
     * Installs a fresh LauncherPanel as the frame's content and also stores it in
     * LauncherFrame.launcherPanel. The revalidate and repaint calls make the new pane lay out and
     * show, and the frame is then re-centred on screen.
     */
    public void goToLauncherPanel() {
        LauncherFrame.getInstance().setContentPane(LauncherFrame.launcherPanel = new LauncherPanel());
        LauncherFrame.getInstance().revalidate();
        LauncherFrame.getInstance().repaint();
        LauncherFrame.getInstance().setLocationRelativeTo(null);
    }
}
