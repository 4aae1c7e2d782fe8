/*
 * Runs the local command server and provides the client-side helpers that reach it. The server
 * binds a loopback port, records it in a port file under the server root and holds lock files; its
 * thread then accepts connections forever and hands each to the task runner as a CommandConnection
 * sharing one LockCounter and the state caches. Clients read the same port file to send a command.
 * registerCommands fills both the shell CommandRegistry and the callback dispatcher with the same
 * commands.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class CommandServer2 extends NamedThread
{
  private final OsxCallbackRegistry dispatcher;
  private final CommandRegistry registry;
  private final ServerSocket serverSocket;
  private final StatusResolver stateProvider;
  final ServerContext context;
  private final FileStateCache commandSet;

  /**
   * Sends exactly one request, choosing in order open-transactions, open-repository-browser, ping
   * when frames is set, else open-frame with versionId as its only argument when non-null; any
   * IOException, including an unreadable port file, gives false.
   */
  public static boolean sendCommand(boolean frames, String versionId, boolean openTransactions, boolean openRepositoryBrowser, AppPaths paths)
  {
    try
    {
      final int port = readPort(paths);
      return openTransactions ? ServerIo.sendCommand(port, "open-transactions", "") :
          openRepositoryBrowser ? ServerIo.sendCommand(port, "open-repository-browser", "") :
          frames ? ServerIo.sendCommand(port, "ping", "") :
          ServerIo.sendCommand(port, "open-frame", versionId != null ? new String[]{versionId} : new String[]{});
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Sends exit, ignoring its failure, then pings; returns true only when the ping fails, treating
   * that as the server having stopped, and false when no port can be read.
   */
  public static boolean shutdownServer(AppPaths paths)
  {
    int port;
    try
    {
      port = readPort(paths);
    }
    catch (IOException e)
    {
      return false;
    }

    try
    {
      ServerIo.sendCommand(port, "exit", "");
    }
    catch (IOException e)
    {
    }

    try
    {
      ServerIo.sendCommand(port, "ping", "");
    }
    catch (IOException e)
    {
      return true;
    }

    return false;
  }

  public static File getLockFile(AppPaths paths)
  {
    return new File(getServerRoot(paths), "_lock_");
  }

  /**
   * Returns null when createPortSocket does, meaning the port was not claimed; on success it also
   * locks a ".lock" file beside the port file.
   */
  public static ServerSocket createServerSocket(AppPaths paths) throws IOException
  {
    final Logger2 log = Loggers.getLogger("talvatra.server");

    final File portFile = getPortFile(paths);
    final ServerSocket serverSocket = createPortSocket(portFile, log);
    if (serverSocket == null)
    {
      log.warn("Couldn't create socket, probably another process is already running?");
      return null;
    }

    log.info("Server is connected to " + serverSocket.getLocalPort() + ".");

    // Lock port.
    final File portFileLock = new File(portFile.getPath() + ".lock");
    new FileLocker(portFileLock).lock(false);
    return serverSocket;
  }

  public CommandServer2(ServerContext context, OsxCallbackRegistry dispatcher, FileMonitor nativeSupport, ServerSocket serverSocket)
  {
    super("Command-Server");

    this.context = context;
    this.dispatcher = dispatcher;
    this.serverSocket = serverSocket;

    commandSet = new FileStateCache(nativeSupport);
    registry = new CommandRegistry(context.getProjectList());
    stateProvider = new StatusResolver(context.getServerSettings().getDriveApplicabilities());
  }

  /**
   * Returns at once without a socket. Accept failures are logged and the loop continues; each
   * connection runs on the task runner, so a slow client does not hold up accepting the next one.
   */
  @Override
  protected void execute()
  {
    final Logger2 log = Loggers.getLogger("talvatra.server");

    if (serverSocket == null)
    {
      return;
    }

    // One counter for all connections, so a running command empties every get-commands listing.
    final LockCounter initializationLock = new LockCounter();

    while (true)
    {
      final Socket clientSocket;
      try
      {
        clientSocket = serverSocket.accept();
      }
      catch (IOException e)
      {
        log.error(e.getMessage());
        continue;
      }

      log.debug("Accepted connection");
      final CommandConnection commandConnection = new CommandConnection(
          clientSocket,
          registry,
          commandSet,
          stateProvider,
          initializationLock,
          context);

      // The connection is handled by the task runner.
      context.getTaskRunner().execute(commandConnection);
    }
  }

  public void registerCommands()
  {
    dispatcher.register("open-frame", new OpenFrameHandler(this));

    BranchCommandHandler.register(this, context);
    CommitAction.register(this, context);
    CompareCommandHandler.register(this, context);
    UpdateCommandHandler.register(this, context);
    RevisionGraphAction.register(this, context);
    SwitchCommandHandler.register(this, context);
    AddActionProvider.register(this);
    RemoveCommand.register(this);
    MergeCommandHandler.register(this, context);
    RenameCommand.register(this);
    IgnoreAction.register(this, context.getApplicationContext());
    RevertActionPlugin.register(this);
    ResolveCommand.register(this);
    LockCommand.register(this, context);
    UnlockCommandHandler.register(this);
    CleanUpAction.register(this);
    CheckoutAction.register(this, context);
    LogCommandHandler.register(this, context.getApplicationContext());
    AnnotateCommandHandler.register(this, context.getApplicationContext());
  }

  /**
   * Registers the command with the shell registry and, wrapped in a ServiceCommandHandler, with
   * the dispatcher under the same id.
   */
  public void registerCommand(String commandId, Command command, String label, String group)
  {
    registry.register(commandId, command, label, group);
    dispatcher.register(commandId, new ServiceCommandHandler(this, command));
  }

  private static ServerSocket bindLocalSocket(int startPort) throws IOException
  {
    IOException firstException = null;
    for (int i = startPort; i < 65535; i++)
    {
      try
      {
        InetAddress localhost = InetAddress.getByName("127.0.0.1");
        return new ServerSocket(i, 50, localhost);
      }
      catch (IOException e)
      {
        if (firstException == null)
        {
          firstException = e;
        }
      }
    }

    Log2.requireNonNull(firstException);
    throw new IOException("Can't find free local port: " + firstException);
  }

  /**
   * Uses the serverRoot setting when it names an existing directory, otherwise the settings
   * directory, creating it if missing.
   */
  private static File getServerRoot(AppPaths paths)
  {
    final String root = Settings.getString("serverRoot");
    if (root != null && new File(root).isDirectory())
    {
      return new File(root);
    }

    final File targetFolder = paths.getSettingsDir();
    if (!targetFolder.isDirectory())
    {
      // Create folder if none yet.
      Log2.assertTrue(targetFolder.mkdirs());
    }

    return targetFolder;
  }

  private static int readPort(AppPaths paths) throws IOException
  {
    final File portFile = getPortFile(paths);
    try (BufferedReader in = new BufferedReader(new FileReader(portFile)))
    {
      final String line = in.readLine();
      return Integer.parseInt(line);
    }
  }

  private static File getPortFile(AppPaths paths)
  {
    return portFileFor(getServerRoot(paths));
  }

  /**
   * On Windows the file name carries the host name; elsewhere it is just "port".
   */
  private static File portFileFor(File root)
  {
    if (SystemInfo.isWindows())
    {
      return new File(root, HostNameCache.getHostName2() + ".port");
    }
    return new File(root, "port");
  }

  /**
   * Binds first, then needs the ".prelock" lock before writing the port number as one line, the
   * format readPort parses, and the ".postlock" lock afterwards; failing either lock or the write
   * returns null.
   */
  private static ServerSocket createPortSocket(File portFile, Logger2 log) throws IOException
  {
    final ServerSocket serverSocket = bindLocalSocket(4231);

    // Lock port.
    final File portFileLock = new File(portFile.getPath() + ".prelock");
    if (!new FileLocker(portFileLock).lock(false))
    {
      return null;
    }

    try (PrintWriter out = new PrintWriter(new FileWriter(portFile)))
    {
      out.println(serverSocket.getLocalPort());
    }
    catch (IOException e)
    {
      log.error(e.getMessage(), e);
      return null;
    }

    final File portFileLock2 = new File(portFile.getPath() + ".postlock");
    if (!new FileLocker(portFileLock2).lock(false))
    {
      return null;
    }

    return serverSocket;
  }

}
