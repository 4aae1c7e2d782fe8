/*
 * Dialog for editing a project's list of SVN working-copy root directories. A table backed by an
 * ObservableList shows the paths, and entries come from a directory chooser, from drag and drop,
 * or from edits made with ListMoveControl. Each change to the list calls updateOkState, which sets
 * the message for an empty list or for more than one path when multiple roots are not allowed. On
 * OK, each path is checked as a working copy, and super.performOk runs only when all of them pass;
 * getPath returns the resulting FileSet.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.GuiSettingsStore;
import com.miratra.app.gui.WidgetFactory;

final class RootPathsDialog extends MessageDialog {
    private final FileSet initialPaths;
    private final ClientContext2 workingCopyManager;
    private final boolean allowMultiple;
    /**
     * Set in createContent and read by updateOkState, getPath, performOk and DirectoryListSource,
     * so none of them may run before it is set.
     */
    FormModel pathList;

    public RootPathsDialog(FileSet initialPaths, final ClientContext2 workingCopyManager, boolean allowMultiple, GuiSettingsStore settingsStore, DialogDisplayer displayer) {
        super(268437616, "Change root paths of project working copies", "Add, delete or reorder the paths.", displayer);
        this.initialPaths = initialPaths;
        this.workingCopyManager = workingCopyManager;
        this.allowMultiple = allowMultiple;
        this.setTitle(ProjectSettingsTexts.getChangeRootPathsTitle());
        // The dialog size is remembered under "project.settings.roots", with 450 as the default.
        this.loadSizeStateWithDefault("project.settings.roots", 450, settingsStore);
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull final Composite parent) {
        final Composite control = WidgetFactory.createCompositeWithOutline(parent);
        ObservableList paths = new ObservableList(this.initialPaths.getFiles());
        // The listener is attached before the list is handed to the table model, so it sees every
        // later edit.
        paths.addListener(new RootPathsChangeListener(this));
        final RevisionTable table = new RevisionTable(false, control);
        table.addColumn(new DirectoryLabelProvider(this, "Directory"));
        table.setPreferredSize(new Point(180, 120));
        final Control paddedContent = table.build();
        this.pathList = new FormModel(table);
        this.pathList.setItems(paths);
        final ListMoveControl moveControl = new ListMoveControl(this.pathList, new DirectoryListSource(this));
        moveControl.setActivateAction(null);
        // Files dropped on the table go to DirectoryDropListener, which edits the same paths list.
        MultiDropTarget.addListener(table.getTable(), FileTransfer.getInstance(), new DirectoryDropListener(this, table, paths));
        final Control contentControl = moveControl.buildPanel(Collections.emptyList(), control);

        moveControl.visitButtons(MnemonicBuilder.createImmediate());
        // Called once here because the listener only reacts to later edits; it needs pathList,
        // which is assigned above.
        this.updateOkState();

        final FormBuilder layout = FormBuilder.create(control);
        layout.fillHorizontal();
        layout.fillVertical();
        layout.spanRow();
        layout.noMargins();
        layout.addControl(paddedContent, 0, 0);
        layout.addControl(contentControl, 0, 2);
        return control;
    }

    @Override
    protected void performOk() {
        // One context serves all the checks and is closed in the finally block, including on the
        // early return.
        Context context = this.workingCopyManager.createContext();

        try {
            Iterator ignore = this.pathList.getItems().iterator();

            while(ignore.hasNext()) {
                File file = (File)ignore.next();

                try {
                    // Stops at the first path that fails: the error is shown and the dialog stays
                    // open without calling super.performOk.
                    PathResolver2.checkWorkingCopy(file, context);
                } catch(SubversionException e) {
                    Dialogs.showDialog(this.getTitle(), "The directory \'" + file.getAbsolutePath() + "\' seems to be no valid SVN directory.", "Details: " + e.getMessage(), false, this.getDisplayer());
                    return;
                }
            }
        } finally {
            context.close();
        }

        super.performOk();
    }

    public FileSet getPath() {
        // Built from the current list on each call, so it reflects edits made after the dialog
        // opened.
        return new FileSet(this.pathList.getItems());
    }

    final void updateOkState() {
        int selectedCount = this.pathList.getItems().size();
        // With zero paths, showMessage(null, false) is used instead of the plain message setter.
        if(selectedCount == 0) {
            this.showMessage((String)null, false);
        } else if(!this.allowMultiple && selectedCount != 1) {
            this.setMessage("Please select exactly one directory. Multiple working copies are only available in the Professional edition.");
        } else {
            this.setMessage((String)null);
        }

    }
}
