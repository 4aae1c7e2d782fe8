/*
 * Creates, caches and disposes the fonts, colours and images shared across one SWT display. Fonts
 * are derived lazily from the system font, and colours are cached per ColorValue. Images are read
 * from class-path resources once per path, with disabled, mask-converted and grid-cell variants
 * cached on top of them. A second request for the same thing returns the same object, and close
 * disposes every cache in one pass. Many getters are aliases that return the same shared font,
 * colour or link handler.
 */
package com.miratra.app.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.DefaultLinkHandler;
import talvatra.Logger2;
import talvatra.Loggers;
import talvatra.SystemInfo;

/**
 * The display-wide resources of the UI: the fonts, colours and images that the whole application
 * shares. One instance is created with the display (see {@link SwtThreads#getHandler()}); all of
 * its resources are created on first use, belong to it and are disposed by {@link #close()} when
 * the display goes away, so callers never dispose what they get from here.
 */
public final class DisplayHandler {

  /**
   * Images are stored in the resources without an extension.
   */
  private static final String IMAGE_EXTENSION = ".png";

  private final Display display;
  /**
   * Keyed by resource path without extension, plus path#column,row keys for grid cells. A value is
   * null when loading failed, so the failure is remembered.
   */
  private final Map<String, Image> images = new HashMap<>();
  /**
   * Both variant maps key by image object, not by equals, so each Image instance gets its own
   * variant.
   */
  private final Map<Image, Image> disabledImages = new IdentityHashMap<>();
  private final Map<Image, Image> convertedImages = new IdentityHashMap<>();
  /**
   * Also holds warningColor, which is why close frees it through this map.
   */
  private final Map<ColorValue, Color> colors = new HashMap<>();
  private final LinkHandler linkHandler = new DefaultLinkHandler();

  /**
   * Each font is created on first use by its getter below and disposed only in close.
   */
  private Font smallFont;
  private Font boldFont;
  private Font titleFont;
  private Color warningColor;

  public DisplayHandler(@NotNull Display display) {
    this.display = display;
  }

  @NotNull
  public Display getDisplay() {
    return display;
  }

  /**
   * The display, for the factories that take it to find their colours.
   */
  @NotNull
  public Display getHandle() {
    return display;
  }

  // ----------------------------------------------------------------------------------------------
  // fonts

  /**
   * The system font; it belongs to the display.
   */
  @NotNull
  public Font getDefaultFont() {
    // The system font is owned by the display, so close never disposes it.
    return display.getSystemFont();
  }

  @NotNull
  public Font getFont() {
    return getDefaultFont();
  }

  @NotNull
  public Font getDefaultStyle() {
    return getDefaultFont();
  }

  @NotNull
  public Font getTextFont() {
    return getDefaultFont();
  }

  @NotNull
  public Font getTextStyle() {
    return getDefaultFont();
  }

  @NotNull
  public Font getLabelStyle() {
    return getDefaultFont();
  }

  @NotNull
  public Font getDescriptionStyle() {
    return getDefaultFont();
  }

  @NotNull
  public Font getMainFont() {
    return getDefaultFont();
  }

  @NotNull
  public Font getPrimary() {
    return getDefaultFont();
  }

  /**
   * The system font one point smaller, two on the Mac.
   */
  @NotNull
  public Font getSmallFont() {
    if (smallFont == null) {
      // Example: a 9-point system font gives 8 points, or 7 on the Mac.
      smallFont = deriveFont(SystemInfo.isMac() ? -2 : -1, SWT.NONE);
    }
    return smallFont;
  }

  @NotNull
  public Font getSecondaryFont() {
    return getSmallFont();
  }

  @NotNull
  public Font getSecondary() {
    return getSmallFont();
  }

  @NotNull
  public Font getHintFont() {
    return getSmallFont();
  }

  @NotNull
  public Font getHintStyle() {
    return getSmallFont();
  }

  @NotNull
  public Font getStatusFont() {
    return getSmallFont();
  }

  /**
   * The system font in bold, for headings inside a page.
   */
  @NotNull
  public Font getTitleStyle() {
    if (boldFont == null) {
      boldFont = deriveFont(0, SWT.BOLD);
    }
    return boldFont;
  }

  /**
   * The system font in bold and two points larger, for the title of a page.
   */
  @NotNull
  public Font getTitleFont() {
    if (titleFont == null) {
      // Example: a 9-point system font gives an 11-point bold title.
      titleFont = deriveFont(2, SWT.BOLD);
    }
    return titleFont;
  }

  // ----------------------------------------------------------------------------------------------
  // colours

  @NotNull
  public Color getHintColor() {
    // Hint and label share one system colour. System colours belong to the display and are never
    // put in the colours map.
    return display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
  }

  @NotNull
  public Color getLabelColor() {
    return display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
  }

  @NotNull
  public Color getTextColor() {
    return display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
  }

  @NotNull
  public Color getWarningColor() {
    if (warningColor == null) {
      // Goes through toColor, so the colour is also held in colors and freed with the rest.
      warningColor = toColor(ColorValue.DARK_RED);
    }
    return warningColor;
  }

  /**
   * The colour of the value; equal values share one colour.
   */
  @NotNull
  public Color toColor(@NotNull ColorValue value) {
    // Equal ColorValue keys map to one Color, which is created on the display once and then
    // reused.
    return colors.computeIfAbsent(value, v -> v.toSwtColor(display));
  }

  // ----------------------------------------------------------------------------------------------
  // links

  /**
   * Opens the links shown in texts.
   */
  @NotNull
  public LinkHandler getLinkListener() {
    return linkHandler;
  }

  /**
   * Opens the links shown in help texts.
   */
  @NotNull
  public LinkHandler getHelpListener() {
    return linkHandler;
  }

  // ----------------------------------------------------------------------------------------------
  // images

  /**
   * The icon shown beside hints.
   */
  @NotNull
  public Image getImage() {
    return display.getSystemImage(SWT.ICON_INFORMATION);
  }

  /**
   * The image at the resource path (without extension); a missing image is logged as an error.
   */
  @Nullable
  public Image getImage(@NotNull String path) {
    return loadImage(path, true);
  }

  @Nullable
  public Image loadImage(@NotNull String path) {
    return loadImage(path, true);
  }

  /**
   * The image at the resource path (without extension), loaded once. A missing image gives null and
   * is logged as an error only when it is required.
   */
  @Nullable
  public Image loadImage(@NotNull String path, boolean required) {
    // containsKey is used rather than a null check on get, so a path that failed once returns its
    // cached null without being read again. It is not logged again either, even when a later call
    // passes required as true.
    if (images.containsKey(path)) {
      return images.get(path);
    }
    final Image image = readImage(path, required);
    images.put(path, image);
    return image;
  }

  /**
   * The image at the resource path cut into a grid of the given columns and rows;
   * {@link ImageFactory#createImage} takes the column and the row of a cell.
   */
  @NotNull
  public ImageFactory createImageFactory(@NotNull String path, int columns, int rows) {
    // The grid is loaded once, when the factory is made. The returned function captures it
    // together with a cell cache private to this factory.
    final Image grid = loadImage(path, true);
    final Map<Integer, Image> cells = new HashMap<>();
    return (column, row) -> {
      if (grid == null) {
        return null;
      }
      // Cells are keyed row by row: with 4 columns, column 1 of row 2 is key 9.
      return cells.computeIfAbsent(row * columns + column, key -> {
        final Rectangle bounds = grid.getBounds();
        // Integer division drops leftover pixels: a 100-pixel-wide grid in 3 columns gives
        // 33-pixel cells, and the last pixel column is never used.
        final int width = bounds.width / columns;
        final int height = bounds.height / rows;
        final ImageData data = grid.getImageData();
        // Pixels, alpha and mask of the cell region are copied into new data, so the cell image
        // does not share data with the grid.
        final ImageData cellData = copyRegion(data, column * width, row * height, width, height);
        final Image cell = new Image(display, cellData);
        // Cells are owned like any other image, under a key that no resource path has.
        images.put(path + "#" + column + "," + row, cell);
        return cell;
      });
    };
  }

  @NotNull
  public ImageFactory loadImages(@NotNull String path, int columns, int rows) {
    return createImageFactory(path, columns, rows);
  }

  /**
   * The greyed version of the image, made once per image.
   */
  @NotNull
  public Image createDisabledImage(@NotNull Image image) {
    // Made from the image itself with SWT's IMAGE_DISABLE flag.
    return disabledImages.computeIfAbsent(image, i -> new Image(display, i, SWT.IMAGE_DISABLE));
  }

  /**
   * The image with its alpha channel turned into a transparency mask (pixels at least half opaque
   * stay), for the native controls outside the Mac that draw alpha images wrongly. Made once per
   * image; an image without alpha is returned as is.
   */
  @NotNull
  public Image convertImage(@NotNull Image image) {
    final ImageData data = image.getImageData();
    // With no per-pixel alpha and no global alpha (-1) there is nothing to convert, and such
    // images are not cached.
    if (data.alphaData == null && data.alpha == -1) {
      return image;
    }
    return convertedImages.computeIfAbsent(image, i -> {
      final ImageData source = i.getImageData();
      // The clone drops its alpha so the colour pixels draw fully opaque; transparency then comes
      // only from the mask.
      final ImageData opaque = (ImageData) source.clone();
      opaque.alphaData = null;
      opaque.alpha = -1;
      // A 1-bit black-and-white mask, where pixel value 1 keeps a pixel and 0 hides it.
      final ImageData mask = new ImageData(source.width, source.height, 1,
          new PaletteData(new RGB(0, 0, 0), new RGB(255, 255, 255)));
      for (int y = 0; y < source.height; y++) {
        for (int x = 0; x < source.width; x++) {
          // Example: alpha 200 becomes 1 (shown), alpha 100 becomes 0 (hidden).
          mask.setPixel(x, y, source.getAlpha(x, y) >= 128 ? 1 : 0);
        }
      }
      return new Image(display, opaque, mask);
    });
  }

  // ----------------------------------------------------------------------------------------------

  /**
   * Disposes every font, colour and image that was made here; called when the display is disposed.
   */
  public void close() {
    dispose(smallFont);
    dispose(boldFont);
    dispose(titleFont);
    smallFont = null;
    boldFont = null;
    titleFont = null;
    // This map may hold null values for missing images; dispose skips them.
    for (Image image : images.values()) {
      dispose(image);
    }
    images.clear();
    for (Image image : disabledImages.values()) {
      dispose(image);
    }
    disabledImages.clear();
    for (Image image : convertedImages.values()) {
      dispose(image);
    }
    convertedImages.clear();
    // warningColor lives in this map, so it is freed here and only set to null below.
    for (Color color : colors.values()) {
      color.dispose();
    }
    colors.clear();
    warningColor = null;
  }

  @NotNull
  private Font deriveFont(int heightDelta, int style) {
    // Each derived font starts again from the current system font, so height changes never add up
    // across fonts.
    final FontData[] fontData = display.getSystemFont().getFontData();
    for (FontData data : fontData) {
      // The height never drops below 1: a 1-point font with -2 stays at 1.
      data.setHeight(Math.max(1, data.getHeight() + heightDelta));
      // The style is OR-ed in, so a style the system font already has is kept.
      data.setStyle(data.getStyle() | style);
    }
    return new Font(display, fontData);
  }

  @Nullable
  private Image readImage(@NotNull String path, boolean required) {
    final String resource = path + IMAGE_EXTENSION;
    // Class.getResourceAsStream resolves a path without a leading slash relative to this class's
    // package. The stream is closed by try-with-resources on every path.
    try (InputStream in = DisplayHandler.class.getResourceAsStream(resource)) {
      if (in == null) {
        if (required) {
          getLogger().error("Image not found: " + resource);
        }
        return null;
      }
      return new Image(display, in);
    } catch (IOException | SWTException e) {
      getLogger().error("Could not load image " + resource, e);
      return null;
    }
  }

  @NotNull
  private static ImageData copyRegion(@NotNull ImageData data, int x, int y, int width, int height) {
    // The cell has the same depth and palette as the source, so raw pixel values copy across
    // unchanged.
    final ImageData cell = new ImageData(width, height, data.depth, data.palette);
    cell.transparentPixel = data.transparentPixel;
    cell.alpha = data.alpha;
    final boolean hasAlpha = data.alphaData != null;
    // These row buffers are reused for every row of the region.
    final int[] pixels = new int[width];
    final byte[] alphas = new byte[width];
    for (int row = 0; row < height; row++) {
      data.getPixels(x, y + row, width, pixels, 0);
      cell.setPixels(0, row, width, pixels, 0);
      if (hasAlpha) {
        data.getAlphas(x, y + row, width, alphas, 0);
        cell.setAlphas(0, row, width, alphas, 0);
      }
    }
    if (data.maskData != null) {
      final ImageData mask = data.getTransparencyMask();
      // The mask is cut from the same region by the same routine, and only its data and padding
      // are taken into the cell.
      final ImageData cellMask = copyRegion(mask, x, y, width, height);
      cell.maskPad = cellMask.scanlinePad;
      cell.maskData = cellMask.data;
    }
    return cell;
  }

  private static void dispose(@Nullable Font font) {
    if (font != null && !font.isDisposed()) {
      font.dispose();
    }
  }

  /**
   * Also receives null for paths whose image failed to load.
   */
  private static void dispose(@Nullable Image image) {
    if (image != null && !image.isDisposed()) {
      image.dispose();
    }
  }

  @NotNull
  private static Logger2 getLogger() {
    // The logger is looked up on each call rather than kept in a field.
    return Loggers.getLogger("gui.images");
  }
}
