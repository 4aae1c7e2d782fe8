/*
 * Holds the editor's colors: nine named foreground and background fields, a current-line highlight
 * flag, and a map from SyntaxStyle to color. Getters fill unset fields lazily with shared static
 * defaults. initDefaults overwrites everything with its own fixed set, while applyColorScheme and
 * resetColors fill only the map entries that are still missing. The two accept methods write and
 * read all of this through ConfigWriter and ConfigReader, using fixed keys plus one "color-" key
 * per style.
 */
package talvatra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ColorValue;

public class ColorSettings implements Visitable {

  /**
   * Shared constants handed out by the lazy getters, so every ColorSettings that has not set its
   * own value returns the same instance.
   */
  public static final ColorValue LIGHT_BACKGROUND = new ColorValue(248, 248, 245);
  public static final ColorValue MID_GRAY = new ColorValue(150, 150, 150);
  public static final ColorValue WHITE = new ColorValue(255, 255, 255);
  public static final ColorValue OFF_WHITE = new ColorValue(246, 246, 246);
  public static final ColorValue PALE_YELLOW = new ColorValue(246, 246, 172);
  public static final ColorValue SILVER = new ColorValue(192, 192, 192);
  public static final ColorValue ROSE_GRAY = new ColorValue(192, 160, 192);
  private static final ColorValue PEACH = new ColorValue(246, 235, 227);
  /**
   * Raw map from SyntaxStyle to ColorValue. An absent or null entry reads as ColorValue.BLACK
   * through getColor, and setDefaultColor treats it as missing.
   */
  private final Map colorsByRole = new HashMap();
  /**
   * Each of these nine fields stays null until a setter, initDefaults, a getter's lazy default or
   * accept(ConfigReader) assigns it. Only assigned values are seen by accept(ConfigWriter), which
   * reads the fields directly.
   */
  private ColorValue foregroundText;
  private ColorValue foregroundGutter;
  private ColorValue foregroundWhitespace;
  private ColorValue foregroundTrailingWhitespace;
  private ColorValue backgroundEditable;
  private ColorValue backgroundReadOnly;
  private ColorValue backgroundGutter;
  private ColorValue backgroundCurrentLine;
  /**
   * No lazy default: false until set or loaded, and initDefaults does not touch it.
   */
  private boolean highlightCurrentLine;
  private ColorValue backgroundComment;

  public ColorValue getForegroundText() {
    // The first call stores the default in the field, so after any getter has run the value is
    // also written out by accept(ConfigWriter).
    if (this.foregroundText == null) {
      // Unlike the other getters this creates a new instance per object instead of reusing a
      // static constant.
      this.foregroundText = new ColorValue(0);
    }
    return this.foregroundText;
  }

  public ColorValue getForegroundGutter() {
    if (this.foregroundGutter == null) {
      this.foregroundGutter = MID_GRAY;
    }
    return this.foregroundGutter;
  }

  public ColorValue getForegroundWhitespace() {
    if (this.foregroundWhitespace == null) {
      this.foregroundWhitespace = SILVER;
    }
    return this.foregroundWhitespace;
  }

  public ColorValue getForegroundTrailingWhitespace() {
    if (this.foregroundTrailingWhitespace == null) {
      this.foregroundTrailingWhitespace = ROSE_GRAY;
    }
    return this.foregroundTrailingWhitespace;
  }

  public ColorValue getBackgroundEditable() {
    if (this.backgroundEditable == null) {
      this.backgroundEditable = WHITE;
    }
    return this.backgroundEditable;
  }

  public ColorValue getBackgroundReadOnly() {
    if (this.backgroundReadOnly == null) {
      this.backgroundReadOnly = OFF_WHITE;
    }
    return this.backgroundReadOnly;
  }

  public ColorValue getBackgroundGutter() {
    if (this.backgroundGutter == null) {
      this.backgroundGutter = LIGHT_BACKGROUND;
    }
    return this.backgroundGutter;
  }

  public ColorValue getBackgroundComment() {
    if (this.backgroundComment == null) {
      this.backgroundComment = PEACH;
    }
    return this.backgroundComment;
  }

  public void setForegroundText(ColorValue colorValue) {
    this.foregroundText = colorValue;
  }

  public void setForegroundGutter(ColorValue colorValue) {
    this.foregroundGutter = colorValue;
  }

  public void setForegroundWhitespace(ColorValue colorValue) {
    this.foregroundWhitespace = colorValue;
  }

  public void setForegroundTrailingWhitespace(ColorValue colorValue) {
    this.foregroundTrailingWhitespace = colorValue;
  }

  public void setBackgroundEditable(ColorValue colorValue) {
    this.backgroundEditable = colorValue;
  }

  public void setBackgroundReadOnly(ColorValue colorValue) {
    this.backgroundReadOnly = colorValue;
  }

  public void setBackgroundGutter(ColorValue colorValue) {
    this.backgroundGutter = colorValue;
  }

  @NotNull
  public ColorValue getBackgroundCurrentLine() {
    // Same lazy-default pattern as the other getters. The null check that follows enforces the
    // @NotNull contract at runtime.
    if (this.backgroundCurrentLine == null) {
      this.backgroundCurrentLine = PALE_YELLOW;
    }
    ColorValue backgroundCurrentLine = this.backgroundCurrentLine;
    if (backgroundCurrentLine == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return backgroundCurrentLine;
  }

  public void setBackgroundCurrentLine(@NotNull ColorValue backgroundCurrentLine) {
    // Unlike the other setters this rejects null, so the current-line background can only be
    // cleared by accept(ConfigReader), which loads it with a null default.
    if (backgroundCurrentLine == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    this.backgroundCurrentLine = backgroundCurrentLine;
  }

  public boolean isHighlightCurrentLine() {
    return this.highlightCurrentLine;
  }

  public void setHighlightCurrentLine(boolean highlightCurrentLine) {
    this.highlightCurrentLine = highlightCurrentLine;
  }

  public void setBackgroundComment(ColorValue colorValue) {
    this.backgroundComment = colorValue;
  }

  @NotNull
  public ColorValue getColor(SyntaxStyle fontStyle) {
    // The cast is needed because the map is raw.
    ColorValue color = (ColorValue) this.colorsByRole.get(fontStyle);
    // A style never set and never filled by applyColorScheme resolves to BLACK here rather than to
    // null.
    ColorValue result = color != null ? color : ColorValue.BLACK;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  public void setColor(SyntaxStyle fontStyle, ColorValue colorValue) {
    // Null is accepted and stored. It then reads as BLACK and is treated as missing by a later
    // applyColorScheme.
    this.colorsByRole.put(fontStyle, colorValue);
  }

  /**
   * Assigns all nine color fields and fourteen style entries unconditionally, replacing whatever
   * was set before. Because setDefaultColor skips existing entries, a later applyColorScheme
   * leaves all fourteen unchanged.
   */
  public void initDefaults() {
    this.foregroundText = new ColorValue(192, 192, 192);
    this.foregroundGutter = new ColorValue(192, 192, 192);
    this.foregroundWhitespace = new ColorValue(128, 128, 128);
    this.foregroundTrailingWhitespace = new ColorValue(192, 160, 192);
    this.backgroundEditable = new ColorValue(48, 45, 37);
    this.backgroundReadOnly = new ColorValue(50, 47, 39);
    this.backgroundGutter = new ColorValue(73, 70, 63);
    this.backgroundCurrentLine = new ColorValue(115, 115, 89);
    this.backgroundComment = new ColorValue(111, 99, 87);
    this.colorsByRole.put(SyntaxStyle.ANNOTATION, new ColorValue(199, 199, 141));
    this.colorsByRole.put(SyntaxStyle.NUMBER, new ColorValue(141, 199, 199));
    this.colorsByRole.put(SyntaxStyle.STRING, new ColorValue(191, 159, 223));
    this.colorsByRole.put(SyntaxStyle.COMMENT, new ColorValue(128, 128, 128));
    this.colorsByRole.put(SyntaxStyle.CHARACTER, new ColorValue(213, 170, 170));
    this.colorsByRole.put(SyntaxStyle.KEYWORD, new ColorValue(163, 199, 163));
    this.colorsByRole.put(SyntaxStyle.CONSTANT, new ColorValue(170, 170, 213));
    // TEXT and PUNCTUATION share the foregroundText instance assigned above. A later
    // setForegroundText replaces the field but not these two map entries.
    this.colorsByRole.put(SyntaxStyle.TEXT, this.foregroundText);
    this.colorsByRole.put(SyntaxStyle.OPERATOR, new ColorValue(191, 191, 191));
    this.colorsByRole.put(SyntaxStyle.IDENTIFIER, new ColorValue(191, 170, 149));
    this.colorsByRole.put(SyntaxStyle.PUNCTUATION, this.foregroundText);
    this.colorsByRole.put(SyntaxStyle.ESCAPE, new ColorValue(213, 170, 213));
    this.colorsByRole.put(SyntaxStyle.TYPE, new ColorValue(156, 199, 141));
    this.colorsByRole.put(SyntaxStyle.FUNCTION, new ColorValue(175, 175, 207));
  }

  public void resetColors() {
    // Passing no provider makes each missing style take the built-in color directly. Existing
    // entries are not cleared, so already-set colors survive.
    applyColorScheme(null);
  }

  /**
   * Covers thirteen styles. CHARACTER is not among them, so it keeps whatever initDefaults,
   * setColor or loading gave it, or BLACK through getColor.
   */
  public void applyColorScheme(HighlightProvider highlightProvider) {
    setDefaultColor(SyntaxStyle.ANNOTATION, ColorValue.OLIVE, highlightProvider);
    setDefaultColor(SyntaxStyle.NUMBER, ColorValue.BLUE, highlightProvider);
    setDefaultColor(SyntaxStyle.STRING, ColorValue.PEACH, highlightProvider);
    setDefaultColor(SyntaxStyle.COMMENT, ColorValue.GRAY, highlightProvider);
    setDefaultColor(SyntaxStyle.KEYWORD, ColorValue.NAVY, highlightProvider);
    setDefaultColor(SyntaxStyle.CONSTANT, ColorValue.BLUE, highlightProvider);
    setDefaultColor(SyntaxStyle.TEXT, ColorValue.BLACK, highlightProvider);
    setDefaultColor(SyntaxStyle.OPERATOR, ColorValue.BLACK, highlightProvider);
    setDefaultColor(SyntaxStyle.IDENTIFIER, ColorValue.BLACK, highlightProvider);
    setDefaultColor(SyntaxStyle.PUNCTUATION, ColorValue.BLACK, highlightProvider);
    setDefaultColor(SyntaxStyle.ESCAPE, ColorValue.PEACH, highlightProvider);
    setDefaultColor(SyntaxStyle.TYPE, ColorValue.NAVY, highlightProvider);
    setDefaultColor(SyntaxStyle.FUNCTION, ColorValue.BLACK, highlightProvider);
  }

  private void setDefaultColor(SyntaxStyle fontStyle, ColorValue colorValue, HighlightProvider highlightProvider) {
    // Existing non-null entries win, which is what makes this a fill-in step rather than a reset.
    if (this.colorsByRole.get(fontStyle) != null) {
      return;
    }

    ColorValue colorValue2;
    if (highlightProvider != null) {
      // The provider receives the style and the built-in fallback and returns the color to store.
      // A null it returns is stored and counts as missing on the next call.
      colorValue2 = highlightProvider.getColor(fontStyle, colorValue);
    } else {
      colorValue2 = colorValue;
    }
    this.colorsByRole.put(fontStyle, colorValue2);
  }

  @Override
  public void accept(ConfigWriter file) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }

    // Fields are written as they are, not through the getters. A field that was never set,
    // defaulted or loaded is passed to store as null.
    ColorValue.store(file, "foregroundText", this.foregroundText);
    ColorValue.store(file, "foregroundGutter", this.foregroundGutter);
    ColorValue.store(file, "foregroundWhitespace", this.foregroundWhitespace);
    ColorValue.store(file, "foregroundTrailingWhitespace", this.foregroundTrailingWhitespace);
    ColorValue.store(file, "backgroundEditable", this.backgroundEditable);
    ColorValue.store(file, "backgroundReadOnly", this.backgroundReadOnly);
    ColorValue.store(file, "backgroundGutter", this.backgroundGutter);
    ColorValue.store(file, "backgroundComment", this.backgroundComment);
    ColorValue.store(file, "backgroundCurrentLine", this.backgroundCurrentLine);
    file.setBoolean("highlightCurrentLine", this.highlightCurrentLine);
    // One key per style in SyntaxStyle.ALL, built as "color-" plus the style's key. Styles with no
    // map entry pass null.
    for (SyntaxStyle fontStyle : (List<SyntaxStyle>) SyntaxStyle.ALL) {
      ColorValue.store(file, "color-" + fontStyle.getKey(), (ColorValue) this.colorsByRole.get(fontStyle));
    }
  }

  @Override
  public void accept(ConfigReader file) throws ConfigException {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }

    // A null default means an absent key clears the field, so the matching getter's lazy default
    // applies on the next read and any value set before loading is dropped.
    this.foregroundText = ColorValue.load(file, "foregroundText", null);
    this.foregroundGutter = ColorValue.load(file, "foregroundGutter", null);
    this.foregroundWhitespace = ColorValue.load(file, "foregroundWhitespace", null);
    this.foregroundTrailingWhitespace = ColorValue.load(file, "foregroundTrailingWhitespace", null);
    this.backgroundEditable = ColorValue.load(file, "backgroundEditable", null);
    this.backgroundReadOnly = ColorValue.load(file, "backgroundReadOnly", null);
    this.backgroundGutter = ColorValue.load(file, "backgroundGutter", null);
    this.backgroundComment = ColorValue.load(file, "backgroundComment", null);
    this.backgroundCurrentLine = ColorValue.load(file, "backgroundCurrentLine", null);
    // An absent key keeps the current flag.
    this.highlightCurrentLine = file.getBoolean("highlightCurrentLine", this.highlightCurrentLine);
    for (SyntaxStyle fontStyle : (List<SyntaxStyle>) SyntaxStyle.ALL) {
      // The current entry is the default, so an absent key leaves it in place. If both are missing
      // the result is null and the put below is skipped, so no null entries are added.
      ColorValue colorValue = ColorValue.load(file, "color-" + fontStyle.getKey(), (ColorValue) this.colorsByRole.get(fontStyle));
      if (colorValue != null) {
        this.colorsByRole.put(fontStyle, colorValue);
      }
    }
  }

}
