/*
 * Maps local files to ChangeTarget objects whose path is relative to one working copy root, with
 * all paths using forward slashes. A file is matched first by plain path prefix against the root,
 * then case-insensitively on Windows, and then by canonical path, which can resolve links.
 * createDirectoryTarget gives null for a file outside the root. createTarget turns that null into
 * a TalvaTraException listing both root forms.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class WorkingCopyPathResolver implements NodeFactory, TargetFactoryProvider
{
  private static final Logger2 log = Loggers.getLogger("talvatra.file");

  private final RepoRoot pathRoot;
  private final String rootPath;
  /**
   * Null when canonicalizing the root failed; toLogicalPath then skips the canonical match.
   */
  private final String rootCanonicalPath;

  public static WorkingCopyPathResolver fromLocation(LocalRoot path)
  {
    return fromRoot(path.getRoot());
  }

  /**
   * Unlike fromRoot, this strips a trailing slash from the plain root path before storing it.
   */
  public static WorkingCopyPathResolver create(@NotNull File path, String uiPrefix)
  {
    RepoRoot root = new RepoRoot(path, uiPrefix);
    File canonicalRoot = new File(root.getPath());
    String rootPath = stripTrailingSlash(normalizedAbsolutePath(canonicalRoot));
    String rootCanonicalPath = canonicalPath(canonicalRoot);
    return new WorkingCopyPathResolver(root, rootPath, rootCanonicalPath);
  }

  public static WorkingCopyPathResolver fromRoot(RepoRoot root)
  {
    final String rootPath = root.getPath();
    String rootCanonicalPath = canonicalPath(new File(rootPath));
    return new WorkingCopyPathResolver(root, rootPath, rootCanonicalPath);
  }

  /**
   * Decides whether the path is a directory. DIR always counts and FILE never does. Any other
   * kind, null included, asks the file system, telling it whether the path is the root itself
   * (empty logical path).
   */
  public static boolean matchesKind(File file, NodeType kind, String logicalPath)
  {
    return kind == NodeType.DIR || kind != NodeType.FILE && FileSystemUtils.isRealDirectory(file, "".equals(logicalPath));
  }


  public WorkingCopyPathResolver(RepoRoot root, String rootPath, String rootCanonicalPath)
  {
    this.pathRoot = root;
    this.rootPath = rootPath;
    this.rootCanonicalPath = rootCanonicalPath;
  }

  @NotNull
  public ChangeTarget createTarget(File file, NodeType kind) throws TalvaTraException
  {
    ChangeTarget target = createDirectoryTarget(file, kind);
    if (target == null)
    {
      throw new TalvaTraException("Could not determine path for " + file +
                                  " (pathRoot.uiPrefix=" + pathRoot.getDisplayName() + ";" + "pathRoot.root=" + pathRoot.getPath() + ";" +
                                  "rootPath=" + rootPath + ";" +
                                  "rootCanonicalPath=" + rootCanonicalPath +
                                  ")");
    }
    if (target == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return target;
  }


  public ChangeTarget createDirectoryTarget(File file, NodeType kind)
  {

    if (file == null)
    {
      return null;
    }
    TypedPath typedPath = toLogicalPath(file, kind);
    if (typedPath == null)
    {
      return null;
    }

    LocalRoot root = new LocalRoot(typedPath.getPath(), pathRoot);
    return new ChangeTarget(root, typedPath.isDirectory());
  }

  public NodeFactory getTargetFactory()
  {
    return this;
  }

  public String getRootPath()
  {
    return rootPath;
  }


  private TypedPath toLogicalPath(File file, NodeType nodeKind)
  {
    String localPath = normalizedAbsolutePath(file);
    String logicalPath = null;
    // Example: root "/home/u/wc" and file "/home/u/wc/src/A.java" give "/src/A.java", which is
    // trimmed below to "src/A.java".
    if (PathUtil.isAncestorOf(rootPath, localPath) || SystemInfo.isWindows() && PathUtil.isAncestorOf(rootPath.toLowerCase(), localPath.toLowerCase()))
    {
      logicalPath = localPath.substring(rootPath.length());
    } else
    {
      // Reached when the plain path lies outside the root, for instance through a symbolic link.
      // Both sides are canonicalized, and an IOException leaves the file unmatched.
      if (rootCanonicalPath != null)
      {
        try
        {
          String canonicalLocalPath = normalizedAbsolutePath(FileUtils3.getCanonicalFileSafe(file));
          if (PathUtil.isAncestorOf(rootCanonicalPath, canonicalLocalPath))
          {
            logicalPath = canonicalLocalPath.substring(rootCanonicalPath.length());
          }
        }
        catch (IOException e)
        {
          /* make no match */
        }
      }
    }

    if (logicalPath == null)
    {
      return null;
    }

    try
    {
      // Every leading slash is removed, so the root itself becomes the empty path.
      while (logicalPath.startsWith("/"))
      {
        logicalPath = logicalPath.substring(1);
      }

      // The target is a directory if matchesKind says so or if RepositoryPath reports the path as
      // the root; otherwise it is a file.
      if (matchesKind(file, nodeKind, logicalPath))
      {
        return new TypedPath(RepositoryPath.fromString(logicalPath), true);
      }
      else if (RepositoryPath.fromString(logicalPath).isRoot())
      {
        return new TypedPath(RepositoryPath.fromString(logicalPath), true);
      }
      else
      {
        return new TypedPath(RepositoryPath.fromString(logicalPath), false);
      }
    }
    catch (BugException e)
    {
      // A failure while building the RepositoryPath is rethrown with the local, logical and
      // canonical paths and both root forms.
      throw new BugException(buildErrorMessage(localPath, logicalPath, file));
    }
  }

  private String buildErrorMessage(String localPath, String logicalPath, File file)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("Can't create logical path '").append(logicalPath).append("' for file '").append(localPath).append("'");
    builder.append("/'");
    try
    {
      file = FileUtils3.getCanonicalFileSafe(file);
      builder.append(normalizedAbsolutePath(file));
    }
    catch (IOException e)
    {
      // ignore
    }
    builder.append("' with root '").append(rootPath).append("' or '").append(rootCanonicalPath).append("'.");
    return builder.toString();
  }


  /**
   * Logs and returns null when canonicalization throws.
   */
  private static String canonicalPath(File ioFile)
  {
    String relativeRoot = null;
    try
    {
      File canonicalRoot = FileUtils3.getCanonicalFileSafe(ioFile);
      relativeRoot = stripTrailingSlash(normalizedAbsolutePath(canonicalRoot));
    }
    catch (IOException e)
    {
      log.error(e.getMessage(), e);
    }

    return relativeRoot;

  }

  /**
   * Keeps the slash when removing it would turn an absolute path into a relative one. "/home/u/"
   * becomes "/home/u", but "/" stays "/" because "" is not absolute.
   */
  private static String stripTrailingSlash(String path)
  {
    if (!path.endsWith("/"))
    {
      return path;
    }
    Log2.assertTrue(!path.endsWith("//"));
    String result = path.substring(0, path.length() - 1);
    if (new File(path).isAbsolute() && ! new File(result).isAbsolute())
    {
      // root
      return path;
    }
    return result;
  }


  /**
   * Only separators change; getAbsolutePath does not resolve ".." or links, so they stay as
   * written.
   */
  private static String normalizedAbsolutePath(File file)
  {
    return file.getAbsolutePath().replace(File.separatorChar, '/');
  }


}
