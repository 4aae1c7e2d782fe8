/*
 * Label column for the dialog's table. Its plain text is the project name, while the painted cell
 * shows the name followed by the project's roots in parentheses, with the secondary text style
 * appended before them.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

class ObsoleteLabelProvider extends AbstractStringLabelProvider {
  final ObsoleteProjectsDialog owner;

  ObsoleteLabelProvider(ObsoleteProjectsDialog dialog, String title) {
    super(title);
    owner = dialog;
  }

  protected String getProjectLabel(@NotNull Project project) {
    return project.getName();
  }

  protected void paintProject(@NotNull Project project, @NotNull ActionBuilder builder) {
    builder.append(project.getName());
    builder.append(TextStyles.SECONDARY);
    builder.append(" (");
    builder.append(project.getRoots().joinToString());
    builder.append(")");
  }

  @Override
  protected void fillValue(@NotNull Object project, @NotNull ActionBuilder builder) {
    paintProject((Project)project, builder);
  }

  @Override
  protected String getText2(@NotNull Object project) {
    return getProjectLabel((Project)project);
  }
}
