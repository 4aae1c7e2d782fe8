/*
 * Runs on the UI thread once the svn:externals property has been read. It turns the property text
 * into External entries and warns if the value is binary or cannot be parsed. It then opens the
 * externals property dialog with whatever it parsed. Confirming the dialog hands control to
 * SaveExternalsTask, which reads this task's path and parent.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;

class ExternalsParseTask implements EdtRunnable {
  final List definitions;
  final RepoUrl repositoryRoot;
  final LocalRoot path;
  final ExternalsPropertyFetcher parent;

  ExternalsParseTask(ExternalsPropertyFetcher parent, List definitions, RepoUrl repositoryRoot, LocalRoot path)
  {
    this.parent = parent;
    this.definitions = definitions;
    this.repositoryRoot = repositoryRoot;
    this.path = path;
  }

  @Override
  public void runInEdt(DialogDisplayer frame) { if (frame == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    List externals = new ArrayList();
    // Only a single entry named svn:externals is parsed. Any other count or name leaves the list
    // empty, so the dialog opens with no externals.
    if (this.definitions.size() == 1) {
      PropertyEntry2 entry = (PropertyEntry2)this.definitions.get(0);
      if (entry.getName().equals("svn:externals")) {
        if (entry.isBinary()) {
          // After the warning the dialog still opens, empty, so the user can overwrite the binary
          // value.
          Dialogs.showSimple(ExternalsLabels.getEditTitle(), "Externals are binary.", "You will be able to edit the externals for the current directory anyway, to fix this problem.", false, frame);
        }
        else
          try {
            externals.addAll(Externals.parseExternals(entry.getText(), true));
          }
          catch (SubversionException e) {
            Dialogs.showSimple(ExternalsLabels.getEditTitle(), "Externals could not be parsed.", "You will be able to edit the externals for the current directory anyway, to fix this problem.", false, frame);
          }
      }
    }

    // The RelativeUrlProvider built from the working copy and repositoryRoot lets the dialog's
    // fields handle relative URLs. If the root is null, the provider gives no suggestions and
    // returns text unchanged.
    ExternalsPropertyDialog dialog = new ExternalsPropertyDialog(externals, this.parent.owner, this.parent.target2, this.parent.urlProvider, new RelativeUrlProvider(this.parent.workingCopy, this.repositoryRoot), this.parent.context, frame);

    dialog.show(new SaveExternalsTask(this, dialog));
  }
}
