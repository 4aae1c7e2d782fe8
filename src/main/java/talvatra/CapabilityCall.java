/*
 * One remote call that asks a connected remote session for a single capability and boxes the
 * answer.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Asks whether the server has the given capability.
 */
class CapabilityCall implements RemoteCall {
    final ISVNRemote.Capability capability;
    final JavahlRepository repository;

    CapabilityCall(JavahlRepository repository, ISVNRemote.Capability capability) {
        this.repository = repository;
        this.capability = capability;
    }

    @Override
    public Boolean call(ISVNRemote remote) throws ClientException {
        // A ClientException from the session propagates to whoever runs the call, and no answer is
        // kept between calls.
        return Boolean.valueOf(remote.hasCapability(this.capability));
    }

}
