/*
 * Loads one of two TrueType fonts bundled on the classpath, scales it to the requested point size
 * and registers it with the local graphics environment so Swing components can use it by name. The
 * two static methods differ only in the resource file they read.
 */
package fr.brariZo.beyondtheseas.utils;

import fr.brariZo.beyondtheseas.Launcher;
import fr.flowarg.flowlogger.ILogger;

import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;

public class Font {

    /**
     * Each instance builds its own Launcher only to obtain a logger; the static methods below use
     * neither field.
     */
    private Launcher launcher = new Launcher();
    private final ILogger logger = launcher.getLogger();

    public static java.awt.Font setNewLightFont(float size)
    {
        // The leading slash makes the lookup start at the classpath root rather than relative to
        // this package.
        InputStream is = Font.class.getResourceAsStream("/font.ttf");

        java.awt.Font customFont = null;
        try {
            if(is != null)
            {
                // deriveFont(float) keeps the style and changes only the size, so passing 12f
                // gives a 12-point copy of the loaded face.
                customFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, is).deriveFont(size);
            }
            else
            {
                System.out.println("Custom font cannot be loaded !");
            }
        } catch (FontFormatException | IOException e) {
            e.printStackTrace();
        }

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        ge.registerFont(customFont);

        return customFont;
    }

    public static java.awt.Font setNewBoldFont(float size)
    {
        InputStream is = Font.class.getResourceAsStream("/font_black.ttf");

        java.awt.Font customFont = null;
        try {
            if(is != null)
            {
                customFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, is).deriveFont(size);
            }
            else
            {
                System.out.println("Custom font cannot be loaded !");
            }
        } catch (FontFormatException | IOException e) {
            e.printStackTrace();
        }

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        ge.registerFont(customFont);

        return customFont;
    }


}
