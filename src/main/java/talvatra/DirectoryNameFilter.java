/*
 * File filter that passes every non-directory, and only those directories whose name the matcher
 * accepts.
 */
package talvatra;

import java.io.File;
import java.io.FileFilter;

final class DirectoryNameFilter implements FileFilter {
  final CompiledMatcher nameFilter;
  DirectoryNameFilter(CompiledMatcher matcher) {
    this.nameFilter = matcher;
  }
  @Override
  public boolean accept(final File file) {
    return !file.isDirectory() ||
      nameFilter.matches(file.getName());
  }
}
