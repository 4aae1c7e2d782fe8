/*
 * Serves one client of the local command server, whose first line names the request. Ssh and
 * get-states requests hand the stream to other handlers; simple requests answer "ok" and run an
 * action on the SWT thread; the rest read file parameters and either return a menu listing or run
 * a registered Command. A running command holds the LockCounter shared by all connections, and
 * this object, as that command's Finisher, releases it at most once.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommandConnection extends RequestTask implements Finisher
{
  public static final Logger2 LOG = Loggers.getLogger("talvatra.server");

  private final Socket socket;
  private final CommandRegistry registry;
  private final FileStateCache commandSet;
  private final StatusResolver stateProvider;
  private final LockCounter lock;
  private final ServerContext context;
  /**
   * Guarded by this object's monitor so close() unlocks the shared lock only once per connection.
   */
  private boolean closed;

  /**
   * Returns silently when no project is found; otherwise maps project roots to resolved URLs,
   * builds a fresh session, checks the status cache and runs the command, showing a
   * SubversionException as a failure dialog instead of propagating it.
   */
  public static void execute(ServerContext context, FileStatusCache fileStatusCache, Command command, Finisher finisher)
  {
    Project project = resolveProject(context, fileStatusCache);
    if (project == null)
    {
      return;
    }

    final Map map = new HashMap();
    if (!project.getRoots().isEmpty())
    {
      // Resolve all roots into URLs.
      try
      {
        final Context clientContext = openContext(project.getSettings(), context);
        for (Iterator iterator = project.getRoots().iterator(); iterator.hasNext();)
        {
          final File rootFile = (File)iterator.next();
          try
          {
            // A root that fails to resolve is left out of the map, and if the context itself
            // cannot be opened the map stays empty.
            map.put(rootFile, PathResolver2.resolve(rootFile, clientContext));
          }
          catch (SubversionException e)
          {
            // Ignore.
          }
        }

        clientContext.release();
      }
      catch (SubversionException e)
      {
        // Ignore.
      }
    }

    final NodeRegistry nodeRegistry = new NodeRegistry();
    final CommandSession2 commandSession = new CommandSession2(nodeRegistry, map, project.getSettings(), finisher, context);
    checkForUpdates(context, commandSession.getCommandBridge());

    try
    {
      command.execute(fileStatusCache, commandSession, finisher, project, LOG);
    }
    catch (SubversionException e)
    {
      commandSession.reportFailure("Command", e, LOG, commandSession.getCommandBridge());
    }
  }

  /**
   * Returns null only when the files share no directory. Without a registered project it asks
   * FileLocator for a root, falls back to the directory itself when that throws or gives null, and
   * creates a Project with the global settings.
   */
  @Nullable
  public static Project resolveProject(ServerContext context, FileStatusCache fileStatusCache)
  {
    final File singleFile = commonDirectory(fileStatusCache.getRoots());
    if (singleFile == null)
    {
      return null;
    }

    Project project = ProjectLookup.findProjectFor(context.getProjectList(), singleFile);
    if (project == null)
    {
      File rootFile = null;
      final Context clientContext = Context.createDefault2();
      try
      {
        rootFile = FileLocator.resolveRoot(singleFile, clientContext);
      }
      catch (SubversionException e)
      {
        // Ignore.
      }
      finally
      {
        clientContext.release();
      }
      if (rootFile == null)
      {
        rootFile = singleFile;
      }

      project = Project.create(rootFile, context.getSettings());
    }

    return project;
  }

  /**
   * Runs at most once a day and only while the settings still ask for it; the setup task runs only
   * when the client connects and fetches a non-null, empty entry list.
   */
  public static void checkForUpdates(ServerContext context, DialogDisplayer displayer)
  {
    final ServerSettings settings = context.getServerSettings();

    // 86,400,000 ms; a stored timestamp 10 hours old is later than now minus a day, so the method
    // returns.
    final long oneDay = 24L * 3600L * 1000L;
    final long now = System.currentTimeMillis();
    if (!settings.isCheckStatusCacheNeeded() || settings.getTimestamp() > now - oneDay)
    {
      return;
    }

    // Stored before connecting, so a failed connection or fetch is not retried for another day.
    settings.setTimestamp(now);

    final StateCacheClient cacheClient = new StateCacheClient(context.getPreferences().getActionSettings().getRefreshSettings(), displayer);
    if (!cacheClient.connectFast())
    {
      return;
    }

    List cacheEntries;
    try
    {
      cacheEntries = cacheClient.fetchEntries();
    }
    catch (IOException e)
    {
      LOG.warn(e.getMessage());
      return;
    }

    // Cleared after any successful fetch, even one returning null, so later calls stop at the
    // first test.
    context.getServerSettings().setCheckStatusCacheNeeded(false);

    if (cacheEntries == null)
    {
      return;
    }

    if (cacheEntries.size() > 0)
    {
      return;
    }

    SwtThreads.runSync(new StatusCacheSetupTask(context.getApplicationContext()));
  }

  public CommandConnection(Socket socket, CommandRegistry registry, FileStateCache commandSet, StatusResolver stateProvider, LockCounter lock, ServerContext context)
  {
    this.socket = socket;
    this.registry = registry;
    this.commandSet = commandSet;
    this.stateProvider = stateProvider;
    this.lock = lock;
    this.context = context;
  }

  /**
   * Starts at the first file and climbs its parents until RepositoryPaths.relativize gives
   * non-null for each later file, returning null for an empty list or when it climbs past the
   * filesystem root. A result that is an existing file yields its parent, so the list [/w/a.txt]
   * gives /w.
   */
  public static File commonDirectory(List list)
  {
    File currentRoot = null;
    for (Iterator iterator = list.iterator(); iterator.hasNext();)
    {
      final File elem = (File)iterator.next();
      if (currentRoot == null)
      {
        currentRoot = elem;
        continue;
      }

      while (RepositoryPaths.relativize(currentRoot, elem) == null)
      {
        currentRoot = currentRoot.getParentFile();
        if (currentRoot == null)
        {
          return null;
        }
      }
    }

    if (currentRoot == null)
    {
      return null;
    }

    if (currentRoot.isFile())
    {
      return currentRoot.getParentFile();
    }

    return currentRoot;
  }

  /**
   * The session calls this before it shows a dialog, so the shared lock is released early; close()
   * ignores the later call from the finally in handleRequest.
   */
  @Override
  public void finish()
  {
    close();
  }

  @Override
  protected void handleRequest()
  {
    try
    {
      String command;
      InputStream in;
      try
      {
        in = socket.getInputStream();
        command = ServerIo.readLine(in);
        LOG.info("Received '" + command + "'.");
      }
      catch (IOException e)
      {
        socket.close();
        LOG.info("Unexpected end of socket input during command reading: " + e.getMessage());
        return;
      }

      // Reads a line, an int port, two more lines and a long size in that order, then gives the
      // ssh bridge the rest of the input and the socket's output stream.
      if ("ssh".equals(command))
      {
        String line1 = ServerIo.readLine(in);
        int port = ServerIo.readInt(in);
        String line2 = ServerIo.readLine(in);
        String line3 = ServerIo.readLine(in);
        long size = ServerIo.readLong(in);

        try
        {
          final SshCommandBridge sshCommandBridge = context.getSshBridge();
          sshCommandBridge.handle(size, line1, port, line2, line3, in, socket.getOutputStream());
        }
        catch (Throwable t)
        {
          LOG.error(t.getMessage(), t);
          socket.close();
          return;
        }

        drainStream(in);
        socket.close();
        return;
      }

      final BufferedReader in2 = new BufferedReader(new InputStreamReader(in, "UTF-8"));

      // The state thread takes over the reader and the socket, so this branch closes nothing.
      if ("get-states".equals(command))
      {
        context.getPreferences().getShellIntegrationSettings().touchOverlayIconUsage();
        final CommandServerStateThread commandServerStateThread = new CommandServerStateThread(in2, new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), commandSet, stateProvider, context.getTaskRunner());
        commandServerStateThread.start();
        return;
      }

      final OutputStreamWriter writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
      final ShellStatusWriter shellStatusWriter = ShellStatusWriter.create(writer, context.getTaskRunner());
      try
      {
        if ("ping".equals(command))
        {
          writeResponse(Collections.singletonList("ok"), shellStatusWriter);
          return;
        }

        if ("exit".equals(command))
        {
          writeResponse(Collections.singletonList("ok"), shellStatusWriter);
          SwtThreads.runSync(() ->
          {
            context.exitApplication();
          });
          return;
        }

        if ("open-repository-browser".equals(command))
        {
          writeResponse(Collections.singletonList("ok"), shellStatusWriter);
          SwtThreads.runSync(() ->
          {
            context.openRepositoryBrowser();
          });
          return;
        }

        if ("open-transactions".equals(command))
        {
          writeResponse(Collections.singletonList("ok"), shellStatusWriter);
          SwtThreads.runSync(() ->
          {
            context.openTransactions();
          });
          return;
        }

        // Reads parameter lines until a blank line or end of input, parsing each with
        // LogFormat.parse.
        final List request;
        try
        {
          request = new ArrayList();
          String line = in2.readLine();
          while (line != null && line.length() > 0)
          {
            if (LOG.isTraceEnabled())
            {
              LOG.trace("In: " + line);
            }
            request.add(LogFormat.parse(line));
            line = in2.readLine();
          }
        }
        catch (IOException e)
        {
          LOG.info("Unexpected end of socket input during params reading: " + e.getMessage());
          return;
        }

        final FileStatusCache set = FileStatusCache.ofFiltered(request, stateProvider, Applicability.COMMANDS);
        try
        {
          if ("open-frame".equals(command))
          {
            final File frameFile = set.getSingleFile();
            // Uses the common directory when there is no single file or that file is versioned,
            // and null for a single unversioned file.
            final File versionId = frameFile == null || set.getFileState(frameFile.getAbsoluteFile()).isVersioned() ? commonDirectory(set.getRoots()) : null;

            writeResponse(Collections.singletonList("ok"), shellStatusWriter);
            context.openFrame(versionId);
            return;
          }

          if ("get-commands".equals(command))
          {
            context.getPreferences().getShellIntegrationSettings().touchShellQueryUsage();

            // While any connection's command holds the shared lock, the shell gets an empty
            // listing: just the terminating blank line.
            if (lock.isLocked())
            {
              LOG.warn("Initialization lock set.");
              writeResponse(Collections.emptyList(), shellStatusWriter);
              return;
            }

            final List reply = registry.buildCommandList(set);
            writeResponse(reply, shellStatusWriter);
            return;
          }

          // No reply lines are written for an unknown name.
          final Command command2 = registry.findCommand(command);
          if (command2 == null)
          {
            LOG.warn("Ignoring unknown command '" + command + "'.");
            return;
          }

          context.getPreferences().getShellIntegrationSettings().touchShellCommandUsage();
          // Released by close(), from the session's finish() call or from the finally below,
          // whichever runs first.
          lock.lock();

          try
          {
            LOG.info("Executing '" + command + "'.");
            execute(context, set, command2, this);
          }
          finally
          {
            LOG.debug("Finished execution of '" + command + "'.");
            close();
          }
        }
        finally
        {
          set.release();
        }

        in2.close();
      }
      finally
      {
        // Runs on every path from here, including the early returns after a reply.
        shellStatusWriter.finish();
        socket.close();
      }
    }
    catch (IOException e)
    {
      LOG.warn(e.getMessage());
    }
  }

  /**
   * Each reply string becomes one line, then an empty line ends the reply; a null reply sends only
   * that empty line.
   */
  private void writeResponse(List reply, ShellStatusWriter shellStatusWriter) throws IOException
  {
    shellStatusWriter.finish();

    // Closing this writer closes the socket's output stream, which for java.net.Socket closes the
    // socket too, so a connection sends at most one reply.
    try (OutputStreamWriter writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8"))
    {
      if (reply != null)
      {
        for (Iterator iterator = reply.iterator(); iterator.hasNext();)
        {
          final String line = (String)iterator.next();
          if (LOG.isTraceEnabled())
          {
            LOG.trace("Out: " + line);
          }
          writer.write(line);
          writer.write("\n");
        }
      }
      writer.write("\n");
    }
  }

  /**
   * The flag is tested and set under the monitor; unlock runs outside it, once per connection.
   */
  private void close()
  {
    synchronized (this)
    {
      if (closed)
      {
        return;
      }

      closed = true;
    }

    lock.unlock();
  }

  /**
   * Reads a single byte, blocking until the client sends it or closes; errors are ignored.
   */
  private void drainStream(InputStream in)
  {
    try
    {
      in.read();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Returns the client Context of a task built from the project settings; the caller must release
   * it.
   */
  @NotNull
  private static Context openContext(AppSettings2 settings, ServerContext context) throws SubversionException
  {
    final OperationContext ctx = OperationDialog.createTask(settings, null, context, null);
    final Context c = ctx.getContext();
    return c;
  }
}
