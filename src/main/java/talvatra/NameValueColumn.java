/*
 * A table column that shows an accelerator entry's current key stroke in formatted form. It shows
 * null, a blank cell, when the entry has no key stroke.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;
import org.jetbrains.annotations.NotNull;

class NameValueColumn extends AbstractTextColumn {
  final AcceleratorPanel owner;

  NameValueColumn(AcceleratorPanel owner1, String title) {
    super(title);

    owner = owner1;
  }

  public String nameOf(@NotNull AcceleratorEntry entry) {
    KeyStroke keyStroke = entry.getKeyStroke();
    return keyStroke != null ? keyStroke.format() : null;
  }

  @Override
  public String getText(@NotNull Object element) {
    return nameOf((AcceleratorEntry) element);
  }
}
