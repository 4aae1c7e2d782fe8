/*
 * Color settings for a diff view, adding six background colors for modified, added and removed
 * regions, each in a plain and a Cs variant. Each getter returns its field and, if the field is
 * null, first fills it with one of three shared static colors and keeps it. initDefaults assigns
 * four of the fields. The two accept methods write and read all six under fixed keys after the
 * superclass has handled its own settings.
 */
package talvatra;

import com.miratra.app.gui.ColorValue;
import org.jetbrains.annotations.NotNull;

public class DiffColorScheme extends ColorSettings {

  /**
   * Shared fallbacks: modified uses lightRedColor, added uses lightGreenColor and removed uses
   * lightBlueColor, in both variants.
   */
  private static ColorValue lightRedColor
      = new ColorValue(0xff, 0xc8, 0xc8);
  private static ColorValue lightGreenColor
      = new ColorValue(0xbe, 0xf0, 0xbe);
  private static ColorValue lightBlueColor
      = new ColorValue(0xc8, 0xc8, 0xff);
  /**
   * A null value means unset; the getter for that field substitutes a fallback on first read.
   */
  private ColorValue modifiedColor;
  private ColorValue addedColor;
  private ColorValue removedColor;
  private ColorValue modifiedCsColor;
  private ColorValue addedCsColor;
  private ColorValue removedCsColor;

  @Override
  public void initDefaults() {
    super.initDefaults();

    // Only modified, added, removed and removedCs get values here; modifiedCs and addedCs keep
    // whatever they held, so a null there still falls back in the getters.
    modifiedColor = new ColorValue(0x88, 0x2d, 0x2d);
    addedColor = new ColorValue(0x1f, 0x76, 0x35);
    removedColor = new ColorValue(0x23, 0x55, 0x87);
    removedCsColor = new ColorValue(0xc8, 0xe3, 0xff);
  }

  public ColorValue getModifiedColor() {
    // The first read stores the shared lightRedColor in the field, so later reads return that same
    // object until a setter or load replaces it.
    if (modifiedColor == null) {
      modifiedColor = lightRedColor;
    }
    return modifiedColor;
  }

  public ColorValue getAddedColor() {
    if (addedColor == null) {
      addedColor = lightGreenColor;
    }
    return addedColor;
  }

  public ColorValue getRemovedColor() {
    if (removedColor == null) {
      removedColor = lightBlueColor;
    }
    return removedColor;
  }

  public ColorValue getModifiedCsColor() {
    // The Cs variants use the same fallbacks as the plain ones; an unset modifiedCs gets
    // lightRedColor, just like modified.
    if (modifiedCsColor == null) {
      modifiedCsColor = lightRedColor;
    }
    return modifiedCsColor;
  }

  public ColorValue getAddedCsColor() {
    if (addedCsColor == null) {
      addedCsColor = lightGreenColor;
    }
    return addedCsColor;
  }

  public ColorValue getRemovedCsColor() {
    if (removedCsColor == null) {
      removedCsColor = lightBlueColor;
    }
    return removedCsColor;
  }

  public void setModifiedColor(ColorValue modifiedColor) {
    this.modifiedColor = modifiedColor;
  }

  public void setAddedColor(ColorValue addedColor) {
    this.addedColor = addedColor;
  }

  public void setRemovedColor(ColorValue removedColor) {
    this.removedColor = removedColor;
  }

  public void setModifiedCsColor(ColorValue modifiedCsColor) {
    this.modifiedCsColor = modifiedCsColor;
  }

  public void setAddedCsColor(ColorValue addedCsColor) {
    this.addedCsColor = addedCsColor;
  }

  public void setRemovedCsColor(ColorValue removedCsColor) {
    this.removedCsColor = removedCsColor;
  }

  @Override
  public void accept(@NotNull ConfigWriter cw) {
    if (cw == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    super.accept(cw);
    // Fields are written directly rather than through the getters, so an unset color reaches
    // ColorValue.store as null.
    ColorValue.store(cw, "backgroundModified", modifiedColor);
    ColorValue.store(cw, "backgroundAdded", addedColor);
    ColorValue.store(cw, "backgroundRemoved", removedColor);
    ColorValue.store(cw, "backgroundModifiedCS", modifiedCsColor);
    ColorValue.store(cw, "backgroundAddedCS", addedCsColor);
    ColorValue.store(cw, "backgroundRemovedCS", removedCsColor);
  }

  @Override
  public void accept(@NotNull ConfigReader cr) throws ConfigException {
    if (cr == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    super.accept(cr);
    // Each key loads with a null default, so a key missing from the config leaves that field null
    // and its getter later substitutes the fallback; loading also replaces any values that
    // initDefaults set.
    modifiedColor = ColorValue.load(cr, "backgroundModified", null);
    addedColor = ColorValue.load(cr, "backgroundAdded", null);
    removedColor = ColorValue.load(cr, "backgroundRemoved", null);
    modifiedCsColor = ColorValue.load(cr, "backgroundModifiedCS", null);
    addedCsColor = ColorValue.load(cr, "backgroundAddedCS", null);
    removedCsColor = ColorValue.load(cr, "backgroundRemovedCS", null);
  }
}
