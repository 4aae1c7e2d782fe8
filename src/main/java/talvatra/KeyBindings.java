/*
 * Holds the action definitions that KeyBindingBuilder fills in: one entry per action id with name,
 * icon, tooltip and group, the key stroke for the running platform, the context objects each
 * action belongs to, and names for custom menu ids. bind copies an entry onto an Action2 and tags
 * it with its id, and the NameResolver methods turn ids into labels. An action has to be defined
 * through defineAction before bind, getName or the per-id getters use it.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class KeyBindings implements ActionDefinitionBinder, NameResolver {

  private final Map actions;
  /**
   * Package-visible so KeyBindingBuilder can write strokes and context sets directly; maps
   * ActionId to KeyStroke.
   */
  final Map keyStrokes;
  /**
   * Maps a context object to the Set of ActionIds registered for it through withContexts.
   */
  final Map actionsByObject;
  private final Map customIds;

  @NotNull
  @Override
  public String getName(@NotNull final ActionId id) {
    // The id must have been defined through defineAction, and its name must be non-null.
    Log2.assertTrue(this.actions.containsKey(id));
    final String name = ((ActionEntry) this.actions.get(id)).name;
    Log2.requireNonNull(name, "name expected for " + id);
    return name;
  }

  public KeyBindings() {
    this.actions = new HashMap();
    this.keyStrokes = new HashMap();
    this.actionsByObject = new HashMap();
    this.customIds = new HashMap(2);
  }

  @NotNull
  @Override
  public Action2 bind(@NotNull final Action2 action, @NotNull final ActionId actionId) {
    final ActionEntry entry = (ActionEntry) this.actions.get(actionId);
    if (entry == null) {
      throw new BugException("undefined action " + actionId.getId());
    }
    else {
      entry.applyTo(action);
      action.setActionId(actionId);
      return action;
    }
  }

  @NotNull
  @Override
  public String getCustomName(@NotNull final String customId) {
    final String name = (String) this.customIds.get(customId);
    if (name != null) {
      return name;
    }
    throw new BugException("Unknown custom id " + customId);
  }

  @NotNull
  public Map getKeyStrokes() {
    // Read-only view, so strokes added later show through it.
    return Collections.unmodifiableMap(this.keyStrokes);
  }

  public void defineCustomId(@NotNull final String customId, @NotNull final String name) {
    Log2.assertTrue(!this.customIds.containsKey(customId));
    this.customIds.put(customId, name);
  }

  @NotNull
  public KeyBindingBuilder defineAction(@NotNull final ActionId actionId, @NotNull final String name) {
    // Puts a new ActionEntry under the id, replacing any earlier one in actions, and gives its
    // builder access to the shared maps.
    Log2.assertTrue(!this.keyStrokes.containsKey(actionId));
    final ActionEntry entry = new ActionEntry(name, null);
    this.actions.put(actionId, entry);
    return new KeyBindingBuilder(this, actionId, entry, null);
  }

  @NotNull
  public Set findActions(final boolean withIcon, final boolean withGroup) {
    Log2.assertTrue(withIcon || withGroup);
    final Set actionIds = new HashSet();
    for (final Iterator it = this.actions.keySet().iterator(); it.hasNext();) {
      final ActionId actionId = (ActionId) it.next();
      final ActionEntry entry = (ActionEntry) this.actions.get(actionId);
      // Both flags filter together: findActions(true, false) returns every action with an icon
      // whatever its group, while (true, true) needs both.
      if ((!withIcon || entry.icon != null) && (!withGroup || entry.group != null)) {
        actionIds.add(actionId);
      }
    }
    return actionIds;
  }

  public Image getIcon(@NotNull final ActionId actionId) {
    // The id must be defined; otherwise get yields null and the field access throws
    // NullPointerException.
    return ((ActionEntry) this.actions.get(actionId)).icon;
  }

  public String getGroup(@NotNull final ActionId actionId) {
    return ((ActionEntry) this.actions.get(actionId)).group;
  }

  public String getTooltip(@NotNull final ActionId actionId) {
    return ((ActionEntry) this.actions.get(actionId)).tooltip;
  }

  public Set getActionsFor(@NotNull final Object object) {
    final Set set = (Set) this.actionsByObject.get(object);
    // Returns null rather than an empty set for an object with no registered actions.
    return set != null ? Collections.unmodifiableSet(set) : null;
  }

  // SWT key codes that may be used for default keystrokes
  boolean isAllowedKey(final int keyCode, final boolean allowModifierKeyOnly) {
    // KeyBindingBuilder.check passes its isMac flag as the second argument, so the one code
    // allowed only when that flag is false is accepted for Ctrl strokes and rejected for Command
    // strokes.
    return Ranges.isInRangeLong(16777226L, keyCode, 16777237L) ||
           Ranges.isInRangeLong(65L, keyCode, 90L) ||
           Ranges.isInRangeLong(48L, keyCode, 57L) ||
           Ranges.isInRangeLong(16777217L, keyCode, 16777220L) ||
           !allowModifierKeyOnly && keyCode == 16777225 ||
           keyCode == 27 ||
           keyCode == 9 ||
           keyCode == 8 ||
           keyCode == 13 ||
           keyCode == 44 ||
           keyCode == 46 ||
           keyCode == 45 ||
           keyCode == 32 ||
           keyCode == 16777223 ||
           keyCode == 16777221 ||
           keyCode == 127 ||
           keyCode == 16777224 ||
           keyCode == 16777222 ||
           keyCode == 16777263 ||
           keyCode == 16777258 ||
           keyCode == 16777261 ||
           keyCode == 16777259;
  }

}
