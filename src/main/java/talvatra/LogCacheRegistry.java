package talvatra;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.subversion.javahl.SubversionException;

/**
 * Registry for existing logcaches, keyed by URL.
 * Provides:
 * - Find/Create cache for URL (check for disjunct URLs)
 * - Remove cache (from registry and perform destroy on cache)
 */
public final class LogCacheRegistry {

  private final File directory;
  private final Map cachesByUrl;
  private final Logger2 logger;

  /**
   * Creates a new registry and loads existing caches below {@code directory}.
   * If loading fails, the file locks of all loaded caches are released and
   * the error is rethrown.
   *
   * @param directory cache directories of registered caches are below this directory
   */
  @SneakyThrows
  public LogCacheRegistry(final File directory) {
    if (!directory.isDirectory()) {
      //noinspection ResultOfMethodCallIgnored
      directory.mkdirs();
    }
    this.directory = directory;
    cachesByUrl = new HashMap();
    // The logger writes into the cache root, which must exist, so the directory is created first.
    logger = new CacheLogFactory(directory).getLogger("caches");
    try {
      loadCaches();
    } catch (SubversionException e) {
      logger.error(e.getMessage(), e);
      // Release file locks of loaded caches
      final Set processedCaches = new HashSet();
      for (final Iterator it = cachesByUrl.keySet().iterator(); it.hasNext();) {
        final RepoUrl url = (RepoUrl) it.next();
        final SvnLogCache cache = (SvnLogCache) cachesByUrl.get(url);
        if (processedCaches.add(cache)) {
          try {
            cache.releaseLock();
          } catch (SubversionException ignored) {}
        }
      }
      throw e;
    }
  }

  /**
   * Returns a copy of the distinct caches, so changes to it do not affect the registry.
   */
  public Collection getCaches() {
    return new HashSet(cachesByUrl.values());
  }

  /**
   * Find cache for repository corresponding to given {@code url}.
   *
   * @param url Possibly a sub-directory of a repository URL for which a cache
   * is already registered
   */
  public SvnLogCache findCache(final RepoUrl url) {
    // Returns the first cache whose URL contains url; the URL rules guarantee at most one can
    // match.
    synchronized(this) {
      for (Iterator it = cachesByUrl.keySet().iterator(); it.hasNext();) {
        final RepoUrl cacheUrl = (RepoUrl) it.next();
        if (cacheUrl.isAncestorOf(url))
          return (SvnLogCache) cachesByUrl.get(cacheUrl);
      }
      return null;
    }
  }

  /**
   * Creates a new cache with given {@code url} and returns it.
   * Fails if a cache is already registered for the URL, for a more specific
   * URL or for a more general URL.
   *
   * @param url URL of repository for which the new cache is created
   * @param factory connects to the repository and provides data for cache
   * @param populate passed on to the creation of the cache
   */
  public SvnLogCache createCache(final RepoUrl url, final RepositoryFactory factory,
      final boolean populate) throws TalvaTraException {
    // This check runs outside the lock, but the loop below repeats it under the lock.
    if (findCache(url) != null)
      throw CacheErrors.createCacheError("There exists already a cache for '" + url + "'.");
    synchronized(this) {
      // Keeps the invariant that no two registered URLs are ancestor and descendant of each other.
      for (Iterator it = cachesByUrl.keySet().iterator(); it.hasNext();) {
        final RepoUrl cacheUrl = (RepoUrl) it.next();
        if (url.isAncestorOf(cacheUrl))
          throw CacheErrors.createCacheError("There already exists a cache for the more specific " +
              "URL '" + cacheUrl + "'. Please get rid of that cache first (Project|Manage Log Caches).");
        if (cacheUrl.isAncestorOf(url))
          throw CacheErrors.createCacheError("There already exists a cache for '" + cacheUrl + "', " +
              "so it's not possible (and shouldn't be necessary) to create a new cache for the more " +
              "specific URL '" + url + "'.");
      }
      // The directory is created before the cache is registered; if creation fails, nothing is
      // registered.
      final File cacheDirectory = createCacheDirectory(directory, url, logger);
      final SvnLogCache cache = SvnLogCache.create(cacheDirectory, url, factory, populate, this);
      cachesByUrl.put(url, cache);
      return cache;
    }
  }

  public synchronized void removeCache(final SvnLogCache cache, final ProgressListener pl) {
    cache.destroy(pl);
    // Check for all registered URLs (since there might be a cache registered for multiple URLs)
    for (Iterator it = new HashSet(cachesByUrl.keySet()).iterator(); it.hasNext();) {
      final RepoUrl url = (RepoUrl) it.next();
      if (cachesByUrl.get(url) == cache)
        cachesByUrl.remove(url);
    }
  }

  /**
   * Load logcache from {@code directory}.
   * Clears first all previously registered stuff and (re)loads caches.
   * Populates cache registry.
   */
  private void loadCaches() throws TalvaTraException {
    // Registration is all or nothing per cache: all its URLs are checked before any are added.
    cachesByUrl.clear();
    // listFiles returns null if the directory cannot be read, which would throw here.
    for (File dir : directory.listFiles()) {
      if (dir.isDirectory()) {
        final SvnLogCache cache = SvnLogCache.open(dir, this);
        // A null from open means the directory holds no cache and is skipped.
        if (cache != null) {
          final List labelledUrls = cache.getUrls();
          // Check for collisions first
          for (Iterator urlIt = labelledUrls.iterator(); urlIt.hasNext();) {
            final RepoUrl labelledUrl = (RepoUrl) urlIt.next();
            for (Iterator cacheIt = cachesByUrl.keySet().iterator(); cacheIt.hasNext();) {
              final RepoUrl registeredUrl = (RepoUrl) cacheIt.next();
              // Conflict in either direction, nested or equal URLs, aborts the whole load.
              if (labelledUrl.isAncestorOf(registeredUrl) || registeredUrl.isAncestorOf(labelledUrl))
                throw CacheErrors.createCacheError("There already exists a cache for '" + labelledUrl + "' or " +
                    "'" + registeredUrl + "'.");
            }
          }
          // No conflicts - add URLs
          for (Iterator urlIt = labelledUrls.iterator(); urlIt.hasNext();)
            cachesByUrl.put((RepoUrl) urlIt.next(), cache);
        }
      }
    }
  }

  /**
   * <ol>
   * <li>Start the directory name with the identifier of the URL; if it has 45 or more
   * characters, its first 45 characters are used as the directory name.</li>
   * <li>Otherwise append "-" and the repository path, with every character that is
   * neither a letter nor a digit replaced by '-'.</li>
   * <li>Cut the directory name after 50 characters.</li>
   * </ol>
   *
   * @param directory global log cache directory for which a new sub-directory will be created
   * @param url repository URL for which a new sub-directory is prepared
   * @return newly created directory to be used as cache directory
   */
  private static File createCacheDirectory(final File directory, final RepoUrl url, final Logger2 logger) throws TalvaTraException {
    final StringBuffer dirName = new StringBuffer(url.getHost());

    // Repository URL is most characteristic - use this only
    if (dirName.length() >= 45)
      return createUniqueDirectory(directory, dirName.substring(0, 45), logger);

    dirName.append("-");

    final String path = url.getRepositoryPath().getPath();
    for (int i = 0; i < path.length(); i++) {
      char c = path.charAt(i);
      if (!Character.isLetter(c) && !Character.isDigit(c))
        c = '-';
      dirName.append(c);
    }
    // Caps the name at 50 characters; createUniqueDirectory keeps numbered variants within the
    // same limit.
    if (dirName.length() > 50)
      dirName.setLength(50);

    return createUniqueDirectory(directory, dirName.toString(), logger);
  }

  /**
   * Creates a new directory in directory {@code directory} with directory
   * name {@code name}. In case that fails, directories with names "name-1",
   * "name-2", ... are tried consecutively until one can be created.
   *
   * @param directory directory in which a new directory should be created
   * @param name desired directory name of new directory
   * @return created directory with name equal to {@code name} or having a numeric suffix
   */
  private static File createUniqueDirectory(final File directory, final String name, final Logger2 logger) throws TalvaTraException {
    Log2.assertTrue(directory.isDirectory(), directory + " is no directory.");
    final File newDirectory = new File(directory, name);
    // mkdir fails both when the name exists and when it cannot be created, so either case falls
    // through to numbering.
    if (newDirectory.mkdir())
      return newDirectory;
    else {
      // Create new dir by numbering the current one (tried to create _dirName_ only)
      int i = 1;
      // The base is cut to 48 characters so that "-1" still fits within 50.
      String dirName = name.length() > 48 ? name.substring(0, 48) : name;
      do {
        final File f = new File(directory, dirName + "-" + i);
        if (f.mkdirs())
          return f;
        else {
          if (logger.isDebugEnabled())
            logger.debug("Failed to create directory " + f + ", retrying ...");
          i++;
          // When the suffix grows, the base loses one character to stay within 50, and one number
          // is skipped.
          if ((dirName + "-" + String.valueOf(i)).length() > 50) {
            dirName = dirName.substring(0, dirName.length() - 1);
            i++;
          }
        }
      } while (i < 1000);

      throw CacheErrors.createCacheError("Failed to create directory '" + name + "' in " +
          directory + ".");
    }
  }
  
}
