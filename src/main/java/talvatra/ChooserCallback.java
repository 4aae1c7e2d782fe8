/*
 * Supplies a loader for a target, with or without merge info, and receives the chosen entry.
 */
package talvatra;

/**
 * @see ChooserEnvironment
 */
public interface ChooserCallback {
  EdtRunnable getLoader(RepositoryTarget left, boolean includeMergeinfo);

  void onEntrySelected(RepositoryTarget left, RevisionEntry3 right);
}
