/*
 * Matches files against a FileEvent by comparing the event's file with the file itself and,
 * depending on the depth, with its parent or all its ancestors.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which files a file event covers: its own file always; with depth files or immediates also
 * the direct children of it; with depth infinity everything below it.
 */
final class FileSpans {

  private FileSpans() {
  }

  static boolean spans(@NotNull FileEvent event, @NotNull File file) {
    final File changed = event.getFile();
    if (changed.equals(file)) {
      return true;
    }

    switch (event.getType()) {
      case INFINITY:
        // Walks every ancestor: for changed /a and file /a/b/c it tries /a/b, then /a, and returns
        // true.
        for (File parent = file.getParentFile(); parent != null; parent = parent.getParentFile()) {
          if (changed.equals(parent)) {
            return true;
          }
        }
        return false;
      case FILES:
      case IMMEDIATES:
        return changed.equals(file.getParentFile());
      default:
        return false;
    }
  }
}
