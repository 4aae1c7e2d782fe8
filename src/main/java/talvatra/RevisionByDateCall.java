/*
 * Remote call that asks the repository session for the revision at a given date.
 */
package talvatra;

import java.util.Date;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Finds the revision that was youngest at the given date.
 */
class RevisionByDateCall implements RemoteCall {
    final Date date;
    final JavahlRepository repository;

    RevisionByDateCall(JavahlRepository repository, Date date) {
        this.repository = repository;
        this.date = date;
    }

    @Override
    public Long call(ISVNRemote remote) throws ClientException {
        // The primitive result is boxed to fit the call's Long return type.
        return Long.valueOf(remote.getRevisionByDate(this.date));
    }

}
