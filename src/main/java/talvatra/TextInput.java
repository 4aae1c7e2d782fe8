/*
 * Base for labeled text editors: subclasses supply the raw text, the control and the change
 * listener, while this class trims the raw text and turns empty into null. Listeners are attached
 * lazily and at most once each, installListener through ensureInitialized and a FocusValueListener
 * through installFocusListener.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TextInput extends LabeledEditor {
  /**
   * Characters trimmed from the text; setTrimChars stores null for null or empty input.
   */
  private String trimChars;
  private boolean trimStart = true;
  private boolean trimEnd = true;
  private boolean initialized;
  private boolean focusListenerAdded;

  public abstract void setValue(@Nullable String s);

  @NotNull
  public abstract Control getControl2();

  @Nullable
  protected abstract String getRawValue();

  protected abstract void installListener();

  /**
   * Converts Settings.LINE_SEPARATOR to "\n"; null becomes "".
   */
  @NotNull
  public static String normalizeLineBreaks(@Nullable String text) {
    if (text == null) {
      //noinspection ConstantConditions
      return "";
    }
    return text.replace(Settings.LINE_SEPARATOR, "\n");
  }

  protected TextInput(@Nullable String label, @NotNull Composite composite) {
    super(label, composite);
    if (composite == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
  }

  /**
   * Null and empty both give null; with trim chars " \t\r\n", "  a \n" gives "a" and "   " gives
   * null.
   */
  @Nullable
  public final String getValue() {
    final String result = getTrimmedValue();
    if (result == null) {
      return null;
    }
    if (result.length() == 0) {
      return null;
    }
    return result;
  }

  /**
   * Trims the same way but turns null into "", so with whitespace trimming "   " gives "".
   */
  @NotNull
  public final String getValueOrEmpty() {
    final String result = getTrimmedValue();
    if (result == null) {
      //noinspection ConstantConditions
      return "";
    }
    return result;
  }

  public final void setTrimChars(@Nullable String s) {
    trimChars = StringUtils.emptyToNull(s);
  }

  public boolean isInitialized() {
    return initialized;
  }

  // Other names the callers use for reading and writing the text and for initializing.

  @NotNull
  public String getText() {
    return getValueOrEmpty();
  }

  public void setText(@Nullable String text) {
    setValue(text);
  }

  @Nullable
  public String getValueOrNull() {
    return getValue();
  }

  public void initialize() {
    ensureInitialized();
  }

  /**
   * Both ends are trimmed by default.
   */
  public final void setTrimming(boolean trimStart, boolean trimEnd) {
    this.trimStart = trimStart;
    this.trimEnd = trimEnd;
  }

  /**
   * Guarded by initialized, so a second call does not add a second listener.
   */
  public void ensureInitialized() {
    if (initialized) {
      return;
    }
    initialized = true;
    installListener();
  }

  /**
   * Guarded the same way, so only one FocusValueListener is added to getControl2.
   */
  public void installFocusListener() {
    if (focusListenerAdded) {
      return;
    }
    focusListenerAdded = true;
    getControl2().addFocusListener(new FocusValueListener(this));
  }

  @Nullable
  private String getTrimmedValue() {
    final String text = getRawValue();
    if (text == null) {
      return null;
    }
    return StringUtils.trim(text, trimChars, trimStart, trimEnd);
  }
}
