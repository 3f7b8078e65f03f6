// Stand-in: replacement of Swinger's SwingerEventListener, written for this launcher
package fr.theshark34.swinger.event;

public interface SwingerEventListener {
    void onEvent(SwingerEvent e);
}
