/*
 * Holds named colors for a single display, and registers itself as that display's color theme.
 * Each key may be registered only once, which is asserted. System colors are stored as the display
 * returns them, while colors built from a ColorValue are also kept for disposal. A dispose
 * listener on the display disposes those built colors when the display goes away. getColor returns
 * null for a key that was never registered.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import com.miratra.app.gui.ColorValue;

public final class ColorManager
implements ColorLookup {
    private final Map colors;
    /**
     * Holds only the colors created by putColor; system colors obtained from the display are never
     * added to it.
     */
    private final List disposables;
    private final Display display;

    public ColorManager(Display display) {
        if (display == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.colors = new HashMap();
        this.disposables = new ArrayList();
        this.display = display;
        ControlTheme.setColorTheme(display, this);
        display.addListener(SWT.Dispose, new ColorDisposeListener(this));
    }

    @Override
    public Color getColor(String string) {
        return (Color) this.colors.get(string);
    }

    public void putSystemColor(String string, int n) {
        if (string == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Registering a key that already exists fails this assertion rather than replacing the
        // stored color.
        Log2.assertTrue(!this.colors.containsKey(string));
        this.colors.put(string, this.display.getSystemColor(n));
    }

    public void putColor(String string, ColorValue colorValue) {
        if (string == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (colorValue == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        Log2.assertTrue(!this.colors.containsKey(string));
        Color color = colorValue.toSwtColor(this.display);
        this.colors.put(string, color);
        this.disposables.add(color);
    }

    /**
     * Called by ColorDisposeListener. It disposes the colors but clears neither the map nor this
     * list.
     */
    final void disposeAll() {
        for (Color color : (List<Color>) this.disposables) {
            color.dispose();
        }
    }
}
