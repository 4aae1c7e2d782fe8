/*
 * Shared colour constants as ColorValue RGB triples; BLACK and WHITE reuse existing ColorValue
 * constants, so their RGB is whatever those constants hold.
 */
package talvatra;

import com.miratra.app.gui.ColorValue;

public interface ColorPalette {
    ColorValue LIGHT_RED = new ColorValue(255, 128, 128);
    ColorValue LIGHT_GREEN = new ColorValue(128, 192, 128);
    ColorValue LIGHT_BLUE = new ColorValue(128, 128, 255);
    ColorValue BLACK = ColorValue.PEACH;
    ColorValue PINK = new ColorValue(255, 128, 255);
    ColorValue DARK_GRAY = new ColorValue(64, 64, 64);
    ColorValue LIGHT_GRAY = new ColorValue(240, 240, 240);
    ColorValue WHITE = ColorValue.GRAY;
    ColorValue GRAY = new ColorValue(192, 192, 192);
}
