/*
 * Remote call that changes one revision property. The fields fix the revision, the name, the
 * expected old value and the new value, and call passes them to ISVNRemote.changeRevisionProperty.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Sets a revision property; oldValue is the value the property is expected to have before the
 * change.
 */
class ChangeRevPropCall implements RemoteCall {
    final byte[] oldValue;
    final long revision;
    final String name;
    final byte[] newValue;
    final JavahlRepository repository;

    ChangeRevPropCall(JavahlRepository repository, byte[] oldValue, long revision, String name, byte[] newValue) {
        this.repository = repository;
        this.oldValue = oldValue;
        this.revision = revision;
        this.name = name;
        this.newValue = newValue;
    }

    @Override
    public Void call(ISVNRemote remote) throws ClientException {
        remote.changeRevisionProperty(this.revision, this.name, this.oldValue, this.newValue);
        // There is no result, so the method returns null for Void; a ClientException from the
        // remote propagates unchanged.
        return null;
    }

}
