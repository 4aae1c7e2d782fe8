/*
 * Holds one process-wide loader whose ordered search paths start with the directory of this
 * class's code location. loadLibrary probes the platform file name in each path with System.load
 * and stops at the first success. Otherwise it asks System.loadLibrary to search the system's
 * library path. Every failure reaches the caller as FileNotFoundException.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Loads native libraries from a list of search paths, falling back
 * to the system's library path.
 */
public final class NativeLibraryLoader {

  private static final Logger2 log = Loggers.getLogger("q.libraryLoader");

  /**
   * Created eagerly with the class, so the class location is registered before any caller adds
   * paths.
   */
  private static final NativeLibraryLoader instance = new NativeLibraryLoader();
  public static NativeLibraryLoader getInstance() {
    return instance;
  }

  /**
   * Paths are tried in insertion order; duplicates are not removed, so a path added twice is tried
   * twice.
   */
  private final List searchPaths = new ArrayList();

  /**
   * The directory holding this class, or the jar's directory, is searched first.
   */
  private NativeLibraryLoader() {
    addClassLocation();
  }

  public void addSearchPath(@NotNull File searchPath) {
    searchPaths.add(searchPath);
  }

  /**
   * Tries each search path in insertion order with the platform-mapped name, e.g. "foo" maps to
   * "libfoo.so" on Linux, then falls back to System.loadLibrary.
   */
  public void loadLibrary(String libName) throws FileNotFoundException {

    // The name is mapped once so that every search path is probed with the same file name, e.g.
    // libfoo.so on Linux or foo.dll on Windows.
    final String mappedLibName = System.mapLibraryName(libName);

    /*
     * 1) Try to load library from our search paths
     */
    for (Object o : searchPaths) {
      File searchPath = (File) o;
      try {
        // System.load needs an absolute path, so relative search paths are resolved against the
        // current directory first.
        final String libPath = new File(searchPath, mappedLibName).getAbsolutePath();
        log.debug("Trying to load library '" + libPath + "'...");
        // A missing file or a binary that cannot be linked raises UnsatisfiedLinkError, and the
        // loop moves on to the next path.
        System.load(libPath);

        // success; no need to continue
        log.info("Loaded library '" + libPath + "'.");
        return;
      } catch (SecurityException e) {
        // A security refusal stops the search at once instead of trying further paths.
        throw new FileNotFoundException(e.getLocalizedMessage());
      } catch (UnsatisfiedLinkError ignore) {
        // try the next search path
      }
    }

    /*
     * 2) Try to load library from system's path
     */
    try {
      log.debug("Trying to load library '" + libName + "' from system's path ...");
      // loadLibrary applies the platform mapping itself, so the unmapped name is passed.
      System.loadLibrary(libName);

      // success; no need to continue
      log.info("Loaded library '" + libName + "' from system's path.");
    } catch (SecurityException e) {
      throw new FileNotFoundException(e.getLocalizedMessage());
    } catch (UnsatisfiedLinkError e) {
      // All failures surface as FileNotFoundException so callers handle one exception type.
      throw new FileNotFoundException("Could not load " + libName + "-library.");
    }

  }

  private void addClassLocation() {
    // When the location is null, the search list stays empty and only the system path is tried.
    final File location = ClassLocator.getClassLocation(getClass());

    if (location == null) {
      return;
    }

    // A jar location is a file, so its parent directory is searched.
    if (location.isFile()) {
      addSearchPath(location.getParentFile());
    } else {
      addSearchPath(location);
    }
  }

}
