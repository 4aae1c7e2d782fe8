/*
 * Static helpers that keep SWT theming state in widget data slots: the skin class, saved original
 * colors for later restore, a ColorLookup on a control or on the display, and a theme listener.
 * Colors set through the Saved methods keep the first original value until the matching restore
 * puts it back and clears the slot. Theme lookups check the control's own theme before the
 * display's, and on the display a skin-specific key is tried before the plain name.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

public final class ControlTheme {

  public static String getSkinClass(Control control) {
    String skinClass = (String) ClassLocator.cast(control.getData("org.eclipse.swt.skin.class"), String.class);
    return StringUtils.nullToEmpty(skinClass);
  }

  /**
   * Skips the write when the stored skin class already equals key.
   */
  public static void setSkinClass(String key, @NotNull Control target) {
    if (Objects.equals(key, getSkinClass(target))) {
      return;
    }
    target.setData("org.eclipse.swt.skin.class", key);
  }

  /**
   * Only the first call saves the original background, so restoreBackground goes back to the color
   * in place before the first override. Example: the original is white, then red is set, then
   * blue; the slot still holds white and restore gives white.
   */
  public static void setBackgroundSaved(@NotNull Color key, @NotNull Control target) {
    if (target.getData("background.prev") == null) {
      target.setData("background.prev", target.getBackground());
    }
    target.setBackground(key);
  }

  /**
   * Same scheme as setBackgroundSaved, using the foreground slot.
   */
  public static void setForegroundSaved(@NotNull Color key, @NotNull Control target) {
    if (target.getData("foreground.prev") == null) {
      target.setData("foreground.prev", target.getForeground());
    }
    target.setForeground(key);
  }

  /**
   * Does nothing when no background was saved; after restoring it clears the slot so that a later
   * setBackgroundSaved saves afresh.
   */
  public static void restoreBackground(@NotNull Control target) {
    Color color = (Color) ClassLocator.cast(target.getData("background.prev"), Color.class);
    if (color != null) {
      target.setBackground(color);
      target.setData("background.prev", null);
    }
  }

  public static void restoreForeground(@NotNull Control target) {
    Color color = (Color) ClassLocator.cast(target.getData("foreground.prev"), Color.class);
    if (color != null) {
      target.setForeground(color);
      target.setData("foreground.prev", null);
    }
  }

  /**
   * The new theme is merged with whatever the display already holds before it is stored.
   */
  static void setColorTheme(@NotNull Display target, ColorLookup globalTheme) {
    globalTheme = mergeThemes(globalTheme, target.getData("colorTheme"));
    target.setData("colorTheme", globalTheme);
  }

  /**
   * Order of lookup: the control's own colorTheme with the plain name, then the display theme with
   * skinClass#name, then the display theme with the plain name, and null if all of them miss.
   * Example: skin class list and name bg try list#bg before bg on the display.
   */
  public static Color getThemeColor(String name, @NotNull Control control) {
    ColorLookup colorLookup = (ColorLookup) ClassLocator.cast(control.getData("colorTheme"), ColorLookup.class);
    if (colorLookup != null) {
      Color themeColor = colorLookup.getColor(name);
      if (themeColor != null) {
        return themeColor;
      }
    }
    colorLookup = (ColorLookup) ClassLocator.cast(control.getDisplay().getData("colorTheme"), ColorLookup.class);
    if (colorLookup != null) {
      String skinClass = getSkinClass(control);
      if (skinClass != null) {
        Color themeColor = colorLookup.getColor(skinClass + '#' + name);
        if (themeColor != null) {
          return themeColor;
        }
      }
      Color themeColor = colorLookup.getColor(name);
      if (themeColor != null) {
        return themeColor;
      }
    }
    return null;
  }

  /**
   * Consults only the display theme with the plain name, ignoring skin classes and any theme set
   * on controls.
   */
  public static Color findThemeColor(String name, @NotNull Display target) {
    ColorLookup colorLookup = (ColorLookup) ClassLocator.cast(target.getData("colorTheme"), ColorLookup.class);
    if (colorLookup != null) {
      Color themeColor = colorLookup.getColor(name);
      if (themeColor != null) {
        return themeColor;
      }
    }
    return null;
  }

  /**
   * When no theme color is found it prints a stack trace and falls back to a system color, so it
   * does not return null.
   */
  @NotNull
  public static Color getThemeColorOrDefault(String name, @NotNull Display display) {
    Color themeColor = findThemeColor(name, display);
    if (themeColor == null) {
      new Throwable().printStackTrace();
      themeColor = display.getSystemColor(11);
    }
    return themeColor;
  }

  /**
   * A non-null new theme is layered over any existing one and wins on each key. A null new theme
   * over an existing CompositeTheme unwraps to its second part, the layer beneath it; over any
   * other value, or none, the result is null. Example: set A, then B, stores Composite(B, A);
   * setting null then stores A.
   */
  private static ColorLookup mergeThemes(ColorLookup colorLookup, Object old) {
    ColorLookup colorLookup1 = (ColorLookup) ClassLocator.cast(old, ColorLookup.class);
    if (colorLookup != null) {
      if (colorLookup1 != null) {
        colorLookup = new CompositeTheme(colorLookup, colorLookup1);
      }
    } else if (colorLookup1 instanceof CompositeTheme) {
      CompositeTheme compositeTheme = (CompositeTheme) colorLookup1;
      colorLookup = compositeTheme.second;
    }
    return colorLookup;
  }

  /**
   * Reads the listener stored by setThemeListener from the control's data.
   */
  public static Listener getThemeListener(@NotNull Control target) {
    return (Listener) ClassLocator.cast(target.getData("themeListener"), Listener.class);
  }

  public static void setThemeListener(@NotNull Control target, Listener listener) {
    target.setData("themeListener", listener);
  }
}
