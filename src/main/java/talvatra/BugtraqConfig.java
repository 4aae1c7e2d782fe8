package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds Bugtraq properties affecting the specified path.
 */
public final class BugtraqConfig {

  private static final Logger2 LOG = Loggers.getLogger("talvatra.bugtraq");

  private final BugtraqProperties properties;
  private final RepoUrl propertiesSource;
  private final RepoUrl repositoryRoot;

  /**
   * Tries to find the bugtraq properties defined for the specified path or null if not defined.
   */
  @Nullable
  public static BugtraqConfig find(Context session, LocalRoot item) throws TalvaTraException {
    // Walks from the item up to its working-copy root, then keeps scanning versioned parent
    // directories until a non-empty set of bugtraq properties is found.
    LOG.info("Initializing bugtraq properties for " + item);

    // Walk up to the working copy root.
    LocalRoot ancestor = PathResolver2.isRootOf(item.getFile(), session)
        ? item
        : item.getParent(false);
    // An item that is not itself a root and has no parent has nothing to scan.
    if (ancestor == null) {
      return null;
    }

    // Stops at the first ancestor that is a working-copy root, or at the topmost item if none is.
    while (ancestor.getParent(false) != null && !PathResolver2.isRootOf(ancestor.getFile(), session)) {
      ancestor = ancestor.getParent(false);
    }

    File ancestorFile = ancestor.getFile();

    // Collect found properties to be sorted by URL later. Properties found by local path are checked first.
    final List<ChangeBatch> recursiveChanges = new ArrayList<>();
    final List<ChangeBatch> plainChanges = new ArrayList<>();

    while (true) {
      // Starts empty so a failed read below still yields an empty result, and the loop simply
      // moves on.
      Map<String, Map<String, PropertyEntry2>> result = new HashMap<>();
      try {
        result = session.getClient().getPropertiesAt(
            ancestorFile.getAbsolutePath(),
            Revision.WORKING,
            Revision.WORKING,
            PathScope.toDepth(ConflictMode.EMPTY),
            new ArrayList<>(),
            true
        );
      } catch (SubversionException e) {
        // Ancestor is no working copy.
      }

      // The directory's repository root, resolved once per directory; it becomes the base for
      // relative bug-tracker URLs.
      RepoUrl repositoryRoot = PathResolver2.getReposRoot(ancestorFile, session);
      for (String path : result.keySet()) {
        final Map<String, PropertyEntry2> pathProperties = result.get(path);
        if (pathProperties == null) {
          continue;
        }

        BugtraqProperties bugProperties = BugtraqProperties.fromSvnProperties(PropertyEntry2.fromMap(pathProperties));
        // Entries with no URL, message or regex carry no bugtraq data and are skipped.
        if (isEmpty(bugProperties)) {
          continue;
        }

        // Keys that parse as URLs go to one list and local paths to the other, because local-path
        // matches take priority.
        try {
          RepoUrl propertyLocation = RepoUrl.parse(path);
          recursiveChanges.add(new ChangeBatch(propertyLocation, bugProperties));
        } catch (SubversionException e1) {
          // SvnUrl#parse failed; it's probably a local file.
          try {
            RepoUrl propertyLocation = PathResolver2.resolveUrl(new File(path), session);
            plainChanges.add(new ChangeBatch(propertyLocation, bugProperties));
          } catch (SubversionException e2) {
            LOG.error(e2);
          }
        }
      }

      // Sort in descending order.
      Collections.sort(recursiveChanges, (o1, o2) -> SvnUrlComparator.INSTANCE.compare((RepoUrl) o1.getFirst(), (RepoUrl) o2.getFirst()));
      // After the ascending sort and this reversal, the deepest path comes first, so the closest
      // definition wins.
      Collections.reverse(recursiveChanges);
      Collections.sort(plainChanges, (o1, o2) -> SvnUrlComparator.INSTANCE.compare((RepoUrl) o1.getFirst(), (RepoUrl) o2.getFirst()));
      Collections.reverse(plainChanges);

      // Local-path matches come first; the first entry in the combined order is returned.
      Iterable<ChangeBatch> allChanges = CollectionUtils.concat(plainChanges, recursiveChanges);
      for (ChangeBatch change : allChanges) {
        RepoUrl changeUrl = (RepoUrl) change.getFirst();
        BugtraqProperties prop = (BugtraqProperties) change.getSecond();
        LOG.info(" ... properties found at " + ancestorFile + ": " + prop);
        return new BugtraqConfig(prop, changeUrl, repositoryRoot);
      }

      // Nothing was found here, so the parent directory is scanned next, but only if it is still
      // inside a working copy.
      File ancestorFileAncestor = ancestorFile.getParentFile();
      if (ancestorFileAncestor != null) {

        // Try scanning ancestorFile's parent for properties if it is under version control.
        try {
          final File workingCopyRoot = new WorkingCopyRootFinder(session).getWorkingCopyRoot(ancestorFileAncestor);
          if (workingCopyRoot != null) {
            ancestorFile = ancestorFileAncestor;
            continue;
          }
        } catch (SubversionException e) {
          // Swallow: we couldn't get the wc root.
        }
      }

      // Reached at the filesystem root, when the parent is not versioned, or when the root lookup
      // fails.
      break;
    }

    LOG.info(" ... stopping at " + ancestorFile);
    return null;
  }

  @Nullable
  public static BugtraqProperties getProperties(@Nullable BugtraqConfig properties) {
    // Null-tolerant accessor so callers can pass the possibly null result of find directly.
    return properties != null ? properties.properties : null;
  }

  private BugtraqConfig(@NotNull BugtraqProperties properties, @NotNull RepoUrl propertiesSource, @Nullable RepoUrl repositoryRoot) {
    if (properties == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (propertiesSource == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    this.properties = properties;
    this.propertiesSource = propertiesSource;
    this.repositoryRoot = repositoryRoot;
  }

  @NotNull
  public RepoUrl getPropertiesSource() {
    RepoUrl propertiesSource = this.propertiesSource;
    if (propertiesSource == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return propertiesSource;
  }

  @Nullable
  public String getUrl() {
    // The URL template may be relative. A leading "/" is resolved against the server and "^/"
    // against the repository root.
    final String urlTemplateString = properties != null ? properties.getUrl() : null;
    RepoUrl repositoryRoot = this.repositoryRoot;

    if (repositoryRoot == null || urlTemplateString == null) {
      return urlTemplateString;
    }

    // Apply relative URLs to repository.
    if (urlTemplateString.startsWith("/")) {
      final StringBuilder absoluteUrl = new StringBuilder();
      absoluteUrl.append(repositoryRoot.getScheme()).append("://");
      absoluteUrl.append(repositoryRoot.getHost());

      // A template such as "/:9000/x" supplies its own port, so the root's port is not appended.
      if (urlTemplateString.startsWith("/:")) {
        // Drop leading '/' and proceed immediately to the port.
        absoluteUrl.append(urlTemplateString.substring(1));

      } else {
        // Append the port, if any, before the absolute path.
        if (repositoryRoot.getPort() != null) {
          absoluteUrl.append(":").append(repositoryRoot.getPort());
        }

        absoluteUrl.append(urlTemplateString);
      }

      return absoluteUrl.toString();
    }

    // Resolve URLs relative to the repository root.
    if (urlTemplateString.startsWith("^/")) {

      // Cut off the caret and place the repository root additionally at front.
      String rest = urlTemplateString.substring(2);

      // Each leading "../" moves one level up.
      while (rest.startsWith("../")) {
        rest = rest.substring(3);
        repositoryRoot = repositoryRoot.getParent() != null ? repositoryRoot.getParent() : repositoryRoot;
      }

      // Skip a remaining leading slash.
      if (rest.startsWith("/")) {
        rest = rest.substring(1);
      }

      String absoluteURL = repositoryRoot.getUrlString();
      // Removes a trailing slash so exactly one "/" joins the root and the rest.
      if (absoluteURL.endsWith("/")) {
        absoluteURL = absoluteURL.substring(0, absoluteURL.length() - 1);
      }
      absoluteURL += "/" + rest;

      return absoluteURL;
    }

    // Not a relative URL: return the template as is.
    return urlTemplateString;
  }

  /**
   * True only when all three bugtraq fields are absent.
   */
  private static boolean isEmpty(BugtraqProperties prop) {
    return prop.getUrl() == null && prop.getMessage() == null && prop.getLogBugIdRegEx() == null;
  }
}
