/*
 * Immutable bundle of the nine collaborators a ConflictSolverPage needs. The constructor rejects
 * each null with an IllegalArgumentException naming its position from 0 to 8. Every getter returns
 * the stored reference after a matching null check that throws IllegalStateException. The page
 * reads them at different times: the store, resolver and runner in its constructor, and the
 * classifier and view source when building controls. The actions, file starter and diff state go
 * to its MergeToolbar, and the preferences are used only while closing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ConflictSolverContext {

  /**
   * Line classifier handed to ConflictMarkerSelector to find conflict blocks.
   */
  private final @NotNull StringPredicate solvers;
  /**
   * The page hands its final close to this in closeWithWarning; ConflictRunner.IMMEDIATE runs it
   * without asking.
   */
  private final @NotNull ConflictRunner runner;
  /**
   * Turned into the page's CloneRunner model through MergeSettings.createModel.
   */
  private final @NotNull MergeSettings resolver;
  private final @NotNull ConflictSolverActions actions;
  private final @NotNull KeyStrokeMappings fileStarter;
  /**
   * Read for the view's initial layout, and written back with the view's display settings when the
   * page is disposed.
   */
  private final @NotNull LayoutSettings store;
  private final @NotNull DiffContext state;
  /**
   * Supplies both the MergeSourceProvider and, through getSource, the source passed to the
   * HeaderPanel.
   */
  private final @NotNull MergeSourceProvider viewState;
  /**
   * Holds the conflictSolver.showConflictWarning flag consulted before closing with unresolved
   * conflicts.
   */
  private final @NotNull BooleanPreferences preferences;

  public ConflictSolverContext(@NotNull StringPredicate solvers,
                               @NotNull ConflictRunner runner,
                               @NotNull MergeSettings resolver,
                               @NotNull ConflictSolverActions actions,
                               @NotNull KeyStrokeMappings fileStarter,
                               @NotNull LayoutSettings store,
                               @NotNull DiffContext state,
                               @NotNull MergeSourceProvider viewState,
                               @NotNull BooleanPreferences preferences) {
    // Checks run in parameter order, so when several arguments are null the first one's index is
    // reported.
    if (solvers == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (runner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (resolver == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (actions == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (fileStarter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (store == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    }
    if (viewState == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    }
    if (preferences == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
    }
    this.solvers = solvers;
    this.runner = runner;
    this.resolver = resolver;
    this.actions = actions;
    this.fileStarter = fileStarter;
    this.store = store;
    this.state = state;
    this.viewState = viewState;
    this.preferences = preferences;
  }

  public @NotNull StringPredicate getSolvers() {
    StringPredicate result = this.solvers;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return result;
    }
  }

  public @NotNull ConflictRunner getRunner() {
    ConflictRunner result = this.runner;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return result;
    }
  }

  public @NotNull MergeSettings getResolver() {
    MergeSettings result = this.resolver;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return result;
    }
  }

  /**
   * Passed to MergeToolbar together with getFileStarter and getState.
   */
  public @NotNull ConflictSolverActions getActions() {
    ConflictSolverActions result = this.actions;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return result;
    }
  }

  public @NotNull KeyStrokeMappings getFileStarter() {
    KeyStrokeMappings result = this.fileStarter;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return result;
    }
  }

  public @NotNull LayoutSettings getStore() {
    LayoutSettings result = this.store;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return result;
    }
  }

  public @NotNull DiffContext getState() {
    DiffContext result = this.state;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return result;
    }
  }

  public @NotNull MergeSourceProvider getViewState() {
    MergeSourceProvider result = this.viewState;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return result;
    }
  }

  public @NotNull BooleanPreferences getPreferences() {
    BooleanPreferences result = this.preferences;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return result;
    }
  }
}
