/*
 * Static helpers around Class: where it was loaded from as a File, resource lookup, a class-path
 * stream, a bundle from its package and a checked cast. locate and locateJar build on
 * getClassLocation and throw when it yields null; the resource variants all call findResource.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds where classes were loaded from, and loads resources next to them.
 */
public final class ClassLocator {
  private ClassLocator() {
  }

  /**
   * The jar file or class directory the class was loaded from, or null when that is not a local
   * file.
   */
  @Nullable
  public static File getClassLocation(@NotNull Class type) {
    final CodeSource source = type.getProtectionDomain().getCodeSource();
    // Bootstrap classes and some generated classes have no code source or no location.
    if (source == null || source.getLocation() == null) {
      return null;
    }
    final URL location = source.getLocation();
    // Only file: URLs map to a local File; any other protocol gives null.
    if (!"file".equals(location.getProtocol())) {
      return null;
    }
    try {
      // toURI decodes escapes such as %20, so paths with spaces come out right.
      return new File(location.toURI());
    }
    catch (URISyntaxException | IllegalArgumentException e) {
      // When the URL is not a valid URI, or the File constructor rejects it, the raw URL path is
      // used with its escapes.
      return new File(location.getPath());
    }
  }

  /**
   * Like getClassLocation, but an unknown location is a bug.
   */
  @NotNull
  public static File locate(@NotNull Class type) {
    final File location = getClassLocation(type);
    if (location == null) {
      throw new BugException("no location for " + type.getName());
    }
    return location;
  }

  @NotNull
  public static File locateJar(@NotNull Class type) {
    // Same call as locate, so a class directory can come back too.
    return locate(type);
  }

  /**
   * The resource by the class's lookup rules ("/a/b" absolute, else relative to its package).
   */
  @Nullable
  public static URL findResource(@NotNull Class type, @NotNull String name) {
    return type.getResource(name);
  }

  @Nullable
  public static URL getResource(@NotNull Class type, @NotNull String name) {
    return findResource(type, name);
  }

  @Nullable
  public static URL locate(@NotNull Class type, @NotNull String name) {
    return findResource(type, name);
  }

  /**
   * Opens a resource of the application's class path.
   */
  @NotNull
  public static InputStream openResource(@NotNull String name) throws IOException {
    // Resolved against this class, so a name without a leading '/' is looked up in the talvatra
    // package.
    final InputStream stream = ClassLocator.class.getResourceAsStream(name);
    if (stream == null) {
      throw new FileNotFoundException(name);
    }
    return stream;
  }

  /**
   * The resource bundle of the given base name in the class's package, loaded by its class loader.
   */
  @NotNull
  public static ResourceBundle loadBundle(@NotNull Class type, @NotNull String baseName) {
    // Example: a talvatra class with base name "Texts" loads talvatra.Texts for the default
    // locale.
    return ResourceBundle.getBundle(type.getPackage().getName() + "." + baseName, java.util.Locale.getDefault(), type.getClassLoader());
  }

  /**
   * The object if it is an instance of the type, else null.
   */
  @Nullable
  public static Object cast(@Nullable Object object, @NotNull Class type) {
    // isInstance is false for null, so null always comes back as null.
    return type.isInstance(object) ? object : null;
  }
}
