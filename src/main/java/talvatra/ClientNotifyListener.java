/*
 * Javahl notification callback with a finish hook; onNotify may throw TalvaTraException, and
 * implementers override checkCancelled to request a stop.
 */
package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;

/**
 * NoOpNotifyListener gives empty versions of both callbacks for subclasses to override.
 */
public interface ClientNotifyListener extends EventListener
{
  void onNotify(ClientNotifyInformation notification) throws TalvaTraException;

  void onFinished();

  /**
   * Throws CancelledException when the running operation should stop; by default never.
   */
  default void checkCancelled() throws CancelledException {
  }
}
