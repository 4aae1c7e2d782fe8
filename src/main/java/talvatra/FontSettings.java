/*
 * Holds the editor font as a family name and point size. It turns them into an SWT Font and
 * persists them through ConfigWriter and ConfigReader. When no family is set, ensureDefaultFont
 * picks one from the fonts installed on the display, trying a few monospaced families per
 * operating system before falling back to the display's system font. createFont calls
 * ensureDefaultFont first, so it works on a fresh instance, whereas getFontFamily throws until a
 * family has been set or defaulted.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class FontSettings implements FontFactory, Visitable {

  private String fontFamily;
  private int fontSize;

  public FontSettings() {
  }

  public static Set listFontFamilies(Display display) {
    if (display == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    // In SWT a null face name with scalable true lists the scalable fonts of every face. The same
    // name can appear several times, once per style, so it is collapsed through the set below.
    FontData[] fontDatas = display.getFontList(null, true);

    Set fontFamilies = new HashSet(fontDatas.length);
    for (FontData fontData : fontDatas) {
      String name = fontData.getName();

      if (!fontFamilies.contains(name)) {
        fontFamilies.add(name);
      }
    }
    return fontFamilies;
  }

  @Override
  public Font createFont(Display display) {
    if (display == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }

    // Ensures a family and size exist before building. SWT fonts hold native resources, so the
    // caller owns the returned Font and must dispose it.
    ensureDefaultFont(display);

    Font font = new Font(display, new FontData(this.fontFamily, this.fontSize, SWT.NORMAL));
    if (font == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return font;
  }

  @NotNull
  public String getFontFamily() {
    String family = this.fontFamily;
    // Throws before setFontFamily, ensureDefaultFont, createFont or a config load has supplied a
    // family.
    if (family == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return family;
  }

  public void setFontFamily(String fontFamily) {
    this.fontFamily = fontFamily;
  }

  public int getFontSize() {
    return this.fontSize;
  }

  public void setFontSize(int fontSize) {
    // Passes the size through Ranges.clampInt with bounds 6 and 40. ensureDefaultFont assigns
    // fontSize directly, so a system font height outside that range is kept as is.
    this.fontSize = Ranges.clampInt(6, fontSize, 40);
  }

  public void ensureDefaultFont(Display display) {
    if (display == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    // Acts only while no family is set, so an explicitly chosen or loaded family is never
    // replaced.
    if (this.fontFamily != null) {
      return;
    }

    Set fontFamilies = listFontFamilies(display);
    if (SystemInfo.isWindows()) {
      if (fontFamilies.contains("Lucida Console")) {
        this.fontFamily = "Lucida Console";
        this.fontSize = 9;
      } else if (fontFamilies.contains("DejaVu Sans Mono")) {
        this.fontFamily = "DejaVu Sans Mono";
        this.fontSize = 9;
      }
    } else if (SystemInfo.isMac() && fontFamilies.contains("Monaco")) {
      this.fontFamily = "Monaco";
      this.fontSize = 11;
    } else if (SystemInfo.isLinux()) {
      if (fontFamilies.contains("Ubuntu Mono")) {
        this.fontFamily = "Ubuntu Mono";
        this.fontSize = 11;
      } else if (fontFamilies.contains("Monospace")) {
        this.fontFamily = "Monospace";
        this.fontSize = 10;
      }
    }
    // Reached on any platform where no preferred family was found. It takes the name and height of
    // the first FontData of the display's system font.
    if (this.fontFamily == null) {
      FontData fontData = display.getSystemFont().getFontData()[0];
      this.fontFamily = fontData.getName();
      this.fontSize = fontData.getHeight();
    }
  }

  @Override
  public void accept(ConfigWriter file) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }

    // A family never set or defaulted is written as null.
    file.setString("fontFamily", this.fontFamily);
    file.setInteger("fontSize", this.fontSize);
  }

  @Override
  public void accept(ConfigReader file) throws ConfigException {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    // Absent keys keep the current values. The size goes through setFontSize and its clamping, but
    // the family is stored unchecked.
    setFontFamily(file.getString("fontFamily", this.fontFamily));
    setFontSize(file.getInteger("fontSize", this.fontSize));
  }

}
