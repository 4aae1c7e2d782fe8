/*
 * Edits a TagBranchLayout in a dialog with two radio choices: use a layout (root, trunk, branch
 * patterns, tag patterns), or use the root alone. createContent builds the fields, fills them from
 * the layout, registers mnemonics and places everything on a three-column grid. edit checks the
 * input, and performOk writes the result back. Both edit and performOk read the root through
 * readRoot, so a root that passed edit is read the same way on confirm. Path lists are shown as
 * comma-separated text: joinPaths builds it and splitPaths reads it back.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog that reads a tag-branch-layout from the user: the project root, the trunk and the branch
 * and tag paths relative to it, or that the root is to be worked with without tags and branches.
 * On confirmation the values are written into the given layout.
 */
public final class LayoutReader extends ValidatedDialog implements EditorHandler {
    /**
     * Written only in performOk.
     */
    private final TagBranchLayout layout;
    private final RepoUrl repositoryRoot;
    /**
     * The root the dialog starts with; it is used unchanged when the root is not editable.
     */
    private final RepoUrl root;
    private final boolean rootEditable;
    private final PathFormatter formatter;
    private ButtonBinding useLayoutRadio;
    private ButtonBinding noLayoutRadio;
    private TextField rootField;
    private TextField trunkField;
    private TextField branchesField;
    private TextField tagsField;
    /**
     * Stays false until performOk has written the layout.
     */
    private boolean loaded;

    /**
     * The root shown is the layout's own, else the given URL; an editable root must lie in the
     * repository.
     */
    public LayoutReader(@NotNull TagBranchLayout layout, RepoUrl repositoryRoot, @NotNull RepoUrl url, boolean rootEditable,
                        @NotNull PathFormatter formatter, @NotNull DialogDisplayer displayer) {
        super(2160, TagBranchLayoutStrings.getConfigureDescriptionTitle(), TagBranchLayoutStrings.getConfigureDescription(), displayer);
        this.layout = layout;
        this.repositoryRoot = repositoryRoot;
        // A layout without a root takes the URL the dialog was opened for, so root is never null.
        this.root = layout.getRoot() != null ? layout.getRoot() : url;
        this.rootEditable = rootEditable;
        this.formatter = formatter;
        setTitle(TagBranchLayoutStrings.getConfigureTitle());
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        final Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        final ButtonStyler styler = new ButtonStyler();
        this.rootField = new TextField(TagBranchLayoutStrings.getProjectRootLabel(), false, composite);
        // An editable root is shown as the full URL so that readRoot can parse it back; a fixed
        // root is shown through the formatter.
        this.rootField.setValue(this.rootEditable ? this.root.getUrlString() : this.formatter.label(this.root));
        this.rootField.setEditable(this.rootEditable);
        this.useLayoutRadio = new ButtonBinding(TagBranchLayoutStrings.getUseLayoutHeading(), styler, composite);
        this.trunkField = new TextField(TagBranchLayoutStrings.getTrunkLabel(), false, composite);
        this.branchesField = new TextField(TagBranchLayoutStrings.getBranchesLabel(), false, composite);
        this.tagsField = new TextField(TagBranchLayoutStrings.getTagsLabel(), false, composite);
        final Control relativeHint = WidgetFactory.createWrappedLabel(TagBranchLayoutStrings.getRelativePathHint(), composite);
        final Control wildcardHint = WidgetFactory.createWrappedLabel(TagBranchLayoutStrings.getWildcardHint(), composite);
        this.noLayoutRadio = new ButtonBinding(TagBranchLayoutStrings.getDisableLayoutText(), styler, composite);

        // An incomplete layout is the one stored for a root without tags and branches.
        final RepositoryPath trunk = this.layout.getTrunkPath();
        // A missing trunk leaves the field empty; branch and tag patterns are joined with commas.
        this.trunkField.setValue(trunk != null ? trunk.getPath() : null);
        this.branchesField.setValue(joinPaths(this.layout.getBranchPatterns()));
        this.tagsField.setValue(joinPaths(this.layout.getTagPatterns()));
        // The radio choice follows only the layout's completeness, so an incomplete layout opens
        // on the no-layout option even when some of its paths are filled in.
        if (this.layout.isComplete()) {
            this.useLayoutRadio.select();
        } else {
            this.noLayoutRadio.select();
        }

        // Every editor is added to one builder, and apply is then called once.
        final MnemonicBuilder mnemonics = MnemonicBuilder.create();
        this.rootField.setValue(mnemonics);
        this.useLayoutRadio.setValue(mnemonics);
        this.trunkField.setValue(mnemonics);
        this.branchesField.setValue(mnemonics);
        this.tagsField.setValue(mnemonics);
        this.noLayoutRadio.setValue(mnemonics);
        mnemonics.apply();

        // Three columns: the labels, a gap, and a fill column for the fields and hints. Row gaps
        // set the root row and the no-layout row apart from the layout block.
        final FormBuilder form = FormBuilder.create(composite);
        form.addColumn();
        form.addColumnGap();
        form.addFillColumn();
        final int rootRow = form.addRow();
        form.addRowGap();
        final int useRow = form.addRow();
        final int trunkRow = form.addRow();
        final int branchesRow = form.addRow();
        final int tagsRow = form.addRow();
        final int relativeRow = form.addRow();
        final int wildcardRow = form.addRow();
        form.addRowGap();
        final int noLayoutRow = form.addRow();
        form.place(this.rootField.getControl(), rootRow, 0, false, false, true, false);
        form.place(this.rootField, rootRow, 2);
        form.place(this.useLayoutRadio.getEditorControl(), useRow, 0, 1, 3);
        form.place(this.trunkField.getControl(), trunkRow, 0, false, false, true, false);
        form.place(this.trunkField, trunkRow, 2);
        form.place(this.branchesField.getControl(), branchesRow, 0, false, false, true, false);
        form.place(this.branchesField, branchesRow, 2);
        form.place(this.tagsField.getControl(), tagsRow, 0, false, false, true, false);
        form.place(this.tagsField, tagsRow, 2);
        form.place(relativeHint, relativeRow, 2);
        form.place(wildcardHint, wildcardRow, 2);
        form.place(this.noLayoutRadio.getEditorControl(), noLayoutRow, 0, 1, 3);

        // Each editor is handed to the handler with this dialog as its EditorHandler, which ties
        // it to this dialog's edit.
        final EditorRunner handler = getHandler();
        handler.submit(this.rootField, this);
        handler.submit(this.useLayoutRadio, this);
        handler.submit(this.trunkField, this);
        handler.submit(this.branchesField, this);
        handler.submit(this.tagsField, this);
        handler.submit(this.noLayoutRadio, this);
        return composite;
    }

    /**
     * With "use the following layout", the root must be a URL in the repository and trunk, branches
     * and tags must be given.
     */
    @Override
    public void edit(Editor editor) throws AppException {
        // The root is checked before the radio choice, so an invalid root blocks both options.
        readRoot();
        if (!this.useLayoutRadio.isSelected()) {
            return;
        }
        // Only the first failing check is reported, in the order trunk, branches, tags.
        if (this.trunkField.getValue() == null) {
            throw new AppException("Please specify the trunk.");
        }
        // Blank entries do not count: " , ," splits into an empty list and fails this check.
        if (splitPaths(this.branchesField.getValue()).isEmpty()) {
            throw new AppException("Please specify the branches.");
        }
        if (splitPaths(this.tagsField.getValue()).isEmpty()) {
            throw new AppException("Please specify the tags.");
        }
    }

    /**
     * Writes the values into the layout before the shell is disposed.
     */
    @Override
    protected void performOk() {
        try {
            // The root is written for both choices; only the paths depend on which radio is
            // selected.
            this.layout.setRoot(readRoot());
        } catch (AppException ex) {
            // The dialog can only be confirmed with a valid root.
            throw new BugException(ex);
        }
        if (this.useLayoutRadio.isSelected()) {
            this.layout.setTrunkPath(RepositoryPath.fromString(this.trunkField.getValue()));
            this.layout.setBranchPatterns(splitPaths(this.branchesField.getValue()));
            this.layout.setTagPatterns(splitPaths(this.tagsField.getValue()));
        } else {
            // Trunk and patterns are cleared, so no earlier layout values remain in the object.
            this.layout.setTrunkPath(null);
            this.layout.setBranchPatterns(Collections.emptyList());
            this.layout.setTagPatterns(Collections.emptyList());
        }
        // Set before super.performOk, so anything the base class does on confirm already sees it.
        this.loaded = true;
        super.performOk();
    }

    /**
     * Opens the dialog; the handler is told how it was closed.
     */
    public void setCallback(@NotNull DialogOptionHandler handler) {
        show(handler);
    }

    /**
     * Whether the values were written into the layout, which happens when the dialog is confirmed.
     */
    public boolean isLoaded() {
        return this.loaded;
    }

    @NotNull
    private RepoUrl readRoot() throws AppException {
        if (!this.rootEditable) {
            return this.root;
        }
        final String text = this.rootField.getValue();
        final RepoUrl url;
        try {
            url = text != null ? RepoUrl.parse(text) : null;
        } catch (TalvaTraException ex) {
            throw new AppException("The project root is no valid URL.");
        }
        // Without a repository root, only a parsed URL is required; with one, isAncestorOf must
        // also accept the URL.
        if (url == null || (this.repositoryRoot != null && !this.repositoryRoot.isAncestorOf(url))) {
            throw new AppException("The project root must be located in the repository.");
        }
        return url;
    }

    @NotNull
    private static String joinPaths(@NotNull List paths) {
        final StringBuilder text = new StringBuilder();
        for (Iterator iterator = RepositoryPaths.toPathStrings(paths).iterator(); iterator.hasNext(); ) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append((String) iterator.next());
        }
        return text.toString();
    }

    /**
     * The comma-separated paths in their order.
     */
    @NotNull
    private static List splitPaths(String text) {
        // Example: " /a , ,/b " gives the paths /a and /b, and null gives an empty list. Because
        // each part is trimmed, the ", " output of joinPaths reads back the same.
        final List paths = new ArrayList();
        if (text == null) {
            return paths;
        }
        final String[] parts = text.split(",");
        for (int i = 0; i < parts.length; i++) {
            final String part = parts[i].trim();
            if (part.length() > 0) {
                paths.add(RepositoryPath.fromString(part));
            }
        }
        return paths;
    }
}
