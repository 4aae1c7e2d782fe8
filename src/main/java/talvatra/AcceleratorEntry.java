/*
 * Holds one row of the accelerator table: a required action id, a display name and a key stroke.
 * AcceleratorPanel and its actions change the key stroke in place, and null means no accelerator,
 * which is what ClearAction sets.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;

final class AcceleratorEntry {
    private final String name;
    private final ActionId id;
    private KeyStroke keyStroke;

    public AcceleratorEntry(ActionId id, KeyStroke keyStroke, String name) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }

        this.id = id;
        this.keyStroke = keyStroke;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ActionId getId() {
        if (id == null) {
            throw new IllegalStateException();
        }

        return id;
    }

    public KeyStroke getKeyStroke() {
        return keyStroke;
    }

    public void setKeyStroke(KeyStroke keyStroke) {
        this.keyStroke = keyStroke;
    }
}
