/*
 * Copies or moves one working-copy item onto another, using a client built from the command's
 * resolved session. The constructor fixes the source, the destination and the move flag. execute
 * marks both roots with empty depth on the rescan listener, then passes the source file to
 * addSources as a one-element list, with flag sets that differ between move and copy.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public final class CopyFileOperation implements CommandExecutor {
    public static final Set IGNORED_STATUSES;
    private final LocalRoot source;
    private final LocalRoot destination;
    private final boolean move;

    public CopyFileOperation(LocalRoot source, LocalRoot destination, boolean move) {
        this.source = source;
        this.destination = destination;
        this.move = move;
    }

    @Override
    public EdtRunnable execute(Context context, ResultHandler2 provider, RescanListener changeEventListener, CommandRequest request, CancelToken progressCallback) {
        SvnClientAdapter client = context.createClient(provider.resolveSession(request, progressCallback));
        File sourceFile = this.source.getFile();
        File targetFile = this.destination.getFile();
        // The virtual check runs only when source and destination are different files, so copying
        // a file onto itself never queries FileSystemUtils.
        boolean virtual = !Objects.equals(sourceFile, targetFile) && FileSystemUtils.isVirtual(targetFile, true);
        LOGGER.debug("Copy " + this.source + " to " + this.destination + " (move=" + this.move + ";virtual=" + virtual + ")");
        // Both roots are marked before the client call, so the listener holds them even if
        // addSources throws.
        changeEventListener.markWithDepth(this.source, Depth3.EMPTY);
        changeEventListener.markWithDepth(this.destination, Depth3.EMPTY);
        if (this.move) {
            client.addSources(Collections.singletonList(sourceFile), targetFile, true, false, true, virtual, null);
        } else {
            client.addSources(Collections.singletonList(sourceFile), targetFile, false, true, false, virtual, null, null, null);
        }

        return null;
    }

    static {
        IGNORED_STATUSES = NodeStatus2.MODIFIED_KINDS;
    }
}
