package talvatra;

import org.eclipse.swt.events.FocusListener;

/**
 * <code>FocusStateTracker</code> is used to update the <code>AbstractSelectionModel</code> when
 * the focus changes.
 */
public class FocusStateTracker implements RowSelectionListener3, ChangeListener11 {
  /**
   * Accessed by FocusHandler directly, which updates cachedState.
   */
  final AbstractSelectionModel owner;
  final RepositoryModel control;
  private final boolean inverted;
  /**
   * Null means no focus has been seen yet, in which case isEnabled uses the inverted default.
   */
  Boolean cachedState;

  /**
   * Creates a new <code>FocusStateTracker</code> for the given control and model.
   *
   * @param model    the model to update.
   * @param control  the control that will be observed.
   * @param inverted <code>true</code> to invert the default enabled state.
   */
  public FocusStateTracker(AbstractSelectionModel model, RepositoryModel control, boolean inverted) {
    if (model == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (control == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    this.owner = model;
    this.control = control;
    this.inverted = inverted;

    // A single handler is registered twice, under both listener types.
    final FocusHandler handler = new FocusHandler(this);

    control.addListener(handler);
    control.addListener((FocusListener) handler);

    control.addListener((RowSelectionListener3) this);

    control.addListener((ChangeListener11) this);
  }

  // Interface RowSelectionListener3 --------------------------------------------------------------

  @Override
  public void rowSelectionChanged() {
    owner.updateEnabledState();
  }

  // Interface ChangeListener11 ---------------------------------------------------------------------

  @Override
  public void onChanged() {
    // recalculate enabled state
    owner.updateEnabledState();
  }

  // Accessors --------------------------------------------------------------------------------

  /**
   * Returns the control.
   *
   * @return the control.
   */
  public RepositoryModel getControl() {
    return control;
  }

  // Business methods -------------------------------------------------------------------------

  /**
   * Returns <code>true</code> when the owning <code>AbstractSelectionModel</code> may invoke the
   * associated action.
   *
   * @return <code>true</code> when the action may be invoked.
   */
  public final boolean isEnabled() {
    if (cachedState != null) {
      return cachedState.booleanValue();
    }

    // With no cached state, the result is true unless inverted is set.
    return !inverted;
  }

  // Utility methods ------------------------------------------------------------------------------

  /**
   * Updates the current state.
   */
  final void updateState() {
    // Runs only once: after the first state is cached, later calls neither recompute nor notify
    // the owner.
    if (cachedState != null) {
      return;
    }

    // Primary focus disables; without inversion this holds only when the secondary control is not
    // also focused.
    if (control.isPrimaryFocused() && (inverted || !control.isSecondaryFocused())) {
      cachedState = Boolean.FALSE;
    } else if (control.isSecondaryFocused() && !inverted) {
      cachedState = Boolean.TRUE;
    }

    owner.updateEnabledState();
  }
}
