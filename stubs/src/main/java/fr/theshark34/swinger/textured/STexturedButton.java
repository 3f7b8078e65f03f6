// Stand-in: replacement of Swinger's STexturedButton, written for this launcher
package fr.theshark34.swinger.textured;

import fr.theshark34.swinger.event.SwingerEvent;
import fr.theshark34.swinger.event.SwingerEventListener;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

public class STexturedButton extends JComponent {
    private final Image texture;
    private Image textureHover;
    private Image textureDisabled;
    private boolean hover;
    private final List<SwingerEventListener> listeners = new ArrayList<>();

    public STexturedButton(Image texture) {
        this.texture = texture;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                hover = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hover = false;
                repaint();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (!isEnabled()) return;
                SwingerEvent event = new SwingerEvent(STexturedButton.this);
                for (SwingerEventListener l : new ArrayList<>(listeners)) l.onEvent(event);
            }
        });
    }

    public void addEventListener(SwingerEventListener listener) {
        listeners.add(listener);
    }

    public void setTextureHover(Image textureHover) {
        this.textureHover = textureHover;
        repaint();
    }

    public void setTextureDisabled(Image textureDisabled) {
        this.textureDisabled = textureDisabled;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Image img = texture;
        if (!isEnabled()) {
            if (textureDisabled != null) img = textureDisabled;
        } else if (hover && textureHover != null) {
            img = textureHover;
        }
        g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
    }
}
