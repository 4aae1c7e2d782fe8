/*
 * Callback that JavahlRepository runs against a session's ISVNRemote; it returns the fetched value
 * or throws ClientException.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * One operation run by JavahlRepository on a borrowed session's ISVNRemote; the result is handed
 * back to the caller of execute.
 */
interface RemoteCall {
    Object call(ISVNRemote remote) throws ClientException;
}
