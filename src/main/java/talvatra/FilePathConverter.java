/*
 * Exposes a FileChooserPage as a PathMapper, forwarding each call to whatever mapper the page's
 * pathConverter field holds at call time.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class FilePathConverter implements PathMapper {
  final FileChooserPage page;

  FilePathConverter(FileChooserPage page) {
    this.page = page;
  }

  @NotNull
  @Override
  public File resolve(@NotNull final String pathString) {
    return page.pathConverter.toFile(pathString);
  }

  @NotNull
  @Override
  public String toVariableString(@NotNull final File file) {
    return page.pathConverter.toPathString(file);
  }
}
