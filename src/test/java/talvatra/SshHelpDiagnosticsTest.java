/*
 * Integration checks for svn+ssh logins, the SSH helper's threads, licence handling, crash
 * reports, cancelling an operation and the log-cache copy. The SSH tests run an Apache SSHD server
 * on the loopback address that authenticates but runs no commands, so every connection ends in an
 * exception that is swallowed. Their assertions look at the passwords the server saw and the
 * questions the program's prompts were asked; the prompts are dynamic proxies of
 * AuthnCallbackSource. One SWT display lives on the JUnit thread for the whole class, and each
 * test's system properties and client config directory are reset afterwards.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.miratra.app.gui.SwtThreads;
import com.sun.net.httpserver.HttpServer;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.shell.UnknownCommandFactory;
import org.apache.subversion.javahl.callback.AuthnCallback;
import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * svn+ssh through SVNKit and through the SSH helper, the license page and crash reports.
 */
public class SshHelpDiagnosticsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * As the start selects it, before SVNKit's svn+ssh connector is loaded.
     */
    @BeforeClass
    public static void selectTheSshClient() {
        // The SSH client choice is read from this system property, so it must be in place before
        // any test opens an svn+ssh connection.
        System.setProperty("svnkit.ssh.client", "apache");
    }

    /**
     * The program's queues reach the SWT display, which the program creates once on its main
     * thread, as it does its icons.
     */
    @BeforeClass
    public static void createDisplay() {
        // Created on the JUnit thread, so Display.getCurrent() in the tests returns this display
        // and their event loops run here.
        SwtThreads.createDisplay("talvatra", null);
    }

    @AfterClass
    public static void disposeDisplay() {
        SwtThreads.disposeDisplay();
    }

    /**
     * The settings paths lie beside the program's jar, as in an installation.
     */
    @Before
    public void placeTheJar() throws Exception {
        PreferencesToolsViewsTest.programJar(folder);
    }

    @After
    public void clearProperties() {
        // Several tests set these process-wide properties; clearing them keeps a value from
        // reaching later tests in the same JVM. The null config directory undoes the one each SSH
        // server set.
        System.clearProperty("smartboot.classSource");
        System.clearProperty("bugReport.url");
        SvnClientAdapter.setConfigDirectory(null);
    }

    @Test
    public void svnKitAsksTheProgramsPromptsForAnSvnSshHostKeyAndPassword() {
        final List<String> asked = new ArrayList<>();
        // Every call is recorded by method name; boolean calls answer true, and anything else gets
        // a login of svnuser with password secret.
        final AuthnCallbackSource prompts = (AuthnCallbackSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AuthnCallbackSource.class},
            (proxy, method, args) -> {
                asked.add(method.getName());
                return method.getReturnType() == boolean.class ? Boolean.TRUE : new AuthnCallback.UserPasswordResult("svnuser", "secret", false);
            });
        // As SvnClientAdapter hands the program's prompts to SVNKit's JavaHL client, which asks
        // about an svn+ssh host key through askYesNo and for the login with the URL's user name.
        final AuthnPromptBridge svnKit = new AuthnPromptBridge(new AuthnCallbackAdapter(prompts));
        // The host-key question reaches promptServerKey and is accepted.
        assertTrue(svnKit.askYesNo("127.0.0.1:2222", "The '127.0.0.1' server's key fingerprint is:\n01:02:03", false));
        assertTrue(svnKit.prompt("svn+ssh://127.0.0.1:2222", "svnuser", true));
        // The password is the one in the result the prompt returned.
        assertEquals("secret", svnKit.getPassword());
        // Exactly two prompts, host key first, so the bridge asks nothing else in between.
        assertEquals(Arrays.asList("promptServerKey", "promptUserPassword"), asked);
    }

    @Test(timeout = 120000)
    public void aRefusedSvnSshPasswordIsAskedForAgainAsFailed() throws Exception {
        // Synchronized because the server's authenticator adds from SSHD threads, while the test
        // thread reads the list afterwards.
        final List<String> tried = Collections.synchronizedList(new ArrayList<>());
        final SshServer server = startSshServer(KeyUtils.generateKeyPair("ssh-ed25519", 256), tried);
        final List<Object> failed = new ArrayList<>();
        // The context's prompts answer wrong until they are told that the stored values failed.
        final Context context = new Context(Defaults.NONE, SvnClientConfig.create(), prompts(failed, null), new OfflineMode(false));
        try {
            // The info call cannot succeed, because the server starts no svnserve; only the login
            // attempts matter, so the exception is ignored.
            context.createDefault().info(RepoUrl.parse("svn+ssh://svnuser@127.0.0.1:" + server.getPort() + "/repo"), Revision.HEAD, Revision.HEAD, Depth3.EMPTY, info -> { });
        } catch (Exception noSvnserveBehindTheTestsServer) {
        } finally {
            server.stop(true);
            context.release();
        }
        // The first prompt is told nothing failed and answers wrong, which the server refuses. The
        // second is told the values failed and answers secret, which the server accepts; the two
        // failed flags read false, then true.
        assertEquals(Arrays.asList("wrong", "secret"), tried);
        assertEquals(Arrays.asList(false, true), failed);
    }

    @Test(timeout = 120000)
    public void aLoginThatRanOutOfTimeDuringTheHostKeyQuestionIsTriedAgain() throws Exception {
        final List<String> tried = Collections.synchronizedList(new ArrayList<>());
        final SshServer server = startSshServer(KeyUtils.generateKeyPair("ssh-ed25519", 256), tried);
        // The real answers, reached once the slow first question is done; the list of questions
        // they collect is not checked.
        final AuthnCallbackSource answers = prompts(new ArrayList<>(), new ArrayList<>());
        final CountDownLatch firstQuestion = new CountDownLatch(1);
        // SVNKit gives the key exchange and the login ten seconds together; the user reads longer.
        final AuthnCallbackSource slowReader = (AuthnCallbackSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AuthnCallbackSource.class}, (proxy, method, args) -> {
            // Only the first host-key question is slowed; any later one is answered at once.
            if (method.getName().equals("promptServerKey") && firstQuestion.getCount() > 0) {
                firstQuestion.countDown();
                // The program's question stays open until answered, though SVNKit's timeout interrupts;
                // the user answers after that wait has ended.
                final long answered = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
                // Waits against a deadline rather than with one sleep, because an interrupt would
                // end a sleep early; swallowing the interrupt keeps the full fifteen seconds.
                while (System.nanoTime() < answered) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException stillReading) {
                    }
                }
            }
            // Every call, the slowed one included, then goes to the real answers.
            return method.invoke(answers, args);
        });
        openSession(server, slowReader);
        // Secret among the tried passwords means the program logged in again after the timeout
        // instead of giving up; on failure, the list is shown in the message.
        assertTrue(tried.toString(), tried.contains("secret"));
    }

    @Test
    public void theFirstSvnSshPasswordPromptShowsTheUrlsUser() throws Exception {
        final SshServer server = startSshServer(KeyUtils.generateKeyPair("ssh-ed25519", 256), new ArrayList<>());
        final File dir = folder.newFolder("settings");
        // The program's own prompts, built from preferences in a fresh settings directory and
        // shown through the default dialog displayer.
        final AuthnCallbackSource prompts = PreferencesToolsViewsTest.createContext(dir, PreferencesToolsViewsTest.loadPreferences(dir))
            .createSession(null, new DialogManager().getDefaultDisplayer());
        // The login runs on another thread, because the dialog it opens needs this thread, which
        // owns the display, to dispatch events.
        final FutureTask<Void> login = new FutureTask<>(() -> {
            openSession(server, prompts);
            return null;
        });
        new Thread(login).start();
        final Display display = Display.getCurrent();
        final long end = System.currentTimeMillis() + 60000;
        Shell prompt;
        // Dispatches events until a shell titled Authentication opens or a minute passes.
        while ((prompt = PreferencesToolsViewsTest.findShell(display, "Authentication")) == null && System.currentTimeMillis() < end) {
            display.readAndDispatch();
        }
        // Asked before any login was tried: the user of svn+ssh://svnuser@...
        assertEquals("svnuser", PreferencesToolsViewsTest.find(prompt, Text.class, null).getText());
        // Closing the prompt gives up the login. Events are then pumped until the background task
        // ends, so openSession has stopped the server before the test returns.
        prompt.close();
        while (!login.isDone() && System.currentTimeMillis() < end) {
            display.readAndDispatch();
        }
    }

    @Test(timeout = 120000)
    public void theSvnSshHostKeyQuestionShowsOpenSshsFingerprint() throws Exception {
        final KeyPair hostKey = KeyUtils.generateKeyPair("ssh-ed25519", 256);
        final SshServer server = startSshServer(hostKey, new ArrayList<>());
        final List<String> questions = new ArrayList<>();
        openSession(server, prompts(new ArrayList<>(), questions));
        // ssh-keygen -l -E md5: MD5 of the key's blob in its OpenSSH public key line.
        final StringBuilder md5 = new StringBuilder();
        // PublicKeyEntry.toString gives a line whose second space-separated field is the base64
        // key blob. That field is decoded and hashed, and each digest byte becomes a colon plus
        // two hex digits, so bytes 0x01 and 0xab give ":01:ab".
        for (byte b : MessageDigest.getInstance("MD5").digest(Base64.getDecoder().decode(PublicKeyEntry.toString(hostKey.getPublic()).split(" ")[1]))) {
            md5.append(String.format(":%02x", b));
        }
        // substring(1) drops the leading colon; the first question must end with a line holding
        // just that fingerprint.
        assertTrue(questions.toString(), questions.get(0).endsWith("\n" + md5.substring(1)));
    }

    /**
     * An SSH server on a free local port that takes svnuser's password "secret" and records each
     * password tried; it runs no commands (svnserve's included).
     */
    private SshServer startSshServer(KeyPair hostKey, List<String> tried) throws Exception {
        // A fresh, empty client configuration directory for each server; it is reset to null after
        // the test.
        SvnClientAdapter.setConfigDirectory(folder.newFolder("subversion"));
        final SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // The test's own key is the server's host key, so its fingerprint can be computed.
        server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        // List.add always returns true, so every password is recorded before the user and password
        // are compared.
        server.setPasswordAuthenticator((user, password, session) -> tried.add(password) && "svnuser".equals(user) && "secret".equals(password));
        // With keyboard-interactive off, only password logins remain, and each goes through the
        // authenticator above.
        server.setKeyboardInteractiveAuthenticator(null);
        // Any command, svnserve included, is refused, which is why every session ends in an
        // exception.
        server.setCommandFactory(UnknownCommandFactory.INSTANCE);
        // No port is set, so the server listens on one chosen at start, read back through getPort.
        server.start();
        return server;
    }

    /**
     * The program's prompts, answering a password prompt with a wrong password until it is told
     * that the stored values failed, and trusting the host key.
     */
    private static AuthnCallbackSource prompts(List<Object> failed, List<String> questions) {
        return (AuthnCallbackSource) Proxy.newProxyInstance(SshHelpDiagnosticsTest.class.getClassLoader(), new Class[] {AuthnCallbackSource.class}, (proxy, method, args) -> {
            // When the caller supplied a list, records the question text (the second argument);
            // every key is trusted.
            if (method.getName().equals("promptServerKey")) {
                if (questions != null) {
                    questions.add((String) args[1]);
                }
                return true;
            }
            if (method.getName().equals("promptUserPassword")) {
                // The third argument tells whether the stored values failed. It is recorded and
                // picks the password: secret after a failure, wrong otherwise.
                failed.add(args[2]);
                return new AuthnCallback.UserPasswordResult("svnuser", (Boolean) args[2] ? "secret" : "wrong", false);
            }
            // Every other prompt is declined: false for boolean methods, null for the rest.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    @Test(timeout = 60000)
    public void theSshHelpersForwardersDoNotWaitForEachOther() throws Exception {
        final File dir = folder.newFolder("settings");
        final AppContext context = PreferencesToolsViewsTest.createContext(dir, PreferencesToolsViewsTest.loadPreferences(dir));
        final CommandServerContext server = CommandServerContext.create(context, ServerSettings.load(new File(dir, "server-settings.xml"), new HashSet<>()), file -> { });
        // The connector keeps its forwarding executor in a private field named threads; reflection
        // reads it as a Callbacks.
        final Field field = server.getApplicationContext().getSshConnector().getClass().getDeclaredField("threads");
        field.setAccessible(true);
        final Callbacks forwarders = (Callbacks) field.get(server.getApplicationContext().getSshConnector());

        // The input forwarder blocks until svn's input ends; the output forwarders must run
        // meanwhile, and so must the program's other tasks.
        final CountDownLatch outputForwarded = new CountDownLatch(1);
        final CountDownLatch inputEnded = new CountDownLatch(1);
        // Blocks like the input forwarder until the latch opens, restoring the interrupt flag if
        // it is interrupted.
        forwarders.execute(() -> {
            try {
                inputEnded.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Must run while the first task still blocks, so the executor has to run tasks side by
        // side rather than one after another.
        forwarders.execute(outputForwarded::countDown);
        assertTrue(outputForwarded.await(10, TimeUnit.SECONDS));
        final CountDownLatch otherTask = new CountDownLatch(1);
        // The program's own callbacks queue must not be held up either.
        context.getCallbacks().submit(otherTask::countDown);
        assertTrue(otherTask.await(10, TimeUnit.SECONDS));
        // Releases the blocked task so that no thread stays parked after the test.
        inputEnded.countDown();
    }

    @Test
    public void theLicenseAgreementPageShipsBesideTheJar() throws Exception {
        // A jar file under target, relative to the working directory; if a file is already there,
        // isFile keeps the assertion true.
        final File jar = new File("target", "talvatra-license-test.jar");
        assertTrue(jar.createNewFile() || jar.isFile());
        try {
            // The program finds its jar through this property, and the licence page is looked up
            // beside that jar.
            System.setProperty("smartboot.classSource", jar.getAbsolutePath());
            final File settings = folder.newFolder("settings");
            final String url = LicenseAgreementAction.getLicenseUrl(AppPaths.createFrom(settings, settings, folder.getRoot()));
            // The returned URL must be a file URI naming an existing file.
            assertTrue(url, new File(new java.net.URI(url)).isFile());
        } finally {
            jar.delete();
        }
    }

    /**
     * The licence wizard's request, refused by the licence server with its code 7: the refusal
     * offers Use Foundation Edition, and the wizard goes on.
     */
    @Test
    public void aRefusedLicenceRequestGoesOnAsFoundationEdition() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress later reports.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/requestLicense", exchange -> {
            // The request body is read completely before the answer is written.
            exchange.getRequestBody().readAllBytes();
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (DataOutputStream out = new DataOutputStream(body)) {
                // Reply layout: the refused flag, the message as modified UTF-8, then the server's
                // code.
                out.writeBoolean(false);
                out.writeUTF("No licence for this machine.");
                out.writeByte(7);
            }
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            // Host and port only, with no scheme.
            System.setProperty("license.server", "127.0.0.1:" + server.getAddress().getPort());
            final ApplicationPreferences preferences = PreferencesToolsViewsTest.loadPreferences(folder.newFolder("settings"));
            final DialogDisplayer displayer = new DialogManager().getDefaultDisplayer();
            final AuthenticationPrompt prompt = new SmartFileMonitorTask(preferences.getProxyPassword(), displayer);
            final TagBranchLayoutPage wizard = new TagBranchLayoutPage(false, null, AppInfo.getBuildInfo(), preferences.getProxySettings(), prompt, null, null, null, displayer);
            // One-element arrays, because the lambdas may capture only effectively final locals
            // yet must hand values back.
            final boolean[] goesOn = {false};
            final LicenseRequestTask request = new LicenseRequestTask(wizard, AppInfo.getBuildInfo(), preferences.getProxySettings(), prompt, () -> goesOn[0] = true, displayer);
            final EdtRunnable[] next = {null};
            // The request runs on its own thread because it waits on the refusal dialog, whose
            // events this display thread must dispatch.
            final Thread thread = new Thread(() -> next[0] = request.create(CommandRequest.NONE, CancelToken.NONE));
            thread.start();
            // Up to a thousand rounds, each dispatching all pending events and sleeping 10 ms;
            // once the refusal dialog is open, Use Foundation Edition is clicked.
            for (int i = 0; i < 1000 && thread.isAlive(); i++) {
                while (Display.getCurrent().readAndDispatch()) {
                }
                Thread.sleep(10);
                final Shell refusal = PreferencesToolsViewsTest.findShell(Display.getCurrent(), LicenseWizardStrings.getLicenseTitle());
                if (refusal != null) {
                    PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(refusal, Button.class, "Use Foundation Edition"));
                }
            }
            // The step the request returned is run with the displayer; it must call the callback
            // that sets goesOn.
            next[0].runInEdt(displayer);
            assertTrue(goesOn[0]);
        } finally {
            server.stop(0);
            System.clearProperty("license.server");
        }
    }

    @Test(timeout = 60000)
    public void aCrashReportIsPostedToTheConfiguredAddress() throws Exception {
        // Capacity one: a second post would make add throw inside the handler.
        final BlockingQueue<String> posted = new ArrayBlockingQueue<>(1);
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bug-report", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Announces a one-byte body, which the next line writes.
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('k');
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("bugReport.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/bug-report");
            // As AppMain wires the reporter; the report is sent once sending is switched on.
            BugReporter.initialize(folder.getRoot(), new CrashReportContext(AppInfo.getInstance(), new RunnableQueue(null, "Background-Queue")));
            // These report settings answer enabled, which switches sending on.
            BugReporter.setReportSettings(new NamedEntry2() {
                public boolean isEnabled() {
                    return true;
                }

                public String getName() {
                    return "test";
                }
            });
            BugReporter.getInstance().queueSend("talvatra.TestException2\n", 1);
            // Null after thirty seconds without a post, which fails the assertion.
            final String report = posted.poll(30, TimeUnit.SECONDS);
            // The post must carry the program's version and end with the queued text.
            assertTrue(report, report != null && report.contains("version=" + AppInfo.getInstance().getVersionName()) && report.endsWith("talvatra.TestException2\n"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void stopEndsTheEndlessOperation() throws Exception {
        // Stop in the main window fires the operation's cancel flag.
        final ObservableFlag stop = new ObservableFlag();
        // The flag is set and fired before the operation starts, so the operation must find the
        // cancel already raised.
        stop.setPending(true);
        stop.fire();
        // The action's callback does nothing; the looping handler runs on the worker thread with
        // the fired flag as its cancel token.
        final FutureTask<EdtRunnable> loop = new FutureTask<>(() -> new LoopingHandler(new BusyLoopAction(factory -> { })).create(CommandRequest.EMPTY, stop));
        final Thread worker = new Thread(loop);
        // Daemon, so a loop that never ends cannot keep the JVM alive after the test.
        worker.setDaemon(true);
        worker.start();
        try {
            // A timeout propagates and fails the test, and an ExecutionException must wrap an
            // AbortException; a normal return reaches the failing assertion below.
            loop.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof AbortException);
            return;
        }
        assertTrue("the operation returned", false);
    }

    @Test
    public void theObfuscateLogCacheDialogOpensOnItsFirstCache() throws Exception {
        // One branch entry for a repository URL, with no second value.
        final BranchEntry entry = new BranchEntry(RepoUrl.parse("file:///tmp/repo"), null);
        final ObfuscateLogCacheDialog dialog = new ObfuscateLogCacheDialog(Collections.singletonList(entry), null, new DialogManager().getDefaultDisplayer());
        dialog.show(option -> { });
        // show leaves a live shell open, which the test disposes itself.
        assertTrue(dialog.getShell() != null && !dialog.getShell().isDisposed());
        dialog.getShell().dispose();
    }

    @Test
    public void obfuscateLogCacheWritesACopyWithoutThePathsAndMessages() throws Exception {
        final String root = TestRepositories.create(folder.newFolder("repo"));
        final Context context = TestRepositories.newContext();
        try {
            // One proxy for both interfaces whose every call returns null. It serves only where
            // results are objects or void, since null cannot be unboxed for a primitive return
            // type.
            final Object none = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ClientContext2.class, DialogDisplayer.class}, (proxy, method, args) -> null);
            // Runs the layout operation on the new repository with the path secretdir and the
            // message confidential message, so both reach the history that is cached next.
            new StandardLayoutOperation(RepoUrl.parse(root), RepositoryPath.fromString("secretdir"), false, "confidential message", (ClientContext2) none, (DialogDisplayer) none)
                .execute(context, CommandRequest.EMPTY, CancelToken.NONE);
            final RepoUrl url = RepoUrl.parse(root);
            final File caches = folder.newFolder("log-cache");
            final RepositoryLogCache logCache = new RepositoryLogCache(new LogCacheRegistry(caches));
            // Set for the cache fetch and cleared in finally.
            System.setProperty("cache.skipDialog", "true");
            // Fetches the log into the cache folder and updates that cache from the repository.
            logCache.fetchLog(url, url, context, (DialogDisplayer) none, true, true, true).getCache().update(url, context, new ObfuscateProgressListener(CommandRequest.EMPTY, CancelToken.NONE, "Caching"));
            final File zip = new File(folder.getRoot(), "obfuscated.zip");
            new ObfuscateLogCacheTask(url, zip, new File(folder.getRoot(), "paths.map"), (ClientContext2) none, logCache, (DialogDisplayer) none)
                .execute(context, CommandRequest.EMPTY, CancelToken.NONE);
            // The cache files hold the path and the message as written, so their absence from the
            // zip is not trivially true.
            assertTrue(contents(caches).contains("secretdir") && contents(caches).contains("confidential message"));
            final StringBuilder copy = new StringBuilder();
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    // Each entry's name and bytes are appended; ISO-8859-1 maps every byte to one
                    // character, so byte strings can be searched as text.
                    copy.append(entry.getName()).append(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
                }
            }
            // The copy must still hold entries.data, while neither secret text survives anywhere
            // in it.
            assertTrue(copy.toString(), copy.indexOf("entries.data") >= 0 && copy.indexOf("secretdir") < 0 && copy.indexOf("confidential") < 0);
        } finally {
            System.clearProperty("cache.skipDialog");
            context.release();
        }
    }

    private static String contents(File dir) throws Exception {
        final StringBuilder text = new StringBuilder();
        // Recurses into subdirectories; the directory must exist, because listFiles returns null
        // otherwise.
        for (File file : dir.listFiles()) {
            text.append(file.isDirectory() ? contents(file) : new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        }
        return text.toString();
    }

    /** Opens a remote session to the test's sshd with the given prompts, then stops the server. */
    private static void openSession(SshServer server, AuthnCallbackSource prompts) throws Exception {
        final Context context = new Context(Defaults.NONE, SvnClientConfig.create(), prompts, new OfflineMode(false));
        try {
            // Stops at the first exception, since no svnserve runs; the callers check the login
            // steps that happen before it.
            context.createDefault().createRemote(RepoUrl.parse("svn+ssh://svnuser@127.0.0.1:" + server.getPort() + "/repo"));
        } catch (Exception noSvnserveBehindTheTestsServer) {
        } finally {
            // The server is always stopped here, so each server serves only one session.
            server.stop(true);
            context.release();
        }
    }
}
