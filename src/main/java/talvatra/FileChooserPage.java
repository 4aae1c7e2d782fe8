/*
 * Dialog button that edits a file path held as text in its input handler. Paths are converted
 * between text and File by the pathConverter field. Pressing the button focuses the input and
 * hands the current file to applyFile with a FileSelectionHandler, which writes the chosen file
 * back and fires a change.
 */
package talvatra;

import java.io.File;
import java.nio.file.InvalidPathException;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileChooserPage extends DialogButton {

  @Nullable
  public String getPath() {
    return handler.getValue();
  }

  public final void setFile(@Nullable final File file) {
    handler.setValue(file != null ? pathConverter.toPathString(file) : null);
  }

  @Nullable
  public final File getFile() {
    final String pathString = getPath();
    if (pathString == null) {
      return null;
    }

    final File file = pathConverter.toFile(pathString);
    // When absolute is set, a relative path such as docs/a.txt is resolved against the current
    // working directory.
    final File result = absolute ? file.getAbsoluteFile() : file;

    // Text that the platform cannot turn into a Path yields null instead of a File.
    try {
      result.toPath();
    } catch(InvalidPathException e) {
      return null;
    }

    return result;
  }

  public PathMapper createPathConverter() {
    return new FilePathConverter(this);
  }

  protected abstract void applyFile(@Nullable File file, @NotNull DialogDisplayer displayer, @NotNull ValueCallback handler);

  protected FileChooserPage(@NotNull final TextInput target, @NotNull final DialogDisplayer displayer, final boolean absolute, @NotNull final Composite parent) {
    super(target, Icons3.getEditorFileChooser(), DialogMessages.getChooseLabel(), parent);
    this.target = displayer;
    this.absolute = absolute;
  }

  @Override
  protected void onPressed() {
    handler.requestFocus();
    applyFile(getFile(), target, new FileSelectionHandler(this));
  }

  private final DialogDisplayer target;
  private final boolean absolute;
  PathMapper pathConverter = PathMappers.createDefault();
}
