/*
 * Callback that writes content into a builder; LinkedTextPane.setContent supplies the builder and
 * then shows the result.
 */
package talvatra;

public interface ContentWriter {
    void writeContent(com.miratra.app.gui.ActionBuilder actionBuilder);
}
