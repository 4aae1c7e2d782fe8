/*
 * Disposes the font made for the shortcut field when the field is disposed, since SWT fonts hold
 * native resources that garbage collection does not free.
 */
package talvatra;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShortcutFontDisposer implements Listener {
    final Font font;
    final ShortcutInput owner;

    ShortcutFontDisposer(ShortcutInput input, Font f) {
        owner = input;
        font = f;
    }

    @Override
    public void handleEvent(Event event) {
        font.dispose();
    }
}
