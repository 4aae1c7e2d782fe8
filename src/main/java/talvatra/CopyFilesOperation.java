/*
 * Copies or moves several working-copy items into one target, using a client built from the
 * command's resolved session. execute first calls checkout on the parent of an unversioned target
 * at empty depth. It then rejects more than one source when the target does not exist, turns each
 * source into its File and hands the list to addSources with flags for move or copy.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import lombok.SneakyThrows;

public final class CopyFilesOperation implements CommandExecutor {
    private final List sources;
    private final LocalRoot target;
    private final boolean move;

    public CopyFilesOperation(Collection sources, LocalRoot target, boolean move) {
        // The copy keeps later changes to the caller's collection out of this operation.
        this.sources = new ArrayList(sources);
        this.target = target;
        this.move = move;
    }

    @SneakyThrows
    @Override
    public EdtRunnable execute(Context context, ResultHandler2 provider, RescanListener changeEventListener, CommandRequest request, CancelToken progressCallback) {
        LOGGER.debug("Copy " + this.sources + " to " + this.target + " (move=" + this.move + ")");
        SvnClientAdapter client = context.createClient(provider.resolveSession(request, progressCallback));

        if (StatusUtils.findStatus(this.target, context) == ChangeType.UNVERSIONED) {
            // getParent is called with true and must give a non-null parent; the assert checks
            // this only when assertions are enabled.
            LocalRoot parentPath = this.target.getParent(true);

            assert parentPath != null;

            client.checkout(parentPath, Depth3.EMPTY, false, false, true);
        }

        // This flag only tests existence, so an existing plain file counts as a directory here.
        // With two sources and a missing target, the next check throws.
        boolean targetIsDir = this.target.getFile().exists();
        if (this.sources.size() > 1 && !targetIsDir) {
            throw new TalvaTraException(this.target.getFile() + " is not a directory");
        } else {
            ArrayList sources = new ArrayList();
            Iterator file = this.sources.iterator();

            while(file.hasNext()) {
                LocalRoot source = (LocalRoot)file.next();
                sources.add(source.getFile());
            }

            if (this.move) {
                client.addSources(sources, this.target.getFile(), false, targetIsDir, true, false, null);
            } else {
                client.addSources(sources, this.target.getFile(), targetIsDir, true, false, false, null, null, null);
            }

            return null;
        }
    }
}
