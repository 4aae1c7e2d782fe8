/*
 * Handles SWT Skin and Dispose events for a SkinManager, reading and clearing its skin field
 * directly.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Hands each widget that asks to be skinned to the manager's current skin, and releases the skin
 * when the display is disposed.
 */
final class SkinEventListener implements Listener {
  private final SkinManager manager;

  SkinEventListener(SkinManager manager) {
    this.manager = manager;
  }

  @Override
  public void handleEvent(Event event) {
    // Read once into a local, so the Dispose branch can still release the skin after the field is
    // cleared.
    final AbstractSkin skin = manager.skin;
    // With no skin installed, or once disposal has cleared it, both event types are ignored.
    if (skin == null) {
      return;
    }
    if (event.type == SWT.Skin) {
      // Widgets already disposed when the event arrives are skipped.
      if (event.widget != null && !event.widget.isDisposed()) {
        skin.skin(event.widget);
      }
    } else if (event.type == SWT.Dispose) {
      // Cleared before release, so later events find no skin.
      manager.skin = null;
      skin.release();
    }
  }
}
