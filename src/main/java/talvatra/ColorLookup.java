/*
 * Maps a string key to a color; ColorManager implements this lookup.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;

public interface ColorLookup {
    public Color getColor(String key);
}
