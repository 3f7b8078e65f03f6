// Stand-in: replacement of Swinger's WindowMover, written for this launcher
package fr.theshark34.swinger.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JFrame;

public class WindowMover extends MouseAdapter {
    private final JFrame frame;
    private int pressX;
    private int pressY;

    public WindowMover(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pressX = e.getX();
        pressY = e.getY();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        frame.setLocation(e.getXOnScreen() - pressX, e.getYOnScreen() - pressY);
    }
}
