/*
 * Wizard page that offers move candidates among the changed paths of every commit root. On apply,
 * it rewrites each root's change list so that a selected candidate replaces its source item with a
 * move item. MergeAssignmentPanel holds the candidates and their selection; loadOptions fills it
 * from the paths of all entries. The navigator shows the selected candidate after loading, and
 * again whenever the selection changes, through CommitPageListener, which reads the
 * package-visible navigator and view fields.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

final class CommitPage
        implements UnlockPanel {
    private final MergeAssignmentPanel model;
    private final ToggleOption skipToggle;
    final CommitActions view;
    final ChangeTreeTable navigator;
    private final DialogDisplayer handler;

    public CommitPage(
            ChangeSetView settings,
            CommitEnvironment parent,
            ContextConsumer cancellable,
            RepositoryContext2 loader,
            PanelFactory toolBarOwner,
            LocatorConfig configurationModel,
            Callbacks workerPool,
            DialogDisplayer handler
    ) {
        this.handler = handler;

        model = new MergeAssignmentPanel(300,
                parent.getRepository(),
                cancellable,
                loader,
                toolBarOwner,
                configurationModel,
                workerPool,
                handler);
        // Whether the toggle is allowed follows the environment's professional flag; ToggleOption
        // uses it for its label and for canToggle.
        skipToggle = new ToggleOption(settings, parent.getExpirable().isProfessional());
        navigator = settings.getPanelBuilder();
        view = new CommitActions(model);
    }

    @NotNull
    @Override
    public String getTitle() {
        String title = CommitMessages.detectMovesTitle();
        return title;
    }

    @Override
    public String getDescription() {
        return CommitMessages.renameDetectionMessage();
    }

    @NotNull
    @Override
    public Control createPanel(@NotNull Composite parent) {
        Control viewControl = model.createControl(skipToggle, parent);
        // Each call to createPanel adds a fresh listener that forwards candidate selections to the
        // navigator.
        model.addListener(new CommitPageListener(this));

        Control control = viewControl;
        return control;
    }

    @Override
    public Control getHelpControl() {
        return model.getControl();
    }

    @Override
    public void setContext(@NotNull Project context) {
        // Setting a context clears the candidates; they are filled again only by loadOptions.
        model.assignTargets(Collections.emptySet());
    }

    @Override
    public boolean hasLockedFiles(@NotNull UnlockOptions options) {
        // The page is needed only when at least one entry contributes a path; collectItems merges
        // duplicate paths across entries.
        return collectItems(options.getEntries()).size() > 0;
    }

    @Override
    public void applyChanges(@NotNull UnlockOptions options, @NotNull Runnable callback) {
        // Maps each move candidate to the filter whose paths offered it, so the second loop
        // applies a selected candidate only to its own root's change list. If one candidate
        // appears under two filters, the filter iterated last owns it.
        Map cache = new HashMap();
        Set changeFilters = Log2.requireNonNull(options.getEntries());
        for (Iterator iterator = changeFilters.iterator(); iterator.hasNext(); ) {
            ChangeFilter changeFilter = (ChangeFilter) iterator.next();
            Iterator iterator2 = changeFilter.getPaths().iterator();
            while (iterator2.hasNext()) {
                MoveGroup moveCandidates = (MoveGroup) iterator2.next();
                Iterator iterator3 = moveCandidates.getCandidates().iterator();
                while (iterator3.hasNext()) {
                    MoveCandidate moveCandidate = (MoveCandidate) iterator3.next();
                    cache.put(moveCandidate, changeFilter);
                }
            }
        }

        for (Iterator iterator = changeFilters.iterator(); iterator.hasNext(); ) {
            ChangeFilter changeFilter = (ChangeFilter) iterator.next();
            ChangeItemSet changeList = changeFilter.getChangeList();
            for (Iterator iterator2 = changeFilter.getChangeList().iterator(); iterator2.hasNext(); ) {
                ChangeItem changeItem = (ChangeItem) iterator2.next();
                changeList.add(changeItem);
            }

            Set set;
            try {
                // Selected sources are fetched once per filter. On a proxy configuration error,
                // the error is reported and the method returns without running the callback, and
                // filters handled earlier keep their rewritten lists.
                set = model.getSelectedSources();
            } catch (ProxyConfigException e) {
                ErrorReporter.report(e, handler);
                return;
            }
            for (Iterator iterator2 = set.iterator(); iterator2.hasNext(); ) {
                MoveCandidate moveCandidate = (MoveCandidate) iterator2.next();
                ChangeFilter selected = (ChangeFilter) cache.get(moveCandidate);
                // Identity check: candidates owned by another filter, and candidates absent from
                // the map (get returns null), are skipped.
                if (selected != changeFilter) {
                    continue;
                }
                // For each selected candidate, the move item takes the place of its source's item:
                // the move commits both the source and the target.
                changeList.removeKey(moveCandidate.getSource());
                changeList.add(new SmartMoveItem(moveCandidate));
            }
        }

        // The callback runs only after every filter has been processed without an error.
        callback.run();
    }

    @Override
    public void clear() {
    }

    @Override
    public void loadOptions(@NotNull UnlockOptions options) {
        Set result = collectItems(options.getEntries());
        // Requires a non-empty path set, as hasLockedFiles reports; callers should load this page
        // only when that returned true.
        Log2.assertTrue(result.size() > 0);

        // Targets are assigned through SwtThreads tied to the panel's control, before the toggle
        // and the navigator are refreshed from the new state.
        SwtThreads.runSyncUnlessDisposed(() -> {
            model.assignTargets(result);
        }, model.getControl());

        skipToggle.updateState();
        navigator.updateAdapter(this.model.getSelectedItem(), view);
    }

    @Override
    public void reset() {
    }

    @Override
    public void setEditable(boolean locked) {
    }

    /**
     * Unions the paths of all entries into one set. An empty entry set gives an empty result.
     */
    private Set collectItems(Set entries) {
        Set results = new HashSet();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            ChangeFilter changeFilter = (ChangeFilter) iterator.next();
            results.addAll(changeFilter.getPaths());
        }
        return results;
    }
}
