/*
 * Answers working-copy questions about local paths, such as URL, repository root, revision, node
 * kind, conflicts and working-copy root, by reading Subversion info through a client created from
 * the given factory. Most lookups go through fetchInfo, which creates a default client per call
 * and turns transient client errors into null; the Required and resolve variants turn that null
 * into a TalvaTraException, and several public names only forward to one shared lookup. Ancestor
 * searches walk parent directories, either through InfoLookup or by climbing while each parent is
 * a versioned directory.
 */
package talvatra;

import java.io.File;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtThreads;
import lombok.SneakyThrows;
import org.apache.subversion.javahl.ClientException;

public final class PathResolver2 {

  @Nullable
  public static RepoUrl getUrl(@NotNull File file, @NotNull Context context) throws TalvaTraException {
    Info info = fetchInfo(file, context);
    if (info == null) {
      return null;
    }
    // A null URL in the info gives null, the same as missing info.
    return info.getUrl() != null ? RepoUrl.parseCanonical(info.getUrl()) : null;
  }

  @Nullable
  public static Long getRevision(@NotNull File file, @NotNull Context context) {
    // Must not be called on the SWT thread; getUrlAndRevision inherits this rule through its call
    // here.
    SwtThreads.checkNotSwtThread();
    Info info = fetchInfo(file, context);
    return info != null ? info.getRev() : null;
  }

  /**
   * @return the repository URL of the specified path.
   */
  @Nullable
  public static RepoUrl getUrl(@NotNull LocalRoot path, @NotNull Context context) throws TalvaTraException {
    return getUrl(path.toFile(), context);
  }

  @NotNull
  public static RepoUrl getRequiredReposRoot(@NotNull LocalRoot path, @NotNull Context context) {
    return getRequiredReposRoot(path.toFile(), context);
  }

  @SneakyThrows
  @NotNull
  public static RepoUrl getRequiredReposRoot(@NotNull File file, @NotNull Context context) {
    RepoUrl reposRoot = getReposRoot(file, context);
    if (reposRoot != null) {
      return reposRoot;
    }
    throw new TalvaTraException("Can't determine repository root for " + file);
  }

  /**
   * Reads the working copy information of the file; fails with the client's error when the file
   * is no working copy.
   */
  public static void checkWorkingCopy(@NotNull File file, @NotNull Context context) throws SubversionException {
    context.createDefault().getInfo(file);
  }

  @Nullable
  public static RepoUrl getReposRoot(@NotNull File file, @NotNull Context context) throws TalvaTraException {
    Info info = fetchInfo(file, context);
    if (info == null) {
      return null;
    }
    String reposRoot = info.getReposRootUrl();
    return reposRoot != null ? RepoUrl.parseCanonical(reposRoot) : null;
  }

  /**
   * @return whether any of the specified files is a versioned directory.
   */
  public static boolean anyInWorkingCopy(@NotNull List files, @NotNull SvnSessionFactory context) {
    // An empty list returns false before any client is created; otherwise one client serves all
    // files and the first versioned directory ends the loop.
    if (files.isEmpty()) {
      return false;
    }

    SvnClientAdapter client = context.createDefault();

    for (Object file1 : files) {
      File file = (File) file1;

      if (isVersionedDirectory(file, client)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return if the specified file is a versioned directory.
   */
  public static boolean isInWorkingCopy(@NotNull File file, @NotNull SvnSessionFactory context) {
    return isVersionedDirectory(file, context.createDefault());
  }

  private static boolean isVersionedDirectory(@NotNull File file, @NotNull SvnClientAdapter client) {
    try {
      // Plain files and missing paths are rejected before any client call, and any
      // SubversionException, transient or not, yields false.
      if (!file.isDirectory()) {
        return false;
      }

      Info info = fetchInfoQuietly(file, client);
      return info != null && NodeKind.dir == info.getKind();
    } catch (SubversionException e) {
      return false;
    }
  }

  /**
   * @return if the specified path contains an adminDir.
   */
  public static boolean hasAdminDirectory(File file) {
    // Only checks for a directory of that name directly inside file, without asking the client.
    return new File(file, AdminDirectory.adminDirectoryName).isDirectory();
  }
  
  public static boolean isVersioned(@Nullable File file, @NotNull SvnSessionFactory factory) {
    // True when getWorkingCopyRoot finds a directory; a missing path, no info, or a client error
    // gives false.
    return getWorkingCopyRoot(file, factory) != null;
  }

  /**
   * @return the nearest directory (<i>file</i> itself or an ancestor) for which info is available,
   *         or <code>null</code> if there is none.
   */
  @Nullable
  public static File getWorkingCopyRoot(@Nullable File file, @NotNull SvnSessionFactory factory) {
    if (file == null || !file.exists()) {
      return null;
    }

    SvnClientAdapter client = factory.createDefault();

    try {
      Info info = InfoLookup.findInfo(file, client);
      if (info == null) {
        return null;
      }
      // The info's path is relative to the repository root, so the directory lies below the
      // working-copy root by the part of that path the root's own path does not hold.
      String rootPath = client.getInfo(new File(info.getWcroot())).getPath();
      // For example, with a found info path "/proj/trunk/src" and a root path "/proj/trunk", the
      // remainder "/src" is appended to the working-copy root directory. A client error while
      // reading the root's info gives null like any other.
      return new File(info.getWcroot(), info.getPath().substring(rootPath.length()));
    } catch (SubversionException e) {
      return null;
    }
  }

  @Nullable
  public static File getTopWorkingCopyRoot(@Nullable File file, @NotNull SvnSessionFactory factory) {
    File root = null;
    // Each pass climbs to the nearest directory in a working copy, then to the top of the unbroken
    // run of versioned ancestors, and restarts above it, so runs separated by unversioned
    // directories are crossed and the highest run wins. Example: /a and /a/b/c versioned, /a/b
    // not; from /a/b/c the first run ends at /a/b/c, the search resumes at /a/b, climbs to /a, and
    // returns /a once no versioned directory lies above. Null when no directory on the way is
    // versioned.
    while (true) {
      while (file != null && !isInWorkingCopy(file, factory)) {
        file = file.getParentFile();
      }
      if (file == null) {
        return root;
      }
      for (root = file; root.getParentFile() != null && isInWorkingCopy(root.getParentFile(), factory); root = root.getParentFile()) {}
      file = root.getParentFile();
    }
  }

  @Nullable
  public static RepoUrl findUrlInAncestors(@Nullable LocalRoot file, Context context) {
    RepositoryPath path = RepositoryPath.root;

    // Each level with no URL, or whose lookup throws a SubversionException, adds its own name to
    // the front of the relative path, and the first URL found is extended by that path; so a miss
    // at /wc/x/y followed by a hit at /wc/x gives the URL of x extended by y. Null when no
    // ancestor yields a URL.
    while (file != null) {
      try {
        RepoUrl theUrl = getUrl2(file, context);

        if (theUrl != null) {
          return theUrl.withPath(path);
        }
      } catch (SubversionException e) {
        // Ignore and move to the parent
      }
      /* Got here?  Then the file must have not had any entry
                    * or the lookup failed. Update relpath.
                    */
      path = RepositoryPath.fromString(file.toFile().getName() + "/" + path.getPath().substring(1));
      file = file.getParent(false);
    }

    return null;
  }

  @SneakyThrows
  @NotNull
  public static RepoUrl getRequiredUrl(File file, Context context) {
    RepoUrl url = getUrl(file, context);
    if (url == null) {
      throw new TalvaTraException("No URL information for " + file + " found.");
    }
    return url;
  }

  @SneakyThrows
  @NotNull
  public static CopyFrom getUrlAndRevision(File file, Context context) {
    RepoUrl url = getUrl(file, context);
    if (url == null) {
      throw new TalvaTraException("No URL information for " + file + " found.");
    }
    // A missing revision raises the same message as a missing URL, and the revision lookup also
    // runs the SWT-thread check.
    Long revision = getRevision(file, context);
    if (revision == null) {
      throw new TalvaTraException("No URL information for " + file + " found.");
    }
    return new CopyFrom(url, revision);
  }

  @NotNull
  public static RepoUrl getRequiredUrl2(LocalRoot path, Context context) {
    RepoUrl url = getRequiredUrl(path.toFile(), context);
    return url;
  }

  @Nullable
  public static RepoUrl getUrl2(LocalRoot path, Context context) throws TalvaTraException {
    return getUrl(path.toFile(), context);
  }

  @SneakyThrows
  @NotNull
  public static NodeType getNodeKind(LocalRoot path, Context context) {
    Info info = fetchInfo(path.toFile(), context);
    if (info == null) {
      throw new TalvaTraException("Can't determine node-kind for " + path);
    }
    return ChangedPath2.convertNodeKind(info.getKind());
  }

  @SneakyThrows
  public static long getRevisionNumber(LocalRoot path, Context context) {
    // getRequiredInfo throws when no info is found, so the info here is never null.
    Info info = getRequiredInfo(path.toFile(), context);
    return info.getRev();
  }

  /**
   * Like {@link #fetchInfo(File, SvnSessionFactory)}, but fails if no info is available.
   */
  @NotNull
  public static Info getRequiredInfo(File file, SvnSessionFactory context) throws TalvaTraException {
    Info info = fetchInfo(file, context);
    if (info == null) {
      throw new TalvaTraException("Can't determine info for " + file);
    }
    return info;
  }

  @Nullable
  public static RepoUrl getParentUrl(File path, Context context) {
    // The URL is read from the directory found by getWorkingCopyRoot; null when none is found, and
    // an exception when that directory has no URL.
    File workingCopyRoot = getWorkingCopyRoot(path, context);
    if (workingCopyRoot == null) {
      return null;
    }
    return getRequiredUrl(workingCopyRoot, context);
  }

  @SneakyThrows
  public static ConflictInfo getConflicts(File path, Context context) {
    Info info = fetchInfo(path, context);
    if (info == null) {
      throw new TalvaTraException("Can't determine info for " + path);
    }
    return ConflictInfo.fromDescriptors(info.getConflicts());
  }

  // The callers use several names for the lookups above; each leads to one of them.

  @Nullable
  public static RepoUrl resolveUrl(@NotNull File file, @NotNull Context context) throws TalvaTraException {
    return getUrl(file, context);
  }

  @Nullable
  public static RepoUrl locateUrl(@NotNull File file, @NotNull Context context) throws TalvaTraException {
    return getUrl(file, context);
  }

  @Nullable
  public static RepoUrl resolveUrl(@NotNull LocalRoot path, @NotNull Context context) throws TalvaTraException {
    return getUrl2(path, context);
  }

  @NotNull
  public static RepoUrl resolve(@NotNull LocalRoot path, @NotNull Context context) {
    return getRequiredUrl2(path, context);
  }

  /**
   * The info of the file; fails if none is available.
   */
  @NotNull
  public static Info resolve(@NotNull File file, @NotNull Context context) throws TalvaTraException {
    return getRequiredInfo(file, context);
  }

  @Nullable
  public static Info getInfo(@NotNull File file, @NotNull Context context) {
    return fetchInfo(file, context);
  }

  @Nullable
  public static RepoUrl resolveRoot(@NotNull LocalRoot path, @NotNull Context context) throws TalvaTraException {
    return getUrl(path, context);
  }

  @Nullable
  public static RepoUrl resolveRootUrl(@NotNull File file, @NotNull Context context) throws TalvaTraException {
    return getReposRoot(file, context);
  }

  @NotNull
  public static CopyFrom resolveCopyFrom(@NotNull File file, @NotNull Context context) {
    return getUrlAndRevision(file, context);
  }

  @NotNull
  public static NodeType getNodeType(@NotNull LocalRoot path, @NotNull Context context) {
    return getNodeKind(path, context);
  }

  public static ConflictInfo getConflictInfo(@NotNull File path, @NotNull Context context) {
    return getConflicts(path, context);
  }

  public static ConflictInfo conflictsAt(@NotNull File path, @NotNull Context context) {
    return getConflicts(path, context);
  }

  @Nullable
  public static File workingCopyRoot(@Nullable File file, @NotNull Context context) {
    return getWorkingCopyRoot(file, context);
  }

  /**
   * Whether the directory holds the administrative area of a working copy.
   */
  public static boolean isWorkingCopy(File file) {
    return hasAdminDirectory(file);
  }

  /**
   * Whether the file is the root directory of its working copy.
   */
  public static boolean isRootOf(@NotNull File file, @NotNull Context context) {
    Info info = fetchInfo(file, context);
    // File.equals compares abstract pathnames, so file must have the same form as the working-copy
    // root path, for example both absolute, to match.
    return info != null && info.getWcroot() != null && new File(info.getWcroot()).equals(file);
  }

  @Nullable
  private static Info fetchInfoQuietly(File file, SvnClientAdapter client) throws TalvaTraException, ClientException {
    try {
      return client.getInfo(file);
    } catch (SubversionException e) {
      // Transient client errors become null so callers treat them as no info; every other
      // SubversionException is rethrown.
      if (TalvaTraException.isTransientError(e)) {
        return null;
      }
      throw e;
    }
  }

  @SneakyThrows
  @Nullable
  private static Info fetchInfo(File file, SvnSessionFactory context) {
    // @SneakyThrows lets the rethrown checked exceptions reach callers that declare none, such as
    // getInfo and getRevision.
    return fetchInfoQuietly(file, context.createDefault());
  }
}
