/*
 * When the list result arrives, wraps it in a FileStatusCache and runs the command with the
 * server's context and a no-op finisher. The finally block releases the cache even when the
 * command throws.
 */
package talvatra;

import java.util.List;

class ServiceCommandHandler implements ListCallback
{
  final Command command;
  final CommandServer2 server;

  ServiceCommandHandler(CommandServer2 server, Command command)
  {
    this.server = server;
    this.command = command;
  }

  @Override
  public void onResult(List versionId)
  {
    FileStatusCache fileStatusCache = FileStatusCache.of(versionId);
    try
    {
      CommandConnection.execute(server.context, fileStatusCache, command, Finisher.NO_OP);
    }
    finally
    {
      fileStatusCache.release();
    }
  }
}
