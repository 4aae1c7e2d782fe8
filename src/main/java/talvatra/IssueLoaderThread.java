/*
 * Loads issues on a background thread, one request at a time. Callers post a session and a
 * multi-line JQL query through request; run waits on lock, drops a request that repeats the last
 * load, then runs each query line as a search across the configured projects and streams results
 * to the owning IssueListModel through IssueBatchCollector. The owner hears invalidate before each
 * load and reload after it. All handoff fields are guarded by lock, and dispose ends the loop.
 */
package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class IssueLoaderThread extends Thread {
    private static final Logger2 LOG = Loggers.getLogger("sc.jira.issueloader");
    /**
     * Read once when the class loads and shared by every loader and collector.
     */
    static final int ISSUE_LIMIT = Settings.getInt("jira.issueLimit", 0, 2147483647, 250);
    /**
     * Guards pendingQuery, pendingSession, forceRefreshPending, forceRefresh and disposed, and is
     * the monitor for waiting and waking.
     */
    final Object lock = new Object();
    final IssueListModel owner;
    private final List projectKeys;
    private final HttpProxySettings httpClient;
    private final AuthenticationPrompt config;
    private String pendingQuery;
    private JiraConnection pendingSession;
    /**
     * Set per request and cleared when a load is taken, so it forces only that one load.
     */
    private boolean forceRefreshPending;
    /**
     * Only ever OR-ed in by request and never cleared here, so once any request asks for loadAll,
     * every later load also runs with it.
     */
    private boolean forceRefresh;
    /**
     * Package-visible so IssueBatchCollector can check it under lock between batches.
     */
    boolean disposed;

    public IssueLoaderThread(IssueListModel owner, List projectKeys, HttpProxySettings httpClient, AuthenticationPrompt config) {
        super();
        if(owner == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(projectKeys == null) {
            String paramIndex = "1";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(httpClient == null) {
            String paramIndex = "2";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(config == null) {
            String paramIndex = "3";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            this.owner = owner;
            this.projectKeys = projectKeys;
            this.httpClient = httpClient;
            this.config = config;
        }
    }

    @Override
    public void run() {
        // Declared outside both loops, so they survive across requests and across a restart after
        // an unexpected Throwable, and the repeat check compares with the last load taken.
        String query = null;
        JiraConnection session = null;
        boolean loadAll = false;

        while(true) {
            try {
                while(true) {
                    synchronized(this.lock) {
                        // Both session and query must be set; a request with either one null
                        // leaves the thread waiting.
                        while((this.pendingSession == null || this.pendingQuery == null) && !this.disposed) {
                            LOG.debug("waiting to load issues");

                            try {
                                this.lock.wait();
                            } catch (InterruptedException ex) {
                                // keep waiting for a request or disposal
                            }
                        }

                        if(this.disposed) {
                            LOG.debug("disposed");
                            return;
                        }

                        // A request is dropped when query, base URL and loadAll all match the last
                        // load and no refresh is forced; for example two request(s, q, false,
                        // false) calls in a row load once.
                        if(Objects.equals(query, this.pendingQuery) && sameSession(session, this.pendingSession) && !this.forceRefreshPending && Objects.equals(Boolean.valueOf(this.forceRefresh), Boolean.valueOf(loadAll))) {
                            LOG.debug("queries are equal, refresh not forced");
                            this.pendingQuery = null;
                            this.pendingSession = null;
                            continue;
                        }

                        query = this.pendingQuery;
                        session = this.pendingSession;
                        this.forceRefreshPending = false;
                        loadAll = this.forceRefresh;
                    }

                    // An invalid session leaves the pending request set, so unless a newer request
                    // arrives, the next pass sees it as a repeat of what was just taken and
                    // discards it.
                    if(session == null || !session.isValid()) {
                        continue;
                    }

                    JiraClient client = new JiraClient(session, this.httpClient, this.config);
                    LOG.debug("start loading: " + this.projectKeys);
                    // The model is told a load is starting before any network work.
                    this.owner.invalidate();
                    boolean truncated = false;

                    try {
                        ArrayList issues = new ArrayList();
                        ArrayList versions = new ArrayList();
                        StringBuilder projects = new StringBuilder();
                        // Builds the comma-separated project list, so keys A and B give "A,B", and
                        // gathers unreleased versions for every project.
                        Iterator iterator = this.projectKeys.iterator();

                        while(iterator.hasNext()) {
                            String projectKey = (String)iterator.next();
                            if(projects.length() > 0) {
                                projects.append(",");
                            }

                            projects.append(projectKey);

                            try {
                                if(LOG.isDebugEnabled()) {
                                    client.printProjectMetadata(projectKey);
                                }

                                versions.addAll(client.getUnreleasedVersions(projectKey, true));
                            } catch (IOException ex) {
                                LOG.warn(ex.getMessage());
                            }
                        }

                        // each line of the query is a separate JQL search
                        for(String line : (Iterable<String>)StringUtils.split(query, "\n")) {
                            // For example "project in (${projects})" with keys A and B becomes
                            // "project+in+(A,B)"; no characters other than spaces and double
                            // quotes are encoded here.
                            String jql = line.replace("${projects}", projects);
                            jql = jql.replace(" ", "+");
                            jql = jql.replace("\"", "%22");
                            // All lines share one issues list, so the limit counts issues across
                            // lines; truncated turns true once any search returns false, and the
                            // priority map is rebuilt for each line.
                            truncated |= !client.searchIssues(jql, new IssueBatchCollector(this, issues, loadAll), JiraClient.buildPriorityMap(versions));
                        }
                    } catch (LoadCancelledException ex) {
                        // Cancellation after dispose is logged, and the partial results already
                        // pushed stay with the model.
                        LOG.warn(ex.getMessage());
                    } catch (IOException ex) {
                        LOG.error(ex.getMessage(), ex);
                        // The session reports the failure; the finally block still calls reload.
                        session.fail("Connection failed.", ex);
                    } finally {
                        // Runs on every path, so the pending flag set by invalidate is always
                        // cleared.
                        this.owner.reload(truncated);
                    }

                    synchronized(this.lock) {
                        this.pendingSession = null;
                        this.pendingQuery = null;
                    }
                }
            } catch (Throwable ex) {
                LOG.error(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Overwrites any request not yet taken, so only the latest one is loaded; forceRefresh applies
     * to this load only while loadAll sticks, and notifyAll wakes the waiting thread.
     */
    public void request(JiraConnection session, String query, boolean forceRefresh, boolean loadAll) {
        synchronized(this.lock) {
            this.pendingQuery = query;
            this.pendingSession = session;
            this.forceRefreshPending = forceRefresh;
            this.forceRefresh |= loadAll;
            this.lock.notifyAll();
        }
    }

    /**
     * Sets disposed under lock and wakes the thread; run returns at its next check and a running
     * search stops at the next batch through IssueBatchCollector.
     */
    public void dispose() {
        synchronized(this.lock) {
            this.disposed = true;
            this.lock.notifyAll();
        }
    }

    /**
     * Two null sessions match, a single null does not, and otherwise only base URLs are compared.
     */
    private static boolean sameSession(JiraConnection first, JiraConnection second) {
        if(first == null) {
            return second == null;
        } else if(second == null) {
            return false;
        } else {
            return first.getBaseUrl().equals(second.getBaseUrl());
        }
    }
}
