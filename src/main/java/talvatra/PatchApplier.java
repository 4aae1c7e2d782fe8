/*
 * Applies a patch file to a working-copy root in two passes. A dry run collects each file the
 * patch would touch. A status scan of just those files gathers the paths with changes. Any overlap
 * is reported per item and aborts the run with a TalvaTraException; only when there is no overlap
 * does the second createPatch call change files.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

class PatchApplier implements CommandExecutor {
  final LocalRoot target;

  private final File patchFile;

  private final boolean ignoreWhitespace;

  private final boolean reverse;

  public PatchApplier(@NotNull LocalRoot target, @NotNull File patchFile, boolean ignoreWhitespace, boolean reverse) {
    this.target = target;
    this.patchFile = patchFile;
    this.ignoreWhitespace = ignoreWhitespace;
    this.reverse = reverse;
  }

  @SneakyThrows
  @Override
  public EdtRunnable execute(final Context context, ResultHandler2 logService, RescanListener broadcaster, CommandRequest request, CancelToken monitor) {
    final ClientNotifyListener consumer = logService.createLogTarget(request, monitor);

    // Both collections are filled by PatchNotifyCallback during the dry run. changedItems holds
    // entries relative to the target; collector holds scan scopes relative to localRoot.
    final List changedItems = new ArrayList();
    final PathScopeSet collector = new PathScopeSet();
    File rootFile = this.target.getFile();
    SvnClientAdapter client = context.getClient(consumer);
    final File localRoot = FileLocator.resolveRoot(rootFile, client);
    // dry run: collects the files the patch would touch
    context.getClient(new PatchNotifyCallback(this, changedItems, localRoot, collector)).createPatch(this.patchFile, this.target, true, this.reverse, this.ignoreWhitespace, true, new ProbePatchCallback(this));
    FileLocator statusHost = FileLocator.create(localRoot, localRoot, new TaskQueue(new Policy(false, false, false)), context);
    final Set modifiedPaths = new HashSet();
    // Only the collected paths are scanned, each at depth EMPTY, and every status that is not
    // unchanged lands in modifiedPaths.
    statusHost.scan(collector, true, new LocallyModifiedCollector(this, modifiedPaths), new CancelChecker(this, monitor));
    boolean modified = false;
    Iterator iterator = changedItems.iterator();

    while(iterator.hasNext()) {
      LocalRoot item = (LocalRoot)iterator.next();
      // Matching depends on item paths and status paths having the same form; a file under both
      // forms would not be caught.
      if (modifiedPaths.contains(item.getPath())) {
        logService.reportItem(ChangeAction3.FAILED, new ChangeTarget(item, false), "can't be patched because locally modified", ChangeScope.ERROR);
        // The loop keeps going so that every conflicting file is reported before the run fails.
        modified = true;
      }
    }

    if (modified) {
      throw new TalvaTraException("Patch can't be applied because of local modifications", "Check the Output view for details.");
    } else {
      // The arguments match the dry run except the third flag and the callback, and this call
      // reuses the client built with the log consumer.
      client.createPatch(this.patchFile, this.target, false, this.reverse, this.ignoreWhitespace, true, new ApplyPatchCallback(this));
      // A null result means there is no follow-up work for the UI thread.
      return null;
    }
  }
}
