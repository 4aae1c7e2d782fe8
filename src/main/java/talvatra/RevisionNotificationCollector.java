/*
 * Gathers Subversion client notifications during an operation and afterwards records which
 * repository locations were touched and which revisions are known for them in the transaction
 * store. handleNotify buffers update-completed and commit notifications, and handleCommit keeps
 * the latest commit result. onEvent must run off the SWT thread: it drains the buffer, maps each
 * notified path to the URL of its working copy, and then applies the commit revision to every
 * location found. getChangedLocations returns a copy of the locations found by the last onEvent.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.SwtThreads;
import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.SubversionException;

public final class RevisionNotificationCollector extends ClientEventAdapter {
    private final TransactionStore transactions;
    /**
     * Rebuilt by each onEvent. A notification carrying an error message clears what was gathered
     * before it in the batch.
     */
    private final Set changedLocations;
    private final List notifications;
    private CommitEvent2 commitInfo;

    public RevisionNotificationCollector(TransactionStore transactions) {
        this.transactions = transactions;
        this.changedLocations = new HashSet();
        this.notifications = new ArrayList();
        this.commitInfo = null;
    }

    @Override // talvatra.ClientEventAdapter
    public void handleNotify(ClientNotifyInformation information) {
        ClientNotifyInformation.Action action = information.getAction();
        // Only the five commit actions and update_completed are buffered; every other notification
        // is ignored.
        boolean relevant = action == ClientNotifyInformation.Action.commit_added || action == ClientNotifyInformation.Action.commit_deleted || action == ClientNotifyInformation.Action.commit_postfix_txdelta || action == ClientNotifyInformation.Action.commit_modified || action == ClientNotifyInformation.Action.commit_replaced;
        if (action == ClientNotifyInformation.Action.update_completed || relevant) {
            this.notifications.add(information);
        }
    }

    @Override // talvatra.ClientEventAdapter
    public void handleCommit(CommitEvent data) {
        if (data.isCommit()) {
            // Only the latest commit result is kept until onEvent applies it.
            this.commitInfo = (CommitEvent2) data.getEvent();
        }
    }

    @Override // talvatra.ClientEventAdapter
    public void onEvent(ChangeRecorder recorder, Context context, ProgressMonitor monitor) {
        SwtThreads.checkNotSwtThread();
        this.changedLocations.clear();
        // Lookup cache shared by all notifications of one batch, null results included, so each
        // path is resolved at most once per onEvent.
        Map<File, RepoUrl> all = new HashMap();
        // Works on a snapshot and empties the buffer, so the same notifications are not processed
        // again by the next onEvent.
        List<ClientNotifyInformation> temp = new ArrayList<>(this.notifications);
        this.notifications.clear();
        for (ClientNotifyInformation information : temp) {
            processNotification(information, all, context);
        }
        // Applied after all notifications so the commit revision reaches every location found,
        // then reset so it is applied only once.
        if (this.commitInfo != null) {
            applyCommit(this.commitInfo);
            this.commitInfo = null;
        }
    }

    public Set getChangedLocations() {
        return new HashSet(this.changedLocations);
    }

    private void processNotification(ClientNotifyInformation information, Map all, Context context) {
        if (information.getErrMsg() != null) {
            synchronized (this) {
                this.changedLocations.clear();
            }
        }
        if (information.getAction() == ClientNotifyInformation.Action.update_completed) {
            RepoUrl location = findLocation(new File(information.getPath()), all, context);
            if (location != null) {
                synchronized (this) {
                    this.changedLocations.add(location);
                }
                // An update marks every revision from 0 to the reported one as known, e.g. an
                // update to 120 records the range 0..120.
                recordRevisions(0L, information.getRevision(), location);
                return;
            }
            return;
        }
        // Commit notifications only mark the location as changed; the revision comes from the
        // commit result in applyCommit.
        RepoUrl location2 = findLocation(new File(information.getPath()), all, context);
        if (location2 != null) {
            synchronized (this) {
                this.changedLocations.add(location2);
            }
        }
    }

    private void applyCommit(CommitEvent2 result) {
        CommitInfo commitInfo = result.getCommitInfo();
        Set<RepoUrl> all;
        synchronized (this) {
            // Takes the live set, not a copy.
            all = this.changedLocations;
        }
        if (all != null) {
            for (RepoUrl path : all) {
                // Each location gets a single-revision range, e.g. commit 57 records 57..57.
                recordRevisions(commitInfo.getRevision(), commitInfo.getRevision(), path);
            }
        }
    }

    private void recordRevisions(long from, long to, RepoUrl location) {
        if (location == null) {
            return;
        }
        this.transactions.addRevisions(location, from, to);
    }

    /**
     * Climbs parent directories until it reaches a working copy, then resolves the URL of that
     * copy's root. Every result, null included, is stored in the cache map.
     */
    private static RepoUrl findLocation(File file, Map all, Context context) {
        if (all.containsKey(file)) {
            return (RepoUrl) all.get(file);
        }
        if (!PathResolver2.isWorkingCopy(file)) {
            File parentFile = file.getParentFile();
            // The filesystem root was passed without finding a working copy, so the path has no
            // location.
            if (parentFile == null) {
                all.put(file, null);
                return null;
            }
            RepoUrl path = findLocation(parentFile, all, context);
            all.put(file, path);
            return path;
        }
        File workingRoot = FileLocator.findWorkingRoot(file, context);
        if (workingRoot == null) {
            all.put(file, null);
            return null;
        }
        RepoUrl location = null;
        try {
            location = PathResolver2.resolveUrl(workingRoot, context);
        } catch (SubversionException e) {
        }
        all.put(file, location);
        File f = file;
        while (!f.equals(file)) {
            all.put(f, location);
            f = f.getParentFile();
        }
        return location;
    }
}
