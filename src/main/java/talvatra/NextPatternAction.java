/*
 * Action, bound to MOD1 plus a fixed key code, that saves the panel's current value into the
 * pattern history. It listens for panel changes to recompute whether it is enabled, and it
 * registers itself with the given selection state.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;
import org.eclipse.swt.SWT;

/**
 * Action to add current value to pattern list
 */
final class NextPatternAction extends Action2 {
  public static final KeyStroke shortcut;

  private final BasePanel owner;

  public NextPatternAction(BasePanel owner, SelectionState3 registry) {
    if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.owner = owner;

      this.setLabel(DialogMessages.getSavePatternLabel());
      this.setToolTip(DialogMessages.getSavePatternTooltip());
      this.setAccelerator(shortcut);

      // The change listener and the initial updateEnabledState call keep the enabled flag in step
      // with the panel from the start.
      owner.addChangeListener(new NextPatternListener(this));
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
    // Enabled only when there is both a value and a context and the value is not already saved, so
    // saving the same value twice is not offered.
    return value != null && context != null && !context.getPatterns().contains(value);
  }

  @Override
  protected void execute() {
    FindConfiguration context = owner.getContext();
    String value = owner.getValue();
    // Does nothing unless both a context and a value are present.
    if (context != null && value != null) {
      context.addPattern(value);
      // Reports the change to the panel after the history has been updated.
      owner.onChanged();
    }
  }

  static {
    shortcut = KeyStroke.create(SWT.MOD1, 16777259);
  }
}
