/*
 * Slider UI that paints the track as a 4-pixel gray bar centred in trackRect and the thumb as a
 * white circle, its diameter the thumb width, centred on the same line; the empty paintFocus draws
 * no focus outline.
 */
package fr.brariZo.beyondtheseas.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class CustomSlider extends BasicSliderUI {

    public CustomSlider(JSlider slider) {
        super(slider);
    }

    @Override
    public void paintTrack(Graphics g) {
        Rectangle track = trackRect;
        g.setColor(Color.GRAY);
        g.fillRect(track.x, track.y + track.height / 2 - 2, track.width, 4);
    }

    @Override
    public void paintThumb(Graphics g) {
        Rectangle thumb = thumbRect;
        g.setColor(Color.WHITE);
        g.fillOval(thumb.x, thumb.y + thumb.height / 2 - thumb.width / 2, thumb.width, thumb.width);
    }

    @Override
    public void paintFocus(Graphics g) {
    }
}
