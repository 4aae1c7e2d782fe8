/*
 * Dialog for copying or moving several files or directories into one chosen target directory. Each
 * factory picks copy or move wording and icon; the two factories differ only in the title they
 * pass. The base class preselects the common ancestor returned by perform and runs checkTarget
 * whenever the tree selection changes. createOperation then builds a CopyFilesOperation from the
 * stored items and the confirmed target.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WindowContext;

public class CopyMoveDialog extends CopyMoveDialogBase {
    private final List items;
    private final boolean copy;

    public static CopyMoveDialog createFilesDialog(boolean copy, @NotNull VcsModel2 fileTree, @NotNull List sources, WindowContext window, @NotNull ActionContext selection, @NotNull DialogDisplayer displayer) {
        if (fileTree == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            return copy ? new CopyMoveDialog(fileTree, sources, selection, CopyMoveStrings.getCopyFilesTitle(), CopyMoveStrings.getCopyButtonText(), true, CopyMoveStrings.getCopyFilesHistoryHint(), CopyMoveStrings.getCopyTargetHint(), AppIcons.getCopy(), window, displayer) : new CopyMoveDialog(fileTree, sources, selection, CopyMoveStrings.getMoveFilesTitle(), CopyMoveStrings.getMoveButtonText(), false, CopyMoveStrings.getMoveFilesHistoryHint(), CopyMoveStrings.getMoveTargetHint(), AppIcons.getMove(), window, displayer);
        }
    }

    /**
     * Uses the directory titles but the same files history hint as createFilesDialog.
     */
    public static CopyMoveDialog createDirectoriesDialog(boolean copy, @NotNull VcsModel2 fileTree, @NotNull List sources, WindowContext window, @NotNull ActionContext selection, @NotNull DialogDisplayer displayer) {
        if (fileTree == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            return copy ? new CopyMoveDialog(fileTree, sources, selection, CopyMoveStrings.getCopyDirectoriesTitle(), CopyMoveStrings.getCopyButtonText(), true, CopyMoveStrings.getCopyFilesHistoryHint(), CopyMoveStrings.getCopyTargetHint(), AppIcons.getCopy(), window, displayer) : new CopyMoveDialog(fileTree, sources, selection, CopyMoveStrings.getMoveDirectoriesTitle(), CopyMoveStrings.getMoveButtonText(), false, CopyMoveStrings.getMoveFilesHistoryHint(), CopyMoveStrings.getMoveTargetHint(), AppIcons.getMove(), window, displayer);
        }
    }

    /**
     * The null checks run after super, so a null argument reaches the base constructor first, and
     * that constructor makes the same checks.
     */
    protected CopyMoveDialog(@NotNull VcsModel2 fileTree, @NotNull List items, @NotNull ActionContext selection, String title, String buttonText, boolean copy, String helpDescription, String helpHint, Image icon, WindowContext window, @NotNull DialogDisplayer displayer) {
        super(fileTree, items, selection, title, buttonText, helpDescription, helpHint, icon, displayer);
        if (fileTree == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (items == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
        } else {
            this.items = items;
            this.copy = copy;
            // Restores the size stored under the moveCopy key, passing 560 as the default.
            this.loadSizeStateWithDefault("moveCopy", 560, window);
        }
    }

    @Override
    protected void buildOptions(Composite container, FormBuilder formBuilder) {
    }

    @Override
    protected FileNode2 perform() {
        // The dialog opens on the nearest node that contains every item.
        return NodeUtil.getCommonAncestor(this.items);
    }

    @Override
    protected String checkTarget(FileNode2 fileNode, @NotNull List sources) {
        if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Each source name is appended to the chosen directory, and the first name that
            // already exists there returns the error. For example, moving a.txt into a directory
            // that already holds a.txt is rejected. A target with no clashes returns null, meaning
            // no error.
            Iterator sourceIterator = sources.iterator();

            AbstractEntry source;
            LocalRoot target;
            do {
                if (!sourceIterator.hasNext()) {
                    return null;
                }

                source = (AbstractEntry)sourceIterator.next();
                target = LocalRoot.child(fileNode.getLocalRoot(), source.getName());
            } while(!target.getFile().exists());

            return "At least one of the files or directories with the same name is contained in the selected target directory.";
        }
    }

    @Override
    public CommandExecutor createOperation() {
        // targetFile is set only in performOk, so this must run after the dialog is confirmed; the
        // move flag is the negation of copy.
        Collection sources = NodeUtil.collectPaths(this.items, false, true);
        return new CopyFilesOperation(sources, this.getTargetFile(), !this.copy);
    }
}
