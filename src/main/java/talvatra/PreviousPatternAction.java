/*
 * Action, bound to MOD1 plus a fixed key code, that removes the panel's current value from the
 * pattern history. It is the counterpart of the save action and is enabled only when the value is
 * already saved.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;
import org.eclipse.swt.SWT;

final class PreviousPatternAction extends Action2 {
  private static final KeyStroke shortcut;

  private final BasePanel owner;

  public PreviousPatternAction(BasePanel owner, SelectionState3 registry) {
    if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.owner = owner;

      this.setLabel(DialogMessages.getRemovePatternLabel());
      this.setToolTip(DialogMessages.getRemovePatternTooltip());
      this.setAccelerator(shortcut);

      // Recomputed on each panel change, so the enabled state follows both the value and the
      // history.
      owner.addChangeListener(new PreviousPatternListener(this));
      registry.addAction(this);
      this.updateEnabledState();
    }
  }

  @Override
  protected boolean computeEnabled() {
    if (!super.computeEnabled()) {
      return false;
    }
    String value = owner.getValue();
    FindConfiguration context = owner.getContext();
    // Enabled only when the value and the context both exist and the value is in the history.
    return value != null && context != null && context.getPatterns().contains(value);
  }

  @Override
  protected void execute() {
    FindConfiguration context = owner.getContext();
    String value = owner.getValue();
    if (context != null && value != null) {
      context.removePattern(value);
      owner.onChanged();
      // The panel is reset after the history change has been reported.
      owner.reset();
    }
  }

  static {
    shortcut = KeyStroke.create(SWT.MOD1, 16777261);
  }
}
