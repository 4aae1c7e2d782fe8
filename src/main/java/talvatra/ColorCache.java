/*
 * Caches one SWT Color for the last ColorValue requested and registers every Color it creates in
 * the owner's allColors, where disposeAll frees it.
 */
package talvatra;

import java.util.Objects;

import com.miratra.app.gui.ColorValue;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

class ColorCache {
    private Color color;
    private ColorValue source;
    final ColorScheme owner;

    private ColorCache(ColorScheme owner) {
        this.owner = owner;
    }

    /**
     * Rebuilds only when empty or when the value differs; darker is not compared, so an equal
     * value returns the cached colour. Darkening scales each channel by 0.8, so 200 becomes 160.
     */
    public Color getColor(@NotNull ColorValue value, boolean darker) {
        if (this.color == null || !Objects.equals(this.source, value)) {
            this.source = value;
            if (darker) {
                final RGB rgb = value.toRgb();
                this.color = new Color(this.owner.display, (int) (rgb.red * 0.8), (int) (rgb.green * 0.8), (int) (rgb.blue * 0.8));
            } else {
                this.color = value.toSwtColor(this.owner.display);
            }
            this.owner.allColors.add(this.color);
        }
        return this.color;
    }

    ColorCache(ColorScheme owner, Marker marker) {
        this(owner);
    }
}
