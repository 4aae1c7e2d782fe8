/*
 * Fluent builder returned by KeyBindings.defineAction for one action id; each call adds to that
 * action's definition and returns the same builder. Key strokes are checked against the owner's
 * allowed keys for both platforms, but only the one for the running platform is stored in the
 * owner's keyStrokes map. Icon, tooltip and group go into the shared ActionEntry, contexts into
 * the owner's actionsByObject map.
 */
package talvatra;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import com.miratra.app.gui.KeyStroke;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyBindingBuilder {

  final KeyBindings owner;
  private final ActionId actionId;
  private final ActionEntry binding;

  private KeyBindingBuilder(final KeyBindings owner, @NotNull final ActionId actionId, final ActionEntry binding) {
    this.owner = owner;
    this.actionId = actionId;
    this.binding = binding;
  }

  @NotNull
  public KeyBindingBuilder withKeyCode(final int keyCode, final int modifierMask) {
    return withKeyStroke(KeyStroke.create(modifierMask, keyCode));
  }

  @NotNull
  public KeyBindingBuilder withKeyStroke(final KeyStroke keyStroke) {
    // Uses one stroke for both Mac and other platforms, so it has to pass the checks for both.
    return withKeyStrokes(keyStroke, keyStroke);
  }

  @NotNull
  public KeyBindingBuilder withKeyStrokePair(final int keyCode, final int modifierMask, final int keyCode2, final int modifierMask2) {
    final KeyStroke keyStroke1;
    // A key code of 0 means no stroke on that platform; for example withKeyStrokePair(0, 0, k, m)
    // leaves the action without a Mac stroke.
    if (keyCode != 0) {
      keyStroke1 = KeyStroke.create(modifierMask, keyCode);
    }
    else {
      keyStroke1 = null;
    }
    final KeyStroke keyStroke2;
    if (keyCode2 != 0) {
      keyStroke2 = KeyStroke.create(modifierMask2, keyCode2);
    }
    else {
      keyStroke2 = null;
    }
    return withKeyStrokes(keyStroke1, keyStroke2);
  }

  @NotNull
  public KeyBindingBuilder withKeyStrokes(final KeyStroke commandKey, final KeyStroke ctrlKey) {
    // Both strokes are checked whatever the running platform, so a bad Command stroke is caught on
    // other systems too.
    if (commandKey != null) {
      check(commandKey, true);
    }
    if (ctrlKey != null) {
      check(ctrlKey, false);
    }
    KeyStroke keyStroke;
    if (SystemInfo.isMac()) {
      keyStroke = commandKey;
    }
    else {
      keyStroke = ctrlKey;
    }

    if (keyStroke != null) {
      // Debug-only reverse lookup that prints a stroke already held by another id to standard
      // error; the stroke is still stored afterwards.
      if (Debug.qDebug) {
        final ActionId id = (ActionId) CollectionUtils.keyOf(keyStroke, this.owner.keyStrokes);
        if (id != null) {
          System.err.println("*******************");
          System.err.println("Duplicate keyStroke " + keyStroke);
          System.err.println(id.toString());
          System.err.println(this.actionId.toString());
          System.err.println("*******************");
        }
      }


      // Keyed by action id, so a later stroke call on the same builder replaces the earlier
      // stroke, while a null stroke for this platform leaves an earlier one in place.
      this.owner.keyStrokes.put(this.actionId, keyStroke);
    }
    return this;
  }

  @NotNull
  public KeyBindingBuilder withIcon(@NotNull final Image icon, @NotNull final String tooltip) {
    // ActionEntry asserts that no icon was set yet, so withIcon or withIconAndTooltip may be
    // called at most once per action.
    this.binding.setIconAndTooltip(icon, tooltip);
    return this;
  }

  @NotNull
  public KeyBindingBuilder withIconAndTooltip(@NotNull final Image icon, @NotNull final String group, @NotNull final String tooltip) {
    this.binding.setIconTooltipGroup(icon, group, tooltip);
    return this;
  }

  @NotNull
  public KeyBindingBuilder withContexts(@Nullable final Object... contexts) {
    // At least one context is required; each must be non-null, and the action id is added to that
    // context's set, created on first use, so repeats are harmless.
    Log2.assertTrue(contexts.length > 0);
    for (int i = 0, length = contexts.length; i < length; i++) {
      final Object context = contexts[i];
      Log2.requireNonNull(context);

      Set actions = (Set) this.owner.actionsByObject.get(context);
      if (actions == null) {
        actions = new HashSet();
        this.owner.actionsByObject.put(context, actions);
      }
      actions.add(this.actionId);
    }
    return this;
  }

  private void check(final KeyStroke keyStroke, final boolean isMac) {
    final int keyCode = keyStroke.getKeyCode();
    Log2.assertTrue(this.owner.isAllowedKey(keyCode, isMac),
                  keyCode + " should not be used by default (action id: " + this.actionId.toString() + ")");
    if (isMac) {
      // SWT key codes and modifier masks that are reserved for the Mac keystroke
      Log2.assertTrue(keyCode != 16777225);
      Log2.assertTrue(!Objects.equals(keyStroke, KeyStroke.create(4194304, 44)));
      Log2.assertTrue(!Objects.equals(keyStroke, KeyStroke.create(4194304, 72)));
      Log2.assertTrue(!Objects.equals(keyStroke, KeyStroke.create(4259840, 72)));
    }
  }

  KeyBindingBuilder(final KeyBindings owner, final ActionId actionId, final ActionEntry binding, final ConstructorMarker marker) {
    this(owner, actionId, binding);
  }

}
