/*
 * Holds the issue list shown by the selection panel and drives a background IssueLoaderThread.
 * Construction starts the loader and requests a first load; load opens a panel, attaches it as
 * view and requests another load, forced only when no issues have arrived yet. The loader reports
 * back through invalidate, setIssues and reload, each of which updates the fields and pushes them
 * into the view when one is attached. Closing the panel clears view through IssueLoadCallback, and
 * dispose stops the loader.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.Disposable;
import com.miratra.app.gui.SwtThreads;

public final class IssueListModel implements Disposable {
    private final IssueLoaderThread loader;
    private final JiraConnection session;
    private final IssueContext settings;
    private final DialogDisplayer environment;
    /**
     * Null until the loader first delivers issues; load and pushToView substitute an empty list
     * then.
     */
    private List issues;
    /**
     * Set by invalidate when a load starts and cleared by reload when it ends.
     */
    private boolean reloadPending;
    /**
     * Holds the flag the loader passes to reload, which is whether any search came back false.
     */
    private boolean forceRefresh;
    /**
     * Package-visible so IssueLoadCallback can clear it when the panel closes; null means no panel
     * is attached.
     */
    JiraIssueSelectionPanel view;

    /**
     * Renders one "KEY: name" line per issue, joined by newlines with no trailing one; two issues
     * give "A-1: Fix\nA-2: Test" and an empty list gives "".
     */
    public static String formatIssues(List issues) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = issues.iterator();

        while(iterator.hasNext()) {
            JiraQuery issue = (JiraQuery)iterator.next();
            builder.append(issue.getKey());
            builder.append(": ");
            builder.append(issue.getName());
            if(iterator.hasNext()) {
                builder.append("\n");
            }
        }

        return builder.toString();
    }

    /**
     * Rejects null arguments with IllegalArgumentException naming the argument index 0 to 3, then
     * delegates to the private constructor, which repeats the checks.
     */
    public static IssueListModel create(String url, List projectKeys, IssueContext settings, DialogDisplayer environment) {
        if(url == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(projectKeys == null) {
            String paramIndex = "1";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(settings == null) {
            String paramIndex = "2";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(environment == null) {
            String paramIndex = "3";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            return new IssueListModel(url, projectKeys, settings, environment);
        }
    }

    private IssueListModel(String url, List projectKeys, IssueContext settings, DialogDisplayer environment) {
        if(url == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(projectKeys == null) {
            String paramIndex = "1";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(settings == null) {
            String paramIndex = "2";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(environment == null) {
            String paramIndex = "3";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            this.settings = settings;
            this.environment = environment;
            // The thread is started before the sessions exist, but run waits until request
            // supplies both a session and a query.
            this.loader = new IssueLoaderThread(this, projectKeys, settings.getHttpConfig(), settings.createPrompt(environment));
            this.loader.start();
            BugtrackerSettings bugtrackerSettings = settings.getSettings();
            // This session, which has the displayer, is the one load later hands to the panel and
            // the loader.
            this.session = new JiraConnection(url, bugtrackerSettings, environment);
            // initial load runs without a dialog displayer
            JiraConnection initialSession = new JiraConnection(url, bugtrackerSettings, null);
            // The saved JQL is requested with forceRefresh true, so this first request is never
            // dropped as a repeat.
            this.loader.request(initialSession, JiraIssueSelectionPanel.loadJqlQueries(bugtrackerSettings), true, false);
        }
    }

    @Override
    public boolean isDisposed() {
        // Without an attached view this is false, so the model counts as live before any panel
        // opens and after one closes.
        return this.view != null && this.view.isDisposed();
    }

    /**
     * Called by the loader when a load starts; marks a reload as pending and refreshes the view
     * inside SwtThreads.runSync.
     */
    public void invalidate() {
        SwtThreads.runSync(() -> {
            this.reloadPending = true;
            this.pushToView();
        }, this);
    }

    public void setIssues(List newIssues) {
        if(newIssues == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            SwtThreads.callSyncWithCondition(() -> {
                if(newIssues == null) {
                    String paramIndex = "0";
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
                } else {
                    // Copied because IssueBatchCollector keeps appending to and trimming the same
                    // list while the search goes on.
                    this.issues = new ArrayList(newIssues);
                    this.pushToView();
                    return true;
                }
            }, null);
        }
    }

    /**
     * The loader calls this from a finally block after every load, so the pending flag is cleared
     * even when a load failed or was cancelled.
     */
    public void reload(boolean forceRefresh) {
        SwtThreads.runSync(() -> {
            this.reloadPending = false;
            this.forceRefresh = forceRefresh;
            this.pushToView();
        }, this);
    }

    /**
     * The panel gets the current snapshot first; the request that follows forces a refresh only
     * while issues is still null, so otherwise the loader may drop it as a repeat of the last
     * query.
     */
    public void load(IssuesListener listener) {
        JiraIssueSelectionPanel panel = new JiraIssueSelectionPanel(this.issues != null?this.issues:Collections.emptyList(), this.forceRefresh, this.reloadPending, this.loader, this.session, this.settings.getSettings(), this.settings.getLayoutSettings(), this.environment);
        this.view = panel;
        boolean notLoadedYet = this.issues == null;
        this.loader.request(this.session, JiraIssueSelectionPanel.loadJqlQueries(this.settings.getSettings()), notLoadedYet, false);
        // The callback clears view when the dialog ends and passes the panel's getPath result to
        // the listener on affirm.
        panel.show(new IssueLoadCallback(this, listener, panel));
    }

    public void dispose() {
        // Only marks the loader disposed and wakes it; the thread exits at its next check.
        this.loader.dispose();
    }

    private void pushToView() {
        if(this.view != null) {
            this.view.setIssues(this.issues != null?this.issues:Collections.emptyList(), this.reloadPending, this.forceRefresh);
        }
    }
}
