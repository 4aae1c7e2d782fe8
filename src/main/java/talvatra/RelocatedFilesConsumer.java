/*
 * Last callback of a relocation: it receives the new working-copy directory, swaps it into the
 * project's roots and submits a files action for the new root set.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class RelocatedFilesConsumer implements ValueCallback
{
    final WorkingCopyRelocator owner;

    final FileSet files;
    final File oldFile;
    final Project projectModel;
    final ActionContext session;


    RelocatedFilesConsumer(WorkingCopyRelocator _owner, FileSet _files, File _oldFile, Project _projectModel, ActionContext _session)
    {
        owner = _owner;
        files = _files;
        oldFile = _oldFile;
        projectModel = _projectModel;
        session = _session;
    }

    public void replaceFile(@NotNull File newFile)
    {
        // Builds a new list in the original order and replaces each root equal to oldFile; for
        // example, roots [a, b, c] with oldFile b become [a, new, c]. If no root matches, the
        // content stays the same.
        List newFiles = new ArrayList();

        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
            File nextFile = (File)iterator.next();
            if (Objects.equals(oldFile, nextFile)) {
                newFiles.add(newFile);
            } else {
                newFiles.add(nextFile);
            }
        }

        FileSet newFileSet = new FileSet(newFiles);
        // The roots are replaced before the action is submitted, so the project already holds the
        // new set when the action is created.
        projectModel.setRoots(newFileSet);

        session.getRunner().submit(ProjectFilesAction.create(newFileSet, owner.project, owner.context, session, owner.project));
    }

    @Override
    public void consume(@NotNull Object object)
    {
        replaceFile((File)object);
    }
}
