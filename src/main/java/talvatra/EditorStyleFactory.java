/*
 * Interface with two methods: one builds a palette bound to a given SWT display, the other builds
 * text options that need no display.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the colors and the text options of the editors of an annotate view.
 */
public interface EditorStyleFactory {
  /**
   * The colors for the display; the caller releases them with dispose.
   */
  @NotNull
  Palette createPalette(@NotNull Display display);

  @NotNull
  TextEditOptions createOptions();
}
