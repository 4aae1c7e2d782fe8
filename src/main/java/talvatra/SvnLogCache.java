/*
 * Manages one on-disk log cache directory. The static open and create methods check or initialize
 * its control file, and the instance answers log and revision queries from a RevisionStore, which
 * update and rebuild refresh from a RemoteRepository. Each public call registers in accessLock
 * through checkNotRemoved and releases in a finally block, so destroy can wait until no call is
 * running before it deletes the files. Update and rebuild also run between beginUpdate and
 * endUpdate, one at a time, and both lead into updateFrom, which spools the fetched revisions and
 * writes them into the store.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.ISVNRemote;
import lombok.SneakyThrows;

public final class SvnLogCache {
    /**
     * Class-wide monitor shared by every instance; it guards each read and write of
     * pendingRevisions.
     */
    private static final Object revisionLock;
    /**
     * Largest pending-revision count for which merge info is queried by a separate
     * MergeInfoFetcher instead of inline with the log request; fixed once in the static
     * initializer.
     */
    private static final int mergeInfoQueryThreshold;
    private final CacheLogFactory context;
    private final CacheFileLock lock;
    private final RevisionStore revisionIndex;
    private final CacheControlFile metadata;
    private final ExternalsCache urls;
    private final Logger2 logger;
    /**
     * Counts public calls in progress: checkNotRemoved increments it, each public method
     * decrements it in its finally block, and destroy waits for it to become idle.
     */
    private final CounterLock accessLock;
    /**
     * Stays at one while update or rebuild runs; beginUpdate waits for zero before it increments.
     */
    private final CounterLock updateLock;
    /**
     * Monitor supplied by the caller; checkNotRemoved and destroy both synchronize on it, so a
     * call cannot register while destroy checks the flag, waits and deletes.
     */
    private final Object destroyLock;
    /**
     * Revisions the running updateFrom is processing, end minus start; null whenever no update
     * runs.
     */
    private Long pendingRevisions;
    /**
     * Set by destroy only after deletion succeeds; from then on checkNotRemoved throws.
     */
    private boolean removed;

    /**
     * If the control file is missing, lacks a cache path, version or uuid, or has a version other
     * than "7", the whole directory is deleted and null is returned instead of an instance;
     * IOExceptions are wrapped as cache errors.
     */
    public static SvnLogCache open(File directory, Object destroyLock) throws TalvaTraException {
        try {
            CacheControlFile control = new CacheControlFile(directory);
            if(isObsolete(control)) {
                CacheLogFactory context = new CacheLogFactory(directory);
                context.getLogger(null).warn("Cached information is either obsolete or defect, going to destroy " + directory.getAbsolutePath() + " now.");
                deleteCache(control);
                return null;
            } else {
                return new SvnLogCache(control, destroyLock);
            }
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        }
    }

    /**
     * Returns the cache already in destination when it opens. Otherwise, including when open has
     * just deleted an obsolete one, it creates the directory, writes a control file with version
     * "7", last update revision 0, the remote uuid, the cache path and the mergeinfo flag, plus a
     * urls file holding rootUrl, and opens the result.
     */
    public static SvnLogCache create(File destination, RepoUrl rootUrl, RepositoryFactory repositoryFactory, boolean mergeinfo, Object destroyLock) throws TalvaTraException {
        try {
            CacheControlFile control = new CacheControlFile(destination);
            if(destination.isDirectory() && control.exists()) {
                SvnLogCache existing = open(destination, destroyLock);
                if(existing != null) {
                    return existing;
                }
            }

            if(!destination.exists() && !destination.mkdirs()) {
                throw new IOException("Could not create \'" + destination + "\'.");
            } else {
                RemoteRepository remote = repositoryFactory.open(rootUrl);
                RepositoryPath cachePath = remote.getRootUrl().getPath();
                control.setVersion("7");
                control.setLastUpdateRevision(0L);
                control.setUuid(remote.getUuid());
                // The cache path is rootUrl's path relative to the repository root path reported
                // by the remote.
                control.setCachePath(PathUtil.relativePath(cachePath.getPath(), rootUrl.getPath().getPath()));
                control.setMergeInfoCached(mergeinfo);
                (new ExternalsCache(new File(destination, "urls"))).add(rootUrl);
                // The control values written above pass isObsolete, so this open should give an
                // instance, which requireNonNull asserts.
                SvnLogCache repo = open(destination, destroyLock);
                Checks.requireNonNull(repo);
                return repo;
            }
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        }
    }

    /**
     * Asserts a version "7" control file with a cache path, then takes the directory's lock file
     * before opening the urls file and the revision store. Both counters start at zero.
     */
    private SvnLogCache(CacheControlFile control, Object destroyLock) throws IOException {
        this.destroyLock = destroyLock;
        Checks.assertTrue(control.exists());
        Checks.assertTrue(control.getVersion().equals("7"), control.getVersion());
        Checks.requireNonNull((Object)control.getCachePath());
        File directory = control.getDirectory();
        this.context = new CacheLogFactory(directory);
        this.lock = CacheFileLock.acquire(new File(directory, "lock"), this.context);
        this.metadata = control;
        this.urls = new ExternalsCache(new File(directory, "urls"));
        this.revisionIndex = new RevisionStore(directory, this.context);
        this.logger = this.context.getLogger(null);
        this.accessLock = new CounterLock(0, destroyLock);
        this.updateLock = new CounterLock(0);
    }

    @Override
    public String toString() {
        return this.metadata.getDirectory().getName();
    }

    /**
     * Same value as toString, the cache directory's name; used in log messages.
     */
    public String getName3() {
        return this.metadata.getDirectory().getName();
    }

    /**
     * Returns the cache path stored in the control file, not a full URL; resolveUrl joins it onto
     * the cached root URL.
     */
    public String getRootUrl() throws TalvaTraException {
        this.checkNotRemoved();

        String result;
        try {
            result = this.metadata.getCachePath();
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    @SneakyThrows
    public boolean isComplete() {
        this.checkNotRemoved();

        boolean result;
        try {
            result = this.metadata.hasBeenIndexed();
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    public List getUrls() throws TalvaTraException {
        this.checkNotRemoved();

        List result;
        try {
            result = this.urls.getEntries();
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    @SneakyThrows
    public boolean isConsistent() {
        this.checkNotRemoved();

        boolean result;
        try {
            result = this.revisionIndex.hasRevisions();
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    /**
     * Returns the stored mergeinfo flag of this cache.
     */
    public boolean hasMergeInfo() throws TalvaTraException {
        this.checkNotRemoved();

        boolean result;
        try {
            // The flag is read once for the debug message and again for the result.
            if(this.metadata.checkMergeInfoCached()) {
                this.logger.debug("Cache " + this.getName3() + " contains mergeinfo.");
            }

            result = this.metadata.checkMergeInfoCached();
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    /**
     * Read under the class-wide lock; null outside a running updateFrom.
     */
    public Long getPendingRevisions() {
        synchronized(revisionLock) {
            return this.pendingRevisions;
        }
    }

    public long getLatestRevision() throws TalvaTraException {
        this.checkNotRemoved();

        long result;
        try {
            long headRevision = this.revisionIndex.getHeadRevision();
            this.logger.trace("LatestRevision is " + headRevision);
            result = headRevision;
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    @SneakyThrows
    public String toCachedPath(RepoUrl url) {
        this.checkNotRemoved();

        String result;
        try {
            result = this.urls.resolveRelativePath(url, this.metadata);
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    @SneakyThrows
    public RepoUrl getCachedRoot(RepoUrl url) {
        this.checkNotRemoved();

        RepoUrl result;
        try {
            result = this.urls.findCacheRoot(url, this.metadata);
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    /**
     * Replaces the path of url's cached root URL with the stored cache path. The nested
     * getCachedRoot and getRootUrl calls each register and release their own access, so the
     * counter drops back to this call's own registration after each.
     */
    public RepoUrl resolveUrl(RepoUrl url) throws TalvaTraException {
        this.checkNotRemoved();

        RepoUrl result;
        try {
            RepoUrl root = this.getCachedRoot(url);
            String cachePath = this.getRootUrl();
            result = root.withPath(RepositoryPath.fromString(cachePath));
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    /**
     * Stale when no stored URL covers url, when the stored uuid differs from the remote one, or
     * when the cached root for url differs from the remote root. The early returns still pass
     * through the finally that releases the access.
     */
    public boolean isStale(RepositoryFactory repositoryFactory, RepoUrl url) throws TalvaTraException {
        this.checkNotRemoved();

        boolean result;
        try {
            RemoteRepository remote = repositoryFactory.open(url);
            boolean hits = false;
            Iterator entries = this.urls.getEntries().iterator();

            while(entries.hasNext()) {
                RepoUrl entry = (RepoUrl)entries.next();
                hits |= entry.covers(url);
            }

            if(!hits) {
                return true;
            }

            String remoteUuid = remote.getUuid();
            String cachedUuid = this.metadata.getUuid();
            // The uuid comparison is skipped when no uuid is stored or the stored one contains
            // ':'.
            if(cachedUuid != null && !cachedUuid.contains(":") && !remoteUuid.equals(cachedUuid)) {
                return true;
            }

            RepoUrl remoteRoot = remote.getRootUrl();
            RepoUrl cachedRoot = this.getCachedRoot(url);
            result = !cachedRoot.equals(remoteRoot);
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    @SneakyThrows
    public Long getDatedRevision(long date, RepoUrl url) {
        this.checkNotRemoved();

        Long result;
        try {
            String cachedPath = this.urls.resolveRelativePath(url, this.metadata);
            if(cachedPath == null) {
                throw CacheErrors.createCacheError("\'" + url + "\' is not beyond cache root.");
            }

            long revision = this.revisionIndex.getRevisionByDate(date);
            // The store answers -1 when no revision matches the date; that case is returned as
            // null.
            Long datedRevision = revision != -1L?new Long(revision):null;
            this.logger.trace("DatedRevision for " + date + " is " + datedRevision);
            result = datedRevision;
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

        return result;
    }

    /**
     * Both bounds must be non-negative and are clamped to the store's head. Example: head 500,
     * from 800, to 10 gives start 500 and end 10. A limit of zero or less means no limit
     * (Long.MAX_VALUE), and entries reach the handler through CallbackEntrySink.
     */
    public void fetchRevisions(RepoUrl url, String[] paths, long fromRevision, long toRevision, boolean stopOnCopy, boolean discoverChangedPaths, long limit, LogEntryHandler handler, boolean reportRestrictedTransactions, ProgressListener progressListener) throws TalvaTraException {
        this.checkNotRemoved();

        try {
            this.logger.trace("Retrieving revisions for " + url + " [" + join(paths) + "], startRevision=" + fromRevision + ", endRevision=" + toRevision + ", stopOnCopy=" + stopOnCopy + ", reportPaths" + ",limit=" + limit + ", reportRestrictedTransactions=" + reportRestrictedTransactions);
            String cachedPath = this.urls.resolveRelativePath(url, this.metadata);
            if(cachedPath == null) {
                throw CacheErrors.createCacheError("\'" + url + "\' is not beyond cache root.");
            }

            Checks.assertTrue(fromRevision >= 0L, String.valueOf(fromRevision));
            Checks.assertTrue(toRevision >= 0L, String.valueOf(toRevision));
            long headRevision = this.revisionIndex.getHeadRevision();
            long startRevision = Math.min(headRevision, fromRevision);
            long endRevision = Math.min(headRevision, toRevision);
            this.revisionIndex.replay(startRevision, endRevision, cachedPath, paths, new CallbackEntrySink(handler), stopOnCopy, discoverChangedPaths, reportRestrictedTransactions, limit > 0L?limit:Long.MAX_VALUE, progressListener);
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

    }

    public void update(RepoUrl url, RepositoryFactory repositoryFactory, ProgressListener progressListener) throws TalvaTraException {
        this.checkNotRemoved();

        try {
            this.beginUpdate(progressListener);

            try {
                this.logger.trace("Update " + url);
                this.checkConsistency(repositoryFactory, url);
                RemoteRepository remote = this.openRepository(url, repositoryFactory, (Finishable)progressListener);
                long headRevision = this.revisionIndex.getHeadRevision();
                // With a non-empty store and a remote head not past the recorded last update
                // revision, only the update time changes. Example: store head 120, remote latest
                // 120, last update 120 returns here.
                if(headRevision >= 0L && remote.getLatestRevision() <= this.metadata.getLastUpdateRevision()) {
                    this.metadata.setLastUpdateTime(new Date());
                    return;
                }

                // Reset to 0 so that, until updateFrom records its end revision, the control file
                // does not report the store as current. Fetching resumes at head + 1, which is
                // revision 0 when the store head is -1.
                this.metadata.setLastUpdateRevision(0L);
                this.updateFrom(remote, headRevision + 1L, null, progressListener, repositoryFactory);
            } finally {
                this.endUpdate();
            }
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

    }

    @SneakyThrows
    public void rebuild(RepoUrl url, RepositoryFactory repositoryFactory, ProgressListener progressListener, long startRevision, Boolean mergeinfo) {
        this.checkNotRemoved();

        try {
            this.beginUpdate(progressListener);

            try {
                this.logger.trace("Rebuild " + url + " from " + startRevision);
                boolean fromScratch = startRevision <= 0L;
                if(!fromScratch) {
                    this.checkConsistency(repositoryFactory, url);
                }

                RemoteRepository remote = this.openRepository(url, repositoryFactory, (Finishable)progressListener);
                if(!fromScratch) {
                    startRevision = this.revisionIndex.cropTo(startRevision);
                    this.metadata.setLastUpdateRevision(startRevision);
                } else {
                    this.revisionIndex.delete();
                    this.metadata.setUuid(remote.getUuid());
                    this.metadata.setLastUpdateTime((Date)null);
                    this.metadata.setLastUpdateRevision(startRevision);
                    this.urls.clear();
                    this.urls.add(url);
                }

                // The indexed and non-monotonic-dates flags are set for a partial rebuild and
                // cleared for one from scratch.
                this.metadata.setHasBeenIndexed(!fromScratch);
                this.metadata.setHasNonMonotonicRevisionDates(!fromScratch);
                (new RevisionSpool(this.metadata.getDirectory())).sync();
                // The spool was synced just before this; updateFrom then calls recover on a new
                // spool over the same directory.
                this.updateFrom(remote, startRevision, mergeinfo, progressListener, repositoryFactory);
            } finally {
                this.endUpdate();
            }

        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }
    }

    public void fetchLog(RepoUrl url, String[] paths, RevisionRange3 targetRevision, RevisionRange3 startRevision, RevisionRange3 endRevision, boolean stopOnCopy, boolean discoverChangedPaths, boolean includeMergedRevisions, long limit, boolean checkPathsAgainstRepository, boolean queryRepository, LogEntryHandler handler, RepositoryFactory repositoryFactory, ProgressListener progressListener) throws TalvaTraException {
        this.checkNotRemoved();

        try {
            // Defaults: only a start gives the single range start..start; no start means HEAD down
            // to the given end, or HEAD down to 0 when the end is missing too.
            if(startRevision.isValid() && !endRevision.isValid()) {
                endRevision = startRevision;
            } else if(!startRevision.isValid()) {
                startRevision = RevisionRange3.HEAD;
                if(!endRevision.isValid()) {
                    endRevision = RevisionRange3.of(0L);
                }
            }

            // No paths means the whole cached path, passed as one empty relative path.
            if(paths == null || paths.length == 0) {
                paths = new String[]{""};
            }

            long cacheStartRevision = this.resolveRevision(startRevision, url, repositoryFactory);
            long cacheEndRevision = this.resolveRevision(endRevision, url, repositoryFactory);
            long targetRev = this.resolveRevision(targetRevision, url, repositoryFactory);
            // A bound that resolves to -1 ends the call silently with no entries delivered.
            if(cacheStartRevision == -1L || cacheEndRevision == -1L) {
                return;
            }

            // The cache is refreshed first only when a factory is given and its head is below the
            // target revision.
            if(repositoryFactory != null && this.revisionIndex.getHeadRevision() < targetRev) {
                this.update(url, repositoryFactory, progressListener);
            }

            // url is mapped to its name at the later of the two bounds by following copies back
            // from the target revision.
            RepoUrl rootUrl = this.findCopyRoot(targetRev, url, Math.max(cacheStartRevision, cacheEndRevision));
            // The factory is forwarded only when queryRepository is set; otherwise fetchLogRange
            // neither updates nor checks against the remote.
            this.fetchLogRange(rootUrl, paths, cacheStartRevision, cacheEndRevision, stopOnCopy, discoverChangedPaths, includeMergedRevisions, limit, checkPathsAgainstRepository, handler, queryRepository?repositoryFactory:null, progressListener);
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

    }

    public void fetchLogRange(RepoUrl url, String[] paths, long startRevision, long endRevision, boolean stopOnCopy, boolean discoverChangedPaths, boolean includeMergedRevisions, long limit, boolean checkPathsAgainstRepository, LogEntryHandler handler, RepositoryFactory repositoryFactory, ProgressListener progressListener) throws TalvaTraException {
        this.checkNotRemoved();

        try {
            this.logger.trace("Log " + url + " [" + join(paths) + "], startRevision=" + startRevision + ", endRevision=" + endRevision + ", stopOnCopy=" + stopOnCopy + ", reportPaths" + ", limit=" + limit + ", repositoryFactory=" + (repositoryFactory != null) + ", checkPathsAgainstRepository=" + checkPathsAgainstRepository);
            String cachedPath = this.urls.resolveRelativePath(url, this.metadata);
            if(cachedPath == null) {
                throw CacheErrors.createCacheError("\'" + url + "\' is not beyond cache root.");
            }

            // url's path relative to the cache root path joined with the cache path; it must be
            // non-null, so url has to lie within the cached path.
            String cachedRootPath = PathUtil.relativePath(PathUtil.join(this.urls.findCacheRoot(url, this.metadata).getPath().getPath(), this.metadata.getCachePath()), url.getPath().getPath());
            Checks.requireNonNull((Object)cachedRootPath);
            long maxRevision = Math.max(startRevision, endRevision);
            long lastUpdateRevision = this.metadata.getLastUpdateRevision();
            // An update is needed only when a factory is given and the last update revision is
            // below the higher bound.
            boolean mustUpdate = repositoryFactory != null && lastUpdateRevision < maxRevision;
            // share of the progress spent on updating the cache before reading from it
            double fraction = Math.pow((double)(maxRevision - lastUpdateRevision) / (double)(maxRevision - Math.min(startRevision, endRevision)), 0.8D);
            // Example: start 100, end 200, last update 150 gives (50 / 100)^0.8, about 0.57, so
            // roughly 57% of the progress goes to the update and the rest to reading.
            SubProgress updateProgress = progressListener != null && mustUpdate?new SubProgress(progressListener, 0.0D, fraction):null;
            ProgressListener logProgress = progressListener != null && mustUpdate?new SubProgress(progressListener, fraction, 1.0D):progressListener;
            if(mustUpdate) {
                this.update(url, repositoryFactory, updateProgress);
            } else if(repositoryFactory != null) {
                this.checkConsistency(repositoryFactory, url);
            }

            // Merged revisions can only be served when merge info was cached.
            if(includeMergedRevisions && !this.metadata.checkMergeInfoCached()) {
                throw CacheErrors.createCacheError("The cache does not support merge information.");
            }

            // Each requested path must exist as a file or directory at startRevision in the
            // remote; one missing path aborts the whole call. The check runs only when both the
            // flag and a factory are given.
            if(checkPathsAgainstRepository && repositoryFactory != null) {
                RemoteRepository remote = repositoryFactory.open(url);

                for(int i = 0; i < paths.length; ++i) {
                    String path = paths[i];
                    RepoUrl repoUrl = url.withPath(RepositoryPath.fromString(path));
                    NodeType nodeType = remote.getInfoByUrl(repoUrl, Long.valueOf(startRevision));
                    if(nodeType != NodeType.FILE && nodeType != NodeType.DIR) {
                        throw CacheErrors.createCacheError(repoUrl.getPath().getPath() + " does not exist at revision " + startRevision + ".");
                    }
                }
            }

            // A plain string prefix test: true when any requested path, joined to cachedRootPath,
            // is a prefix of the cache path. The result is passed to fetchRevisions as
            // reportRestrictedTransactions.
            boolean coversCachePath = false;

            for(int i = 0; i < paths.length; ++i) {
                String path = paths[i];
                String requestedPath = PathUtil.join(cachedRootPath, path);
                if(this.metadata.getCachePath().startsWith(requestedPath)) {
                    coversCachePath = true;
                }
            }

            this.fetchRevisions(url, paths, startRevision, endRevision, stopOnCopy, discoverChangedPaths, limit, handler, coversCachePath, logProgress);
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

    }

    @SneakyThrows
    public synchronized void exportAnonymized(File directory, File mapping, ProgressListener progressListener) {
        this.checkNotRemoved();

        try {
            ExportPathMapper mapper = new ExportPathMapper();
            FileUtils3.copyFile(this.metadata.getControlFile(), new File(directory, this.metadata.getControlFile().getName()));
            CacheControlFile exportControl = new CacheControlFile(directory);
            exportControl.setCachePath(mapper.map(this.metadata.getCachePath()));
            ExternalsCache exportUrls = new ExternalsCache(new File(directory, this.urls.getFile().getName()));
            Iterator entries = this.urls.getEntries().iterator();

            while(entries.hasNext()) {
                RepoUrl entry = (RepoUrl)entries.next();
                exportUrls.add(RepoUrl.createWithPort(entry.getScheme(), null, "host", Integer.valueOf(-1), mapper.map(entry.getPath().getPath())));
            }

            // The store is exported through the same mapper, so entry paths and the mapping file
            // agree; a failed verifyAndRepair aborts before any mapping is written.
            this.revisionIndex.exportTo(directory, mapper, progressListener, Activity.READING);
            if(!this.revisionIndex.verifyAndRepair()) {
                throw CacheErrors.createCacheError("Obfuscation of Log Cache failed.");
            } else {
                FileOutputStream out = new FileOutputStream(mapping);

                // The stream is closed in finally even when dump throws.
                try {
                    mapper.dump(out);
                } finally {
                    out.close();
                }

            }
        } catch (IOException e) {
            throw CacheErrors.createCacheError(e);
        } finally {
            this.accessLock.decrement();
        }

    }

    @SneakyThrows
    public synchronized void destroy(ProgressListener progressListener) {
        synchronized(this.destroyLock) {
            if(this.removed) {
                return;
            }

            while(!this.accessLock.isIdle()) {
                progressListener.finish();
                this.accessLock.awaitZero(1000L);
            }

            this.context.getLogger(null).info("Destroy");
            this.releaseLock();

            try {
                deleteCache(this.metadata);
            } catch (IOException e) {
                throw CacheErrors.createCacheError(e);
            }

            this.removed = true;
        }
    }

    /**
     * No-op when no lock is held; a release that returns false becomes a cache error.
     */
    void releaseLock() throws TalvaTraException {
        if(this.lock != null && !this.lock.release()) {
            throw CacheErrors.createCacheError("Could not release lock for " + this.metadata.getDirectory());
        }
    }

    // Registers an access; every caller releases it again via accessLock.decrement().
    @SneakyThrows
    void checkNotRemoved() {
        synchronized(this.destroyLock) {
            if(this.removed) {
                throw CacheErrors.createCacheError("Cache is currently being removed, or has already been removed.");
            }

            this.accessLock.increment();
        }
    }

    /**
     * After the decrement the counter must be exactly zero again, which the assertion checks.
     */
    private void endUpdate() {
        synchronized(this.updateLock) {
            this.updateLock.decrement();
            Checks.assertTrue(this.updateLock.isIdle());
        }
    }

    /**
     * Waits in one-second rounds, calling monitor.finish() each round, until no update runs, then
     * marks one as running.
     */
    private void beginUpdate(ProgressListener monitor) throws CancelledException {
        synchronized(this.updateLock) {
            while(!this.updateLock.isIdle()) {
                monitor.finish();
                this.updateLock.awaitZero(1000L);
            }

            this.updateLock.increment();
        }
    }

    @SneakyThrows
    private RepoUrl findCopyRoot(long targetRevision, RepoUrl url, long sourceRevision) throws IOException {
        if(sourceRevision >= targetRevision) {
            return url;
        } else {
            // follow copies backwards from the target revision to find the path at the source revision
            RevisionPathTracker pathTracker = new RevisionPathTracker(this.toCachedPath(url));
            // Replays from the lower of the target and the store head down to sourceRevision + 1
            // over the whole repository. Example: target 300, head 250, source 200 replays 250
            // down to 201.
            this.revisionIndex.replay(Math.min(targetRevision, this.revisionIndex.getHeadRevision()), sourceRevision + 1L, "/", new String[]{"/"}, pathTracker, false, true, false, Long.MAX_VALUE, new NullProgress());
            String path = PathUtil.normalize(pathTracker.getPath());
            RepoUrl rootUrl = this.getCachedRoot(url);
            // The result keeps the root's scheme, user info and host, uses port -1 when the root
            // has none, and joins the tracked path onto the root path.
            return RepoUrl.createWithPort(rootUrl.getScheme(), rootUrl.getUserInfo(), rootUrl.getHost(), Integer.valueOf(rootUrl.hasPort()?rootUrl.getPort().intValue():-1), PathUtil.join(rootUrl.getPath().getPath(), path));
        }
    }

    /**
     * Numeric revisions pass through. HEAD is the store head without a factory, or the remote's
     * latest revision with one; any other revision kind throws.
     */
    private long resolveRevision(RevisionRange3 revision, RepoUrl url, RepositoryFactory repositoryFactory) throws TalvaTraException {
        if(revision.isNumber()) {
            return revision.getNumber2();
        } else if(repositoryFactory == null) {
            if(revision == RevisionRange3.HEAD) {
                return this.getLatestRevision();
            } else {
                throw new TalvaTraException("Can\'t determine revision number for \'" + revision + "\'.");
            }
        } else {
            RemoteRepository repository = repositoryFactory.open(url);
            if(revision == RevisionRange3.HEAD) {
                return repository.getLatestRevision();
            } else {
                throw new TalvaTraException("Can\'t evaluate SuSvnRevision of type " + revision.toString());
            }
        }
    }

    private void updateFrom(RemoteRepository remote, long startRevision, Boolean mergeinfo, ProgressListener progressListener, RepositoryFactory repositoryFactory) throws IOException, TalvaTraException {
        this.logger.trace("Updating, starting with " + startRevision);
        long endRevision = remote.getLatestRevision();
        // A negative latest revision from the remote means it could not be determined.
        if(endRevision < 0L) {
            throw new TalvaTraException("Can\'t determine latest revision for " + remote.getUrl().getUrlString() + ".");
        } else if(startRevision > endRevision) {
            this.metadata.setLastUpdateTime(new Date());
            this.metadata.setLastUpdateRevision(endRevision);
        } else {
            // The explicit mergeinfo argument is used only for a fresh start at revision 0;
            // otherwise the stored flag applies. Either way it is dropped when the remote lacks
            // the mergeinfo capability, and the result is stored.
            boolean checkMergeinfo = startRevision > 0L || mergeinfo == null?this.metadata.checkMergeInfoCached():mergeinfo.booleanValue();
            if(checkMergeinfo && !remote.hasCapability(ISVNRemote.Capability.mergeinfo)) {
                checkMergeinfo = false;
            }

            this.metadata.setMergeInfoCached(checkMergeinfo);

            try {
                RevisionSpool spool = new RevisionSpool(this.metadata.getDirectory());
                // resumeFrom -1 means nothing to recover, so start..end is fetched in one pass
                // with the full progress range.
                long resumeFrom = spool.recover();
                SubProgress spoolProgress;
                ProgressListener writeProgress;
                long nextStartRevision;
                if(resumeFrom == -1L) {
                    spool.setLatestRevision(endRevision);
                    nextStartRevision = -1L;
                    spoolProgress = null;
                    writeProgress = progressListener;
                } else {
                    // an interrupted spool is completed first, the rest is fetched afterwards
                    nextStartRevision = spool.getLatestRevision() + 1L;
                    spoolProgress = new SubProgress(progressListener, 0.5D, 1.0D);
                    writeProgress = new SubProgress(progressListener, 0.0D, 0.5D);
                    endRevision = resumeFrom - 1L;
                }

                synchronized(revisionLock) {
                    // The count is end minus start, for example 49 for revisions 101..150.
                    this.pendingRevisions = new Long(endRevision - startRevision);
                }

                try {
                    try {
                        boolean retrieveMergeinfoInline;
                        boolean retrieveMergeinfoExternally;
                        // Small batches, up to the threshold, get merge info through the separate
                        // fetcher; larger ones request it inline with the log; none when merge
                        // info is off.
                        if(!checkMergeinfo) {
                            retrieveMergeinfoExternally = false;
                            retrieveMergeinfoInline = false;
                        } else if(this.pendingRevisions.longValue() <= (long)mergeInfoQueryThreshold) {
                            retrieveMergeinfoExternally = true;
                            retrieveMergeinfoInline = false;
                        } else {
                            retrieveMergeinfoExternally = false;
                            retrieveMergeinfoInline = true;
                        }

                        RepoUrl repoUrl = remote.getRootUrl().withPath(RepositoryPath.fromString(this.metadata.getCachePath()));
                        MergeInfoFetcher mergeInfoFetcher = new MergeInfoFetcher(repositoryFactory, repoUrl, spool, this.context, retrieveMergeinfoExternally);
                        // The writer reports into the first 80% of this pass's write progress.
                        RevisionWriter revisionWriter = new RevisionWriter(spool, new SubProgress(writeProgress, 0.0D, 0.8D), endRevision, startRevision, mergeInfoFetcher, this.revisionIndex, this.metadata, this.context);
                        // The log request and the fetcher run only for a non-empty range;
                        // writeRevisions runs either way.
                        if(endRevision >= startRevision) {
                            mergeInfoFetcher.start();
                            String cachePath = this.metadata.getCachePath();

                            assert cachePath != null;

                            // The log is requested for the repository root from endRevision down
                            // to startRevision, and entries reach the writer through
                            // TruncatingLogHandler.
                            remote.getLogByPaths(Collections.singletonList(RepositoryPath.root), Long.valueOf(endRevision), Long.valueOf(startRevision), null, true, true, retrieveMergeinfoInline, LogFlags.DEFAULT, new TruncatingLogHandler(revisionWriter, this.context));
                            mergeInfoFetcher.stop();
                        }

                        revisionWriter.writeRevisions();
                    } finally {
                        // The spool is closed even when fetching or writing fails; it is synced
                        // only after success.
                        spool.close();
                    }

                    spool.sync();
                    if(resumeFrom != -1L) {
                        // The recursive pass gets null for mergeinfo, so it uses the flag stored
                        // above.
                        this.updateFrom(remote, nextStartRevision, null, spoolProgress, repositoryFactory);
                    }
                } finally {
                    // Cleared even on failure; the recursive pass sets and clears the count for
                    // itself before this runs.
                    synchronized(revisionLock) {
                        this.pendingRevisions = null;
                    }
                }
            } finally {
                if(progressListener != null) {
                    // The final progress report is sent even when the update fails.
                    progressListener.update(endRevision, 1.0D, Activity.WRITING);
                }

            }

            this.metadata.setLastUpdateTime(new Date());
            this.metadata.setLastUpdateRevision(endRevision);
        }
    }

    /**
     * The remote is opened at the cached root with the cache path as its path, not at url itself.
     */
    private RemoteRepository openRepository(RepoUrl url, RepositoryFactory repositoryFactory, Finishable monitor) throws IOException, TalvaTraException {
        RepoUrl cachedRoot = this.urls.findCacheRoot(url, this.metadata);
        if(cachedRoot == null) {
            throw CacheErrors.createCacheError("Can\'t evaluate cached repository root for " + url);
        } else {
            String cachedUrl = this.metadata.getCachePath();

            assert cachedUrl != null;

            cachedRoot = cachedRoot.withPath(RepositoryPath.fromString(cachedUrl));
            this.logger.trace("Cached repository root for " + url + " is " + cachedRoot);
            // A cancel adapter is attached only when a monitor is given.
            return repositoryFactory.open(cachedRoot, monitor != null?new CancelCallbackAdapter(this, monitor):null);
        }
    }

    private void checkConsistency(RepositoryFactory repositoryFactory, RepoUrl url) throws IOException, TalvaTraException {
        if(this.isStale(repositoryFactory, url)) {
            throw CacheErrors.createCacheError("Cached information for " + url + " do not match to the linked repository, please rebuild the cache.");
        } else {
            // When the store fails verifyAndRepair, the last update revision is lowered to the
            // store head so the next update fetches everything after it.
            if(!this.revisionIndex.verifyAndRepair()) {
                this.metadata.setLastUpdateRevision(this.revisionIndex.getHeadRevision());
            }

        }
    }

    /**
     * Missing file, or a missing cache path, version or uuid, counts as obsolete; otherwise only
     * version "7" is current.
     */
    private static boolean isObsolete(CacheControlFile control) throws IOException {
        if(!control.exists()) {
            return true;
        } else if(control.getCachePath() != null && control.getVersion() != null && control.getUuid() != null) {
            return !"7".equals(control.getVersion());
        } else {
            return true;
        }
    }

    private static void deleteCache(CacheControlFile control) throws IOException {
        File cacheDir = control.getDirectory();
        File[] files = cacheDir.listFiles();
        // A directory that cannot be listed, for example one that is already gone, is left without
        // error.
        if(files == null) {
            return;
        }

        // Only these file names are deleted. The first unknown name aborts with an IOException,
        // and files earlier in the listing are already deleted by then.
        HashSet knownFiles = new HashSet();
        knownFiles.add("control");
        knownFiles.add("entries.data");
        knownFiles.add("entries.index");
        knownFiles.add("entries.mergeinfo");
        knownFiles.add("entries.overview");
        knownFiles.add("entries.state");
        knownFiles.add("lock");
        knownFiles.add("spool.index");
        knownFiles.add("spool.entries");
        knownFiles.add("spool.mergeinfo");
        knownFiles.add("urls");

        File file;
        for(int i = 0; i < files.length; ++i) {
            file = files[i];
            if(!knownFiles.contains(file.getName())) {
                throw new IOException("Unrecognized file \'" + file + "\'. Please cleanup " + cacheDir + " manually!");
            }

            if(!file.delete()) {
                throw new IOException("Could not delete " + file + ".");
            }
        }

        if(!cacheDir.delete()) {
            throw new IOException("Could not delete " + cacheDir + ".");
        }
    }

    /**
     * Comma-separated for log messages: {"a", "b"} gives "a, b" and an empty array gives "".
     */
    private static String join(String[] strings) {
        StringBuffer resultBuffer = new StringBuffer();

        for(int i = 0; i < strings.length; ++i) {
            resultBuffer.append(strings[i]);
            if(i < strings.length - 1) {
                resultBuffer.append(", ");
            }
        }

        return resultBuffer.toString();
    }

    static {
        revisionLock = new Object();
        // Defaults to 100 unless the setting logcache.mergeInfoQueryThreshold holds another
        // number; a non-numeric value keeps 100.
        int mergeInfoQueryThresholdSetting = 100;

        try {
            mergeInfoQueryThresholdSetting = Integer.parseInt(Settings.getString("logcache.mergeInfoQueryThreshold", String.valueOf(mergeInfoQueryThresholdSetting)));
        } catch (NumberFormatException e) {
            // keep the default threshold
        }

        mergeInfoQueryThreshold = mergeInfoQueryThresholdSetting;
    }
}
