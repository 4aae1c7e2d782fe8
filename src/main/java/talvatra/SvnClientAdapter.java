/*
 * Adapts working-copy and repository operations onto SVNKit's JavaHL client. Public methods reject
 * null required arguments, turn LocalRoot, RepoUrl and File values into path or URL strings and
 * JavaHL revisions and depths, and pass a command object to execute. execute reads the credential
 * store, builds a fresh client with configuration, notification, progress and prompt handlers, and
 * runs the command; it then disposes the client, records timings and closes the store. Some
 * operations first check the offline flag, and some dispatch a CommitEvent once the command
 * returns. Class loading fills the conflict-choice table and version strings and swaps SVNKit's
 * SSH session pool.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.ConflictResult;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.SVNClient;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.BlameCallback;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.CommitMessageCallback;
import org.apache.subversion.javahl.callback.ConflictResolverCallback;
import org.apache.subversion.javahl.callback.DiffSummaryCallback;
import org.apache.subversion.javahl.callback.InfoCallback;
import org.apache.subversion.javahl.callback.InheritedProplistCallback;
import org.apache.subversion.javahl.callback.ListCallback;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.callback.PatchCallback;
import org.apache.subversion.javahl.callback.ProplistCallback;
import org.apache.subversion.javahl.callback.StatusCallback;
import org.apache.subversion.javahl.remote.RemoteFactory;
import org.apache.subversion.javahl.types.CopySource;
import org.apache.subversion.javahl.types.Depth;
import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.ExternalItem;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.Status;
import org.apache.subversion.javahl.types.Version;
import org.apache.sshd.common.SshConstants;
import org.apache.sshd.common.SshException;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.auth.ISVNSSHHostVerifier;
import org.tmatesoft.svn.core.internal.io.svn.SVNSSHConnector;
import org.tmatesoft.svn.core.internal.io.svn.ssh.SshAuthenticationException;
import org.tmatesoft.svn.core.internal.io.svn.ssh.SshSession;
import org.tmatesoft.svn.core.internal.io.svn.ssh.SshSessionPool;
import org.tmatesoft.svn.core.internal.io.svn.ssh.apache.ApacheSshSessionPool;
import org.tmatesoft.svn.core.internal.wc2.ng.SvnDiffGenerator;
import org.tmatesoft.svn.core.internal.wc2.ng.SvnNgMerge;
import org.tmatesoft.svn.core.javahl17.SVNClientImpl;
import org.tmatesoft.svn.core.wc2.ISvnOperationRunner;
import org.tmatesoft.svn.core.wc2.SvnDiff;
import org.tmatesoft.svn.core.wc2.SvnMerge;
import org.tmatesoft.svn.core.wc2.SvnOperation;
import org.tmatesoft.svn.core.wc2.SvnOperationFactory;
import com.trilead.ssh2.auth.AgentProxy;
import lombok.SneakyThrows;

public class SvnClientAdapter implements SvnClientService {
    /**
     * Shared by all instances; in this class it is written to only when cancelOperation fails
     * inside cancelIfRequested.
     */
    static final Logger2 log = Loggers.getLogger("talvatra.core.client");
    /**
     * Maps each ConflictVersion2 value to the JavaHL ConflictResult.Choice that toSvnChoice
     * returns; it is filled and made unmodifiable in the static initializer, so lookups never see
     * a partly built table.
     */
    private static final Map ACTION_CHOICE_MAP;
    static final List pendingCommands = new ArrayList();
    /**
     * Major and minor numbers of the JavaHL client version joined with a dot, read once at class
     * load from a throwaway SVNClient.
     */
    public static final String majorMinorVersion;
    /**
     * The client's runtime version in its toString form, read in the same static initializer step
     * as majorMinorVersion.
     */
    public static final String runtimeVersion;
    /**
     * Static, so one value serves every instance. buildClient and createRemote read it on each
     * call, so a change applies to clients and remote factories created afterwards; when null,
     * neither is given a config directory.
     */
    private static File configDirectory;
    /**
     * May be null: the constructor does not check it, wrapHandler then returns only the extra
     * handler, and listOf drops it from event dispatch lists.
     */
    private final ClientNotifyListener eventHandler;
    /**
     * Asked for a fresh TunnelConfig at the start of every execute and createRemote call, and also
     * wrapped in AuthnCallbackAdapter as the authentication prompt of each client and remote
     * factory.
     */
    private final AuthnCallbackSource credentialsProvider;
    /**
     * Counts each constructed adapter, including the temporary one checkout creates, and receives
     * start, before-dispose and after-dispose times for every client that execute disposes.
     */
    private final ClientStatistics operationStats;
    /**
     * Consulted by checkCancelled; when isOffline is true, the operations that call checkCancelled
     * stop before a client is built.
     */
    private final OfflineMode cancellationCheck;
    /**
     * Read only by checkout, which hands it to PropertyRestorer and to the temporary adapter that
     * writes restored properties.
     */
    final SvnClientConfig sessionFactory;
    /**
     * When non-null, execute installs it on every client it builds, before the command runs.
     */
    private ConflictResolverCallback conflictResolver;

    /**
     * Takes effect for clients and remote factories built after the call by any instance, since
     * the field is static; passing null stops both from being given a directory.
     */
    public static void setConfigDirectory(File directory) {
        configDirectory = directory;
    }

    /**
     * Returns null for a null collection instead of an empty set; otherwise copies into a
     * LinkedHashSet, keeping first-seen order and dropping duplicates, so [b, a, b] becomes [b,
     * a].
     */
    public static Set copyToLinkedSet(Collection collection) {
        if (collection == null) {
            return null;
        } else {
            LinkedHashSet result = new LinkedHashSet();
            Iterator iterator = collection.iterator();

            while(iterator.hasNext()) {
                result.add(iterator.next());
            }

            return result;
        }
    }

    /**
     * Maps a non-negative number to that revision and anything else to HEAD: 0 gives revision 0
     * and 7 gives revision 7, while null or -1 give HEAD. toRevisionOr, by contrast, passes
     * negative numbers through.
     */
    public static Revision toRevision(Long revision) {
        return revision != null && revision >= 0L ? Revision.getInstance(revision) : Revision.HEAD;
    }

    /**
     * Only credentialsProvider, operationStats and cancellationCheck are required. The index in
     * each message is the zero-based parameter position, so "2" names credentialsProvider;
     * eventHandler and sessionFactory may be null.
     */
    public SvnClientAdapter(ClientNotifyListener eventHandler, SvnClientConfig sessionFactory, AuthnCallbackSource credentialsProvider, ClientStatistics operationStats, OfflineMode cancellationCheck) {
        if (credentialsProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (operationStats == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (cancellationCheck == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            this.eventHandler = eventHandler;
            this.sessionFactory = sessionFactory;
            this.credentialsProvider = credentialsProvider;
            this.operationStats = operationStats;
            this.cancellationCheck = cancellationCheck;
            // Runs after all fields are set, so every successfully built adapter is counted once
            // and a rejected argument counts nothing.
            operationStats.countWrapper();
        }
    }

    /**
     * SVNKit's client on an operation factory that mends two slips of SVNKit's JavaHL layer: a diff
     * relative to a directory names its files relative to the current directory in the "---" and
     * "+++" lines, and a merge of two sources fails while its runner is chosen
     * (SvnMerge.getRevisionRanges reads the single source, which such a merge does not have), so it
     * is handed to SVNKit's merge runner.
     */
    public static ISVNClient createClient() {
        // One factory serves the one client created here; overriding getImplementation lets it
        // adjust or replace the runner just before SVNKit picks one for each operation.
        final SvnOperationFactory operations = new SvnOperationFactory() {
            @Override
            protected ISvnOperationRunner<?, SvnOperation<?>> getImplementation(SvnOperation<?> operation) throws SVNException {
                // Only diffs with a relative-to directory and SVNKit's own generator are touched.
                // The generator's base path is set to that directory in place, before the runner
                // is chosen, and a custom generator is left alone.
                if (operation instanceof SvnDiff && ((SvnDiff)operation).getRelativeToDirectory() != null && ((SvnDiff)operation).getDiffGenerator() instanceof SvnDiffGenerator) {
                    ((SvnDiffGenerator)((SvnDiff)operation).getDiffGenerator()).setBasePath(((SvnDiff)operation).getRelativeToDirectory());
                }
                // A merge whose single source is null while a first source is set is the
                // two-source form; returning SvnNgMerge directly skips super.getImplementation,
                // which would read the missing single source.
                if (operation instanceof SvnMerge && ((SvnMerge)operation).getSource() == null && ((SvnMerge)operation).getFirstSource() != null) {
                    return (ISvnOperationRunner)new SvnNgMerge();
                }
                // Every other operation, including the adjusted diff, gets SVNKit's default
                // runner.
                return super.getImplementation(operation);
            }
        };
        // The anonymous subclass binds the client to the factory above, and the wrapped result is
        // exposed only as ISVNClient, the type buildClient and the commands work with.
        return (ISVNClient)LoggingProxy.wrap(new SVNClientImpl(operations) {
            @Override
            public void dispose() {
                // A client given its factory leaves it open.
                super.dispose();
                // Runs after super.dispose, so the factory outlives the client's own cleanup.
                operations.dispose();
            }
        }, ISVNClient.class);
    }

    @Override
    @SneakyThrows
    public RemoteSession createRemote(RepoUrl url) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            TunnelConfig tunnelConfig;
            // The store is read before the offline check, so a store failure surfaces as
            // TalvaTraException even when offline; this method does not close it, it goes to
            // ConfigLoadHandler.
            try {
                tunnelConfig = this.credentialsProvider.getCredentialStore();
            } catch (IOException e) {
                throw new TalvaTraException(e.getMessage(), e);
            }

            // An offline adapter throws here, after the store was read but before any factory is
            // set up.
            this.checkCancelled();
            // A factory that the class path provides (see stubs/) takes the place of the library's own.
            RemoteFactory factory = java.util.ServiceLoader.load(RemoteFactory.class).findFirst().orElseGet(RemoteFactory::new);
            // Set only when a directory was configured, matching what buildClient does for
            // ordinary clients.
            if (configDirectory != null) {
                factory.setConfigDirectory(configDirectory.getAbsolutePath());
            }
            // The same kind of config handler buildClient installs, given this call's credential
            // store.
            factory.setConfigEventHandler(new ConfigLoadHandler(this, tunnelConfig));
            factory.setPrompt(new AuthnCallbackAdapter(this.credentialsProvider));
            // The configured factory is handed to the session together with the URL; the third
            // constructor argument is null.
            return new RemoteSession(url, factory, null);
        }
    }

    /**
     * Converts the root to its File and runs the File overload, so property restoring and the
     * final event happen there.
     */
    public void checkout(LocalRoot root, Depth3 depth, boolean ignoreExternals, boolean allowUnversioned, boolean force) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.checkout(root.getFile(), depth, ignoreExternals, allowUnversioned, force);
        }
    }

    /**
     * Checks out through execute with a CheckoutListener as extra handler. When the
     * PropertyRestorer is enabled, it then reads back properties and writes those the restorer
     * still lists as pending; a checkout failure throws out of execute before any restoring or
     * event.
     */
    public void checkout(File path, Depth3 depth, boolean ignoreExternals, boolean allowUnversioned, boolean force) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            PropertyRestorer restorer = new PropertyRestorer(this.sessionFactory);
            // Read once and shared with the listener; when false, the listing, restoring and
            // writing steps are all skipped.
            boolean restoreProperties = restorer.isEnabled();
            HashMap collectedProperties = new HashMap();
            // The listener receives the checkout's notifications ahead of the instance handler,
            // since wrapHandler puts the extra handler first, and shares collectedProperties with
            // the property collector below.
            CheckoutListener checkoutListener = new CheckoutListener(this, restoreProperties, collectedProperties);
            this.execute(new CheckoutCommand(this, path, depth, ignoreExternals, allowUnversioned, force), checkoutListener);
            if (restoreProperties) {
                // Lists properties at Revision.START for both revision and peg with infinite
                // depth, feeding CheckoutPropertyCollector, which shares collectedProperties and
                // the restorer.
                this.listProperties(path, Revision.START, Revision.START, Depth3.INFINITY, new CheckoutPropertyCollector(this, collectedProperties, restorer));
                // Each collected entry maps a path string to one PropertyEntry; its name and value
                // go to the restorer for that path, with null as the fourth argument.
                Iterator entryIterator = collectedProperties.entrySet().iterator();

                while(entryIterator.hasNext()) {
                    Entry entry = (Entry)entryIterator.next();
                    String propertyPath = (String)entry.getKey();
                    PropertyEntry propertyEntry = (PropertyEntry)entry.getValue();
                    restorer.add(new File(propertyPath), propertyEntry.getName(), propertyEntry.getValue(), null);
                }

                // Pending properties are keyed by PropertyKey with a set of target files as the
                // value, so one write covers every path that shares the same name and value.
                Map pendingProperties = restorer.getPendingProperties();
                if (pendingProperties.size() > 0) {
                    // A second adapter with no event handler does the writes; with no extra
                    // handler either, wrapHandler yields null and the writes reach no notification
                    // listener. Its construction also counts once in operationStats.
                    SvnClientAdapter adapter = new SvnClientAdapter((ClientNotifyListener)null, this.sessionFactory, this.credentialsProvider, this.operationStats, this.cancellationCheck);
                    Iterator pendingIterator = pendingProperties.entrySet().iterator();

                    while(pendingIterator.hasNext()) {
                        Entry pending = (Entry)pendingIterator.next();
                        PropertyKey key = (PropertyKey)pending.getKey();
                        // Each value goes through PropertyEntry2.toBytes; depth EMPTY limits the
                        // change to the listed paths, with no changelist filter and force off.
                        adapter.setPropertyOnAllNow((Set)pending.getValue(), key.getName(), PropertyEntry2.toBytes(key.getValue()), Depth3.EMPTY, (Collection)null, false);
                    }
                }
            }

            // Sent to the checkout listener first and the instance handler second, with nulls
            // dropped by listOf; it runs whether or not properties were restored.
            EventDispatcher.dispatch(listOf(checkoutListener, this.eventHandler), new CommitEvent(new CheckoutResult()));
        }
    }

    /**
     * The private overload takes includeMergedRevisions before ignoreMimeType, the reverse of this
     * signature, and the call passes them in that swapped order so each flag keeps its meaning.
     */
    public void blame(RepoUrl url, Revision pegRevision, Revision startRevision, Revision endRevision, boolean ignoreMimeType, boolean includeMergedRevisions, BlameCallback callback) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.blame(urlOf(url), pegRevision, startRevision, endRevision, includeMergedRevisions, ignoreMimeType, callback);
        }
    }

    public void setProperty(RepoUrl fromUrl, RepoUrl toUrl, File path, boolean ignoreExternals) {
        if (fromUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (toUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // All three arguments are required; URLs become strings and the path is normalized
            // before the private overload runs a RelocateCommand with them.
            this.setProperty(urlOf(fromUrl), urlOf(toUrl), PathNormalizer.toPath(path), ignoreExternals);
        }
    }

    public void addFile(LocalRoot root, boolean force, boolean noIgnores) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.addFile(root.getFile(), force, noIgnores);
        }
    }

    public void addFile(File file, boolean force, boolean noIgnores) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Wraps the single file in a one-element path set and passes null revision properties
            // and callbacks, the same route addFiles and commitWithCallbacks take.
            this.addFilesWithCallbacks(toFileSet(Collections.singleton(file)), force, noIgnores, (Map)null, (CommitMessageCallback)null, (CommitCallback)null);
        }
    }

    public void addFiles(Collection roots, boolean force, boolean noIgnores) {
        if (roots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Elements must be LocalRoot; each contributes its normalized file path in iteration
            // order, with duplicates collapsed.
            this.addFilesWithCallbacks(toSvnFileSet(roots), force, noIgnores, (Map)null, (CommitMessageCallback)null, (CommitCallback)null);
        }
    }

    public void commitWithCallbacks(Set urls, Map revisionProperties, CommitMessageCallback messageCallback, CommitCallback commitCallback) {
        if (urls == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // URLs are converted with toUrlSet, which skips null entries, and both boolean flags
            // are fixed to false.
            this.addFilesWithCallbacks(toUrlSet(urls), false, false, revisionProperties, messageCallback, commitCallback);
        }
    }

    public void updateAll(Set paths, boolean recursive) {
        if (paths == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Hands the set to UnlockOperation unchanged, without normalizing the paths.
            this.execute(new UnlockOperation(this, paths, recursive));
        }
    }

    public void setLogMessage(Set paths, String message, boolean recursive) {
        if (paths == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Hands the paths, message and flag to LockOperation unchanged; only the path set is
            // required.
            this.execute(new LockOperation(this, paths, message, recursive));
        }
    }

    public void commitSet(Set roots, Depth3 depth, boolean noUnlock, boolean keepChangelist, Collection changelists, Map revisionProperties, CommitMessageCallback messageCallback, EventListener listener) {
        if (roots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (messageCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else {
            // Converts each LocalRoot to its File and continues in commitSetNow; messageCallback
            // is required both here and there.
            this.commitSetNow(toAddressSet(roots), depth, noUnlock, keepChangelist, changelists, revisionProperties, messageCallback, listener);
        }
    }

    public void commitSetNow(Set files, Depth3 depth, boolean noUnlock, boolean keepChangelist, Collection changelists, Map revisionProperties, CommitMessageCallback messageCallback, EventListener listener) {
        if (files == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (messageCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else {
            // An offline adapter stops here before a client is built.
            this.checkCancelled();
            // Both holders start empty and are filled by CommitOperation during execute; their
            // values are read only after it returns, so a failed commit throws before any event is
            // built.
            ObjectHolder committedPathsHolder = new ObjectHolder();
            ObjectHolder commitInfoHolder = new ObjectHolder();
            this.execute(new CommitOperation(this, commitInfoHolder, files, depth, noUnlock, keepChangelist, changelists, revisionProperties, committedPathsHolder, messageCallback));
            CommitEvent event = new CommitEvent(new CommitEvent2((Set)committedPathsHolder.getValue(), (CommitInfo)commitInfoHolder.getValue()));
            // The instance handler is notified before the caller's listener; either may be null
            // and is then skipped.
            List listeners = listOf(this.eventHandler, listener);
            EventDispatcher.dispatch(listeners, event);
        }
    }

    public void addSources(List files, File destination, boolean copyAsChild, boolean makeParents, boolean ignoreExternals, boolean metadataOnly, Map revisionProperties, CommitMessageCallback messageCallback, CommitCallback commitCallback) {
        if (files == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Each file becomes a CopySource at WORKING revision and peg; ignoreExternals and
            // metadataOnly pass through, and no externals are pinned.
            this.copySources(buildLocalCopySources(files), PathNormalizer.toPath(destination), copyAsChild, makeParents, ignoreExternals, metadataOnly, revisionProperties, messageCallback, commitCallback, (Map)null);
        }
    }

    public void copyRevisionSources(List targets, Revision defaultPegRevision, Revision revision, RepoUrl destination, boolean copyAsChild, boolean makeParents, Map revisionProperties, CommitMessageCallback messageCallback, CommitCallback commitCallback) {
        if (targets == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (defaultPegRevision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (messageCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else {
            // Each target's own peg wins over defaultPegRevision, while revision applies to every
            // source. The copy never ignores externals and is never metadata-only.
            this.copySources(buildCopySources(targets, defaultPegRevision, revision), urlOf(destination), copyAsChild, makeParents, false, false, revisionProperties, messageCallback, commitCallback, (Map)null);
        }
    }

    @SneakyThrows
    public void copyWithExternals(File source, boolean useWorking, RepoUrl destination, boolean copyAsChild, boolean makeParents, Map revisionProperties, Map externalsByPath, CommitMessageCallback messageCallback, CommitCallback commitCallback) {
        // WORKING copies local edits and BASE copies the last updated state; the peg stays WORKING
        // either way.
        Revision sourceRevision = useWorking ? Revision.WORKING : Revision.BASE;
        // Keys are absolute paths of external definitions under source, with '/' as separator;
        // values are the ExternalItem lists to pin there.
        HashMap externalsToPin = new HashMap();
        // A null map means nothing is pinned; the resulting empty map still goes to the copy.
        if (externalsByPath != null) {
            Iterator pathIterator = externalsByPath.keySet().iterator();

            while(pathIterator.hasNext()) {
                RepositoryPath relativePath = (RepositoryPath)pathIterator.next();
                ArrayList items = new ArrayList();
                Iterator externalIterator = ((List)externalsByPath.get(relativePath)).iterator();

                while(externalIterator.hasNext()) {
                    External external = (External)externalIterator.next();
                    Long externalRevision = external.getRevision();
                    Long externalPegRevision = external.getPegRevision();
                    // A null revision or peg stays null in the ExternalItem instead of becoming
                    // HEAD, while a number such as 42 becomes revision 42.
                    items.add(new ExternalItem(external.getTargetDir().getPath(), external.getUrl(), externalRevision != null ? Revision.getInstance(externalRevision) : null, externalPegRevision != null ? Revision.getInstance(externalPegRevision) : null));
                }

                // The key joins source and the relative path and then uses forward slashes: source
                // C:\wc with relative path lib yields C:/wc/lib on Windows, and /wc with lib
                // yields /wc/lib elsewhere.
                externalsToPin.put((new File(source, relativePath.getPath())).getAbsolutePath().replace(File.separatorChar, '/'), items);
            }
        }

        // A single working-copy source copied to the destination URL string, with ignoreExternals
        // passed as true, metadataOnly as false and the pin map built above.
        this.copySources(Collections.singletonList(new CopySource(PathNormalizer.toPath(source), sourceRevision, Revision.WORKING)), destination.getUrl(), copyAsChild, makeParents, true, false, revisionProperties, messageCallback, commitCallback, externalsToPin);
    }

    public void copyRepositoryTo(RepositoryTarget target, Revision revision, LocalRoot destination, boolean copyAsChild, boolean makeParents, boolean ignoreExternals) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Copies one repository item into a working copy. A null or negative target peg
            // becomes HEAD through toRevision, and no revision properties or callbacks are passed.
            this.copySources(Collections.singletonList(new CopySource(target.getRepoUrl().getUrl(), revision, toRevision(target.getPegRevision()))), PathNormalizer.toPath(destination.getFile()), copyAsChild, makeParents, ignoreExternals, false, (Map)null, (CommitMessageCallback)null, (CommitCallback)null, (Map)null);
        }
    }

    public void diffSummary(RepoUrl oldUrl, Revision oldRevision, RepoUrl newUrl, Revision newRevision, Depth3 depth, Collection changelists, boolean ignoreAncestry, DiffSummaryCallback callback) {
        if (oldUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (newUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else {
            // Requires the depth and callback, while changelists may be null; Depth3 becomes a
            // JavaHL Depth before the private overload builds the DiffSummaryCommand.
            this.diffSummary(urlOf(oldUrl), oldRevision, urlOf(newUrl), newRevision, DepthFormatter.toDepth(depth), changelists, ignoreAncestry, callback);
        }
    }

    public long updateFile(RepoUrl url, File destination, Revision revision, Revision pegRevision, boolean force, boolean ignoreExternals, Depth3 depth, String nativeEol) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Converts the URL to a string and delegates to the private overload, which runs an
            // UpdateFilePathCommand and unboxes its Long result.
            return this.updateFile(urlOf(url), destination, revision, pegRevision, force, ignoreExternals, depth, nativeEol);
        }
    }

    public long updateFile(RepoUrl url, File destination, Revision revision, Revision pegRevision, boolean force, boolean ignoreExternals, boolean ignoreKeywords, Depth3 depth, String nativeEol) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Unlike the eight-argument overload, this one passes the RepoUrl to ExportOperation
            // as it is, together with ignoreKeywords.
            return (Long)this.execute(new ExportOperation(this, url, destination, revision, pegRevision, force, ignoreExternals, ignoreKeywords, depth, nativeEol));
        }
    }

    public long updateFromRemote(LocalRoot root, RepoUrl url, Revision revision, Revision pegRevision, Depth3 depth, boolean depthIsSticky, boolean ignoreExternals, boolean allowUnversioned, boolean ignoreAncestry, Map properties) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Unwraps the root to its File; the File overload does the offline check and the
            // event.
            return this.updateFromRemote(root.getFile(), url, revision, pegRevision, depth, depthIsSticky, ignoreExternals, allowUnversioned, ignoreAncestry, properties);
        }
    }

    public long updateFromRemote(File path, RepoUrl url, Revision revision, Revision pegRevision, Depth3 depth, boolean depthIsSticky, boolean ignoreExternals, boolean allowUnversioned, boolean ignoreAncestry, Map properties) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.checkCancelled();
            // The command's Long result stays boxed until the event is built and is then returned.
            Long resultRevision = (Long)this.execute(new UpdateFromRemoteCommand(this, path, url, revision, pegRevision, depth, depthIsSticky, ignoreExternals, allowUnversioned, ignoreAncestry));
            // With no instance handler no event is built; the properties argument reaches
            // listeners only through this PropertiesEvent, paired with the resulting revision.
            if (this.eventHandler != null) {
                CommitEvent event = new CommitEvent(new PropertiesEvent(resultRevision, properties));
                List listeners = listOf(this.eventHandler);
                EventDispatcher.dispatch(listeners, event);
            }

            return resultRevision;
        }
    }

    public Info getInfo(LocalRoot root) throws ClientException, TalvaTraException {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Delegates to the File overload; both declare the checked ClientException and
            // TalvaTraException.
            return this.getInfo(root.getFile());
        }
    }

    public Info getInfo(File file) throws ClientException, TalvaTraException {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // UNSPECIFIED revision and peg at depth EMPTY, so listInfo skips the offline check and
            // the first collected Info is returned; an empty result makes get(0) throw
            // IndexOutOfBoundsException.
            return (Info)this.listInfo(PathNormalizer.toPath(file), Revision.UNSPECIFIED, Revision.UNSPECIFIED, Depth3.EMPTY).get(0);
        }
    }

    public void info(LocalRoot root, Depth3 depth, InfoCallback callback) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Null revision and peg with no changelist filter; because the private info is called
            // directly, there is no offline check.
            this.info(PathNormalizer.toPath(root.getFile()), (Revision)null, (Revision)null, depth, (Collection)null, callback);
        }
    }

    public Info getInfo(LocalRoot root, Revision revision, Revision pegRevision) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Unlike getInfo(File), a revision other than UNSPECIFIED makes listInfo check the
            // offline flag first; the peg may be null.
            return (Info)this.listInfo(PathNormalizer.toPath(root.getFile()), revision, pegRevision, Depth3.EMPTY).get(0);
        }
    }

    public void info(RepoUrl url, Revision revision, Revision pegRevision, Depth3 depth, InfoCallback callback) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            // Requires revision, depth and callback, while the peg may be null; no changelist
            // filter is applied.
            this.info(urlOf(url), revision, pegRevision, depth, (Collection)null, callback);
        }
    }

    public long updateFileRemote(RepoUrl url, File destination, Revision revision, Revision pegRevision, Depth3 depth, boolean ignoreExternals, boolean allowUnversioned) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // The URL object and both revisions go to UpdateFileRemoteCommand unchanged, and its
            // Long result is unboxed.
            return (Long)this.execute(new UpdateFileRemoteCommand(this, url, destination, revision, pegRevision, depth, ignoreExternals, allowUnversioned));
        }
    }

    public long[] updateRevisions(Set files, Revision revision, Depth3 depth, boolean depthIsSticky, boolean makeParents, boolean ignoreExternals, boolean allowUnversioned) {
        if (files == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Files become normalized path strings and Depth3 becomes a JavaHL Depth before the
            // private updateRevisions runs.
            return this.updateRevisions(toFileSet(files), revision, DepthFormatter.toDepth(depth), depthIsSticky, makeParents, ignoreExternals, allowUnversioned);
        }
    }

    public long[] updateRoots(Set roots, Revision revision, Depth3 depth, boolean depthIsSticky, boolean makeParents, boolean ignoreExternals, boolean allowUnversioned) {
        if (roots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Same as the File variant, but each element is a LocalRoot converted through
            // toSvnFileSet.
            return this.updateRevisions(toSvnFileSet(roots), revision, DepthFormatter.toDepth(depth), depthIsSticky, makeParents, ignoreExternals, allowUnversioned);
        }
    }

    public long[] updateRevisions(Set roots, Revision revision, boolean makeParents, boolean ignoreExternals, boolean allowUnversioned) {
        if (roots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // No depth parameter: Depth.exclude is passed with depthIsSticky true, which in
            // Subversion sets the targets' depth to excluded.
            return this.updateRevisions(toSvnFileSet(roots), revision, Depth.exclude, true, makeParents, ignoreExternals, allowUnversioned);
        }
    }

    @SneakyThrows
    public Status getStatus(File file) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Local status only, since onServer is false.
            return this.getStatusOf(file, false);
        }
    }

    @SneakyThrows
    public Status getStatusOf(LocalRoot root, boolean onServer) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // @SneakyThrows lets the SubversionException declared by the File overload pass
            // without a throws clause.
            return this.getStatusOf(root.getFile(), onServer);
        }
    }

    public Status getStatusOf(File file, boolean onServer) throws SubversionException {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // SingleStatusCollector fills this map. The call uses depth EMPTY, with getAll and
            // noIgnore on and externals included; an empty map yields null, and otherwise the
            // first value in HashMap iteration order is returned.
            final HashMap statuses = new HashMap();
            this.runStatus(PathNormalizer.toPath(file), Depth3.EMPTY, onServer, true, true, false, (Collection)null, new SingleStatusCollector(this, statuses));
            return statuses.isEmpty() ? null : (Status)statuses.values().iterator().next();
        }
    }

    public void status(LocalRoot root, Depth3 depth, boolean onServer, boolean getAll, boolean noIgnore, boolean ignoreExternals, Collection changelists, StatusCallback callback) throws SubversionException {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.status(root.getFile(), depth, onServer, getAll, noIgnore, ignoreExternals, changelists, callback);
        }
    }

    public void status(File file, Depth3 depth, boolean onServer, boolean getAll, boolean noIgnore, boolean ignoreExternals, Collection changelists, StatusCallback callback) throws SubversionException {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Normalizes the file to a path and passes every option to runStatus, which wraps them
            // in a StatusCommand.
            this.runStatus(PathNormalizer.toPath(file), depth, onServer, getAll, noIgnore, ignoreExternals, changelists, callback);
        }
    }

    public void listLog(RepoUrl url, Revision revision, Revision pegRevision, Depth3 depth, int direntFields, boolean fetchLocks, ListCallback callback) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The RepoUrl goes to ListCommand unconverted; revisions, depth, field mask and lock
            // flag pass through.
            this.execute(new ListCommand(this, url, callback, revision, pegRevision, depth, direntFields, fetchLocks));
        }
    }

    public void logRemote(RepoUrl url, Revision pegRevision, List ranges, boolean stopOnCopy, boolean discoverPath, boolean includeMergedRevisions, Set revisionProperties, long limit, LogMessageCallback callback) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Converts the URL and defers to logLocal, which in turn rejects a null ranges list.
            this.logLocal(urlOf(url), pegRevision, ranges, stopOnCopy, discoverPath, includeMergedRevisions, revisionProperties, limit, callback);
        }
    }

    public void commitAll(Set paths, boolean force, Map revisionProperties, CommitMessageCallback messageCallback, CommitCallback commitCallback) {
        if (paths == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Paths go to CommitAllCommand without normalization, and neither callback is
            // required.
            this.execute(new CommitAllCommand(this, commitCallback, paths, force, revisionProperties, messageCallback));
        }
    }

    public void addSources(List files, File destination, boolean force, boolean moveAsChild, boolean makeParents, boolean metadataOnly, Map revisionProperties) {
        // A TreeSet sorts the normalized paths and merges duplicates before the move, so [b, a, a]
        // gives the set {a, b}. An empty list makes move throw TalvaTraException, and no commit
        // callbacks are passed.
        Set sourcePaths = new TreeSet();
        Iterator fileIterator = files.iterator();

        while(fileIterator.hasNext()) {
            File file = (File)fileIterator.next();
            sourcePaths.add(PathNormalizer.toPath(file));
        }

        this.move(sourcePaths, PathNormalizer.toPath(destination), force, moveAsChild, makeParents, metadataOnly, revisionProperties, (CommitMessageCallback)null, (CommitCallback)null);
    }

    public void importSources(List urls, RepoUrl destination, boolean force, boolean moveAsChild, boolean makeParents, Map revisionProperties, CommitMessageCallback messageCallback, CommitCallback commitCallback) {
        if (urls == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (messageCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else {
            // URLs pass through toUrlSet, which skips nulls; if every entry was null the set is
            // empty and move throws. metadataOnly is fixed to false.
            this.move(toUrlSet(urls), urlOf(destination), force, moveAsChild, makeParents, false, revisionProperties, messageCallback, commitCallback);
        }
    }

    public void copyToPath(Set roots, LocalRoot destination, boolean force, boolean moveAsChild, boolean makeParents, boolean metadataOnly, boolean allowMixedRevisions, Map revisionProperties) {
        if (roots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Each root becomes a normalized path in a HashSet, so order is not kept; the move
            // allows mixed revisions as asked and passes no callbacks.
            this.moveAllowUnversioned(this.toCanonicalPaths(roots), PathNormalizer.toPath(destination.getFile()), force, moveAsChild, makeParents, metadataOnly, allowMixedRevisions, revisionProperties, (CommitMessageCallback)null, (CommitCallback)null);
        }
    }

    public void createPatch(File patchFile, LocalRoot target, boolean dryRun, boolean reverse, boolean ignoreWhitespace, boolean removeTempfiles, PatchCallback callback) {
        if (patchFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Both files are normalized to paths, and the strip count is fixed at 0 for the
            // private overload that builds the PatchCommand.
            this.createPatch(PathNormalizer.toPath(patchFile), PathNormalizer.toPath(target.getFile()), dryRun, 0, reverse, ignoreWhitespace, removeTempfiles, callback);
        }
    }

    public void exportTo(LocalRoot root, Revision revision, Revision pegRevision, OutputStream stream) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (stream == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // The LocalRoot itself, not a path string, goes to ExportLocalCommand together with
            // the caller's stream.
            this.execute(new ExportLocalCommand(this, root, revision, pegRevision, stream));
        }
    }

    public void exportToStream(RepoUrl url, Revision revision, Revision pegRevision, OutputStream stream) throws TalvaTraException {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (stream == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // The RepoUrl goes unconverted to ExportRemoteCommand along with the caller's stream,
            // which this method does not close.
            this.execute(new ExportRemoteCommand(this, url, revision, pegRevision, stream));
        }
    }

    @SneakyThrows
    public Map getPropertiesRemote(RepoUrl url, Revision revision, Revision pegRevision) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Uses url.getUrl directly at depth EMPTY without inherited properties; the result
            // maps each reported path to its properties.
            Map propertiesByPath = this.getPropertiesAt(url.getUrl(), revision, pegRevision, Depth3.EMPTY, (Collection)null, false);
            // Only the first path's map is taken. No path at all gives a new empty map, and a path
            // reported with a null map triggers the IllegalStateException below.
            Map properties = propertiesByPath.isEmpty() ? new HashMap() : (Map)propertiesByPath.values().iterator().next();
            if (properties == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return properties;
            }
        }
    }

    @SneakyThrows
    public Map getInheritedProperties(File file, Revision revision, Revision pegRevision, boolean inherited) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Reads at depth EMPTY; inherited chooses between InheritedPropertyCollector and
            // PropertyCollector inside getPropertiesAt.
            Map propertiesByPath = this.getPropertiesAt(PathNormalizer.toPath(file), revision, pegRevision, Depth3.EMPTY, (Collection)null, inherited);
            if (propertiesByPath.isEmpty()) {
                HashMap emptyProperties = new HashMap();
                if (emptyProperties == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                } else {
                    return emptyProperties;
                }
            } else {
                // A name is stored only the first time it is seen, so the earliest path in the
                // order below decides each value. With keys /r and /r/a both setting x, the
                // reversed order visits /r/a first and its x is kept.
                Map mergedProperties = new HashMap();
                // nearest path first, so its values win over those of its parents
                Iterator pathIterator = CollectionUtils.reversed(CollectionUtils.naturalSortedCopy(propertiesByPath.keySet())).iterator();

                while(pathIterator.hasNext()) {
                    String path = (String)pathIterator.next();
                    Map properties = (Map)propertiesByPath.get(path);
                    // Paths reported with a null map are skipped rather than failing.
                    if (properties != null) {
                        Iterator nameIterator = properties.keySet().iterator();

                        while(nameIterator.hasNext()) {
                            String name = (String)nameIterator.next();
                            if (!mergedProperties.containsKey(name)) {
                                mergedProperties.put(name, properties.get(name));
                            }
                        }
                    }
                }

                if (mergedProperties == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                } else {
                    return mergedProperties;
                }
            }
        }
    }

    public void listProperties(File file, Revision revision, Revision pegRevision, Depth3 depth, ProplistCallback callback) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            // Requires revision and callback; the callback receives each path's properties from
            // PropertyListCommand at the given depth.
            this.propertiesAt(PathNormalizer.toPath(file), revision, pegRevision, depth, (Collection)null, callback);
        }
    }

    public void inheritedProperties(LocalRoot root, Revision revision, Revision pegRevision, Depth3 depth, InheritedProplistCallback callback) throws SubversionException {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // Normalizes the root and runs an InheritedPropertyListCommand without a changelist
            // filter.
            this.inheritedProperties(PathNormalizer.toPath(root.getFile()), revision, pegRevision, depth, (Collection)null, callback);
        }
    }

    @SneakyThrows
    public Map getProperties(File file) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Null revision and peg, depth EMPTY and no inheritance; the first reported map is
            // returned, or a new empty one when none was reported.
            Map propertiesByPath = this.getPropertiesAt(PathNormalizer.toPath(file), (Revision)null, (Revision)null, Depth3.EMPTY, (Collection)null, false);
            Map properties = propertiesByPath.isEmpty() ? new HashMap() : (Map)propertiesByPath.values().iterator().next();
            if (properties == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return properties;
            }
        }
    }

    public Map getPropertiesAt(String path, Revision revision, Revision pegRevision, Depth3 depth, Collection changelists, boolean inherited) throws SubversionException {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // A LinkedHashMap keeps entries in the order the collectors add them, so callers that
            // take the first value get the first one added.
            LinkedHashMap propertiesByPath = new LinkedHashMap();
            if (inherited) {
                this.inheritedProperties(path, revision, pegRevision, depth, changelists, new InheritedPropertyCollector(this, propertiesByPath));
            } else {
                this.propertiesAt(path, revision, pegRevision, depth, changelists, new PropertyCollector(this, propertiesByPath));
            }

            return propertiesByPath;
        }
    }

    @SneakyThrows
    public void setPropertyOn(LocalRoot root, String name, byte[] value, boolean force) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // A single root is wrapped and passed to setPropertyOnAll at depth EMPTY with no
            // changelist filter; @SneakyThrows hides its declared ClientException.
            this.setPropertyOnAll(Collections.singleton(root), name, value, Depth3.EMPTY, (Collection)null, force);
        }
    }

    public void setPropertyOnAll(Collection roots, String name, byte[] value, Depth3 depth, Collection changelists, boolean force) throws ClientException {
        if (roots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // Turns LocalRoots into Files and calls setPropertyOnAllNow, which normalizes them to
            // path strings; value is not checked and may be null.
            this.setPropertyOnAllNow(toAddressSet(roots), name, value, depth, changelists, force);
        }
    }

    public void setPropertyOnAllNow(Collection files, String name, byte[] value, Depth3 depth, Collection changelists, boolean force) {
        if (files == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // Elements must be Files; toFileSet turns them into normalized paths in first-seen
            // order before SetPropertyCommand runs.
            this.execute(new SetPropertyCommand(this, toFileSet(files), name, value, depth, changelists, force));
        }
    }

    public byte[] getFileContent(LocalRoot root, String name, Revision revision, boolean inherited) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // revision doubles as the peg revision; with inherited set, getFileBytes looks through
            // the inherited map before asking GetPropertyCommand.
            return this.getFileBytes(PathNormalizer.toPath(root.getFile()), name, revision, revision, inherited);
        }
    }

    public byte[] getFileContentOf(File file, String name, Revision revision, boolean inherited) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            return this.getFileBytes(PathNormalizer.toPath(file), name, revision, revision, inherited);
        }
    }

    public void diff(RepoUrl url, Revision pegRevision, List ranges, LocalRoot target, boolean force, Depth3 depth, boolean ignoreAncestry, boolean dryRun, boolean recordOnly, boolean allowMixedRevisions, DiffOptions options) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (pegRevision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // Unwraps the LocalRoot and runs the File overload.
            this.diff(url, pegRevision, ranges, target.getFile(), force, depth, ignoreAncestry, dryRun, recordOnly, allowMixedRevisions, options);
        }
    }

    public void diff(RepoUrl url, Revision pegRevision, List ranges, File target, boolean force, Depth3 depth, boolean ignoreAncestry, boolean dryRun, boolean recordOnly, boolean allowMixedRevisions, DiffOptions options) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (pegRevision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // DiffOptions, when given, are wrapped as ExtraOptions and passed where the private
            // method takes a ConflictResolverCallback; null options pass null.
            ExtraOptions extraOptions = null;
            if (options != null) {
                extraOptions = new ExtraOptions(options);
            }

            // Runs UpdateWithResolverCommand through updateWithResolver with the URL string, the
            // normalized target and a JavaHL depth; ranges may be null here.
            this.updateWithResolver(urlOf(url), pegRevision, ranges, PathNormalizer.toPath(target), force, DepthFormatter.toDepth(depth), ignoreAncestry, dryRun, recordOnly, allowMixedRevisions, extraOptions);
        }
    }

    public void diff(RepoUrl leftUrl, Revision leftRevision, RepoUrl rightUrl, Revision rightRevision, File target, boolean force, Depth3 depth, boolean ignoreAncestry, boolean dryRun, boolean recordOnly, boolean allowMixedRevisions, DiffOptions options) {
        if (leftUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (rightUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else {
            ExtraOptions extraOptions = null;
            if (options != null) {
                extraOptions = new ExtraOptions(options);
            }

            // Two-URL form: both sides' URLs and revisions go to switchWithResolver and its
            // SwitchWithResolverCommand, with depth required.
            this.switchWithResolver(urlOf(leftUrl), leftRevision, urlOf(rightUrl), rightRevision, PathNormalizer.toPath(target), force, DepthFormatter.toDepth(depth), ignoreAncestry, dryRun, recordOnly, allowMixedRevisions, extraOptions);
        }
    }

    public ISVNClient buildClient() throws SubversionException {
        // Builds a client with the instance handler, or none when events are skipped, and a null
        // TunnelConfig. execute is not involved, so nothing here disposes the client or records
        // statistics.
        return this.buildClient(this.wrapHandler((ClientNotifyListener)null), (TunnelConfig)null);
    }

    public void resolveConflicts(Set roots, Depth3 depth, ConflictVersion2 choice) {
        if (roots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Null or unmapped choices become null through toSvnChoice; paths come from the
            // LocalRoots and the depth is converted.
            this.resolveSet(toSvnFileSet(roots), DepthFormatter.toDepth(depth), toSvnChoice(choice));
        }
    }

    public void lock(File file, Depth3 depth) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Wraps the file in a one-element list for lockFiles.
            this.lockFiles(Collections.singletonList(file), depth);
        }
    }

    public void lockFiles(List files, Depth3 depth) {
        if (files == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Converts Depth3 to a JavaHL Depth and hands the list to applyDepth, which runs an
            // ApplyDepthCommand with no changelist filter.
            this.applyDepth(files, DepthFormatter.toDepth(depth), (Collection)null);
        }
    }

    public void revertAll(Set files, Depth3 depth, List changelists) {
        if (files == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Files become normalized paths in a HashSet, losing order and merging duplicates,
            // before RevertFilesCommand runs.
            this.revertNow(this.toCanonicalFiles(files), depth, changelists);
        }
    }

    public void relocateSet(Set files, String changelist, Depth3 depth, List changelists) {
        if (files == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (changelist == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Unlike revertAll, paths keep their given order in a LinkedHashSet; changelist is
            // required and goes to FilteredRevertCommand.
            LinkedHashSet paths = new LinkedHashSet();
            Iterator fileIterator = files.iterator();

            while(fileIterator.hasNext()) {
                File file = (File)fileIterator.next();
                paths.add(PathNormalizer.toPath(file));
            }

            this.revertNowWithFilter(paths, changelist, depth, changelists);
        }
    }

    public Map getChangeMap(File root) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Collects targets at infinite depth with no changelist filter, then groups them by
            // name into PathGroups; an empty collection gives an empty immutable map.
            Map targets = this.collectTargets(PathNormalizer.toPath(root), (List)null, Depth3.INFINITY);
            return this.groupByRepository(targets);
        }
    }

    public void diff(LocalRoot root, Revision oldRevision, Revision newRevision, File relativeTo, OutputStream stream, Depth3 depth, List changelists, boolean ignoreAncestry, boolean noDiffDeleted, boolean force, boolean copiesAsAdds, boolean ignoreProps, boolean propsOnly, DiffOptions options) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (stream == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            // The same normalized path serves as both old and new side, so the diff compares two
            // revisions of one working-copy path.
            String path = PathNormalizer.toPath(root.getFile());
            // relativeTo is normalized only when given. A null stays null, and the operation
            // factory in createClient then leaves the diff generator's base path alone.
            this.diff(path, oldRevision, path, newRevision, relativeTo != null ? PathNormalizer.toPath(relativeTo) : null, stream, depth, changelists, ignoreAncestry, noDiffDeleted, force, copiesAsAdds, ignoreProps, propsOnly, options);
        }
    }

    public void diff(RepoUrl oldUrl, Revision oldRevision, RepoUrl newUrl, Revision newRevision, File relativeTo, OutputStream stream, Depth3 depth, List changelists, boolean ignoreAncestry, boolean noDiffDeleted, boolean force, boolean copiesAsAdds, boolean ignoreProps, boolean propsOnly, DiffOptions options) {
        if (oldUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (newUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (stream == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            // Both URLs become strings; the stream is required and relativeTo is optional.
            this.diff(urlOf(oldUrl), oldRevision, urlOf(newUrl), newRevision, relativeTo != null ? PathNormalizer.toPath(relativeTo) : null, stream, depth, changelists, ignoreAncestry, noDiffDeleted, force, copiesAsAdds, ignoreProps, propsOnly, options);
        }
    }

    public void logMergeInfo(Mergeinfo.LogKind kind, LocalRoot root, Revision pegRevision, RepoUrl mergeSourceUrl, Revision sourcePegRevision, boolean discoverChangedPaths, Depth3 depth, Set revisionProperties, LogMessageCallback callback) {
        if (kind == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (mergeSourceUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        } else {
            // Normalizes the root and converts the merge source URL, then the private overload
            // runs MergeinfoLogCommand.
            this.logMergeInfo(kind, PathNormalizer.toPath(root.getFile()), pegRevision, urlOf(mergeSourceUrl), sourcePegRevision, discoverChangedPaths, depth, revisionProperties, callback);
        }
    }

    public void unlock(File file) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The UnlockEvent is dispatched only after UnlockFileCommand returns, and only to the
            // instance handler.
            this.execute(new UnlockFileCommand(this, file));
            CommitEvent event = new CommitEvent(new UnlockEvent(file));
            List listeners = listOf(this.eventHandler);
            EventDispatcher.dispatch(listeners, event);
        }
    }

    /**
     * Releases the locks on the given working-copy paths; with breakLocks, locks held by others are
     * broken as well.
     */
    public void unlock(Set roots, boolean breakLocks) {
        if (roots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Elements must be LocalRoot; they are converted once, before the lambda, which
            // captures the normalized paths.
            final Set paths = toSvnFileSet(roots);
            // The lambda is the command: it ignores its handler argument and returns null.
            this.execute((client, target) -> {
                client.unlock(paths, breakLocks);
                return null;
            });
            // One UnlockEvent per root in the set's iteration order, sent only after the unlock
            // succeeded; with no instance handler the dispatch list is empty.
            List listeners = listOf(this.eventHandler);
            for (Iterator iterator = roots.iterator(); iterator.hasNext(); ) {
                LocalRoot root = (LocalRoot) iterator.next();
                EventDispatcher.dispatch(listeners, new CommitEvent(new UnlockEvent(root.getFile())));
            }
        }
    }

    public void revert(File file) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Runs a CleanupCommand on the file; nothing is dispatched afterwards.
            this.execute(new CleanupCommand(this, file));
        }
    }

    Object wrapProxy(Class type, Object target, ISVNClient client, ClientNotifyListener handler) {
        // Returns target unchanged when there is no handler and null for a null target. Otherwise
        // a dynamic proxy implementing only type routes each call through ClientInvocationHandler
        // with the client and handler; the proxy uses target's class loader, so type must be an
        // interface visible from it.
        if (client == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (handler == null) {
            return target;
        } else if (target == null) {
            return null;
        } else {
            ClientInvocationHandler invocationHandler = new ClientInvocationHandler(target, client, handler);
            return Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{type}, invocationHandler);
        }
    }

    private long updateFile(String url, File destination, Revision revision, Revision pegRevision, boolean force, boolean ignoreExternals, Depth3 depth, String nativeEol) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Backs the eight-argument public updateFile; the command's Long result is unboxed.
            return (Long)this.execute(new UpdateFilePathCommand(this, url, destination, revision, pegRevision, force, ignoreExternals, depth, nativeEol));
        }
    }

    private void diff(String oldPath, Revision oldRevision, String newPath, Revision newRevision, String relativeTo, OutputStream stream, Depth3 depth, List changelists, boolean ignoreAncestry, boolean noDiffDeleted, boolean force, boolean copiesAsAdds, boolean ignoreProps, boolean propsOnly, DiffOptions options) {
        // Every public stream diff ends here; both sides and the stream are required, while
        // relativeTo, depth and changelists may be null.
        if (oldPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (newPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (stream == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            this.execute(new DiffCommand(this, oldPath, oldRevision, newPath, newRevision, relativeTo, stream, depth, changelists, ignoreAncestry, noDiffDeleted, force, copiesAsAdds, ignoreProps, propsOnly, options));
        }
    }

    private void runStatus(String path, Depth3 depth, boolean onServer, boolean getAll, boolean noIgnore, boolean ignoreExternals, Collection changelists, StatusCallback callback) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Shared by getStatusOf and both status overloads; there is no offline check here,
            // even when onServer is true.
            this.execute(new StatusCommand(this, callback, path, depth, onServer, getAll, noIgnore, ignoreExternals, changelists));
        }
    }

    private void setProperty(String fromUrl, String toUrl, String path, boolean ignoreExternals) {
        if (fromUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (toUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Runs RelocateCommand with the two URL strings and the normalized path.
            this.execute(new RelocateCommand(this, fromUrl, toUrl, path, ignoreExternals));
        }
    }

    @SneakyThrows
    private void move(Set sources, String destination, boolean force, boolean moveAsChild, boolean makeParents, boolean metadataOnly, Map revisionProperties, CommitMessageCallback messageCallback, CommitCallback commitCallback) {
        if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (sources.isEmpty()) {
            throw new TalvaTraException("Move sources can't be empty");
        } else {
            int count = 1;
            this.execute(new MoveJob(this, commitCallback, sources, destination, force, moveAsChild, makeParents, metadataOnly, revisionProperties, messageCallback));
        }
    }

    @SneakyThrows
    private void moveAllowUnversioned(Set sources, String destination, boolean force, boolean moveAsChild, boolean makeParents, boolean metadataOnly, boolean allowMixedRevisions, Map revisionProperties, CommitMessageCallback messageCallback, CommitCallback commitCallback) {
        if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (sources.isEmpty()) {
            throw new TalvaTraException("Move sources can't be empty");
        } else {
            // Same empty-set check as move, but builds MoveJobWithAllowUnversioned, which also
            // takes allowMixedRevisions.
            this.execute(new MoveJobWithAllowUnversioned(this, commitCallback, sources, destination, force, moveAsChild, makeParents, metadataOnly, allowMixedRevisions, revisionProperties, messageCallback));
        }
    }

    private void createPatch(String patchPath, String targetPath, boolean dryRun, int stripCount, boolean reverse, boolean ignoreWhitespace, boolean removeTempfiles, PatchCallback callback) {
        if (patchPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (targetPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // stripCount arrives as 0 from the public overload, the only caller.
            this.execute(new PatchCommand(this, callback, patchPath, targetPath, dryRun, stripCount, reverse, ignoreWhitespace, removeTempfiles));
        }
    }

    private void updateWithResolver(String url, Revision pegRevision, List ranges, String target, boolean force, Depth depth, boolean ignoreAncestry, boolean dryRun, boolean recordOnly, boolean allowMixedRevisions, ConflictResolverCallback resolver) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            this.checkCancelled();
            // Offline check comes first. The command's constructor takes allowMixedRevisions
            // before recordOnly, the reverse of this method's parameter order.
            this.execute(new UpdateWithResolverCommand(this, resolver, url, pegRevision, ranges, target, force, depth, ignoreAncestry, dryRun, allowMixedRevisions, recordOnly));
        }
    }

    private void switchWithResolver(String leftUrl, Revision leftRevision, String rightUrl, Revision rightRevision, String target, boolean force, Depth depth, boolean ignoreAncestry, boolean dryRun, boolean recordOnly, boolean allowMixedRevisions, ConflictResolverCallback resolver) {
        if (leftUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (rightUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else {
            this.checkCancelled();
            // Same ordering as updateWithResolver: offline check first, and allowMixedRevisions
            // placed before recordOnly in the command's constructor.
            this.execute(new SwitchWithResolverCommand(this, resolver, leftUrl, leftRevision, rightUrl, rightRevision, target, force, depth, ignoreAncestry, dryRun, allowMixedRevisions, recordOnly));
        }
    }

    private void applyDepth(List files, Depth depth, Collection changelists) {
        if (files == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Runs ApplyDepthCommand; lockFiles is its only caller and passes null changelists.
            this.execute(new ApplyDepthCommand(this, files, depth, changelists));
        }
    }

    private void blame(String path, Revision pegRevision, Revision startRevision, Revision endRevision, boolean includeMergedRevisions, boolean ignoreMimeType, BlameCallback callback) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Runs BlameCommand with includeMergedRevisions before ignoreMimeType, the order the
            // public overload already swapped into.
            this.execute(new BlameCommand(this, callback, path, pegRevision, startRevision, endRevision, includeMergedRevisions, ignoreMimeType));
        }
    }

    @SneakyThrows
    private void copySources(List sources, String destination, boolean copyAsChild, boolean makeParents, boolean ignoreExternals, boolean metadataOnly, Map revisionProperties, CommitMessageCallback messageCallback, CommitCallback commitCallback, Map externalsToPin) {
        if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (sources.isEmpty()) {
            // Empty sources throw TalvaTraException before any client is built; externalsToPin is
            // null except when called from copyWithExternals.
            throw new TalvaTraException("Copy sources can't be empty");
        } else {
            this.execute(new CopyCommand(this, commitCallback, sources, destination, copyAsChild, makeParents, ignoreExternals, metadataOnly, externalsToPin, revisionProperties, messageCallback));
        }
    }

    private void diffSummary(String oldPath, Revision oldRevision, String newPath, Revision newRevision, Depth depth, Collection changelists, boolean ignoreAncestry, DiffSummaryCallback callback) {
        if (oldPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (newPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else {
            // Builds the DiffSummaryCommand; all path and depth arguments are required here.
            this.execute(new DiffSummaryCommand(this, callback, oldPath, oldRevision, newPath, newRevision, depth, changelists, ignoreAncestry));
        }
    }

    private List listInfo(String path, Revision revision, Revision pegRevision, Depth3 depth) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // Checks the offline flag unless revision is UNSPECIFIED, so local info reads work
            // offline; a null revision also differs from UNSPECIFIED and triggers the check.
            if (revision != Revision.UNSPECIFIED) {
                this.checkCancelled();
            }

            final ArrayList infos = new ArrayList();
            // The method reference collects every Info the command reports, in arrival order, into
            // the returned list.
            this.info(path, revision, pegRevision, depth, (Collection)null, infos::add);
            return infos;
        }
    }

    private void info(String path, Revision revision, Revision pegRevision, Depth3 depth, Collection changelists, InfoCallback callback) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // Builds the InfoCommand; revision and peg may be null, as the LocalRoot info overload
            // passes them.
            this.execute(new InfoCommand(this, callback, path, revision, pegRevision, depth, changelists));
        }
    }

    private long[] updateRevisions(Set paths, Revision revision, Depth depth, boolean depthIsSticky, boolean makeParents, boolean ignoreExternals, boolean allowUnversioned) {
        // Shared by every update overload: offline check first, then UpdateCommand, whose long[]
        // result is both dispatched and returned.
        this.checkCancelled();
        long[] revisions = (long[])this.execute(new UpdateCommand(this, paths, revision, depth, depthIsSticky, makeParents, ignoreExternals, allowUnversioned));
        if (this.eventHandler != null) {
            // Only the first element feeds the event: {42, 43} gives 42, while a null or empty
            // array, or a negative first value such as -1, gives a RevisionEvent holding null.
            long firstRevision = revisions != null && revisions.length > 0 ? revisions[0] : -1L;
            CommitEvent event = new CommitEvent(new RevisionEvent(firstRevision >= 0L ? Long.valueOf(firstRevision) : null));
            List listeners = listOf(this.eventHandler);
            EventDispatcher.dispatch(listeners, event);
        }

        return revisions;
    }

    private void logLocal(String path, Revision pegRevision, List ranges, boolean stopOnCopy, boolean discoverPath, boolean includeMergedRevisions, Set revisionProperties, long limit, LogMessageCallback callback) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (ranges == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Runs LogMessagesCommand; ranges is required here, so the public logRemote rejects a
            // null list through this check.
            this.execute(new LogMessagesCommand(this, ranges, callback, path, pegRevision, stopOnCopy, discoverPath, includeMergedRevisions, revisionProperties, limit));
        }
    }

    private void propertiesAt(String path, Revision revision, Revision pegRevision, Depth3 depth, Collection changelists, ProplistCallback callback) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            // Builds PropertyListCommand; the callback is required, while revision, peg, depth and
            // changelists may be null.
            this.execute(new PropertyListCommand(this, callback, path, revision, pegRevision, depth, changelists));
        }
    }

    private void inheritedProperties(String path, Revision revision, Revision pegRevision, Depth3 depth, Collection changelists, InheritedProplistCallback callback) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Builds InheritedPropertyListCommand; only the path is checked.
            this.execute(new InheritedPropertyListCommand(this, callback, path, revision, pegRevision, depth, changelists));
        }
    }

    @SneakyThrows
    private byte[] getFileBytes(String path, String name, Revision revision, Revision pegRevision, boolean inherited) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (pegRevision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // With inherited set, the target's own map wins first; then the paths are searched
            // deepest first, and only if no map holds the name does the plain GetPropertyCommand
            // run.
            if (inherited) {
                Map propertiesByPath = this.getPropertiesAt(path, revision, pegRevision, Depth3.EMPTY, (Collection)null, true);
                Map ownProperties = (Map)propertiesByPath.get(path);
                if (ownProperties != null && ownProperties.containsKey(name)) {
                    return (byte[])ownProperties.get(name);
                }

                // Same reversed order as getInheritedProperties; it visits the target's own path
                // again, which cannot match because that map was just checked.
                Iterator pathIterator = CollectionUtils.reversed(CollectionUtils.naturalSortedCopy(propertiesByPath.keySet())).iterator();

                while(pathIterator.hasNext()) {
                    String parentPath = (String)pathIterator.next();
                    Map parentProperties = (Map)propertiesByPath.get(parentPath);
                    if (parentProperties != null && parentProperties.containsKey(name)) {
                        return (byte[])parentProperties.get(name);
                    }
                }
            }

            // Reached when inherited is false or no inherited map held the name.
            return (byte[])this.execute(new GetPropertyCommand(this, path, name, revision, pegRevision));
        }
    }

    final Set toCanonicalFiles(Collection files) {
        // Normalizes each File into a HashSet, so duplicates merge and order is lost; revertAll
        // uses it.
        HashSet paths = new HashSet();
        Iterator fileIterator = files.iterator();

        while(fileIterator.hasNext()) {
            File file = (File)fileIterator.next();
            paths.add(PathNormalizer.toPath(file));
        }

        return paths;
    }

    private Set toCanonicalPaths(Set roots) {
        // Like toCanonicalFiles but for LocalRoots; copyToPath uses it.
        HashSet paths = new HashSet();
        Iterator rootIterator = roots.iterator();

        while(rootIterator.hasNext()) {
            LocalRoot root = (LocalRoot)rootIterator.next();
            paths.add(PathNormalizer.toPath(root.getFile()));
        }

        return paths;
    }

    private void revertNow(Set paths, Depth3 depth, List changelists) {
        if (paths == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Final step of revertAll, after the paths were normalized.
            this.execute(new RevertFilesCommand(this, paths, depth, changelists));
        }
    }

    private void revertNowWithFilter(Set paths, String changelist, Depth3 depth, List changelists) {
        if (paths == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (changelist == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Final step of relocateSet, with the changelist name required.
            this.execute(new FilteredRevertCommand(this, paths, changelist, depth, changelists));
        }
    }

    private Map groupByRepository(Map pathsByName) {
        if (pathsByName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (pathsByName.isEmpty()) {
            // The empty case returns an immutable map, unlike the LinkedHashMap of the other
            // branch.
            return Collections.emptyMap();
        } else {
            // Builds one PathGroup per name and adds each path as a File. The group is stored
            // under its label inside the path loop, so a name with an empty path list produces no
            // entry, and two names with the same label leave only the later group.
            LinkedHashMap changeSets = new LinkedHashMap();
            Iterator nameIterator = pathsByName.keySet().iterator();

            while(nameIterator.hasNext()) {
                String name = (String)nameIterator.next();
                PathGroup changeSet = new PathGroup(name);
                Iterator pathIterator = ((List)pathsByName.get(name)).iterator();

                while(pathIterator.hasNext()) {
                    String path = (String)pathIterator.next();
                    changeSet.addFile(new File(path));
                    changeSets.put(changeSet.getLabel(), changeSet);
                }
            }

            return changeSets;
        }
    }

    private Map collectTargets(String path, List changelists, Depth3 depth) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // TargetCollector fills this map while CollectTargetsCommand runs, keeping insertion
            // order for groupByRepository.
            LinkedHashMap targets = new LinkedHashMap();
            TargetCollector collector = new TargetCollector(this, targets);
            this.execute(new CollectTargetsCommand(this, path, changelists, depth, collector));
            if (targets == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return targets;
            }
        }
    }

    private Object execute(ClientOperation command) {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Runs a command with only the instance handler.
            return this.execute(command, (ClientNotifyListener)null);
        }
    }

    /**
     * Runs one command on a fresh client built for this call. Credentials are acquired first, and
     * an IOException becomes a TalvaTraException before any client exists. The client is always
     * disposed and the tunnel config always closed, even when the command throws.
     */
    @SneakyThrows
    private Object execute(ClientOperation command, ClientNotifyListener extraHandler) {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            ISVNClient client = null;
            ElapsedTimer timer = new ElapsedTimer();
            // Stays 0 when a failure comes after the client exists but before the command starts,
            // and that 0 is what recordCall then receives.
            long startTime = 0L;

            TunnelConfig tunnelConfig;
            try {
                tunnelConfig = this.credentialsProvider.getCredentialStore();
            } catch (IOException e) {
                throw new TalvaTraException(e.getMessage(), e);
            }

            try {
                // The extra handler, when given, is combined with the instance handler, and the
                // result goes both to buildClient and to the command.
                ClientNotifyListener handler = this.wrapHandler(extraHandler);
                client = this.buildClient(handler, tunnelConfig);
                if (this.conflictResolver != null) {
                    client.setConflictResolver(this.conflictResolver);
                }

                // Timing starts after the client is built, so the three recorded values bracket
                // the command and its disposal, not client construction.
                startTime = timer.elapsed();
                return command.execute(client, handler);
            } catch (SubversionException e) {
                // unwrap a Subversion error that was tunneled through a runtime exception
                Throwable cause = e.getCause();
                // A SubversionException whose cause is a RuntimeException wrapping another
                // SubversionException is replaced by that inner one; any other shape is rethrown
                // as it came.
                if (cause instanceof RuntimeException) {
                    Throwable innerCause = cause.getCause();
                    if (innerCause instanceof SubversionException) {
                        throw (SubversionException)innerCause;
                    }
                }

                throw e;
            } catch (RuntimeException e) {
                // A runtime exception that directly wraps a SubversionException is unwrapped;
                // deeper nesting is not searched.
                Throwable cause = e.getCause();
                if (cause instanceof SubversionException) {
                    throw (SubversionException)cause;
                } else {
                    throw e;
                }
            } finally {
                // Statistics are recorded only when a client existed.
                if (client != null) {
                    long beforeDispose = timer.elapsed();
                    client.dispose();
                    long afterDispose = timer.elapsed();
                    this.operationStats.recordCall(startTime, beforeDispose, afterDispose);
                }

                // tunnelConfig is null here only if the provider returned null; it is closed after
                // the client is disposed.
                if (tunnelConfig != null) {
                    tunnelConfig.close();
                }

            }
        }
    }

    private void addFilesWithCallbacks(Set paths, boolean force, boolean noIgnores, Map revisionProperties, CommitMessageCallback messageCallback, CommitCallback commitCallback) {
        if (paths == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Runs RemovePathsCommand with the given path set; addFile, addFiles and
            // commitWithCallbacks all route here.
            this.execute(new RemovePathsCommand(this, commitCallback, paths, force, noIgnores, revisionProperties, messageCallback));
        }
    }

    private void resolveSet(Set paths, Depth depth, ConflictResult.Choice choice) {
        if (paths == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Runs ResolvePathsCommand; choice may be null.
            this.execute(new ResolvePathsCommand(this, paths, depth, choice));
        }
    }

    private void logMergeInfo(Mergeinfo.LogKind kind, String path, Revision pegRevision, String mergeSourceUrl, Revision sourcePegRevision, boolean discoverChangedPaths, Depth3 depth, Set revisionProperties, LogMessageCallback callback) {
        if (kind == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (mergeSourceUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        } else {
            // Builds MergeinfoLogCommand from the converted path and URL strings.
            this.execute(new MergeinfoLogCommand(this, callback, kind, path, pegRevision, mergeSourceUrl, sourcePegRevision, discoverChangedPaths, depth, revisionProperties));
        }
    }

    @SneakyThrows
    private ISVNClient buildClient(ClientNotifyListener handler, TunnelConfig tunnelConfig) {
        // Each call creates a new client, so no client state carries over between operations.
        ISVNClient client = createClient();
        // Configuration is applied before any handler or prompt is attached.
        if (configDirectory != null) {
            client.setConfigDirectory(configDirectory.getAbsolutePath());
        }

        client.setConfigEventHandler(new ConfigLoadHandler(this, tunnelConfig));
        // Notification and progress are wired only when some handler exists, and both receive the
        // client along with the handler.
        if (handler != null) {
            client.notification2(new ClientNotifyHandler(this, handler, client));
            client.setProgressCallback(new ClientProgressHandler(this, client, handler));
        }

        // The prompt is always installed, as AuthnCallbackAdapter inside AuthnPromptBridge,
        // whereas createRemote uses the adapter alone.
        client.setPrompt(new AuthnPromptBridge(new AuthnCallbackAdapter(this.credentialsProvider)));
        if (client == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return client;
        }
    }

    private ClientNotifyListener wrapHandler(ClientNotifyListener extraHandler) {
        // When the system property "com.talvatra.test.skipevents" equals "true", the instance
        // event handler is dropped.
        ClientNotifyListener defaultHandler = "true".equals(System.getProperty("com.talvatra.test.skipevents")) ? null : this.eventHandler;
        if (extraHandler == null) {
            return defaultHandler;
        } else {
            // With no default handler the extra handler is used alone. Otherwise both receive the
            // events, the extra handler first.
            return defaultHandler == null ? extraHandler : new CompositeNotifier(Arrays.asList(extraHandler, defaultHandler));
        }
    }

    @SneakyThrows
    private void checkCancelled() {
        // Throws the offline exception from TalvaTraException.createOfflineException;
        // @SneakyThrows lets it escape methods that do not declare it.
        if (this.cancellationCheck.isOffline()) {
            throw TalvaTraException.createOfflineException();
        }
    }

    private static ConflictResult.Choice toSvnChoice(ConflictVersion2 choice) {
        // Null gives null, as does any ConflictVersion2 missing from the table.
        return choice == null ? null : (ConflictResult.Choice)ACTION_CHOICE_MAP.get(choice);
    }

    static Set toSvnFileSet(Collection roots) {
        // Elements must be LocalRoot; a null collection gives an empty set, and paths keep
        // first-seen order without duplicates.
        LinkedHashSet paths = new LinkedHashSet();
        if (roots != null) {
            Iterator rootIterator = roots.iterator();

            while(rootIterator.hasNext()) {
                LocalRoot root = (LocalRoot)rootIterator.next();
                paths.add(PathNormalizer.toPath(root.getFile()));
            }
        }

        return paths;
    }

    private static Set toAddressSet(Collection roots) {
        // Like toSvnFileSet but keeps File objects instead of path strings; commitSet and
        // setPropertyOnAll use it before their File-based steps.
        LinkedHashSet files = new LinkedHashSet();
        if (roots != null) {
            Iterator rootIterator = roots.iterator();

            while(rootIterator.hasNext()) {
                LocalRoot root = (LocalRoot)rootIterator.next();
                files.add(root.getFile());
            }
        }

        return files;
    }

    static Set toFileSet(Collection files) {
        // Elements must be File; a null collection gives an empty set.
        LinkedHashSet paths = new LinkedHashSet();
        if (files != null) {
            Iterator fileIterator = files.iterator();

            while(fileIterator.hasNext()) {
                File file = (File)fileIterator.next();
                paths.add(PathNormalizer.toPath(file));
            }
        }

        return paths;
    }

    static Set toUrlSet(Collection urls) {
        // Null URLs are skipped rather than added as null, and a null collection gives an empty
        // set.
        LinkedHashSet result = new LinkedHashSet();
        if (urls != null) {
            Iterator urlIterator = urls.iterator();

            while(urlIterator.hasNext()) {
                RepoUrl url = (RepoUrl)urlIterator.next();
                if (url != null) {
                    result.add(urlOf(url));
                }
            }
        }

        return result;
    }

    static void cancelIfRequested(ISVNClient client, ClientNotifyListener handler) {
        // Asks the handler whether to cancel and, on CancelledException, cancels the client's
        // running operation. A ClientException from cancelOperation is logged and swallowed, so
        // the caller continues; a null handler means no check.
        if (client == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (handler != null) {
            try {
                handler.checkCancelled();
            } catch (CancelledException cancelled) {
                try {
                    client.cancelOperation();
                } catch (ClientException e) {
                    log.error("Error in canceling operation", cancelled);
                }

            }

        }
    }

    private static List listOf(Object... items) {
        // Drops null entries, so callers can pass an optional handler or listener directly:
        // listOf(a, null, b) gives [a, b]. The empty result arises only when the array itself is
        // null.
        if (items == null) {
            return Collections.emptyList();
        } else {
            ArrayList result = new ArrayList();
            Object[] array = items;
            int length = items.length;

            for(int index = 0; index < length; ++index) {
                Object item = array[index];
                if (item != null) {
                    result.add(item);
                }
            }

            return result;
        }
    }

    private static List buildCopySources(List targets, Revision defaultPegRevision, Revision revision) {
        if (defaultPegRevision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            ArrayList sources = new ArrayList();
            // targets itself is not checked, so a null list throws NullPointerException at the
            // iterator.
            Iterator targetIterator = targets.iterator();

            while(targetIterator.hasNext()) {
                RepositoryTarget target = (RepositoryTarget)targetIterator.next();
                Revision pegRevision = toRevisionOr(target.getPegRevision(), defaultPegRevision);
                sources.add(new CopySource(urlOf(target.getRepoUrl()), revision, pegRevision));
            }

            return sources;
        }
    }

    private static List buildLocalCopySources(List files) {
        ArrayList sources = new ArrayList();
        Iterator fileIterator = files.iterator();

        while(fileIterator.hasNext()) {
            File file = (File)fileIterator.next();
            // Local sources are copied from their working state, with WORKING as both revision and
            // peg.
            sources.add(new CopySource(PathNormalizer.toPath(file), Revision.WORKING, Revision.WORKING));
        }

        return sources;
    }

    private static Revision toRevisionOr(Long revision, Revision fallback) {
        // Unlike toRevision, negatives are not mapped to HEAD: -1 becomes
        // Revision.getInstance(-1), and only null falls back.
        return revision != null ? Revision.getInstance(revision) : fallback;
    }

    private static String urlOf(RepoUrl url) {
        // Null-tolerant, unlike the public methods that reject a null RepoUrl before calling it.
        return url != null ? url.getUrl() : null;
    }

    static String urlStringOf(RepoUrl url) {
        // Exposes urlOf to other classes in the package, with the same null handling.
        return urlOf(url);
    }

    /**
     * SVNKit's Apache SSH client (the one the start selects) reports a login the server refused as
     * a failed connection, which ends the operation with E210002; SVNKit's svn+ssh connector asks
     * for other credentials only after an SshAuthenticationException, so the refusal is handed on
     * as one. It also hands the server's key to the host key check in Java's encoding, where the
     * check and its question take the SSH form that fingerprints are taken of, as the other client
     * gives it. SVNKit gives the key exchange and the login ten seconds together, the host key
     * question included, so a login that failed while the key was asked about is tried once more
     * when the user accepts it, also after that wait ended.
     */
    @SneakyThrows
    private static void reportRefusedSshLogins() {
        // Reads SVNKit's static session pool by reflection; setAccessible allows reading and
        // replacing it whatever its access modifier.
        final Field field = SVNSSHConnector.class.getDeclaredField("ourSessionPool");
        field.setAccessible(true);
        final SshSessionPool pool = (SshSessionPool) field.get(null);
        // Any other pool is left in place, so the wrapper below exists only over the Apache SSH
        // pool.
        if (!(pool instanceof ApacheSshSessionPool)) {
            return;
        }
        // The replacement delegates each call to the captured original pool, which from then on is
        // reachable only through this wrapper.
        field.set(null, new SshSessionPool() {
            public SshSession openSession(String host, int port, String userName, char[] privateKey, char[] passphrase, char[] password,
                                          AgentProxy agentProxy, ISVNSSHHostVerifier verifier, int connectTimeout, int readTimeout) throws IOException {
                // Starts as an already completed false, so join never blocks when no host key
                // question was asked during an attempt.
                final AtomicReference<CompletableFuture<Boolean>> keyAccepted = new AtomicReference<>(CompletableFuture.completedFuture(false));
                // A null verifier stays null; otherwise the wrapper converts the key to SSH form
                // before the original verifier sees it.
                final ISVNSSHHostVerifier sshForm = verifier == null ? null : (hostName, hostPort, algorithm, key) -> {
                    final CompletableFuture<Boolean> answer = new CompletableFuture<>();
                    // The future is published before the question is asked, so a failing
                    // openSession can wait on the user's answer.
                    keyAccepted.set(answer);
                    try {
                        verifier.verifyHostKey(hostName, hostPort, algorithm, sshPublicKey(algorithm, key));
                        // complete(true) takes effect only when verifyHostKey returns normally,
                        // and the complete(false) in finally then has no effect. If verification
                        // throws, false is recorded and the exception still propagates.
                        answer.complete(true);
                    } finally {
                        answer.complete(false);
                    }
                };
                // At most two attempts, because the retry condition fails once attempt is above 0.
                for (int attempt = 0; ; attempt++) {
                    try {
                        return pool.openSession(host, port, userName, privateKey, passphrase, password, agentProxy, sshForm, connectTimeout, readTimeout);
                    } catch (IOException e) {
                        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                            // Walks the whole cause chain; an SSH disconnect for no more
                            // authentication methods becomes SshAuthenticationException on any
                            // attempt.
                            if (cause instanceof SshException && ((SshException) cause).getDisconnectCode() == SshConstants.SSH2_DISCONNECT_NO_MORE_AUTH_METHODS_AVAILABLE) {
                                throw new SshAuthenticationException(e.getMessage());
                            }
                        }
                        // join waits for the host key answer if the question is still open; a
                        // declined or absent question rethrows, and an accepted key earns one
                        // retry.
                        if (attempt > 0 || !keyAccepted.get().join()) {
                            throw e;
                        }
                    }
                }
            }

            public void shutdown() {
                // Shutdown passes straight to the original pool.
                pool.shutdown();
            }
        });
    }

    @SneakyThrows
    private static byte[] sshPublicKey(String algorithm, byte[] javaEncoding) {
        // Decodes the X.509 form with the key factory for the algorithm name, writes the key in
        // SSH wire encoding and returns exactly the written bytes.
        final ByteArrayBuffer key = new ByteArrayBuffer();
        key.putRawPublicKey(SecurityUtils.getKeyFactory(algorithm).generatePublic(new X509EncodedKeySpec(javaEncoding)));
        return key.getCompactData();
    }

    static {
        // The table covers seven ConflictVersion2 values; any value not listed maps to null in
        // toSvnChoice.
        HashMap choices = new HashMap();
        choices.put(ConflictVersion2.BASE, ConflictResult.Choice.chooseBase);
        choices.put(ConflictVersion2.MERGED, ConflictResult.Choice.chooseMerged);
        choices.put(ConflictVersion2.MINE_CONFLICT, ConflictResult.Choice.chooseMineConflict);
        choices.put(ConflictVersion2.MINE_FULL, ConflictResult.Choice.chooseMineFull);
        choices.put(ConflictVersion2.POSTPONE, ConflictResult.Choice.postpone);
        choices.put(ConflictVersion2.THEIRS_CONFLICT, ConflictResult.Choice.chooseTheirsConflict);
        choices.put(ConflictVersion2.THEIRS_FULL, ConflictResult.Choice.chooseTheirsFull);
        ACTION_CHOICE_MAP = Collections.unmodifiableMap(choices);
        // Runs during class initialization, so the pool is replaced before any instance of this
        // class exists.
        reportRefusedSshLogins();
        // A throwaway client supplies both version strings and is disposed right after.
        ISVNClient client = new SVNClient();
        Version version = client.getVersion();
        majorMinorVersion = version.getMajor() + "." + version.getMinor();
        runtimeVersion = client.getRuntimeVersion().toString();
        client.dispose();
    }
}
