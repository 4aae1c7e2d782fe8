/*
 * Base for context-menu contributors that offer an apply-change action on a line of a two-pane
 * diff. contribute looks up the left pane's linked position at the clicked line and its partner,
 * wraps both in an ApplyChangeAction3 with this contributor and the label chosen by the subclass,
 * and adds it to the menu builder. The host and fromLeft fields are package-visible and are not
 * read in this class.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;

public abstract class BlockActionBase implements MenuContributor {
  private final BasePane left;
  private final BasePane right;
  final SettingsState host;
  final boolean fromLeft;

  protected BlockActionBase(final @NotNull BasePane left, final @NotNull BasePane right, final SettingsState host, final boolean fromLeft) {
    this.left = left;
    this.right = right;
    this.host = host;
    this.fromLeft = fromLeft;
  }

  @Override
  public void contribute(final int line, final Integer hunk, final @NotNull Menu menu, final @NotNull MenuBuilder builder) {
    // Adds nothing unless the right pane is active, has a block, is attached and can take focus.
    if (!right.isActive() || right.getBlockKind() == BlockKind.NONE || !right.isAttached() || !right.isFocusable()) {
      return;
    }

    final String label = getMenuLabel();
    if (label == null) {
      return;
    }

    // The cast assumes the left pane stores LinkedPosition records. A null from getPositionAt
    // leaves both records null.
    final LinkedPosition leftRecord = (LinkedPosition) left.getPositionAt(line);
    final LinkedPosition rightRecord = leftRecord != null ? leftRecord.getPartner() : null;

    final Action2 action = new ApplyChangeAction3(this, label, leftRecord, rightRecord);
    // With no record at the line there is no partner. The item is still shown, but disabled.
    if (rightRecord == null) {
      action.setEnabled(false);
    }

    builder.addItem(action);
  }

  /**
   * Returning null suppresses the item entirely.
   */
  protected abstract String getMenuLabel();
}
