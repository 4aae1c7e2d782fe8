/*
 * A GUI element that Lifecycle listeners can be added to and removed from.
 */
package talvatra;

import com.miratra.common.gui.GuiElement;

public interface ListenerSource extends GuiElement {
    void addListener(Lifecycle listener);

    void removeListener(Lifecycle listener);
}
