/*
 * Confirmation handler that, once affirmed, drops the selected working-copy roots from a project.
 * It then submits a task built from the remaining roots to the context's repository tree.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class RemoveWorkingCopiesAction extends AbstractRunnable {
  final FileSet workingCopies;
  final Set selected;
  final Project project;
  final ActionContext context;
  final WorkingCopyRemover owner;

  RemoveWorkingCopiesAction(WorkingCopyRemover remover, FileSet roots, Set removed, Project targetProject, ActionContext actionContext) {
    super();
    owner = remover;
    workingCopies = roots;
    selected = removed;
    project = targetProject;
    context = actionContext;
  }

  @Override
  protected void onAffirm() {
    // Keeps every root that is not selected, in the FileSet's iteration order; for example, roots
    // {A, B, C} with B selected give [A, C]. Matching uses File equality.
    final List files = new ArrayList();
    for (final Iterator iterator = workingCopies.iterator(); iterator.hasNext();) {
      final File candidate = (File)iterator.next();
      if (!selected.contains(candidate))
        files.add(candidate);
    }

    final FileSet newRoots = new FileSet(files);
    // The project's roots are replaced before the task is built, and the task is then given the
    // same reduced set.
    project.setRoots(newRoots);

    final SubversionTask restarter = ProjectFilesAction.create(newRoots, owner.workspace, owner.eventBus, context, owner.workspace);
    context.getRepositoryTree().submit(restarter);
  }
}
