/*
 * For each target, adds an entry to the parent directory's svn:ignore property. An unversioned
 * parent is first put under version control. Then the parent's working svn:ignore is read, the
 * configured pattern or the target's own name is appended, and the property is written back.
 * Finally the parent is marked for rescan.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;
import lombok.SneakyThrows;

final class IgnoreTargetsAction implements CommandExecutor {
    public static final Set ignoredStates;
    public static final Set addingStates;

    static {
        // Status sets exposed to other code; execute does not read them.
        ignoredStates = new HashSet(Arrays.asList(NodeStatus2.UNVERSIONED, NodeStatus2.REMOVED));
        addingStates = new HashSet(Collections.singletonList(ChangeType.UNVERSIONED));
    }

    private final List targets;
    private final String ignorePattern;

    public IgnoreTargetsAction(List targets, String ignorePattern) {
        this.targets = targets;
        this.ignorePattern = ignorePattern;
    }

    @SneakyThrows
    @Override
    public EdtRunnable execute(Context context, ResultHandler2 displayFor, final RescanListener onChange, CommandRequest progress, CancelToken cancel) {
        ProgressIterator iterator = new ProgressIterator(this.targets, progress, "Ignoring {0}");

        while (iterator.hasNext()) {
            LocalRoot file = iterator.nextWithProgress();
            assert file != null;

            ClientNotifyListener notify = displayFor.resolveSession(progress, cancel);
            final LocalRoot parent = file.getParent(true);

            // An unversioned parent cannot carry the svn:ignore property, so it is brought under
            // version control with EMPTY depth first.
            if (StatusUtils.findStatus(parent, context) == ChangeType.UNVERSIONED) {
                LOGGER.debug("Adding " + parent + "(climbUnversionedParents=true)");
                context.createClient(notify).checkout(parent, Depth3.EMPTY, false, false, true);
            }

            // With no configured pattern, the target is ignored explicitly by its own name.
            String ignorePattern = this.ignorePattern != null ? this.ignorePattern : file.getName();

            PropertyEntry2 ignoreProperty = PropertyFetcher.fetchPropertyFor(parent, "svn:ignore", Revision.WORKING, context);
            // The parent's WORKING property is read so earlier edits are kept; a missing property
            // starts an empty list.
            IgnorePatternList entries = new IgnorePatternList(ignoreProperty != null ? ignoreProperty.getText() : null);

            entries.addPattern(ignorePattern);

            LOGGER.debug("Ignoring " + parent + " " + entries.toText());
            PropertySetTask.setPropertyOn(parent, PropertyEntry2.create("svn:ignore", PropertyEntry2.toBytes(entries.toText()), false), true, context, notify);
            // Only the parent is marked, since its property is what changed.
            onChange.markImmediates(parent);
        }

        // Null means there is no follow-up step on the event thread.
        return null;
    }
}
