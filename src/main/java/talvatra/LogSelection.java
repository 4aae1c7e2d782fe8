package talvatra;

import java.util.List;

/**
 * The log selection that the revision actions query for their entries and repository context.
 */
public interface LogSelection extends RepositoryContext2 {
  List listEntries(boolean includeDeletedPaths);

  /**
   * The flags narrow which log entries are returned. The actions here pass (true, false, false).
   */
  List listEntries(boolean includeDeletedPaths, boolean onlyExisting, boolean includeCopiedPaths);

  List getAllEntries();

  LogTarget findEntryState(LogItem entry);

  PathRevision findEntryInfo(LogItem entry);

  CommandExecutor filterRevisions(CommandExecutor targetExecutor);

  LogOperationContext getRepositoryContext();

  boolean isEnabled();

  /**
   * Whether the selected revisions are those of a directory, each standing for all its changes.
   */
  boolean isDirectory();
}
