/*
 * Persistable pair of an action id and a key stroke, used by KeyStrokeMappings as the element of
 * its id-keystroke-mapping collection. The no-argument constructor leaves both fields unset for
 * KeyStrokeFactory, and accept(ConfigReader) then fills them. accept(ConfigWriter) writes the id
 * under "id" and the key stroke, which may be null, under "keystroke".
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;

public final class KeyStrokeBinding implements Visitable {
    private ActionId id;
    private KeyStroke keyStroke;

    public KeyStrokeBinding() {
    }

    public KeyStrokeBinding(ActionId id, KeyStroke keyStroke) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }

        this.id = id;
        this.keyStroke = keyStroke;
    }

    public ActionId getId() {
        return Log2.requireNonNull(id);
    }

    public KeyStroke getKeyStroke() {
        return keyStroke;
    }

    @Override
    public void accept(ConfigWriter config) {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }

        id.write("id", config);
        KeyStroke.write("keystroke", keyStroke, config);
    }

    @Override
    public void accept(ConfigReader config) throws MissingValueException {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }

        id = ActionId.read("id", config);
        keyStroke = KeyStroke.read("keystroke", config);
    }
}
