/*
 * Computes the table cell text for a key binding's pending change by comparing the entry's current
 * key stroke with the one the owning panel holds for its id.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;

class ChangedValueColumn extends AbstractTextColumn {
  final AcceleratorPanel owner;

  ChangedValueColumn(AcceleratorPanel owner1, String title) {
    super(title);

    owner = owner1;
  }

  public String diffName(@NotNull AcceleratorEntry entry) {
    KeyStroke currentKeyStroke = entry.getKeyStroke();
    KeyStroke newKeyStroke_ = (KeyStroke) owner.assignments.get(entry.getId());
    if (Objects.equals(currentKeyStroke, newKeyStroke_))
      return null;
    if (newKeyStroke_ == null)
      return "<none>";
    return newKeyStroke_.format();
  }

  @Override
  public String getText(@NotNull Object element) {
    return diffName((AcceleratorEntry) element);
  }
}
