/*
 * Gives a dialog its stored window bounds and its stored general options.
 */
package talvatra;

import com.miratra.app.gui.BoundsHolder;

/**
 * Where a dialog keeps its window bounds and its general options between runs.
 */
public interface DialogPersister {
  BoundsHolder getBounds();

  BooleanStore getGeneralSettings();
}
