/*
 * Looks up graph colours from the control theme for one Display. The dot, available and
 * unavailable connector colours are looked up on each call, while five numbered connector colours
 * are built once and cached. disposeQuietly accepts null, and dispose releases nothing.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class GraphColorSet {
    protected final Display display;

    public static void disposeQuietly(GraphColorSet colors) {
        if ( colors != null ) {
            colors.dispose();
        }
    }

    public GraphColorSet(Display display) {
        this.display = display;
    }

    public Color getDotColor() {
        // Looked up anew on every call, not cached.
        return ControlTheme.getThemeColorOrDefault("graph.dot", display);
    }

    public Color getAvailableColor() {
        return ControlTheme.getThemeColorOrDefault("graph.connector.available", display);
    }

    public Color getUnavailableColor() {
        return ControlTheme.getThemeColorOrDefault("graph.connector.unavailable", display);
    }

    public List getConnectorColors() {
        // The list is filled on first request and reused; callers get a read-only view, so index 2
        // is always the colour found for graph.connector.3.
        if ( connectorColors == null ) {
           connectorColors = new ArrayList();
            connectorColors.add( ControlTheme.getThemeColorOrDefault("graph.connector.1", display) );
            connectorColors.add( ControlTheme.getThemeColorOrDefault("graph.connector.2", display) );
            connectorColors.add( ControlTheme.getThemeColorOrDefault("graph.connector.3", display) );
            connectorColors.add( ControlTheme.getThemeColorOrDefault("graph.connector.4", display) );
            connectorColors.add( ControlTheme.getThemeColorOrDefault("graph.connector.5", display) );
        }

        return Collections.unmodifiableList( connectorColors );
    }

    private List connectorColors;

    public void dispose() {
        // No-op
    }
}
