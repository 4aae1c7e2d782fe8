/*
 * Groups the settings sections and persists them under fixed keys. Each getter creates its section
 * on first use, so callers get a non-null section. The writer side reads the fields directly and
 * therefore passes null for any section no getter or reader has filled. Reading replaces every
 * field with the reader's result, using the current value as the default, except that open falls
 * back to the editFile node. The keys written and read must match, and some differ from the field
 * names, such as fileCompareSettings for fileCompare.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the settings of the SVN commands and views and reads and writes them by key.
 */
public final class SvnSettings implements Visitable {
  /**
   * Every field starts null and is filled lazily by its getter or by accept(ConfigReader).
   */
  private ConflictSolverList conflictSolver;
  private UserInfo repositoryAnnotate;
  private CheckoutSettings checkout;
  private IgnoreBinaryMimeSettings fileCompare;
  private CommitOptions2 commit;
  private FilterModel repositoryLog;
  private EditorSettings open;
  private RefreshSettings3 refresh;
  private RelocateHistory relocate;
  private RevisionGraphSettings revisionGraph;

  // The callers use a second name for each section; it leads to the getter of the section.

  @NotNull
  public RevisionGraphSettings getRevisionGraphSettings() {
    return getRevisionGraph();
  }

  @NotNull
  public IgnoreBinaryMimeSettings getIgnoreBinaryMimeSettings() {
    return getFileCompare();
  }

  @NotNull
  public CheckoutSettings getCheckoutSettings() {
    return getCheckout();
  }

  @NotNull
  public FilterModel getFilterModel() {
    return getRepositoryLog();
  }

  @NotNull
  public UserInfo getUserInfo() {
    return getRepositoryAnnotate();
  }

  @NotNull
  public EditorSettings getEditorSettings() {
    return getOpen();
  }

  @NotNull
  public RefreshSettings3 getRefreshSettings() {
    return getRefresh();
  }

  @NotNull
  public CommitOptions2 getCommitSettings() {
    return getCommit();
  }

  @NotNull
  public RevisionGraphSettings getRevisionGraph() {
    // Created on the first call and kept, so later calls return the same instance until a reader
    // replaces it.
    if (revisionGraph == null) {
      revisionGraph = new RevisionGraphSettings();
    }
    RevisionGraphSettings result = this.revisionGraph;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  public CheckoutSettings getCheckout() {
    if (checkout == null) {
      checkout = new CheckoutSettings();
    }
    CheckoutSettings result = this.checkout;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  public IgnoreBinaryMimeSettings getFileCompare() {
    if (fileCompare == null) {
      fileCompare = new IgnoreBinaryMimeSettings();
    }
    IgnoreBinaryMimeSettings result = this.fileCompare;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  /**
   * This section and relocate have no second-name getter among the aliases above.
   */
  @NotNull
  public ConflictSolverList getConflictSolver() {
    if (conflictSolver == null) {
      conflictSolver = new ConflictSolverList();
    }
    ConflictSolverList result = this.conflictSolver;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  public FilterModel getRepositoryLog() {
    if (repositoryLog == null) {
      repositoryLog = new FilterModel();
    }
    FilterModel result = this.repositoryLog;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  public UserInfo getRepositoryAnnotate() {
    if (repositoryAnnotate == null) {
      repositoryAnnotate = new UserInfo();
    }
    UserInfo result = this.repositoryAnnotate;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  public RefreshSettings3 getRefresh() {
    if (refresh == null) {
      refresh = new RefreshSettings3();
    }
    RefreshSettings3 result = this.refresh;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  public EditorSettings getOpen() {
    if (open == null) {
      // Unlike the other sections, this one comes from a factory; if createWithDefaults yields
      // null, the check below throws IllegalStateException.
      open = EditorSettings.createWithDefaults();
    }
    EditorSettings result = this.open;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  public CommitOptions2 getCommit() {
    if (commit == null) {
      commit = new CommitOptions2();
    }
    CommitOptions2 result = this.commit;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  public RelocateHistory getRelocate() {
    if (relocate == null) {
      relocate = new RelocateHistory();
    }

    RelocateHistory result = relocate;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) throws ConfigException {
    // Rejects a null writer with IllegalArgumentException before anything is written.
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // Fields are written as they are, not through the getters, so an untouched section goes out as
    // null.
    writer.setNode("checkout", checkout);
    writer.setNode("commit", commit);
    writer.setNode("conflictSolver", conflictSolver);
    // The key is fileCompareSettings, not the field name, and the reader side uses the same key.
    writer.setNode("fileCompareSettings", fileCompare);
    writer.setNode("open", open);
    writer.setNode("refresh", refresh);
    writer.setNode("relocate", relocate);
    writer.setNode("repositoryLog", repositoryLog);
    writer.setNode("repositoryAnnotate", repositoryAnnotate);
    writer.setNode("revisionGraph", revisionGraph);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    // Rejects a null reader before any field is replaced.
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // The current field value is passed as the default for each key, and each result is cast, so a
    // reader that returns another type throws ClassCastException.
    checkout = (CheckoutSettings) reader.getNode("checkout", checkout);
    commit = (CommitOptions2) reader.getNode("commit", commit);
    conflictSolver = (ConflictSolverList) reader.getNode("conflictSolver", conflictSolver);
    fileCompare = (IgnoreBinaryMimeSettings) reader.getNode("fileCompareSettings", fileCompare);
    // Only open ignores its current value: its default is whatever the reader yields for the
    // editFile key, which is itself looked up with a null default.
    open = (EditorSettings) reader.getNode("open", reader.getNode("editFile", (Visitable) null));
    refresh = (RefreshSettings3) reader.getNode("refresh", refresh);
    relocate = (RelocateHistory) reader.getNode("relocate", relocate);
    repositoryLog = (FilterModel) reader.getNode("repositoryLog", repositoryLog);
    repositoryAnnotate = (UserInfo) reader.getNode("repositoryAnnotate", repositoryAnnotate);
    revisionGraph = (RevisionGraphSettings) reader.getNode("revisionGraph", revisionGraph);
  }
}
