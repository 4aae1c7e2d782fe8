package talvatra;

import org.apache.subversion.javahl.ISVNClient;

/**
 * One client call, run with a client and the log target of the current session.
 */
interface ClientOperation {

    Object run(ISVNClient client, LogTarget2 target);
}
