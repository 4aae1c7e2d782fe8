/*
 * Makes the working-copy properties of one target match an expected collection of PropertyEntry2
 * values. It loads the current WORKING properties into a map keyed by name. It then sets each
 * expected property that is absent or has different content. When deleteMissing is true, it also
 * passes a null-content entry for every working property whose name is not expected. Every write
 * goes through PropertySetTask.setPropertyOn with the same recursive flag and log target.
 * Afterwards the listener marks the target.
 */
package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

public final class PropertySyncOperation implements CommandExecutor {
    private final LocalRoot target;
    private final Collection expected;
    private final boolean recursive;
    private final boolean deleteMissing;

    public PropertySyncOperation(@NotNull LocalRoot target
            , @NotNull Collection expected
            , boolean recursive
            , boolean deleteMissing) {
        this.target = target;
        // Copying into a HashSet keeps later changes to the caller's collection out of this
        // operation, and the same object passed twice collapses to one.
        this.expected = new HashSet(expected);
        this.recursive = recursive;
        this.deleteMissing = deleteMissing;
    }


    @Override
    public EdtRunnable execute(Context context, ResultHandler2 execution, RescanListener listener, CommandRequest state, CancelToken cancelToken) {
        ClientNotifyListener logTarget = execution.createLogTarget(state, cancelToken);
        Map workingMap = this.loadWorkingProperties(this.target, context);
        // Collects every expected name, including the skipped ones, for the obsolete-name
        // calculation below.
        Set expectedSet = new HashSet();

        for (Iterator it = this.expected.iterator(); it.hasNext(); ) {
            PropertyEntry2 propertyEntry = (PropertyEntry2) it.next();
            String name = propertyEntry.getName();
            // The name is recorded before the skip check, so unchanged properties are never
            // treated as obsolete.
            expectedSet.add(name);
            PropertyEntry2 workingEntry = (PropertyEntry2) workingMap.get(name);
            // skip properties whose working copy value is already the expected one
            if (workingEntry != null && Comparators.areEqual(workingEntry.getContent(), propertyEntry.getContent())) {
                continue;
            }
            PropertySetTask.setPropertyOn(this.target, propertyEntry, this.recursive, context, logTarget);
        }

        if (this.deleteMissing) {
            // Works on a copy so removeAll does not change workingMap's key set.
            Set obsoleteSet = new HashSet(workingMap.keySet());
            obsoleteSet.removeAll(expectedSet);

            for (Iterator it2 = obsoleteSet.iterator(); it2.hasNext(); ) {
                String obsoleteName = (String) it2.next();
                PropertyEntry2 propertyEntry = PropertyEntry2.create(obsoleteName, null, false);
                PropertySetTask.setPropertyOn(this.target, propertyEntry, this.recursive, context, logTarget);
            }
        }

        listener.markImmediates(this.target);
        // Returns null, so no follow-up EDT work is scheduled.
        return null;
    }

    /**
     * If two fetched entries share a name, the later one replaces the earlier in the map.
     */
    private Map loadWorkingProperties(@NotNull LocalRoot path, Context context) {
        Map ret = new HashMap();

        for (PropertyEntry2 entry : (List<PropertyEntry2>) PropertyFetcher.fetchPropertiesFor(path, Revision.WORKING, context)) {
            ret.put(entry.getName(), entry);
        }

        return ret;
    }
}
