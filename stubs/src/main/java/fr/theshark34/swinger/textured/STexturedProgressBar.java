// Stand-in: replacement of Swinger's STexturedProgressBar, written for this launcher
package fr.theshark34.swinger.textured;

import java.awt.Graphics;
import java.awt.Image;
import javax.swing.JComponent;

public class STexturedProgressBar extends JComponent {
    private final Image background;
    private final Image foreground;
    private int maximum;
    private int value;

    public STexturedProgressBar(Image background, Image foreground) {
        this.background = background;
        this.foreground = foreground;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
        repaint();
    }

    public void setValue(int value) {
        this.value = value;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.drawImage(background, 0, 0, w, h, this);
        if (maximum == 0) return;
        int fw = (int) ((long) w * Math.max(0, Math.min(value, maximum)) / maximum);
        if (fw > 0) g.drawImage(foreground, 0, 0, fw, h, this);
    }
}
