/*
 * Adds the lock's creation time, owner and token to the remote entry information.
 */
package talvatra;

import java.util.Date;

/**
 * Lock details of a remote entry: creation time, owner and lock token.
 */
public interface RemoteLockInfo extends RemoteEntryInfo
{
  Date getCreatedAt();

  String getOwner();

  String getToken();
}
