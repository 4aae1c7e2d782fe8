/*
 * Opens the main frame on the common directory of the received files, or null when they share
 * none.
 */
package talvatra;

import java.util.List;

class OpenFrameHandler implements ListCallback
{
  final CommandServer2 server;

  OpenFrameHandler(CommandServer2 server)
  {
    this.server = server;
  }

  @Override
  public void onResult(List files)
  {
    server.context.openFrame(CommandConnection.commonDirectory(files));
  }
}
