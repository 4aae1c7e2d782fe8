/*
 * Abstract base for the two text panels a DiffTextView compares: it builds a BasePane from the
 * given collaborators and turns on compact mode.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public abstract class BasePanel2 extends BasePane {
  protected BasePanel2(final @NotNull Composite parent, final @NotNull EditorCallbacks palette, final @NotNull TextEditOptions settings, final @NotNull PartnerLookup lookup, final @NotNull TextViewColors lineModel) {
    super(parent, palette, settings, lookup, lineModel);
    setCompact(true);
  }
}
