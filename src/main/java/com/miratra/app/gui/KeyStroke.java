/*
 * All the factories run one constructor, which masks the modifiers and upper-cases letters, so
 * equal keys compare and hash equal. read and write store one combined integer in the config,
 * matches tests a key event against the keystroke, and toDisplayString turns it into text with
 * platform names for Alt and Command.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.ConfigReader;
import talvatra.ConfigWriter;
import talvatra.SystemInfo;

/**
 * An immutable key combination: SWT modifier bits plus one key code. Letters are kept in upper case,
 * the key codes the key bindings allow, so Ctrl+a and Ctrl+A are the same keystroke.
 */
public final class KeyStroke {
  private final int modifierMask;
  private final int keyCode;

  private KeyStroke(int modifierMask, int keyCode) {
    // Bits outside SWT.MODIFIER_MASK are dropped, so passing a full event state mask keeps only
    // the modifier keys.
    this.modifierMask = modifierMask & SWT.MODIFIER_MASK;
    // Only 'a' to 'z' change, so 'a' becomes 'A'; other codes are kept as given.
    this.keyCode = keyCode >= 'a' && keyCode <= 'z' ? Character.toUpperCase((char) keyCode) : keyCode;
  }

  /**
   * create, of and range are interchangeable; each passes straight to the constructor.
   */
  @NotNull
  public static KeyStroke create(int modifierMask, int keyCode) {
    return new KeyStroke(modifierMask, keyCode);
  }

  @NotNull
  public static KeyStroke create(int modifierMask, char character) {
    return new KeyStroke(modifierMask, character);
  }

  @NotNull
  public static KeyStroke of(int modifierMask, int keyCode) {
    return new KeyStroke(modifierMask, keyCode);
  }

  @NotNull
  public static KeyStroke of(int modifierMask, char character) {
    return new KeyStroke(modifierMask, character);
  }

  @NotNull
  public static KeyStroke range(int modifierMask, int keyCode) {
    return new KeyStroke(modifierMask, keyCode);
  }

  /**
   * Reads a keystroke stored by {@link #write}; an absent value gives null.
   */
  @Nullable
  public static KeyStroke read(String key, @NotNull ConfigReader config) {
    final String value = config.getString(key, null);
    if (value == null) {
      return null;
    }
    // A stored value that isn't an integer makes parseInt throw NumberFormatException; the bits
    // inside SWT.MODIFIER_MASK become the modifiers and the rest becomes the key.
    final int code = Integer.parseInt(value.trim());
    final int modifiers = code & SWT.MODIFIER_MASK;
    return new KeyStroke(modifiers, code - modifiers);
  }

  /**
   * Stores the keystroke as its combined code (modifier bits or-ed with the key code); null is
   * stored as an absent value.
   */
  public static void write(String key, @Nullable KeyStroke keyStroke, @NotNull ConfigWriter config) {
    // Or-ing is undone by the masking in read, so the round trip holds while the key code has no
    // bit inside SWT.MODIFIER_MASK; for example, SWT.CTRL | 'S' reads back as Ctrl with 'S'.
    config.setString(key, keyStroke != null ? String.valueOf(keyStroke.modifierMask | keyStroke.keyCode) : null);
  }

  public int getModifierMask() {
    return modifierMask;
  }

  public int getModifiers() {
    return modifierMask;
  }

  public int getKeyCode() {
    return keyCode;
  }

  public int getKey() {
    return keyCode;
  }

  /**
   * False while the keystroke is made of modifiers only.
   */
  public boolean hasKey() {
    return keyCode != 0;
  }

  public boolean matches(@NotNull Event event) {
    // The modifiers must match exactly, so a Ctrl keystroke doesn't match Ctrl+Shift.
    if ((event.stateMask & SWT.MODIFIER_MASK) != modifierMask) {
      return false;
    }
    int code = event.keyCode;
    if (code >= 'a' && code <= 'z') {
      code = Character.toUpperCase((char) code);
    }
    // Either the key code or the typed character may match, both upper-cased, so Ctrl+a from the
    // keyboard matches a keystroke made with 'A'.
    return code == keyCode || (event.character != 0 && Character.toUpperCase(event.character) == keyCode);
  }

  public String format() {
    return toDisplayString();
  }

  public String getText() {
    return toDisplayString();
  }

  /**
   * The text shown to the user, for example "Ctrl+Shift+F" ("Cmd+Shift+F" on macOS).
   */
  @NotNull
  public String toDisplayString() {
    final StringBuilder text = new StringBuilder();
    // Modifiers always come in the order Ctrl, Alt, Shift, Cmd, whatever order they were pressed
    // in; with no key the text ends after the last modifier, as in "Ctrl+Shift+".
    if ((modifierMask & SWT.CTRL) != 0) {
      text.append("Ctrl+");
    }
    if ((modifierMask & SWT.ALT) != 0) {
      text.append(SystemInfo.isMac() ? "Option+" : "Alt+");
    }
    if ((modifierMask & SWT.SHIFT) != 0) {
      text.append("Shift+");
    }
    if ((modifierMask & SWT.COMMAND) != 0) {
      text.append(SystemInfo.isMac() ? "Cmd+" : "Win+");
    }
    if (keyCode != 0) {
      text.append(getKeyText(keyCode));
    }
    return text.toString();
  }

  @NotNull
  private static String getKeyText(int keyCode) {
    if (keyCode >= SWT.F1 && keyCode <= SWT.F20) {
      // F keys are numbered by their distance from SWT.F1, so SWT.F5 gives "F5".
      return "F" + (keyCode - SWT.F1 + 1);
    }
    switch (keyCode) {
      case SWT.CR:
      case SWT.KEYPAD_CR:
        return "Enter";
      case SWT.ESC:
        return "Esc";
      case SWT.DEL:
        return "Delete";
      case SWT.BS:
        return "Backspace";
      case SWT.TAB:
        return "Tab";
      case ' ':
        return "Space";
      case SWT.INSERT:
        return "Insert";
      case SWT.HOME:
        return "Home";
      case SWT.END:
        return "End";
      case SWT.PAGE_UP:
        return "Page Up";
      case SWT.PAGE_DOWN:
        return "Page Down";
      case SWT.ARROW_UP:
        return "Up";
      case SWT.ARROW_DOWN:
        return "Down";
      case SWT.ARROW_LEFT:
        return "Left";
      case SWT.ARROW_RIGHT:
        return "Right";
      case SWT.KEYPAD_ADD:
        return "Num +";
      case SWT.KEYPAD_SUBTRACT:
        return "Num -";
      default:
        // Any other code is shown as its character, upper-cased.
        return String.valueOf(Character.toUpperCase((char) keyCode));
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof KeyStroke)) {
      return false;
    }
    final KeyStroke other = (KeyStroke) obj;
    return modifierMask == other.modifierMask && keyCode == other.keyCode;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal keystrokes hash equal.
    return 31 * modifierMask + keyCode;
  }

  @Override
  public String toString() {
    return toDisplayString();
  }
}
