/*
 * Ordered, persisted list of solver settings. findSolver returns the first entry whose pattern
 * matches a normalized file name, and the two accept methods write and read the list under the
 * conflictSolvers key.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class ConflictSolverList implements Visitable {

  private final ObservableList solvers = new ObservableList();

//~--- constructors ----------------------------------------------------------

  public ConflictSolverList() {
    // A new list starts with one default MergeToolSettings entry.
    solvers.add(new MergeToolSettings());
  }

//~--- get methods -----------------------------------------------------------

  ObservableList getSolvers() {
    return solvers;
  }

  public @NotNull MergeToolSettings findSolver(@NotNull String name) {
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    String normalizedName = com.miratra.app.gui.FileNames.normalize(name);

    // The search runs in list order, so an earlier entry wins over a later one that matches the
    // same name.
    for (MergeToolSettings solver : (Iterable<MergeToolSettings>)solvers) {
      if (solver.matchesFilePattern(normalizedName)) {
        if (solver == null) {
          throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return solver;
      }
    }

    // No match yields a fresh default entry that is not added to the list.
    MergeToolSettings result = new MergeToolSettings();

    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return result;
  }

//~--- methods ---------------------------------------------------------------

  public void accept(@NotNull ConfigWriter writer) throws ConfigException {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    writer.setCollectionElements("conflictSolvers", solvers);
  }

  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    reader.getCollectionStrict("conflictSolvers", solvers);

    // If the conflictSolvers collection reads back empty, the older useExternalConflictSolver and
    // fileStarter keys are tried. An entry is added only when the boolean key is present, and
    // fileStarter may stay null.
    if (solvers.isEmpty()) {
      Boolean useExternal = reader.getBoolean("useExternalConflictSolver", (Boolean)null);
      ExternalCommand fileStarter = (ExternalCommand)reader.getNode("fileStarter", (Visitable)null);

      if (useExternal != null) {
        solvers.add(MergeToolSettings.create(useExternal.booleanValue(), fileStarter));
      }
    }
  }
}
