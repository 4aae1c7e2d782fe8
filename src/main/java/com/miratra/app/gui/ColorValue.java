/*
 * Holds a color as one packed 0xRRGGBB int, independent of any display device. Static helpers mix,
 * darken and convert SWT colors into this form. Instances convert back to SWT Color or RGB on
 * demand and persist through a config writer and reader as that packed int.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

import talvatra.ConfigException;
import talvatra.ConfigReader;
import talvatra.ConfigWriter;
import talvatra.StringUtils;
import talvatra.Ranges;
import talvatra.NumberUtils;

/**
 * <p>A device-independent RGB color.</p>
 */
public final class ColorValue {

  /**
   * Predefined colors, given as red, green and blue components.
   */
  public static final ColorValue BLACK = new ColorValue(0, 0, 0);
  public static final ColorValue NAVY = new ColorValue(0, 0, 128);
  public static final ColorValue BLUE = new ColorValue(0, 0, 255);
  public static final ColorValue GRAY = new ColorValue(128, 128, 128);
  public static final ColorValue DARK_GRAY = new ColorValue(92, 92, 92);
  public static final ColorValue SILVER = new ColorValue(192, 192, 192);
  public static final ColorValue LIGHT_GRAY = new ColorValue(224, 224, 224);
  public static final ColorValue GREEN = new ColorValue(0, 128, 0);
  public static final ColorValue PEACH = new ColorValue(248, 169, 99);
  public static final ColorValue CREAM = new ColorValue(254, 220, 159);
  public static final ColorValue ORANGE = new ColorValue(227, 119, 23);
  public static final ColorValue RED = new ColorValue(255, 0, 0);
  public static final ColorValue DARK_RED = new ColorValue(192, 0, 0);
  public static final ColorValue YELLOW = new ColorValue(236, 236, 0);
  public static final ColorValue OLIVE = new ColorValue(128, 128, 0);

  /**
   * @param ratio Number between 0 (first) and 1 (second).
   */
  public static ColorValue blend(Color first, Color second, double ratio) {
    // Unpacks both SWT colors and delegates to interpolate, which clamps the ratio and every
    // component.
    return interpolate(
        first.getRed(), first.getGreen(), first.getBlue(),
        second.getRed(), second.getGreen(), second.getBlue(),
        ratio);
  }

  /**
   * @param ratio Number between 0 (first) and 1 (second).
   */
  public static ColorValue blendWith(Color base, ColorValue other, double ratio) {
    // Mixes an SWT color with a packed value through the same interpolation as blend.
    return interpolate(
        base.getRed(), base.getGreen(), base.getBlue(),
        other.red(), other.green(), other.blue(),
        ratio);
  }

  /**
   * @param factor Number between 0 (black) and 1 (base color).
   */
  public static Color scale(Color base, double factor) {
    // Each component is scaled, truncated by the int cast and clamped to 0..255. For example, 200
    // * 0.5 gives 100, and 200 * 1.5 gives 300, which clamps to 255.
    final int newRed = Math.min(Math.max((int) (base.getRed() * factor), 0), 255);
    final int newGreen = Math.min(Math.max((int) (base.getGreen() * factor), 0), 255);
    final int newBlue = Math.min(Math.max((int) (base.getBlue() * factor), 0), 255);
    // Allocates a new Color on the same device as the base color.
    return new Color(base.getDevice(), newRed, newGreen, newBlue);
  }

  @NotNull
  public static ColorValue fromColor(@NotNull Color color) {
    return new ColorValue(color.getRed(), color.getGreen(), color.getBlue());
  }

  /**
   * Red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7.
   */
  private final int rgb;

  /**
   * Stores the packed value as given; the component accessors read only its low 24 bits, but
   * equals and hashCode use the whole int.
   */
  public ColorValue(int rgb) {
    this.rgb = rgb;
  }

  public ColorValue(int red, int green, int blue) {
    // Masks each component to 8 bits before packing, so out-of-range input wraps; for example, red
    // 256 packs as 0 and red -1 as 255.
    rgb = ((red & 255) << 16) | ((green & 255) << 8) | (blue & 255);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    ColorValue that = (ColorValue) obj;
    return this.rgb == that.rgb;
  }

  @Override
  public int hashCode() {
    return rgb;
  }

  @Override
  public String toString() {
    return toRgb().toString();
  }

  public String toHex() {
    final StringBuilder result = new StringBuilder();
    result.append('#');
    // Appends the hex form of the packed value through StringUtils with six digits requested,
    // after the leading '#'.
    StringUtils.appendHex(rgb, 6, true, result);
    return result.toString();
  }

  public Color toSwtColor(Device device) {
    return new Color(device, red(), green(), blue());
  }

  public RGB toRgb() {
    return new RGB(red(), green(), blue());
  }

  private int red() {
    return (rgb >> 16) & 255;
  }

  private int green() {
    return (rgb >> 8) & 255;
  }

  private int blue() {
    return rgb & 255;
  }

  private static ColorValue interpolate(int red1, int green1, int blue1, int red2, int green2, int blue2, double l) {
    // Clamps the ratio to 0..1, so values outside it act as pure first or pure second color.
    l = Ranges.clampDouble(0d, l, 1d);
    // Linear mix per component, then rounding and a clamp to 0..255. For example, red 0 and red
    // 200 at ratio 0.25 give 50.
    int newRed = NumberUtils.roundToInt(red1 * (1 - l) + red2 * l);
    newRed = Ranges.clampInt(0, newRed, 255);
    int newGreen = NumberUtils.roundToInt(green1 * (1 - l) + green2 * l);
    newGreen = Ranges.clampInt(0, newGreen, 255);
    int newBlue = NumberUtils.roundToInt(blue1 * (1 - l) + blue2 * l);
    newBlue = Ranges.clampInt(0, newBlue, 255);
    return new ColorValue(newRed, newGreen, newBlue);
  }

  public static void store(ConfigWriter configWriter, String key, ColorValue value) {
    // A null value stores null under the key; otherwise the raw packed int is stored.
    configWriter.setInteger(key, value != null ? new Integer(value.rgb) : null);
  }

  public static ColorValue load(ConfigReader configReader, String key, ColorValue defaultValue) throws ConfigException {
    // The default is passed as its packed int, so a missing key falls back to it. A null result
    // from the reader, as with a null default, yields null instead of a ColorValue.
    Integer rgb = configReader.getInteger(key,
        defaultValue != null ? new Integer(defaultValue.rgb) : null);
    if (rgb == null) {
      return null;
    }
    return new ColorValue(rgb.intValue());
  }
}
