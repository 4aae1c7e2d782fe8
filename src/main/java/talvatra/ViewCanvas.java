/*
 * A custom-drawn view that can be asked to repaint itself.
 */
package talvatra;

/**
 * A view drawn by the application itself; it is redrawn when its container is resized.
 */
public interface ViewCanvas {
    void redraw();
}
