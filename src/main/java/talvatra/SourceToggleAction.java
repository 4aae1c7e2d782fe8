/*
 * Radio-style action pair over SettingsState's primary mode: one instance is selected when the
 * mode is true, its negated twin when it is false, and performing either sets the mode to its own
 * expected value.
 */
package talvatra;

public final class SourceToggleAction extends Action2 implements Refreshable {

  private final boolean expected;
  private final SettingsState source;

  public static Action2 create(SettingsState source) {
    return new SourceToggleAction(true, source);
  }

  public static Action2 createNegated(SettingsState source) {
    return new SourceToggleAction(false, source);
  }

  private SourceToggleAction(boolean expected, SettingsState source) {
    super();
    if (source == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    this.expected = expected;
    this.source = source;

    setCheckable(true);
    setRadio(true);

    // Syncs once now and again on each refreshState, so the selection follows mode changes made
    // elsewhere.
    this.source.addRefreshable(this);
    syncWithSource();
  }

  @Override
  protected void performAction() {
    this.source.setPrimaryMode(this.expected);
  }

  @Override
  public void refreshState() {
    syncWithSource();
  }

  public void syncWithSource() {
    setSelected(source.isPrimaryMode() == expected);
  }
}
