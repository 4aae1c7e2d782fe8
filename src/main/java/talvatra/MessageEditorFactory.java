/*
 * Creates the text editor that a commit-message dialog places inside the given parent.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public interface MessageEditorFactory {
  StyledTextEditor create(String title, @NotNull DialogDisplayer displayer, @NotNull Composite parent);
}
