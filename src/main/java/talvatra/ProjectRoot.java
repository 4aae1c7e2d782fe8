package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A working copy root of the open project, with the repository URL it is checked out from.
 */
public interface ProjectRoot extends WorkingCopyRoot, DriveApplicability {
  /**
   * The repository URL of the root, or null while it is not known.
   */
  @Nullable
  RepoUrl getRepoUrl();
}
