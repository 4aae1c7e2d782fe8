/*
 * Holds a lock request and runs javahl's lock on the path set converted by toSvnFileSet, with the
 * comment and the steal flag. The listener argument is not used, and the result is always null.
 */
package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;

class LockOperation implements ClientOperation {

	final Set paths;
	final String comment;
	final boolean steal;

	final SvnClientAdapter owner;

	LockOperation(SvnClientAdapter adapter, Set paths, String comment, boolean steal) {
		owner = adapter;
		this.paths = paths;
		this.comment = comment;
		this.steal = steal;
	}

	@Override
	public Void execute(ISVNClient client, ClientNotifyListener target) throws ClientException {
		client.lock(SvnClientAdapter.toSvnFileSet(paths), comment, steal);
		return null;
	}

}
