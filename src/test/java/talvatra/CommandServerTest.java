/*
 * Integration tests that start the command server in-process, on a fresh settings directory with
 * an SWT display on the test thread, and talk to it over local sockets. A request is a command
 * line, then formatted paths, then an empty line; a reply is read line by line up to an empty line
 * or the end of the stream. withServer builds the paths and the context, starts the server through
 * startServer and passes the port to a ServerCheck. It disposes the display afterwards, also when
 * the check fails. Files the context hands to its window callback are gathered in calls, which
 * awaitCall polls while it dispatches display events.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.SwtThreads;
import com.miratra.talvatra.repository.ssh.SshTunnel;

public class CommandServerTest {
    /**
     * A new folder for each test, removed afterwards; it holds the program jar, the settings, the
     * monitor folders and the repositories, so each folder name can be created only once per test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by withServer for each test and disposed through SwtThreads in its finally block; tests
     * that do not use withServer leave it unset.
     */
    private Display display;
    /**
     * Copy-on-write because the server's callback may add entries on another thread than the one
     * that reads them in awaitCall; a null entry is kept as well.
     */
    private final List<Object> calls = new CopyOnWriteArrayList<>();

    @After
    public void clearProperty() {
        // Removes the system property after each test so that it does not carry over to later
        // tests in the same JVM.
        System.clearProperty("smartboot.classSource");
    }

    /**
     * The server context as the program builds it (see AppMain), on a fresh settings directory;
     * the project windows it opens are recorded.
     */
    private CommandServerContext createContext(File dir) {
        // The AppContext is built by the preference test's helpers from preferences loaded out of
        // the same directory.
        final AppContext context = PreferencesToolsViewsTest.createContext(dir, PreferencesToolsViewsTest.loadPreferences(dir));
        // Server settings come from server-settings.xml in that directory, and every file the
        // server asks to open is appended to calls.
        return CommandServerContext.create(context, ServerSettings.load(new File(dir, "server-settings.xml"), new HashSet<>()), file -> calls.add(file));
    }

    /**
     * Polls up to 500 rounds with a 10 ms sleep, so it waits about five seconds plus dispatch
     * time. Each round first empties the display's event queue, because the callback can run
     * through the display. It then asserts, listing every recorded call in the failure message.
     */
    private void awaitCall(Object call) throws InterruptedException {
        for (int i = 0; i < 500 && !calls.contains(call); i++) {
            while (display.readAndDispatch()) {
            }
            Thread.sleep(10);
        }
        assertTrue(call + " in " + calls, calls.contains(call));
    }

    /**
     * Sends one get-commands request for a single path and gathers the first tab-separated field
     * of every reply line until an empty line or the end of the stream.
     */
    private static Set<String> listCommands(int port, File file) throws Exception {
        final Set<String> ids = new HashSet<>();
        try (Socket socket = ServerIo.connectLocal(port)) {
            final OutputStream out = socket.getOutputStream();
            ServerIo.writeLine("get-commands", out);
            ServerIo.writeLine(LogFormat.format(file.getPath()), out);
            ServerIo.writeLine("", out);
            out.flush();
            final InputStream in = socket.getInputStream();
            for (String line = ServerIo.readLine(in); line != null && line.length() > 0; line = ServerIo.readLine(in)) {
                // "." lines are the keep-alives sent while the list is built.
                ids.add(line.split("\t")[0]);
            }
        }
        // A keep-alive line "." splits into the single field ".", so it would otherwise appear as
        // a command id.
        ids.remove(".");
        return ids;
    }

    /**
     * Starts the command server as AppMain does, on a fresh settings directory, with an SWT display
     * on the test's thread; runs the check and disposes the display again.
     */
    private void withServer(ServerCheck check) throws Exception {
        // The display exists before the context and the server are built, and it lives on the
        // thread that later pumps it.
        display = SwtThreads.createDisplay("talvatra", null);
        try {
            PreferencesToolsViewsTest.programJar(folder);
            final File settings = folder.newFolder("settings");
            final AppPaths paths = AppPaths.createFrom(settings, settings, folder.getRoot());
            final CommandServerContext context = createContext(settings);
            // The file monitor gets its own folder apart from the settings folder.
            check.run(paths, startServer(context, paths, folder.newFolder("file-monitor")), context);
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * Starts the command server on the context as AppMain does; its port.
     */
    static int startServer(CommandServerContext context, AppPaths paths, File monitorDir) throws IOException {
        // The listening socket comes from the paths, and the port returned is read from that
        // socket.
        final ServerSocket socket = CommandServer2.createServerSocket(paths);
        // A file monitor with its own background queue.
        final FileMonitor monitor = FileMonitor.create(null, monitorDir, new DefaultWatchPolicy(), "File-Monitor", new RunnableQueue(null, "Background-Queue"));
        final CommandServer2 server = new CommandServer2(context, new OsxCallbackRegistry(context.getTaskRunner()), monitor, socket);
        // Commands are registered before the server thread is started.
        server.registerCommands();
        // As a daemon, a server thread that is still running does not keep the JVM alive after the
        // tests end.
        server.setDaemon(true);
        server.start();
        return socket.getLocalPort();
    }

    /**
     * The body of one test run inside withServer; it may throw any exception, so checks can do I/O
     * and sleep without wrapping.
     */
    private interface ServerCheck {
        void run(AppPaths paths, int port, CommandServerContext context) throws Exception;
    }

    @Test(timeout = 60000)
    public void everyCommandReachesItsHandler() throws Exception {
        withServer((paths, port, context) -> {
            // With a running server on these paths, sendCommand with true as its first argument
            // must report success.
            assertTrue(CommandServer2.sendCommand(true, null, false, false, paths));

            // The commands offered for a directory and for a file together name every command.
            final File file = folder.newFile("a.txt");
            // The union of the ids offered for the temporary root folder and for a file in it.
            final Set<String> ids = listCommands(port, folder.getRoot());
            ids.addAll(listCommands(port, file));
            assertTrue(ids.toString(), ids.containsAll(Arrays.asList("checkout", "commit", "update", "add", "remove", "rename", "ignore", "revert",
                "resolve", "cleanup", "lock", "unlock", "log", "annotate", "compare", "branch", "merge", "switch", "open-frame")));
            // The revision graph is a licensed feature: without a licence its command is not there.
            assertFalse(ids.contains("revision-graph"));

            // The second sendCommand must also succeed; awaitCall(null) then waits for the
            // callback to record a null entry.
            assertTrue(CommandServer2.sendCommand(false, null, false, false, paths));
            awaitCall(null);

            // After exit the test dispatches events for up to about five seconds until the display
            // has been disposed; withServer's finally block still calls disposeDisplay afterwards.
            assertTrue(ServerIo.sendCommand(port, "exit"));
            for (int i = 0; i < 500 && !display.isDisposed(); i++) {
                display.readAndDispatch();
                Thread.sleep(10);
            }
            assertTrue(display.isDisposed());
        });
    }

    @Test(timeout = 60000)
    public void theSshHelperStartedAsSvnsTunnelReachesTheProgram() throws Exception {
        withServer((paths, port, context) -> {
            final ApplicationContext application = context.getApplicationContext();
            final SshTunnel tunnel = new SshTunnel(port, application.getSshConnector(), (SvnAuthnCallback) application.createSession(null, null), paths, null);
            // Stands in for the SSH server: an ephemeral loopback port with a backlog of one, used
            // only to accept a single connection.
            try (ServerSocket sshServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                // svn splits the tunnel command at spaces outside quotes and appends host and command.
                final List<String> command = new ArrayList<>();
                // Each match is either a double-quoted run (group 1, without the quotes) or a run
                // of non-space characters (group 2); for example "/a b/x" -y gives the words /a
                // b/x and -y.
                final Matcher words = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(tunnel.getSshTunnel());
                while (words.find()) {
                    command.add(words.group(1) != null ? words.group(1) : words.group(2));
                }
                // Target host and port, then the remote command, as svn appends them.
                command.addAll(Arrays.asList("user@127.0.0.1:" + sshServer.getLocalPort(), "svnserve", "-t"));
                // Error output is merged into standard output; neither is read by the test.
                final Process helper = new ProcessBuilder(command).redirectErrorStream(true).start();

                // The program opens the SSH connection the helper asked for; without an SSH server
                // there the helper ends with an error.
                sshServer.setSoTimeout(30000);
                // accept blocks for at most 30 seconds, after which the SocketTimeoutException
                // fails the test; the connection is closed at once.
                sshServer.accept().close();
                assertNotEquals(0, helper.waitFor());
            }
            // The tunnel is closed only on the normal path, after the server socket has been
            // closed.
            tunnel.close();
        });
    }

    @Test(timeout = 60000)
    public void getStatesAnswersOutsideAWorkingCopyAndLabelsASubdirectoryAsSvnStatusDoes() throws Exception {
        withServer((paths, port, context) -> {
            // A working copy whose subdirectory sub has been committed.
            final File sub = commitSubdirectory(TestRepositories.newContext().createDefault());
            // A folder outside any working copy, named first in the request.
            final File unversioned = folder.newFolder("plain", "folder");

            // The state thread asks the display thread, so the reply is read beside it.
            final List<String> states = new CopyOnWriteArrayList<>();
            final CompletableFuture<Void> reply = CompletableFuture.runAsync(() -> {
                try (Socket socket = ServerIo.connectLocal(port)) {
                    final OutputStream out = socket.getOutputStream();
                    ServerIo.writeLine("get-states", out);
                    ServerIo.writeLine(LogFormat.format(unversioned.getPath()), out);
                    ServerIo.writeLine(LogFormat.format(sub.getPath()), out);
                    ServerIo.writeLine("", out);
                    out.flush();
                    final InputStream in = socket.getInputStream();
                    for (String line = ServerIo.readLine(in); line != null && line.length() > 0; line = ServerIo.readLine(in)) {
                        // Keep-alive lines "." are dropped; every other line is a reply.
                        if (!line.equals(".")) {
                            states.add(line);
                        }
                    }
                } catch (IOException e) {
                    // The lambda cannot throw checked exceptions; join below rethrows this wrapped
                    // in a CompletionException.
                    throw new UncheckedIOException(e);
                }
            });
            // Dispatches display events on the test thread until the reply has been read in full.
            while (!reply.isDone()) {
                while (display.readAndDispatch()) {
                }
                Thread.sleep(10);
            }
            reply.join();
            // Only the committed subdirectory yields a line, as its path, a tab and unchanged; the
            // unversioned folder yields none.
            assertEquals(Collections.singletonList(sub.getPath() + "\tunchanged"), states);
        });
    }

    /**
     * The states get-states scans and caches, for a subdirectory whose properties alone changed:
     * its text is unchanged, as in svn status.
     */
    @Test(timeout = 60000)
    public void getStatesScansADirectoryWithChangedPropertiesAsUnchangedText() throws Exception {
        // This test needs no server or display; it scans the working copy directly.
        final SvnClientAdapter client = TestRepositories.newContext().createDefault();
        final File sub = commitSubdirectory(client);
        final File wc = sub.getParentFile();
        // Property p is set to v on sub, addressed by its path relative to the working copy root
        // wc.
        client.setPropertyOn(new LocalRoot(RepositoryPath.fromString("sub"), new RepoRoot(wc, null)), "p", "v".getBytes(), false);

        final List<StatusEntry> entries = new ArrayList<>();
        final SvnClientFactory factory = new SvnClientFactory();
        try {
            // Scans wc and its immediate children; the client factory is closed even when the scan
            // fails.
            StatusScanner2.buildTree(wc, Depth3.IMMEDIATES, factory).scan(wc, Depth3.IMMEDIATES, false, new StatusEntryCollector(entries));
        } finally {
            factory.close();
        }
        // get throws NoSuchElementException if the scan reported no entry for sub.
        final StatusEntry entry = entries.stream().filter(e -> e.getPath().toFile().equals(sub)).findFirst().get();
        assertEquals(NodeStatus.NORMAL, entry.getTextStatus());
        assertEquals(PropState.MODIFIED, entry.getPropStatus());
    }

    /**
     * Checks out a new repository and commits the subdirectory sub in it, which it returns.
     */
    private File commitSubdirectory(SvnClientAdapter client) throws Exception {
        // Creates a repository and checks it out at HEAD into wc, then creates sub on disk, passes
        // it to client.checkout and commits wc recursively with the message add.
        final String root = TestRepositories.create(folder.newFolder("repo"));
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File sub = new File(wc, "sub");
        // mkdir returns false if sub already exists; wc is a fresh folder here.
        assertTrue(sub.mkdir());
        client.checkout(sub, Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "add", null);
        return sub;
    }

    @Test(timeout = 60000)
    public void getStatesSendsNothingMoreOnceTheClientHasEndedItsRequests() throws Exception {
        withServer((paths, port, context) -> {
            final File plain = folder.newFolder("plain");
            // Returns the first byte read after the reply, or -1 when nothing comes.
            final CompletableFuture<Integer> after = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = ServerIo.connectLocal(port)) {
                    final OutputStream out = socket.getOutputStream();
                    ServerIo.writeLine("get-states", out);
                    ServerIo.writeLine(LogFormat.format(plain.getPath()), out);
                    ServerIo.writeLine("", out);
                    out.flush();
                    final InputStream in = socket.getInputStream();
                    // Drains the reply up to the empty line that ends it.
                    for (String line = ServerIo.readLine(in); line != null && line.length() > 0; line = ServerIo.readLine(in)) {
                    }
                    // The client closes its side after the reply; the end of its requests is no request.
                    socket.shutdownOutput();
                    // Waits at most two seconds for any further byte.
                    socket.setSoTimeout(2000);
                    try {
                        // read returns -1 at the end of the stream, meaning that the server closed
                        // without sending more; any byte fails the check.
                        return in.read();
                    } catch (SocketTimeoutException e) {
                        // A timeout means nothing arrived either, so it counts as -1.
                        return -1;
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            while (!after.isDone()) {
                while (display.readAndDispatch()) {
                }
                Thread.sleep(10);
            }
            assertEquals(-1, (int) after.join());
        });
    }

    @Test(timeout = 60000)
    public void aLockRunInTheOutputWindowTellsTheProjectWindowsOfTheWorkingCopyAndItsMessagesOpenOverIt() throws Exception {
        withServer((paths, port, context) -> {
            // Installs the debug log manager and the icons before any window is built.
            DebugLogManager.install();
            AppIcons.initialize();
            final String root = TestRepositories.create(folder.newFolder("repo"));
            final SvnClientAdapter client = TestRepositories.newContext().createDefault();
            final File wc = folder.newFolder("wc");
            client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
            final File a = new File(wc, "a.txt");
            // a.txt with one line, committed below through checkout and commitSetNow.
            Files.write(a.toPath(), "one\n".getBytes());
            client.checkout(a, Depth3.INFINITY, false, false, false);
            client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "add", null);

            // A project window hears of its working copy's changes through its refresh controller.
            final SvnProjectRoot project = new SvnProjectRoot("wc", wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), null, null);
            final List<Object> changed = new CopyOnWriteArrayList<>();
            final RunnableQueue queue = new RunnableQueue(null, "Task-Queue");
            // The controller is not stored: it reports every changed scope into changed and is
            // given a condition that is always true.
            new ModelRefreshController(project.getModel(), wc, RepositoryPath.root, FileMonitor.create(null, folder.newFolder("monitor"), new DefaultWatchPolicy(), "File-Monitor", queue),
                (model, scopes) -> changed.addAll(scopes), () -> true, queue);

            // The command server's lock runs in the output window, handed on by the session CommandConnection
            // opens for the command; the session's finisher releases the client.
            final NodeRegistry registry = new NodeRegistry();
            final List<String> released = new ArrayList<>();
            // The finisher adds "released" to released each time it runs.
            final CommandSession2 session = new CommandSession2(registry, new HashMap(), new AppSettings2(), () -> released.add("released"), context);
            // Locks a.txt with the comment mine through the session, as the command server would.
            session.execute(new LockAction(Collections.singletonList(registry.createTarget(a, null).getLocation()), "mine", false, false, null, registry),
                RunContext.of("Lock"));
            // Dispatches events for up to about ten seconds until the controller reports a change.
            for (int i = 0; i < 1000 && changed.isEmpty(); i++) {
                while (display.readAndDispatch()) {
                }
                Thread.sleep(10);
            }
            assertNotNull(client.getInfo(a).getLock());
            // The change is reported for the working copy root with immediate depth.
            assertTrue(changed.toString(), changed.contains(new PathScope(RepositoryPath.root, Depth3.IMMEDIATES)));

            // A message of the command, asked from the command's thread as reportFailure does, opens
            // over the output window and releases the client.
            CompletableFuture.runAsync(() -> Dialogs.showSimple("TalvaTra - Lock", "Processing the command failed.", null, false, session.getCommandBridge()));
            // Dispatches events for up to about five seconds until the finisher has run.
            for (int i = 0; i < 500 && released.isEmpty(); i++) {
                while (display.readAndDispatch()) {
                }
                Thread.sleep(10);
            }
            // The finisher ran exactly once.
            assertEquals(Collections.singletonList("released"), released);
            // The message's shell is found among the child shells of the operation dialog's shell
            // by its title.
            assertTrue(Arrays.stream(context.getOperationDialog().getShell().getShells()).anyMatch(shell -> shell.getText().equals("TalvaTra - Lock")));
        });
    }
}
