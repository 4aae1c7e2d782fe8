/*
 * Looks up the repository URL of a local working copy and hands it to a UrlVisitor.
 * findWorkingCopy runs on the SWT thread with a temporary Context and walks from root up through
 * its parents. The first directory whose root URL resolves is passed to the visitor at once. The
 * task path resolves the URL again in execute and returns a ResultDispatcher, which calls the
 * stored callback from runInEdt.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FindRepositoryTask extends SubversionTask {
  private final RepoUrl path;
  final UrlVisitor callback;

    public static void findWorkingCopy(UrlVisitor visitor, @Nullable LocalRoot root, SvnContext svnContext) {
        // Must be called on the SWT thread; this check enforces it.
        com.miratra.app.gui.SwtThreads.checkSwtThread();
        ClientContext2 clientContext = svnContext.getClientContext();
        DialogDisplayer displayer = svnContext.getSettings();
        Context context = clientContext.createContext();

        try {
            LocalRoot current = root;
            // First walks up the parents until one resolves to its repository root, then visits
            // it synchronously.
            while(current != null) {
                File file = current.getFile();

                RepoUrl url;
                try {
                    url = PathResolver2.resolveRootUrl(file, context);
                } catch (SubversionException ex) {
                    // A directory that fails to resolve is skipped in favour of its parent, and
                    // running past the top ends the loop.
                    current = current.getParent(false);
                    continue;
                }

                visitor.visit(url);
                return;
            }

            // Otherwise resolve the repository root in a task.
            while(root != null) {
                try {
                    RepoUrl url = PathResolver2.resolveRootUrl(root.getFile(), context);
                    FindRepositoryTask task = new FindRepositoryTask(clientContext, displayer, url, visitor);
                    svnContext.getRepositoryTree().submit(task);
                    return;
                } catch (SubversionException ex) {
                    root = root.getParent(false);
                    if (root == null) {
                        throw ex;
                    }
                }
            }
        } catch (SubversionException ex) {
            // Failures are reported quietly through the displayer, not thrown to the caller.
            ExceptionReporter.reportSvnErrorQuietly(ex, displayer, log);
        } finally {
            // The temporary context is disposed on every exit, including the early returns.
            context.dispose();
        }

    }

    private FindRepositoryTask(@NotNull ClientContext2 context, @NotNull DialogDisplayer gui, RepoUrl path, UrlVisitor initialTree) {
        super(context, gui);
        this.path = path;
        this.callback = initialTree;
    }

    @Override
    protected EdtRunnable execute(Context context, CommandRequest request, CancelToken progress) {
        RepoUrl url = SvnOps.resolve(this.path, context);
        // The resolved URL goes back through ResultDispatcher, which calls callback from runInEdt.
        return new ResultDispatcher(this, url);
    }
}
