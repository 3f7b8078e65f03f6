// Stand-in: replacement of Swinger's SwingerEvent, written for this launcher
package fr.theshark34.swinger.event;

public class SwingerEvent {
    private final Object source;

    public SwingerEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
