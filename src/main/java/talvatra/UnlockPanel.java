package talvatra;

/**
 * A page of the unlock dialog. Options flow in through loadOptions and back out through
 * applyChanges.
 */
public interface UnlockPanel extends PanelDescriptor {
  void setEditable(boolean b);

  /**
   * Sets the context.
   *
   * @param project the project
   */
  void setContext(Project project);

  /**
   * Checks whether any entry of the options has locked files.
   *
   * @param options the unlock options
   * @return <code>true</code> if there is at least one locked file in <code>options</code>.
   */
  boolean hasLockedFiles(UnlockOptions options);

  void loadOptions(UnlockOptions options);

  void reset();

  /**
   * Implementations run asyncUpdater after writing the options.
   */
  void applyChanges(UnlockOptions unlockOptions, Runnable asyncUpdater);

  void clear();
}
