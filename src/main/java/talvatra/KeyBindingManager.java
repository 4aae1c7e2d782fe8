/*
 * Holds the effective action-to-keystroke map, built from the KeyBindings strokes overlaid with a
 * KeyStrokeMappings. It is queried by id or by stroke, pushed onto actions through accept, and
 * written back as only the entries that differ from the KeyBindings strokes. The constructor loads
 * at once from the two sources and keeps them for reset.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.app.gui.KeyStroke;
import org.jetbrains.annotations.NotNull;

public final class KeyBindingManager implements ActionConsumer {

  private final Map bindings;
  private final KeyStrokeMappings defaults;
  private final KeyBindings keyBindings;

  public KeyBindingManager(@NotNull final KeyStrokeMappings defaults, @NotNull final KeyBindings bindings) {
    this.bindings = new HashMap();
    this.defaults = defaults;
    this.keyBindings = bindings;
    loadFrom(defaults, bindings);
  }

  @Override
  public void accept(final Action2 action) {
    final ActionId id = action.getActionId();
    if (id == null) {
      // Every action passed in must carry an id; an id with no stroke sets the action's stroke to
      // null.
      throw new BugException("action-id expected: " + Debug.toDebugString(action));
    }
    else {
      action.setKeyStroke((KeyStroke) this.bindings.get(id));
    }
  }

  public void reset() {
    // Writes the current differences into the mappings given at construction, through saveDiff.
    saveDiff(this.defaults, this.keyBindings);
  }

  public void saveDiff(@NotNull final KeyStrokeMappings mappings, @NotNull final KeyBindings bindings) {
    final Map bindingsKeys = bindings.getKeyStrokes();
    final Map maps = new HashMap();
    final Iterator it = this.bindings.keySet().iterator();
    while (it.hasNext()) {
      final ActionId id = (ActionId) it.next();
      final KeyStroke keyStroke = (KeyStroke) this.bindings.get(id);
      // Example: KeyBindings maps an id to Ctrl+S; if the current stroke is also Ctrl+S it is
      // skipped, if it is Ctrl+Shift+S or null it is saved.
      if (Objects.equals(keyStroke, (KeyStroke) bindingsKeys.get(id))) {
        continue;
      }
      maps.put(id, keyStroke);
    }
    mappings.setKeyStrokes(maps);
  }

  public void loadFrom(@NotNull final KeyStrokeMappings mappings, @NotNull final KeyBindings bindings) {
    // Order matters: the KeyBindings strokes go in first, then the mapping entries overwrite them,
    // so mapped strokes win.
    this.bindings.clear();
    final Map bindingKeys = bindings.getKeyStrokes();
    Iterator it = bindingKeys.keySet().iterator();
    while (it.hasNext()) {
      final ActionId id = (ActionId) it.next();
      this.bindings.put(id, bindingKeys.get(id));
    }
    it = mappings.getKeyStrokes().entrySet().iterator();
    while (it.hasNext()) {
      final Map.Entry entry = (Map.Entry) it.next();
      this.bindings.put(entry.getKey(), entry.getValue());
    }
  }

  public KeyStroke getKeyStroke(@NotNull final ActionId id) {
    return (KeyStroke) this.bindings.get(id);
  }

  public ActionId findActionByKeyStroke(final KeyStroke keyStroke) {
    // Returns the first match in HashMap order, which is unspecified when two ids share a stroke;
    // a null stroke matches an id mapped to null.
    final Iterator it = this.bindings.keySet().iterator();
    while (it.hasNext()) {
      final ActionId id = (ActionId) it.next();
      if (Objects.equals((KeyStroke) this.bindings.get(id), keyStroke)) {
        return id;
      }
    }
    return null;
  }

  public void applyBindings(@NotNull final Map keyStrokes) {
    final Iterator it = keyStrokes.entrySet().iterator();
    while (it.hasNext()) {
      final Map.Entry entry = (Map.Entry) it.next();
      this.bindings.put(entry.getKey(), entry.getValue());
    }
    reset();
  }

}
