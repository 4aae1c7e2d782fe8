package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;

/**
 * A ClientNotifyListener that does absolutely nothing except getting out of your way.
 */
public class NoOpNotifyListener implements ClientNotifyListener
{
  public NoOpNotifyListener()
  {
  }

  public void onNotify(ClientNotifyInformation notification) throws TalvaTraException
  {
  }

  public void onFinished()
  {
  }

  /**
   * Inherited from EventListener and also ignored here.
   */
  public void onEvent(CommitEvent et)
  {
  }
}
