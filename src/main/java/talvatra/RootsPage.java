/*
 * Wizard page shown for more than one commit root. It lists the roots with checkboxes and lets the
 * user choose between one message and individual messages. The selected set is the checkbox state:
 * CommitSelectionModel edits it, loadOptions refills it, and applyChanges writes it back as the
 * entries. updateWarning enables the choice only for several selected roots and sets a dialog
 * message when their bugtraq properties differ. The choice is persisted through the options' dirty
 * flag in setEditable and restored from it in setContext.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

final class RootsPage
        implements UnlockPanel, EditorHandler {
    /**
     * Shared by reference with the checkbox column and handed to the options on apply.
     */
    private final Set selected = new HashSet();
    private final ChangeSetView settings;
    private final CommitEnvironment context;
    private final DialogDisplayer handler;

    private RevisionTable rootsTable;
    private BooleanInput skipCheck;

    public RootsPage(ChangeSetView settings, CommitEnvironment context, DialogDisplayer handler) {
        this.settings = settings;
        this.context = context;
        this.handler = handler;
    }

    @NotNull
    @Override
    public String getTitle() {
        String title = CommitMessages.repositoriesLabel();
        return title;
    }

    @Override
    public String getDescription() {
        return CommitMessages.externalsWarning();
    }

    @NotNull
    @Override
    public Control createPanel(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);

        // left panel
        String nameKey = CommitMessages.localPathLabel();
        rootsTable = new RevisionTable(true, composite);

        rootsTable.addColumn(CommitSelectionModel.create(selected));
        rootsTable.addColumn(new RootComparator(this, nameKey));
        rootsTable.addColumn(new ResourceNameProvider(this, CommitMessages.urlLabel()));
        rootsTable.setPreferredSize(new Point(150, 100));
        // Initial sort is by the local-path column, increasing.
        rootsTable.setColumnState(new TableSortOrder[]{new TableSortOrder(nameKey, false)});
        rootsTable.addChangeListener(new RootsTableLoader(this));

        ControlGroupList controlGroupList = new ControlGroupList();
        skipCheck = BooleanInput.create(CommitMessages.commitWorkingCopiesLabel(),
                CommitMessages.oneMessageLabel(),
                CommitMessages.individualMessagesLabel(),
                controlGroupList,
                false,
                composite);
        // Default before setContext restores the stored choice.
        skipCheck.setBoolean(true);

        // Registers this page with the dialog state for skipCheck; edit() refreshes the warning
        // only when the editor passed in is skipCheck.
        settings.getState().submit(skipCheck, this);

        MnemonicBuilder mnemonicBuilder = MnemonicBuilder.create();
        skipCheck.setValue(mnemonicBuilder);
        mnemonicBuilder.apply();

        FormBuilder form = FormBuilder.create(composite);
        form.reserveSpace();
        form.fillWidth();
        form.newLine();
        form.expandHeight();
        form.indent();
        form.add(0, controlGroupList);
        form.endRow();
        form.add(rootsTable.getControl(), 0, 0, 1, 3);
        form.add(skipCheck, 2, 0, 2, 1);

        return composite;
    }

    @Override
    public Control getHelpControl() {
        return null;
    }

    @Override
    public void setContext(@NotNull Project context) {
        // Restores the inverse of the stored dirty flag, which setEditable saved as the inverse of
        // findSelectedButton. For example, a saved selection of true gives dirty false, so this
        // sets true.
        skipCheck.setBoolean(!this.context.getOptions2().isDirty());
    }

    @Override
    public boolean hasLockedFiles(@NotNull UnlockOptions options) {
        Set commitRoots = Log2.requireNonNull(options.getEntries());
        // Only more than one root needs this page; a single root skips it.
        return commitRoots.size() > 1;
    }

    @Override
    public void applyChanges(@NotNull UnlockOptions options, @NotNull Runnable callback) {
        // With no root checked, a warning dialog is shown and the callback is not run, so the
        // wizard stays on this page.
        if (selected.isEmpty()) {
            String title = CommitMessages.repositoriesLabel();
            String message = CommitMessages.selectRepositoryWarning();
            Dialogs.showDialog(title, message, null, false, handler);
            return;
        }

        boolean empty = !skipCheck.findSelectedButton();
        // Keep-locks takes the same inverted value that setEditable stores as dirty.
        options.setKeepLocks(empty);
        // The live selected set itself is handed over, so later checkbox edits change the options'
        // entries too.
        options.setEntries(selected);

        callback.run();
    }

    @Override
    public void clear() {
    }

    @Override
    public void loadOptions(@NotNull UnlockOptions options) {
        Set roots = Log2.requireNonNull(options.getEntries());
        // Callers must load this page only when hasLockedFiles is true.
        Log2.assertTrue(roots.size() > 1);

        // Every load re-checks all roots, discarding earlier unchecks.
        selected.clear();
        selected.addAll(roots);
        rootsTable.setRows(new ArrayList(roots));
        updateWarning();
    }

    @Override
    public void reset() {
    }

    @Override
    public void setEditable(boolean locked) {
        // The choice is persisted only when the page is unlocked.
        if (!locked) {
            boolean keepLocks = !skipCheck.findSelectedButton();
            context.getOptions2().setDirty(keepLocks);
        }
    }

    public void edit(@NotNull Editor editor) {
        if (editor == this.skipCheck) {
            this.updateWarning();
        }
    }

    final void updateWarning() {
        // The message choice matters only with two or more roots, so it is disabled for zero or
        // one.
        this.skipCheck.setEnabled(this.selected.size() > 1);
        BugtraqConfig baseline = null;
        boolean similar = true;
        Iterator iterator = this.selected.iterator();

        // Compares each root's bugtraq properties with the first non-null owner info. Roots
        // without owner info are ignored, and the loop stops at the first mismatch. For example,
        // with A(p1), B(null) and C(p2), A becomes the baseline, B is skipped, and C sets similar
        // to false.
        while (iterator.hasNext()) {
            ChangeFilter filter = (ChangeFilter) iterator.next();
            if (filter.getOwnerInfo() != null) {
                if (baseline == null) {
                    baseline = filter.getOwnerInfo();
                } else if (!BugtraqProperties.isSameAs(BugtraqConfig.getProperties(baseline), BugtraqConfig.getProperties(filter.getOwnerInfo()))) {
                    similar = false;
                    break;
                }
            }
        }

        // The warning is set only when findSelectedButton is false and the properties differ;
        // otherwise the message is cleared.
        if (!this.skipCheck.findSelectedButton() && !similar) {
            this.settings.setMessage("The selected commit roots have different bugtraq-properties which won't be used if the option \'" + CommitMessages.oneMessageLabel() + "\' is selected.");
        } else {
            this.settings.setMessage((String) null);
        }

    }
}
