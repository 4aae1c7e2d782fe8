/*
 * Conflict callback that answers every conflict with postpone and no merged file, leaving each
 * conflict in place to be resolved later.
 */
package talvatra;

import org.apache.subversion.javahl.ConflictDescriptor;
import org.apache.subversion.javahl.ConflictResult;
import org.apache.subversion.javahl.ConflictResult.Choice;
import org.apache.subversion.javahl.callback.ConflictResolverCallback;

class ConflictResolverStub implements ConflictResolverCallback {

    public ConflictResult resolve(ConflictDescriptor descriptor) {
        return new ConflictResult(ConflictResult.Choice.postpone, null);
    }

}
