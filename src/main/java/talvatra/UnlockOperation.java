/*
 * Holds an unlock request and runs javahl's unlock on the path set converted by toSvnFileSet, with
 * the force flag. The listener argument is not used, and the result is always null.
 */
package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;

class UnlockOperation implements ClientOperation {

	final Set paths;
	final boolean force;

	final SvnClientAdapter owner;

	UnlockOperation(SvnClientAdapter adapter, Set paths, boolean force) {
		owner = adapter;
		this.paths = paths;
		this.force = force;
	}

	@Override
	public Void execute(ISVNClient client, ClientNotifyListener target) throws ClientException {
		client.unlock(SvnClientAdapter.toSvnFileSet(paths), force);
		return null;
	}

}
