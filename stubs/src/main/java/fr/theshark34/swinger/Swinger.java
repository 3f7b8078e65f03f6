// Stand-in: replacement of Swinger's Swinger class, written for this launcher
package fr.theshark34.swinger;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import javax.imageio.ImageIO;
import javax.swing.UIManager;

public final class Swinger {
    private static String resourcePath = "/";

    private Swinger() {}

    public static void setSystemLookNFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setResourcePath(String path) {
        resourcePath = path;
    }

    public static BufferedImage getResource(String name) {
        String file = resourcePath + name;
        try (InputStream in = Swinger.class.getResourceAsStream(file)) {
            BufferedImage img = in == null ? null : ImageIO.read(in);
            if (img != null) return img;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read resource " + file, e);
        }
        throw new IllegalArgumentException("Missing or unreadable resource " + file);
    }
}
