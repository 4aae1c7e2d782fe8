/*
 * Declares a single operation that creates a StatusCallback from a renamer model and a node
 * factory.
 */
package talvatra;

import org.apache.subversion.javahl.callback.StatusCallback;

public interface CallbackFactory {
  StatusCallback createCallback(CaseSensitiveRenamer model, NodeFactory entryFactory);
}
